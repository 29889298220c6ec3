/*
 * Holds the views of one exercise list row, filled from the ViewInject annotations when
 * constructed, for ExerciseAdapter to bind.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.core.utlis.inject.ViewInjector;

public class ExerciseViewHolder extends RecyclerView.ViewHolder {
   @ViewInject(viewId = R.drawable.abc_item_background_holo_light)
   View itemBackground;
   @ViewInject(viewId = R.drawable.abc_btn_default_mtrl_shape)
   TextView amountView;
   @ViewInject(viewId = R.drawable.abc_list_divider_material)
   TextView introView;
   @ViewInject(viewId = R.drawable.abc_text_select_handle_right_mtrl_light)
   View limitContainer;
   @ViewInject(viewId = R.drawable.xy_account_center_eye_open)
   TextView remainView;
   @ViewInject(viewId = R.drawable.xy_age_8)
   Button actionButton;
   @ViewInject(viewId = R.drawable.xy_agreement_check)
   View checkView;
   /**
    * Reference to the adapter that created this holder, passed in by createItemHolder.
    */
   final ExerciseAdapter adapter;

   public ExerciseViewHolder(ExerciseAdapter adapter, @NonNull View itemView) {
      super(itemView);
      this.adapter = adapter;
      // The fields are injected from the item view here, so they are set before bindItemHolder
      // reads them.
      ViewInjector.injectViews(this, itemView);
   }
}

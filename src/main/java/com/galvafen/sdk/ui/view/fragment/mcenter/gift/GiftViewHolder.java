/*
 * Holds the title, subtitle and action button of one gift row, injected from ViewInject
 * annotations in the constructor, together with the adapter that created it.
 */
package com.galvafen.sdk.ui.view.fragment.mcenter.gift;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.core.utlis.inject.ViewInjector;

class GiftViewHolder extends RecyclerView.ViewHolder {

    @ViewInject(viewId = R.drawable.abc_ratingbar_small_material)
    TextView titleView;

    @ViewInject(viewId = R.drawable.abc_ratingbar_indicator_material)
    TextView subtitleView;

    @ViewInject(viewId = R.drawable.xy_account_center_gift_icon)
    Button actionButton;

    final GiftAdapter adapter;

    public GiftViewHolder(GiftAdapter adapter, @NonNull View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The three view fields are injected here, so they are set before the adapter binds the
        // row.
        ViewInjector.injectViews(this, itemView);
    }
}

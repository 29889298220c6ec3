/*
 * Builds a fixed-size, non-cancelable tip dialog with two buttons. One button only dismisses it;
 * the other opens the introduce page in the container given at construction and then dismisses.
 * setupViews inflates and wires the layout, then sizes the window to 300 by 200 dp and makes it
 * fullscreen.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.utils.DensityUtils;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.p.utlis.ResourceHelper;

/**
 * 修炼过期提示弹框
 */

public class ExerciseTipDialog extends Dialog {

    /**
     * Read by OpenIntroduceClickListener when its button is tapped.
     */
    int containerId;

    /**
     * The container id (where the introduce page opens) is assigned after setupViews, so it is only
     * valid for clicks made once the dialog exists.
     */
    public ExerciseTipDialog(@NonNull Context context, int containerId) {
        // Looks up the dialog style by name from the context's resources.
        super(context, GalvaFenResourceUtils.getStyle(context, "xy_dialog"));
        setupViews();
        this.containerId = containerId;
    }

    private void setupViews() {
        View contentView = LayoutInflater.from(getContext()).inflate(ResourceHelper.getResourceId(R.id.CTRL), null);
        setContentView(contentView);
        // Back presses do not close it; the two buttons below do.
        setCancelable(false);
        contentView.findViewById(ResourceHelper.getResourceId(R.drawable.abc_ic_ab_back_material)).setOnClickListener(new DialogDismissListener(this));
        contentView.findViewById(ResourceHelper.getResourceId(R.drawable.abc_ic_menu_share_mtrl_alpha)).setOnClickListener(new OpenIntroduceClickListener(this));

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // dip2px converts dp to pixels for this screen, so the size stays the same across
        // densities.
        params.width = DensityUtils.dip2px(getContext(), 300);
        params.height = DensityUtils.dip2px(getContext(), 200);
        getWindow().setAttributes(params);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}

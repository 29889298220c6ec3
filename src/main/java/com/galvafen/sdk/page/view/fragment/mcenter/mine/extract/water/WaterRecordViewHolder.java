/*
 * Holds the description, amount and time views of one water-record row; the annotated fields are
 * filled by view injection from the row view when the holder is constructed.
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.water;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.core.utlis.inject.ViewInjector;

/**
 * Title:WaterRecordViewHolder
 * Description:
 * 提现流水记录View持有者
 */
class WaterRecordViewHolder extends RecyclerView.ViewHolder {
    // 流水描述
    @ViewInject(viewId = R.drawable.xy_bkgd_close_click)
    TextView descText;
    // 流水记录金额
    @ViewInject(viewId = R.drawable.xy_bkgd_cc00000_fill_radius_4)
    TextView amountText;
    // 流水记录时间
    @ViewInject(viewId = R.drawable.xy_bkgd_cfcfcf_white_fill_selector)
    TextView timeText;
    /**
     * Back-reference to the adapter that created this holder.
     */
    final WaterRecordAdapter adapter;

    public WaterRecordViewHolder(WaterRecordAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Runs after super so the row view is stored first; until it runs, the three text fields
        // are null.
        ViewInjector.injectViews(WaterRecordViewHolder.this, itemView);
    }
}

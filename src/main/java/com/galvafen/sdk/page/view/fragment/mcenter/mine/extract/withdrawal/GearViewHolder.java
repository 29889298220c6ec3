/*
 * Caches the amount text view of one gear row so that rebinding a recycled row needs no lookup.
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.withdrawal;

import android.view.View;
import android.widget.TextView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.p.utlis.ResourceHelper;

/**
 * Title:GearViewHolder
 */
public class GearViewHolder {
    TextView amountText;
    final GearAdapter adapter;

    public GearViewHolder(GearAdapter adapter, View convertView) {
        this.adapter = adapter;
        // Uses the same id the click listener uses to toggle selection on the amount text.
        amountText = (TextView) convertView.findViewById(ResourceHelper.getResourceId(R.drawable.abc_btn_default_mtrl_shape));
    }
}

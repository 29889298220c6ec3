/*
 * Supplies the withdrawal amount options to a grid, one row per gear showing its amount in yuan,
 * with the row whose position matches the grid's tag drawn as selected.
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.withdrawal;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.p.entity.UserEntity.UserExtend2.WdGear;
import com.galvafen.sdk.p.utlis.ResourceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class GearAdapter extends BaseAdapter {

    /**
     * The same list the click listener indexes, so the grid positions and the selected gear line
     * up.
     */
    private ArrayList<WdGear> gears;
    private WeakReference<Activity> activityRef;

    public GearAdapter(Activity activity, ArrayList<WdGear> gears) {
        this.gears = gears;
        this.activityRef = new WeakReference<>(activity);
    }


    @Override
    public int getCount() {
        return gears.size();
    }

    @Override
    public Object getItem(int position) {
        return gears.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GearViewHolder holder;
        // A recycled row already has its holder in the tag; a new row is inflated and gets a fresh
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(activityRef.get()).inflate(ResourceHelper.getResourceId(R.id.back_login), null);
            holder = new GearViewHolder(GearAdapter.this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (GearViewHolder) convertView.getTag();
        }
        WdGear gear = gears.get(position);
        // The amount is printed as an integer followed by 元, so an amount of 50 shows as 50元.
        holder.amountText.setText(String.format("%d元", gear.getAmount()));
        // The grid's tag holds the tapped position; with none yet the first row is selected.
        holder.amountText.setSelected(position == DataFormatUtils.obj2Basis(parent.getTag(), 0));// 默认选中状态
        return convertView;
    }
}

/*
 * Moves the selection highlight in the gear grid when a row is tapped and records the tapped gear
 * on the fragment as the one to withdraw.
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.withdrawal;

import android.view.View;
import android.widget.AdapterView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.p.entity.UserEntity.UserExtend2.WdGear;
import com.galvafen.sdk.p.utlis.ResourceHelper;

import java.util.ArrayList;

class GearItemClickListener implements AdapterView.OnItemClickListener {
    final WithdrawalFragment fragment;
    final ArrayList<WdGear> gears;

    GearItemClickListener(WithdrawalFragment fragment, ArrayList<WdGear> gears) {
        this.fragment = fragment;
        this.gears = gears;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 选中项调整
        int amountTextId = ResourceHelper.getResourceId(R.drawable.abc_btn_default_mtrl_shape);
        // The grid's tag holds the previously selected position, and defaults to 0 when no tap has
        // been made yet, matching the adapter's default highlight.
        int index = DataFormatUtils.obj2Basis(fragment.gearGrid.getTag(), 0);// 上一选中项索引
        // getChildAt counts visible children from the first visible position; a row scrolled off
        // screen is rebound by the adapter with its selection cleared.
        View lastSelectedGearView = fragment.gearGrid.getChildAt(index - fragment.gearGrid.getFirstVisiblePosition());
        // With the first visible position at 4 and the previous index at 6, child 2 is cleared; an
        // off-screen row gives no child and is skipped.
        if (lastSelectedGearView != null) {
            lastSelectedGearView.findViewById(amountTextId).setSelected(false);
        }
        View currentAmountText = view.findViewById(amountTextId);
        currentAmountText.setSelected(true);
        // 记录当前选中项
        fragment.gearGrid.setTag(position);
        // Must stay in step with the tag just set, because submitWithdraw reads selectedGear.
        fragment.selectedGear = gears.get(position);
    }
}

/*
 * Shared click handler for gift rows and their buttons, which finds the row position in tag -3 set
 * by bindItemViewHolder. A view whose id matches the resolved gift icon id claims the gift through
 * the adapter. Any other view, such as the row itself, adds a GiftInfoFragment for that gift.
 */
package com.galvafen.sdk.ui.view.fragment.mcenter.gift;

import android.view.View;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.account.view.fragment.mcenter.FragmentNavigator;

class GiftClickListener implements View.OnClickListener {

    final GiftAdapter adapter;

    GiftClickListener(GiftAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Unboxing throws NullPointerException if tag -3 was never set on this view.
        int pos = (Integer) v.getTag(-3);
        GiftEntity entity = adapter.gifts.get(pos);
        if (v.getId() == ResourceHelper.getResourceId(R.drawable.xy_account_center_gift_icon)) {
            adapter.receiveGift(entity);
        } else {
            FragmentNavigator.getInstance().addFragment(GiftInfoFragment.newInstance(entity),
                    adapter.getContainerId());
        }
    }
}

/*
 * Redraws every row of its GiftAdapter whenever a GiftEntity event is dispatched, no matter which
 * gift the event carries.
 */
package com.galvafen.sdk.ui.view.fragment.mcenter.gift;

import com.galvafen.sdk.core.event.EventListener;

class GiftChangeObserver implements EventListener<GiftEntity> {

    final GiftAdapter adapter;

    GiftChangeObserver(GiftAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onEvent(GiftEntity gift) {
        adapter.notifyDataSetChanged();
    }
}

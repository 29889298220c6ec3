/*
 * Redraws the owning MineFragment on any event, ignoring the payload, but only once the fragment
 * reports its view stub attached.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine;

import com.galvafen.sdk.core.event.EventListener;

class MineDataListener implements EventListener {

    final MineFragment fragment;

    MineDataListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(Object t) {
        if (fragment.isStubAttached()) {
            fragment.onViewReady();
        }
    }
}

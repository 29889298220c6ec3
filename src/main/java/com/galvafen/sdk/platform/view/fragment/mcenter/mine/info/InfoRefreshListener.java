/*
 * Event listener that ignores its payload and re-renders the owning InfoFragment through
 * refreshInfo. It does nothing while that fragment reports it is not attached.
 */
package com.galvafen.sdk.platform.view.fragment.mcenter.mine.info;

import com.galvafen.sdk.core.event.EventListener;

class InfoRefreshListener implements EventListener {
    final InfoFragment fragment;

    InfoRefreshListener(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(Object data) {
        if (fragment.isStubAttached()) {
            fragment.refreshInfo();
        }
    }
}

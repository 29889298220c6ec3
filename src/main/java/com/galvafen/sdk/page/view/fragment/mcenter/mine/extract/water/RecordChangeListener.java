/*
 * Reloads the water-record list from its first page when a records-changed event arrives, but only
 * while the fragment reports its stub as attached.
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.water;

import com.galvafen.sdk.core.event.EventListener;

class RecordChangeListener implements EventListener {

    final WaterRecordFragment fragment ;

    RecordChangeListener (WaterRecordFragment fragment){
        this.fragment = fragment ;
    }
    @Override
    public void onEvent(Object data) {
        if (fragment.isStubAttached()) {
            fragment.pageLoader.refresh();
        }
    }
}

package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.water;

import com.galvafen.sdk.p.widget.refreshlayout.RefreshListener;
import com.galvafen.sdk.p.widget.refreshlayout.TwinklingRefreshLayout;

/**
 * Pull gestures on the refresh layout map to loading the next page.
 */
class RecordRefreshListener extends RefreshListener {
    final WaterRecordFragment fragment;

    RecordRefreshListener(WaterRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        // Loads the next page, not a reset of the list.
        fragment.pageLoader.loadMore();
    }
}

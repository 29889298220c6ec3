package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.water;

import com.galvafen.sdk.p.widget.refreshlayout.RefreshListener;
import com.galvafen.sdk.p.widget.refreshlayout.TwinklingRefreshLayout;

/**
 * Pull gestures on the refresh layout: down reloads the list, up loads the next page.
 */
class RecordRefreshListener extends RefreshListener {
    final WaterRecordFragment fragment;

    RecordRefreshListener(WaterRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        // A pull down reloads the first page.
        fragment.pageLoader.refresh();
    }

    @Override
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        // A pull up at the bottom loads the next page.
        fragment.pageLoader.loadMore();
    }
}

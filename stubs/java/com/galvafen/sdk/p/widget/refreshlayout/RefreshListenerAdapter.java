/*
 * Stand-in for the pull-to-refresh library copied into
 * com.galvafen.sdk.p.widget.refreshlayout: the listener TwinklingRefreshLayout calls. onRefresh is the
 * pull-down refresh, onLoadMore the pull-up load-more. Both do nothing by default.
 */
package com.galvafen.sdk.p.widget.refreshlayout;

public abstract class RefreshListenerAdapter {

    /** Pull-down: refresh. */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** Pull-up at the bottom: load more. */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}

/*
 * Stand-in for the pull-to-refresh library copied (and obfuscated) into
 * com.galvafen.sdk.p.widget.refreshlayout: the listener TwinklingRefreshLayout calls. onRefresh is the
 * pull-down refresh, a(...) (the copy's obfuscated name) the pull-up load-more. Both do nothing by default.
 */
package com.galvafen.sdk.p.widget.refreshlayout;

public abstract class RefreshListenerAdapter {

    /** Pull-down: refresh. */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** Pull-up at the bottom: load more. */
    public void a(TwinklingRefreshLayout refreshLayout) {
    }
}

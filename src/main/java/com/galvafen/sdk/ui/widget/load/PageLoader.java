/*
 * Tracks the next page number and a loading state for a paged list. loadMore and refresh set the
 * state and call loadPage, and lists passed to addPageData go to the adapter, which must be set
 * first.
 */
package com.galvafen.sdk.ui.widget.load;

import java.util.List;

public abstract class PageLoader<T> {
    public static int STATE_IDLE = 3;
    public static int STATE_LOADING = 1;
    public static int STATE_REFRESHING = 2;
    private PageAdapter adapter;
    private int page = 1;
    int state = STATE_IDLE;

    public abstract void loadPage(int page);

    public <T extends PageAdapter> void setAdapter(T pageAdapter) {
        this.adapter = pageAdapter;
    }

    public void addPageData(List<T> list) {
        // A refresh replaces the old pages instead of appending
        if (this.state == STATE_REFRESHING) {
            this.adapter.clearData();
        }
        this.adapter.setData(list);
        this.adapter.notifyDataSetChanged();
        // The page advances only when data arrives, so a load that never reaches addPageData
        // repeats the same page on the next loadMore.
        this.page++;
    }

    public void loadMore() {
        this.state = STATE_LOADING;
        loadPage(this.page);
    }

    public void refresh() {
        // Restarts at page 1; addPageData then clears the old rows before adding that page.
        this.page = 1;
        this.state = STATE_REFRESHING;
        loadPage(this.page);
    }

    public boolean isLoading() {
        return this.state == STATE_LOADING;
    }

    public boolean isIdle() {
        return this.state == STATE_IDLE;
    }
}

/*
 * After the first layout pass, scrolls the tab strip to the pager's current tab with no offset,
 * then stops listening.
 */
package com.galvafen.sdk.ui.widget;

import android.view.ViewTreeObserver;

class InitialScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PagerSlidingTabStrip strip;

    InitialScrollListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    public void onGlobalLayout() {
        // Removed first, so later layout passes do not snap the strip back again.
        this.strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        this.strip.currentPosition = this.strip.pager.getCurrentItem();
        this.strip.scrollToChild(this.strip.currentPosition, 0);
    }
}

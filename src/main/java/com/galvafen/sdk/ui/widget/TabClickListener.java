/*
 * Sends the strip's pager to the tab position fixed at construction whenever that tab is clicked.
 */
package com.galvafen.sdk.ui.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final int position;
    final PagerSlidingTabStrip strip;

    TabClickListener(PagerSlidingTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    public void onClick(View v) {
        this.strip.pager.setCurrentItem(this.position);
    }
}

/*
 * Keeps the tab strip in step with its pager. Scroll progress moves and redraws the indicator,
 * selection updates tab state, and going idle snaps the strip to the settled page. Each event is
 * then passed on to delegatePageListener when one is set.
 */
package com.galvafen.sdk.ui.widget;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final PagerSlidingTabStrip strip;

    TabPageChangeListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.strip.currentPosition = position;
        this.strip.currentPositionOffset = positionOffset;
        // Scroll offset is the tab's width scaled by progress: a 200 px tab at offset 0.25 scrolls
        // 50 px past that tab's start.
        this.strip.scrollToChild(position, (int) (this.strip.tabsContainer.getChildAt(position).getWidth() * positionOffset));
        this.strip.invalidate();
        if (this.strip.delegatePageListener != null) {
            this.strip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageScrollStateChanged(int state) {
        // Once scrolling settles, any partial offset is dropped and the strip lines up on the
        // current item.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            this.strip.scrollToChild(this.strip.pager.getCurrentItem(), 0);
        }
        if (this.strip.delegatePageListener != null) {
            this.strip.delegatePageListener.onPageScrollStateChanged(state);
        }
    }

    public void onPageSelected(int position) {
        this.strip.selectedPosition = position;
        this.strip.updateTabSelection();
        if (this.strip.delegatePageListener != null) {
            this.strip.delegatePageListener.onPageSelected(position);
        }
    }
}

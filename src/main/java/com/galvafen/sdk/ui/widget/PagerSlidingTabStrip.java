/*
 * Shows one tab per page of a ViewPager in a horizontally scrolling row and draws an indicator
 * line under the tabs. setViewPager builds the tabs from the adapter's count and titles, hands
 * listener objects a reference to this strip, and marks the pager's current item as selected. The
 * package-private fields are the shared state: onDraw places the line from currentPosition and
 * currentPositionOffset, and updateTabSelection colours tabs from selectedPosition. Until
 * setViewPager runs, tabCount is 0, so onDraw and scrollToChild do nothing.
 */
package com.galvafen.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvafen.sdk.common.utils.DensityUtils;

/**
 * Tab titles of a ViewPager's pages in a row, with an indicator line under the current tab that
 * follows the paging. The tabs share the strip's width.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Child i is the tab of page i, which every getChildAt(position) lookup relies on.
     */
    LinearLayout tabsContainer;
    ViewPager pager;
    ViewPager.OnPageChangeListener delegatePageListener;
    int currentPosition = 0;
    /**
     * Used as a blend weight between the current tab and the next; 0 puts the line exactly under
     * currentPosition.
     */
    float currentPositionOffset = 0f;
    int selectedPosition = 0;

    /**
     * Adapter count from the last setViewPager; the loops and guards use it instead of the
     * container's child count.
     */
    private int tabCount;
    /**
     * Last x passed to scrollTo, so a repeated target skips the call.
     */
    private int lastScrollX = 0;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorHeight;
    /**
     * 52 dp in pixels, kept to the left of the tab being scrolled to so that tab is not flush with
     * the edge.
     */
    private int scrollOffset;
    private int selectedTextColor = Color.parseColor("#2795FA");
    private int textColor = Color.parseColor("#666666");

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the container to at least the strip's width, so the weight-1 tabs share the
        // visible width.
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this is cleared, and the indicator would never be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = DensityUtils.dip2px(context, 2);
        scrollOffset = DensityUtils.dip2px(context, 52);
        indicatorPaint.setColor(selectedTextColor);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new TabPageChangeListener(this));
        // The pager must already have an adapter, because its result is used without a null check.
        PagerAdapter adapter = pager.getAdapter();
        // Drops the tabs of an earlier pager before the new ones are added.
        tabsContainer.removeAllViews();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setFocusable(true);
            tab.setOnClickListener(new TabClickListener(this, i));
            // Width 0 with weight 1 gives equal shares: 3 tabs in a 360 px strip get 120 px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        selectedPosition = pager.getCurrentItem();
        updateTabSelection();
        getViewTreeObserver().addOnGlobalLayoutListener(new InitialScrollListener(this));
    }

    /**
     * Scrolls so that the left edge of tab position plus offset pixels sits scrollOffset from the
     * left. For example, a left edge of 240, an offset of 30 and a scrollOffset of 156 give 114.
     * Tab 0 with offset 0 goes to 0, with no margin. position must be below tabCount.
     */
    void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * Call after selectedPosition changes; the selected state also lets state-list backgrounds
     * react.
     */
    void updateTabSelection() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == selectedPosition);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout editor has no pager, and with no tabs there is no child to read.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        // The line moves from the current tab towards the next by the page offset.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // The index check keeps getChildAt(currentPosition + 1) in range on the last tab. Example:
        // current 0–120, next 120–240, offset 0.25 gives left 30 and right 150.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // A band indicatorHeight pixels tall along the bottom edge.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}

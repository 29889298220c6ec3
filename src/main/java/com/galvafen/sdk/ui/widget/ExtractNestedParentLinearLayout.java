/*
 * Vertical LinearLayout that acts as a nested-scroll parent. It first scrolls itself by up to
 * scrollRange pixels, the height left over after contentView and topView, before letting a
 * scrolling child move. onMeasure stretches contentView so that, fully scrolled, topView and
 * contentView fill the given height. scrollTo clamps to that range and fades shadowView as the
 * layout scrolls. When a nested scroll stops, the layout snaps to whichever end is nearer.
 */
package com.galvafen.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.core.utlis.inject.ViewInjector;

/**
 * 支持嵌套滑动的纵向LinearLayout
 *
 */
public class ExtractNestedParentLinearLayout extends LinearLayout implements NestedScrollingParent {

    /**
     * The three child views are filled in by ViewInjector in onFinishInflate, before the first
     * measure reads them.
     */
    @ViewInject(viewId = R.drawable.xy_bkgd_white_radius_half_b_10)
    private View topView;
    @ViewInject(viewId = R.drawable.xy_bkgd_white_e3ecf2_fill_radius_17)
    private View contentView;
    @ViewInject(viewId = R.drawable.abc_scrubber_track_mtrl_alpha)
    private View shadowView;

    private int scrollRange;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewInjector.injectViews(this,this);
    }

    public ExtractNestedParentLinearLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ExtractNestedParentLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ExtractNestedParentLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs until a positive range is found; after that, later passes keep the plain
        // measurement.
        if (scrollRange <= 0) {
            int contentHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Everything measured except contentView and topView; this is the distance the layout
            // can scroll.
            scrollRange = getMeasuredHeight() - contentView.getMeasuredHeight() - topView.getMeasuredHeight();

            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // Sizing contentView to the spec height minus topView, and measuring the whole layout
            // as spec height plus range, leaves exactly topView and contentView on screen when
            // fully scrolled.
            layoutParams.height = contentHeight - topView.getMeasuredHeight();
            contentView.setLayoutParams(layoutParams);

            setMeasuredDimension(getMeasuredWidth(), contentHeight + scrollRange);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if(y > scrollRange){
            y = scrollRange;
        } else if (y < 0){
            y = 0;
        }
        super.scrollTo(x, y);

        // Alpha falls linearly from 1 at the top to 0 when collapsed; with range 200 and scrollY
        // 50 it is 0.75.
        shadowView.setAlpha((scrollRange - getScrollY()) * 1f / (scrollRange * 1f));

    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return true;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Whatever the child could not scroll moves the parent, e.g. a pull-down left over once
        // the child reaches its top.
        scrollBy(0, dyUnconsumed);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // At full collapse nothing is consumed here, so the child scrolls first and leftovers come
        // back through onNestedScroll.
        if (getScrollY() != scrollRange) {
            int curScrolledY;

            if (dy > 0) {
                if (getScrollY() == scrollRange){
                    return;
                } else if (getScrollY() + dy > scrollRange) {
                    // Consumes only what fits. scrollY 180, range 200 and dy 50 take 20, and the
                    // child receives the remaining 30.
                    curScrolledY = scrollRange - getScrollY();
                }else {
                    curScrolledY = dy;
                }
            }else {
                if (getScrollY() == 0){
                    return;
                } else if (getScrollY() + dy < 0) {
                    curScrolledY = -getScrollY();
                }else {
                    curScrolledY = dy;
                }
            }

            consumed[0] = 0;
            consumed[1] = curScrolledY;
            scrollBy(0, curScrolledY);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        // Snaps to the nearer end: with range 200, a stop at 101 collapses fully and a stop at 100
        // returns to 0.
        if (getScrollY() > scrollRange / 2){
            scrollTo(0, scrollRange);
        } else {
            scrollTo(0, 0);
        }
    }
}

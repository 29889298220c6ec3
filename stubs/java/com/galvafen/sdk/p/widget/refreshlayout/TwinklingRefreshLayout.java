/*
 * Stand-in for the copied pull-to-refresh layout (com.galvafen.sdk.p.widget.refreshlayout, see
 * RefreshListenerAdapter): a FrameLayout around one scrolling child. A pull down while the child is at
 * its top calls the listener's onRefresh; a pull up while the child is at its bottom (load-more enabled)
 * shows the bottom view and calls onLoadMore. startRefresh()/startLoadMore() do the same without a gesture.
 * finishRefreshing() and finishLoadMore() end them.
 */
package com.galvafen.sdk.p.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private RefreshListenerAdapter listener;
    private View bottomView;
    private boolean enableLoadmore = true;
    private boolean loadingMore;
    private float downY;
    private final int touchSlop;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setBottomView(View view) {
        if (bottomView != null) {
            removeView(bottomView);
        }
        bottomView = view;
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /**
     * Calls onRefresh at once, with no header view or animation. The library first animates its
     * header open and puts the layout into its refreshing state.
     */
    public void startRefresh() {
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void startLoadMore() {
        if (enableLoadmore && !loadingMore && listener != null) {
            loadingMore = true;
            if (bottomView != null) {
                bottomView.setVisibility(VISIBLE);
            }
            listener.onLoadMore(this);
        }
    }

    /**
     * The body is empty in this stub, so calling it changes nothing. The library's
     * finishRefreshing ends the refreshing state and animates the header closed.
     */
    public void finishRefreshing() {
    }

    public void finishLoadMore() {
        loadingMore = false;
        if (bottomView != null) {
            bottomView.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            View content = getChildAt(0);
            if (content != null && Math.abs(dy) > touchSlop) {
                return dy > 0 ? !content.canScrollVertically(-1) : !content.canScrollVertically(1);
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            if (dy > touchSlop) {
                startRefresh();
            } else if (dy < -touchSlop) {
                startLoadMore();
            }
        }
        return true;
    }
}

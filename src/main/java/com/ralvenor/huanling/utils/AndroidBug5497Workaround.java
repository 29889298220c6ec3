package com.ralvenor.huanling.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Works around Android bug 5497: a full-screen window is not resized for the soft keyboard, so the
 * content's height is set to the visible part of the window by hand.
 */
public class AndroidBug5497Workaround {

    /**
     * Only the last instance is kept, and weakly, so neither it nor its activity is held once the
     * activity is gone.
     */
    private static WeakReference<AndroidBug5497Workaround> last;

    private final WeakReference<Activity> activity;
    private final View childOfContent;
    private int usableHeightPrevious;

    /**
     * The same instance for the same activity, so the last height is remembered between calls.
     */
    public static synchronized AndroidBug5497Workaround getInstance(Activity activity) {
        AndroidBug5497Workaround workaround = last == null ? null : last.get();
        // Identity check. A different activity gets a new instance with usableHeightPrevious 0, so
        // its first call always sets the height.
        if (workaround == null || workaround.activity.get() != activity) {
            workaround = new AndroidBug5497Workaround(activity);
            last = new WeakReference<>(workaround);
        }
        return workaround;
    }

    private AndroidBug5497Workaround(Activity activity) {
        this.activity = new WeakReference<>(activity);
        FrameLayout content = activity.findViewById(android.R.id.content);
        // This is null when content has no child yet, and then nothing is resized. Call it after
        // setContentView.
        childOfContent = content.getChildAt(0);
    }

    public void possiblyResizeChildOfContent() {
        if (childOfContent == null) {
            return;
        }
        int usableHeightNow = computeUsableHeight();
        // Layout is requested only on a change, not on every call.
        if (usableHeightNow != usableHeightPrevious) {
            ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
            params.height = usableHeightNow;
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // Example: a visible frame with top 0 and bottom 1200 gives a height of 1200 px.
        return r.bottom - r.top;
    }
}

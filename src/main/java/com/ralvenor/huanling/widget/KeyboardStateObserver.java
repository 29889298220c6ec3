package com.ralvenor.huanling.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Tells when the soft keyboard shows or hides: after each layout it compares the visible part of
 * the window with the whole; more than a quarter hidden counts as the keyboard showing.
 */
public class KeyboardStateObserver {

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    private final View childOfContent;
    /**
     * Starts false, so a keyboard already up at the first layout is reported as a show.
     */
    private boolean keyboardShown;
    private OnKeyboardVisibilityListener listener;

    /**
     * Each call makes a new observer with its own layout listener; none is ever removed.
     */
    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Create this after setContentView: if content has no child yet, the next line throws.
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        });
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * Only a change of state is reported.
     */
    private void checkKeyboard() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int fullHeight = childOfContent.getRootView().getHeight();
        // Example: root 2000 px and visible 1300 leaves 700 hidden, above 500, so shown. A visible
        // 1900 leaves only 100, so hidden.
        boolean shown = fullHeight - (r.bottom - r.top) > fullHeight / 4;
        if (shown == keyboardShown) {
            return;
        }
        keyboardShown = shown;
        if (listener != null) {
            if (shown) {
                listener.onKeyboardShow();
            } else {
                listener.onKeyboardHide();
            }
        }
    }
}

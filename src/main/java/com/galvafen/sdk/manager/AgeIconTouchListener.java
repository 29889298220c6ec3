/*
 * Moves the floating age icon by touch and shows the age tip on a tap. A press records where the
 * finger and the window started. A move past the touch slop starts a drag that follows the finger.
 * Release then snaps the icon to the nearer side edge, or shows the tip if no drag began.
 */
package com.galvafen.sdk.manager;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the age icon along with the finger and snaps it to the nearer side when let go; a touch
 * that stays within the touch slop is a tap and shows the age tip.
 */
class AgeIconTouchListener implements View.OnTouchListener {

    final AgeIconWindow window;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragging;

    AgeIconTouchListener(AgeIconWindow window) {
        this.window = window;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = window.layoutParams.x;
                downY = window.layoutParams.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The distance is a straight line from the press point, so with a slop of 8 px a
                // move of (6, 6) is about 8.5 px and starts the drag. The drag stays on until the
                // next press.
                if (!dragging && Math.hypot(dx, dy) > window.touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Offsets are taken from the press point, not from the last move, so rounding
                    // errors do not add up.
                    window.layoutParams.x = clamp(downX + (int) dx, window.screenSize[0] - window.iconSize);
                    window.layoutParams.y = clamp(downY + (int) dy,
                            window.screenSize[1] - window.iconSize - window.statusBarHeight);
                    window.windowManager.updateViewLayout(v, window.layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The icon snaps by its centre. On a 1080 px wide screen with a 120 px icon at
                    // x 400, the centre is 460, which is left of 540, so x becomes 0.
                    boolean left = window.layoutParams.x + window.iconSize / 2 < window.screenSize[0] / 2;
                    window.layoutParams.x = left ? 0 : window.screenSize[0] - window.iconSize;
                    window.windowManager.updateViewLayout(v, window.layoutParams);
                } else {
                    showTip();
                }
                break;
            default:
                break;
        }
        // Every event is consumed, which keeps the move and up events coming here. Any other
        // action, cancel included, changes nothing.
        return true;
    }

    private static int clamp(int value, int max) {
        // When max is below zero the result is 0, because the outer max wins.
        return Math.max(0, Math.min(value, max));
    }

    private void showTip() {
        if (window.activity == null || window.activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(window.activity)
                .setTitle("适龄提示")
                .setMessage(window.ageTip)
                .setPositiveButton("我知道了", null)
                .show();
    }
}

/*
 * Keeps a single floating icon, added to the attached activity's WindowManager as a non-focusable
 * window. attach must run before show, since it builds the view and layout params. Attaching a
 * different activity first removes the icon from the old one, so show must be called again
 * afterwards. Touches drag the window by raw-coordinate deltas, and a release close to the press
 * point counts as a tap.
 */
package com.galvafen.sdk.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galvafen.sdk.common.utils.DensityUtils;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;

/**
 * Draggable floating icon shown over the game after login; a tap opens the account centre
 * (GalvaFenMainActivity action 201).
 */
public class FloatMenu {
    /**
     * Lazily created in getInstance under a class lock and shared by every caller.
     */
    private static FloatMenu instance;

    Activity activity;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    View menuView;
    private int clickSlop;
    /**
     * downX and downY hold the press point for tap detection; lastX and lastY hold the previous
     * event for incremental dragging.
     */
    private float downX, downY, lastX, lastY;

    public static FloatMenu getInstance() {
        if (instance == null) {
            synchronized (FloatMenu.class) {
                if (instance == null) {
                    instance = new FloatMenu();
                }
            }
        }
        return instance;
    }

    public void attach(Activity activity) {
        // Re-attaching the same activity returns early, so the icon keeps its position; null is
        // ignored.
        if (activity == null || activity == this.activity) {
            return;
        }
        // Removes the icon through the previous activity's window manager before windowManager and
        // menuView are replaced.
        hide();
        this.activity = activity;
        windowManager = activity.getWindowManager();
        // Platform touch slop in pixels, reused as the tap radius on release.
        clickSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        ImageView icon = new ImageView(activity);
        icon.setImageResource(GalvaFenResourceUtils.getDrawable(activity, "xy_float_menu"));
        icon.setOnTouchListener(touchListener);
        menuView = icon;

        int size = DensityUtils.dip2px(activity, 48);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        // Starts at the left edge, one fifth down: the second value of getScreenSize divided by 5,
        // for example 1920 gives y = 384.
        layoutParams.y = DensityUtils.getScreenSize(activity)[1] / 5;
        layoutParams.width = size;
        layoutParams.height = size;
    }

    public void show() {
        // Does nothing before attach or while the icon is already in a window, so repeated show
        // calls add it only once.
        if (menuView == null || menuView.getParent() != null) {
            return;
        }
        // Any exception from addView is only logged, and the icon stays off screen.
        try {
            windowManager.addView(menuView, layoutParams);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public void hide() {
        if (menuView != null && menuView.getParent() != null) {
            windowManager.removeViewImmediate(menuView);
        }
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getRawX();
                    downY = lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves by the delta since the previous event, not since the press, truncating
                    // each step to int; for example, lastX 100 and rawX 112.6 move x by 12.
                    layoutParams.x += (int) (event.getRawX() - lastX);
                    layoutParams.y += (int) (event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    windowManager.updateViewLayout(menuView, layoutParams);
                    break;
                // Distance is measured from the press point, for example 3 px across and 4 down
                // gives 5, which is a tap if clickSlop is at least 5. A longer drag ends without
                // opening anything.
                case MotionEvent.ACTION_UP:
                    // Within the slop the gesture is a tap and opens the account centre.
                    if (Math.hypot(event.getRawX() - downX, event.getRawY() - downY) <= clickSlop) {
                        Intent intent = new Intent(activity, GalvaFenMainActivity.class);
                        intent.putExtra("MAIN_ACTION_MAKE", 201);
                        activity.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
            // Returning true consumes every event, so this view receives the whole gesture.
            return true;
        }
    };
}

/*
 * Manages one floating lucky-draw window. attach builds a FrameLayout around the icon and
 * registers a lifecycle adapter, setData stores the reply, and show adds the window only when both
 * are present. Each show brings the icon back into full view and restarts the auto-hide timer on
 * the main thread; hide cancels the timer and removes the window. FloatTouchListener and
 * FloatLifecycleAdapter are handed this instance, and the package-visible fields and timer methods
 * are what they can reach.
 */
package com.galvafen.sdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.utils.DensityUtils;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.manager.ActivityLifeCycleManager;

/**
 * Floating lucky-draw entrance over the game activity. The LUCK_DRAW reply is kept in luckDrawData; a tap
 * opens its entrance page (FloatTouchListener), and after AUTO_HIDE_TIME untouched the icon slides
 * half out of sight.
 */
public class LuckDrawWidget {
    static LuckDrawWidget instance;

    /**
     * Milliseconds: 3 * 1000 = 3000 ms.
     */
    private static final long AUTO_HIDE_TIME = 3 * 1000;

    Context context;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    View floatView;
    View menuView;
    JSONObject luckDrawData;
    int downX, downY, moveX, moveY, touchOffsetX, touchOffsetY;
    int statusBarOffset;
    int clickSlop;

    /**
     * Bound to the main looper, so the auto-hide task runs on the UI thread whichever thread
     * schedules it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            // Shifts the icon inside its container by half its width, for example a 150-pixel icon
            // moves to x = -75. The window itself stays where it is.
            menuView.setX(-menuView.getWidth() / 2f);
        }
    };

    public static LuckDrawWidget getInstance() {
        if (instance == null) {
            synchronized (LuckDrawWidget.class) {
                if (instance == null) {
                    instance = new LuckDrawWidget();
                }
            }
        }
        return instance;
    }

    public void attach(Activity activity) {
        // The same activity or null returns early, leaving the window and timer as they are.
        if (activity == null || activity == context) {
            return;
        }
        // Detaches from the previous activity first, because windowManager and floatView are about
        // to be replaced.
        hide();
        context = activity;
        windowManager = activity.getWindowManager();
        clickSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // 0 when the status bar is hidden, otherwise its height in pixels.
        statusBarOffset = DensityUtils.isStatusBarShown(activity) ? DensityUtils.getStatusBarHeight(activity) : 0;

        int size = DensityUtils.dip2px(activity, 50);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(GalvaFenResourceUtils.getDrawable(activity, "xy_luck_draw_float"));
        menuView = icon;
        FrameLayout container = new FrameLayout(activity);
        container.addView(icon, new FrameLayout.LayoutParams(size, size));
        // The listener is set on the container, not the icon, so the whole window area receives
        // the touches.
        container.setOnTouchListener(new FloatTouchListener(this));
        floatView = container;

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        // One third down the screen, for example 1920 gives y = 640.
        layoutParams.y = DensityUtils.getScreenSize(activity)[1] / 3;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // A FloatLifecycleAdapter for this widget is registered each time a different activity is
        // attached.
        ActivityLifeCycleManager.getInstance().register(new FloatLifecycleAdapter(this));
    }

    public void setData(JSONObject data) {
        // Only stores the reply; the window changes on the next show call.
        this.luckDrawData = data;
    }

    /**
     * Shows the icon when attached and the reply names an entrance page; otherwise hides it.
     */
    public void show() {
        if (context == null || luckDrawData == null || StringUtils.isEmpty(luckDrawData.getString("entrance"))) {
            hide();
            return;
        }
        // If addView throws, the failure is logged and scheduleAutoHide is not reached.
        try {
            if (floatView.getParent() == null) {
                windowManager.addView(floatView, layoutParams);
            }
            // Undoes any earlier half-hide so the icon is fully visible again.
            menuView.setX(0);
            scheduleAutoHide();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public void hide() {
        cancelAutoHide();
        if (floatView != null && floatView.getParent() != null) {
            windowManager.removeViewImmediate(floatView);
        }
    }

    void cancelAutoHide() {
        handler.removeCallbacks(autoHideTask);
    }

    void scheduleAutoHide() {
        // Removing first keeps a single pending task, so each call restarts the 3-second countdown
        // instead of adding a second one.
        handler.removeCallbacks(autoHideTask);
        handler.postDelayed(autoHideTask, AUTO_HIDE_TIME);
    }
}

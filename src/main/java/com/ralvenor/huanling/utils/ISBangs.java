package com.ralvenor.huanling.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Measures the screen's notch (display cutout) at the top, in dp, once the window is laid out.
 */
public class ISBangs {

    public interface INochHeightListener {
        void Height(int height);
    }

    /**
     * Reports 0 where the system has no cutout API or the screen no cutout.
     */
    public static void nochHeight(Activity activity, final INochHeightListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        final float density = activity.getResources().getDisplayMetrics().density;
        // Posted so it runs once the window is attached; before that getRootWindowInsets can
        // return null.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                int height = 0;
                // DisplayCutout exists only from API 28; below it the height stays 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = decorView.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null) {
                        // Pixels to dp: a 96 px inset at density 3.0 gives 32.
                        height = Math.round(cutout.getSafeInsetTop() / density);
                    }
                }
                // Always called, on the main thread.
                listener.Height(height);
            }
        });
    }
}

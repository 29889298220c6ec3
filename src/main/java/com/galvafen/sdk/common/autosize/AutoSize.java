package com.galvafen.sdk.common.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：按设计稿尺寸改写 density，使 1dp = 屏幕边长 / 设计稿边长。
 */
public final class AutoSize {

    private static final AutoSize INSTANCE = new AutoSize();

    private AutoSize() {
    }

    public static AutoSize getInstance() {
        return INSTANCE;
    }

    /**
     * @param designWidth  设计稿宽（dp）
     * @param designHeight 设计稿高（dp）
     * @param baseWidth    应用级（悬浮窗等用应用上下文的界面）按屏幕宽适配的基准
     * @param landscape    是否横屏
     */
    public void init(Application application, int designWidth, int designHeight, int baseWidth, boolean landscape) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        adapt(application.getResources().getDisplayMetrics(), system.widthPixels, baseWidth);
    }

    /**
     * 按设计稿长边 base 适配 activity：横屏取屏幕宽，竖屏取屏幕高。
     */
    public void resetAdapter(Activity activity, int base, boolean isLandscape) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int side = isLandscape ? metrics.widthPixels : metrics.heightPixels;
        adapt(metrics, side, base);
    }

    private static void adapt(DisplayMetrics metrics, int sidePixels, int designDp) {
        if (sidePixels <= 0 || designDp <= 0) {
            return;
        }
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float fontScale = system.density > 0 ? system.scaledDensity / system.density : 1f;
        float density = (float) sidePixels / designDp;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}

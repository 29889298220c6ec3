/*
 * Converts between dp, sp and pixels using the display density, and reads screen facts: status bar
 * height, orientation, screen size and whether the window hides the status bar. Every conversion
 * rounds by adding 0.5 and truncating. Each helper is stateless and reads the current
 * configuration or window on every call.
 */
package com.galvafen.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.WindowManager;

/**
 * <p>Description  : DensityUtils.</p>
 * 尺寸转换工具类
 */
public class DensityUtils {

    /**
     * 获取状态栏高度
     *
     * @param activity
     * @return
     */
    public static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        try {
            // getIdentifier returns 0 when the system has no such dimen, so the height stays 0;
            // any lookup failure also yields 0.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        try {
            final Float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
            // For positive values this rounds to nearest: at density 2.75, 10dp is 27.5 + 0.5,
            // truncated to 28px. A failure such as a null context is logged and gives 0.
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return 0;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        try {
            final Float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
            // At density 3, 100px is 33.33 + 0.5, truncated to 33dp.
            return (int) (pxValue / scale + 0.5f);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return 0;
    }

    /**
     * activity当前屏幕是否为横屏
     *
     * @param mActivity
     * @param <T>
     * @return
     */
    public static <T extends Activity> boolean isLand(T mActivity) {
        Configuration mConfiguration = mActivity.getResources().getConfiguration(); //获取设置的配置信息
        // Only ORIENTATION_LANDSCAPE counts, so portrait and undefined both return false.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    /**
     *
     * @param mContext
     * @return  [W,H]
     */
    public static  int[] getScreenSize(Context mContext){
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int[] size;
        // From API 30 the bounds of the current window are used, which can be smaller than the
        // display in multi-window mode. Earlier versions use the real display size including
        // system bars. Both are pixels in the current orientation, so width and height swap on
        // rotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect mRect = manager.getCurrentWindowMetrics().getBounds();
            size=new int[]{mRect.width(),mRect.height()};
        } else {
            Point mPoint = new Point();
            manager.getDefaultDisplay().getRealSize(mPoint);
            size=new int[]{mPoint.x,mPoint.y};
        }
        return size;
    }

    @Deprecated
    public static int getWidth(Activity mActivity) {
        // Equivalent to getScreenSize(mActivity)[0].
        int[] size= getScreenSize(mActivity);
        return size[0];
    }

    @Deprecated
    public static int getHeight(Activity mActivity) {
       // Equivalent to getScreenSize(mActivity)[1].
       int[] size= getScreenSize(mActivity);
        return size[1];
    }


    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, so larger system fonts give more
        // pixels; 14sp at 3.0 is 42.5, truncated to 42.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 判断状态栏是否展示
     * @param context
     * @return
     */
    public static boolean isStatusBarShown(Activity context) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        // Clearing FLAG_FULLSCREEN changes the flags only if that bit was set, so equality means
        // the window is not fullscreen; only this flag is checked.
        int paramsFlag = params.flags & (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return paramsFlag == params.flags;
    }


}

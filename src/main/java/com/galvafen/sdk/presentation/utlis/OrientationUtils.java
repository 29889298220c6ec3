package com.galvafen.sdk.presentation.utlis;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.galvafen.sdk.common.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * Android 8.0 refuses a fixed orientation on a translucent activity. fixOrientation clears the
 * orientation the activity was declared with, so it may be requested afterwards;
 * releaseOrientation puts back the one in force.
 */
public final class OrientationUtils {

    private OrientationUtils() {
    }

    public static boolean fixOrientation(Activity activity) {
        return setDeclaredOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static boolean releaseOrientation(Activity activity) {
        // Writes the orientation now requested back into the declared info.
        return setDeclaredOrientation(activity, activity.getRequestedOrientation());
    }

    private static boolean setDeclaredOrientation(Activity activity, int orientation) {
        try {
            // mActivityInfo is a non-public field of Activity. If the field is absent or blocked,
            // the exception is logged and false returned.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            // Changes the ActivityInfo object in place; nothing is re-read or re-applied here.
            info.screenOrientation = orientation;
            return true;
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }
}

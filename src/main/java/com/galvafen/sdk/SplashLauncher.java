/*
 * Reads the game's main activity class name from metadata through CachedDeviceUtils, starts that
 * activity from the splash activity, then finishes the splash.
 */
package com.galvafen.sdk;

import android.content.Intent;

import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.LogUtils;

class SplashLauncher implements Runnable {

    final GalvaFenSplashActivity activity;

    SplashLauncher(GalvaFenSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            //get main activity by mata data
            String activityName = CachedDeviceUtils.getMetaDataMainActivity();
            LogUtils.i("main activity name " + activityName);
            Class activityCls = Class.forName(activityName);
            Intent intent = new Intent(activity, activityCls);
            activity.startActivity(intent);
            // Finishing after startActivity takes the splash out of the back stack, so Back does
            // not return to it.
            activity.finish();
        } catch (Exception e) {
            // Any failure is logged and the process then exits with status 0 instead of leaving
            // the splash on screen, for example when Class.forName cannot find the named class.
            LogUtils.e(e);
            System.exit(0);
        }
    }
}

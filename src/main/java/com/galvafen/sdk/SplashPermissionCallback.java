/*
 * Releases the permission half of the splash latch when the request finishes, then runs
 * CachedDeviceUtils.init again with the activity.
 */
package com.galvafen.sdk;

import com.galvafen.sdk.common.permission.RequestPermissionCallback;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;

class SplashPermissionCallback implements RequestPermissionCallback {
    final GalvaFenSplashActivity activity;

    SplashPermissionCallback(GalvaFenSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinish() {
        activity.readyLatch.countDown();
        CachedDeviceUtils.init(activity);
    }
}

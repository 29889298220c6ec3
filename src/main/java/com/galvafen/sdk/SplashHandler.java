/*
 * Runs the splash image sequence on the activity's thread using three message codes, ending by
 * releasing the image half of the latch.
 */
package com.galvafen.sdk;

import android.os.Handler;
import android.os.Message;

import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;

class SplashHandler extends Handler {
    final GalvaFenSplashActivity activity;


    SplashHandler(GalvaFenSplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 1 fades the flash image out over 300 ms and queues code 2 after that same delay, so
        // the swap happens once the fade ends.
        if (msg.what == 1) {
            activity.fadeImage(1, 0);
            activity.handler.sendEmptyMessageDelayed(2, activity.fadeDurationMs);
        } else if (msg.what == 2) {
            // Code 2 swaps in the advice image, fades it in and queues code 3 after 1500 ms.
            int resid = GalvaFenResourceUtils.getDrawable(activity, activity.healthAdviceResName);
            activity.splashImage.setImageResource(resid);
            activity.fadeImage(0, 1);
            activity.handler.sendEmptyMessageDelayed(3, activity.adviceDurationMs);
        } else if (msg.what == 3) {
            activity.readyLatch.countDown();
        }
    }
}

/*
 * Launch screen that shows an optional flash image and then a health-advice image while
 * permissions are requested, and moves on only when both are done. A CountDownLatch of 2 joins the
 * paths: SplashHandler counts down after the advice image, SplashPermissionCallback counts down
 * when permissions finish, and SplashWaitRunnable waits on a background thread before enterMain
 * posts SplashLauncher to the UI executor.
 */
package com.galvafen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.galvafen.sdk.common.permission.PermissionManager;
import com.galvafen.sdk.common.utils.AndroidUiExecutorUtils;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.manager.PrivacyPolicyHelper;

import java.util.concurrent.CountDownLatch;

public class GalvaFenSplashActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private final String flashScreenResName = "xy_splash_flash_screen";
    final String healthAdviceResName = "xy_splash_health_advice";
    private final String mainActivityNameKey = "XY_GAME_MAIN_ACTIVITY_NAME";
    private final int flashDurationMs = 1500;
    final int adviceDurationMs = 1500;
    final int fadeDurationMs = 300;

    ImageView splashImage;
    Handler handler;
    /**
     * If either countDown never happens, the waiting thread stays blocked and the main screen
     * never opens.
     */
    CountDownLatch readyLatch;

    public GalvaFenSplashActivity() {
        super();
        readyLatch = new CountDownLatch(2);
        // Created on the thread constructing the activity, so the handler posts to that thread's
        // looper.
        handler = new SplashHandler(this);
    }

    /**
     * Returns false when the resources cannot resolve the id, since any exception from getDrawable
     * is swallowed, e.g. for id 0.
     */
    private boolean isDrawableAvailable(int resId) {
        boolean available = false;
        try {
            if (getResources().getDrawable(resId) != null) {
                available = true;
            }
        } catch (Exception ex) {
        }
        return available;
    }

    private ImageView createImageView() {
        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    final void enterMain() {
        AndroidUiExecutorUtils.execute(new SplashLauncher(this));
    }

    public void requestPermissions() {
        SplashPermissionCallback callback = new SplashPermissionCallback(this);
        PermissionManager.getInstance().requestWhole(this, callback);
    }

    /**
     * setFillAfter keeps the final alpha after the 300 ms animation, so fading to 0 leaves the
     * image hidden until the next fade-in.
     */
    public void fadeImage(int fromAlpha, int toAlpha) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(fadeDurationMs);
        splashImage.startAnimation(alphaAnimation);
    }

    public void logDebug(String log) {
        Log.d("galvafen_log", log);
    }

    protected void setImmersiveMode() {
        try {
            // Below API 19 the immersive flag is unavailable, so the bars are only hidden.
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                View v = getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        requestPermissions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(0, 0);
        setImmersiveMode();

        splashImage = createImageView();
        setContentView(splashImage);

        // With a flash image: 1500 ms shown, a 300 ms fade-out, then 1500 ms of advice, so the
        // image half of the latch opens about 3300 ms in; without one, message 2 jumps straight to
        // the advice image.
        int resId = GalvaFenResourceUtils.getDrawable(this, flashScreenResName);
        if (isDrawableAvailable(resId)) {
            splashImage.setImageResource(resId);
            handler.sendEmptyMessageDelayed(1, flashDurationMs);
        } else {
            handler.sendEmptyMessage(2);
        }

        // The wait runs off the UI thread because await blocks.
        Runnable readyChecker = new SplashWaitRunnable(this);
        new Thread(readyChecker).start();

        // When the policy screen is shown, permissions are requested later from onActivityResult
        // instead.
        boolean showed = PrivacyPolicyHelper.showPolicyAssetForResult(this, 300);
        if (!showed) {
            requestPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        PermissionManager.getInstance().removePermissionCallback(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code reaches the permission manager; permission names and grant results
        // are not forwarded.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode);
    }
}

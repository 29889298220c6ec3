/*
 * Runs the whole first-start flow in one Robolectric test. The splash is built and the policy page
 * it starts for a result is rebuilt from that same intent. The decline prompt is then exercised by
 * clicking views found by their label and draining the main looper. The splash is handed the
 * result by hand, and a polling loop answers its permission request until the main activity
 * starts. A second splash checks that the stored mark skips the page, and the kept policy intent
 * is reused to check the final decline path.
 */
package com.galvafen.sdk;

import static com.galvafen.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.view.MainActivity;
import com.ralvenor.huanling.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/**
 * Job (SDK part of the start): the splash shows the bundled privacy policy (MainActivity 1003)
 * until it is agreed; back on it is consumed, declining asks again or leaves the app, agreeing
 * stores the mark and the splash goes on to the main activity; the next start skips the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashPrivacyTest {

    @Test
    public void policyShownOnce_agreeEntersMain_declineLeaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so the permission step after the policy
        // is not refused.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        GalvaFenSplashActivity splash = Robolectric.buildActivity(GalvaFenSplashActivity.class).setup().get();
        // The page is started for a result, so its request code and extras are checked here before
        // the page itself is built.
        ShadowActivity.IntentForResult policy = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(300, policy.requestCode);
        assertEquals(1003, policy.intent.getIntExtra("MAIN_ACTION_MAKE", 0));
        assertTrue(policy.intent.getStringExtra("BUNDLE_PRIVACY_POLICY_HTML").contains("<title>隐私政策</title>"));

        // Built from the exact intent the splash sent, so the page sees the same action code and
        // HTML extras.
        MainActivity page = Robolectric.buildActivity(MainActivity.class, policy.intent).setup().get();
        page.onBackPressed();
        assertFalse("back does not leave the policy", page.isFinishing());
        // Each click that opens or closes the decline prompt is followed by idling the looper, so
        // posted work runs before findText looks for the prompt's views.
        findText(page, "不同意").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        findText(page, "返回查看").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing "返回查看" closes the prompt: its label can no longer be found.
        assertNull(findText(page, "返回查看"));
        findText(page, "不同意").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back while the prompt is open closes the prompt too, without finishing the page.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findText(page, "返回查看"));

        // The agree click is asserted on without idling, so finishing, the result code and the
        // stored mark all take effect within the click.
        findText(page, "同意").performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(GalvaFenSharedPUtils.getBoolean(app, "PRIVACY_POLICY_MARK", false));

        // Robolectric does not pass a result back on its own; this hands the page's RESULT_OK to
        // the splash.
        shadowOf(splash).receiveResult(policy.intent, Activity.RESULT_OK, null);
        // Then the permission request, answered as the system would (all granted), and the main activity.
        Intent main = null;
        // Up to 100 rounds of 100 ms of looper time (about 10 s) plus a short real sleep, for work
        // not on the main looper. An intent with no component is the implicit permission request;
        // one with a component is the main activity.
        for (int i = 0; i < 100 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            ShadowActivity.IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() == null) {
                String[] asked = next.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED for
                // each name asked.
                splash.onRequestPermissionsResult(next.requestCode, asked, new int[asked.length]);
            } else if (next != null) {
                main = next.intent;
            }
        }
        assertNotNull("main activity started after the splash", main);
        assertEquals(WebViewActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Next start: no policy page, straight to the permission request.
        GalvaFenSplashActivity again = Robolectric.buildActivity(GalvaFenSplashActivity.class).setup().get();
        // The mark stored earlier persists, so the first thing the second splash starts is the
        // permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(again).getNextStartedActivityForResult().intent.getAction());

        // Declining for good leaves the app.
        page = Robolectric.buildActivity(MainActivity.class, policy.intent).setup().get();
        findText(page, "不同意").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        findText(page, "退出游戏").performClick();
        assertTrue(page.isFinishing());
        // The exit choice on the page also finishes the splash still open, and ShadowProcess
        // records the kill instead of ending the test process.
        assertTrue(again.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}

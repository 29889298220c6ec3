/*
 * Runs the upgrade flow in one test. A stubbed config with a forced upgrade makes SDKBaseActivity
 * start MainActivity with request 1001; that intent is built into a page holding UpgradeFragment,
 * whose sure button downloads in the page until an install intent appears. Pages built by
 * upgradeIntent then cover a failing download URL and an optional upgrade, where cancel finishes
 * the page and sure moves the download to a background notification. install scans only activities
 * started since the last clearStarted, so each step clears them before clicking.
 */
package com.galvafen.sdk.view.fragment;

import static com.galvafen.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.entity.VariableSetting;
import com.galvafen.sdk.view.MainActivity;
import com.ixlerex.tzchannellibrary.main.SDKBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Job: the stand-in's config carries an upgrade -> UpgradeCheckTask opens MainActivity 1001 ->
 * UpgradeFragment. Forced: no cancel, download in the page to 100 %, install intent for the saved
 * file; a failing URL shows the failure. Optional: cancel goes on; "sure" downloads in the
 * background with a progress notification and installs when done.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * Download URL; the saved file is named from the version code, so version 7 gives game_7.apk.
     */
    private static final String APK = "https://static.gamecdn.example/apk/game.apk";

    @Test
    public void upgrade_forcedInPage_failureShown_optionalInBackground() throws Exception {
        GalvaFenSharedPUtils.putBoolean(RuntimeEnvironment.getApplication(), "PRIVACY_POLICY_MARK", true);
        clearStarted();
        stub("/_stub/config", "{\"setting\":{\"upgrade\":{\"desc\":\"修复已知问题\",\"download\":\"" + APK
                + "\",\"isForce\":1,\"versionCode\":7,\"versionName\":\"1.0.7\"}}}");
        try {
            Robolectric.buildActivity(SDKBaseActivity.class).setup();
            // Idles up to 20 seconds for the start; the finally block removes the upgrade from the
            // config so later reads carry none.
            assertTrue(idleUntil(() -> started(MainActivity.class, 1001) != null, 20000));
        } finally {
            stub("/_stub/config", "{\"setting\":{\"upgrade\":null}}");
        }

        // Forced: description, no cancel; the download runs in the page and the install follows.
        MainActivity page = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class, 1001)).setup().get();
        UpgradeFragment fragment = fragment(page);
        assertNotNull(findText(page, "修复已知问题"));
        // isForce 1 makes the upgrade forced, which hides cancel.
        assertEquals(View.GONE, fragment.cancelButton.getVisibility());
        // Clears earlier starts so install() only finds the intent from this download.
        clearStarted();
        fragment.sureButton.performClick();
        assertTrue(idleUntil(() -> install() != null, 15000));
        File apk = new File(fragment.apkPath);
        // The served file is 32768 bytes; once done, progress is 100 and the size text shows
        // formatSize(32768) on both sides of the slash.
        assertTrue(apk.getName().equals("game_7.apk") && apk.length() == 32768);
        assertEquals(32768, fragment.fileTotalSize);
        assertEquals(100, fragment.progressBar.getProgress());
        assertEquals(fragment.formatSize(32768) + "/" + fragment.formatSize(32768), fragment.fileSizeText.getText().toString());
        assertEquals(View.VISIBLE, fragment.installButton.getVisibility());

        // A URL that fails: the page says so and offers the download again.
        page = Robolectric.buildActivity(MainActivity.class, upgradeIntent(1, "https://static.gamecdn.example/apk/none")).setup().get();
        fragment = fragment(page);
        // This URL fails to download, so the failure toast appears and sure stays visible for a
        // retry.
        fragment.sureButton.performClick();
        assertTrue(idleUntil(() -> "下载失败！".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertEquals(View.VISIBLE, fragment.sureButton.getVisibility());

        // Optional: cancel closes the page; "sure" hands the download to the background.
        page = Robolectric.buildActivity(MainActivity.class, upgradeIntent(0, APK)).setup().get();
        // isForce 0 shows cancel, and pressing it finishes the page.
        fragment(page).cancelButton.performClick();
        assertTrue(page.isFinishing());
        page = Robolectric.buildActivity(MainActivity.class, upgradeIntent(0, APK)).setup().get();
        clearStarted();
        // On an optional upgrade sure finishes the page at once and leaves exactly one progress
        // notification.
        fragment(page).sureButton.performClick();
        assertTrue(page.isFinishing());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(idleUntil(() -> install() != null, 15000));
        // When the background download ends, the notification is removed and the install intent is
        // sent.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    private static UpgradeFragment fragment(MainActivity page) {
        // The upgrade page holds one fragment, so the first in the manager is the UpgradeFragment.
        return (UpgradeFragment) page.getSupportFragmentManager().getFragments().get(0);
    }

    private static Intent upgradeIntent(int force, String url) {
        VariableSetting.Upgrade upgrade = new VariableSetting.Upgrade();
        upgrade.setDesc("新版本");
        upgrade.setDownload(url);
        upgrade.setIsForce(force);
        upgrade.setVersionCode(8);
        upgrade.setVersionName("1.0.8");
        // MAIN_ACTION_MAKE 1001 selects the upgrade page, the same request the start-up check
        // uses.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("BUNDLE_UPGRADE", upgrade).putExtra("MAIN_ACTION_MAKE", 1001);
    }

    /** The install intent sent since the last clearStarted(), or null. */
    private static Intent install() {
        // Returns the first matching intent; other started activities are skipped.
        for (Intent intent : startedActivities()) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())
                    && "application/vnd.android.package-archive".equals(intent.getType())) {
                return intent;
            }
        }
        return null;
    }
}

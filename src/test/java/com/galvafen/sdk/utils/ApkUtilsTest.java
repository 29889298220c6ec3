/*
 * Calls ApkUtils.installApk with a path in the app's external downloads folder and checks the
 * activity it starts. The intent must be a VIEW of the apk MIME type, on a content uri whose
 * authority is the package name plus ".xy_provider", with a read-uri grant.
 */
package com.galvafen.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The upgrade's apk (UpgradeFragment.getSavePath) is handed to the installer through the
 * manifest's GalvaFenFileProvider: a content uri of authority <package>.xy_provider with a read grant.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkUtilsTest {

    @Test
    public void installApk_sendsProviderUriWithReadGrant() {
        Application app = RuntimeEnvironment.getApplication();
        // The file is never created; installApk receives only the path, so the intent is built
        // from the path alone.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game_2.apk");

        ApkUtils.installApk(app, apk.getAbsolutePath());

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals(app.getPackageName() + ".xy_provider", intent.getData().getAuthority());
        // Without this grant the installer could not read the content uri.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}

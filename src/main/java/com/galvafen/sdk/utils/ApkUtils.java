/*
 * Static helpers for the host app's own packages. installApk gets a content URI for the archive
 * from FileProviderUtils and starts a view intent for it, and shows a toast if anything fails.
 * isNewerVersion compares a given code with the running app's manifest version code. uninstallApp
 * opens the system delete screen for a package name.
 */
package com.galvafen.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.galvafen.sdk.CoreInnerSDK;

import java.io.File;

public class ApkUtils {

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private ApkUtils() {

    }

    /**
     * 根据安装包路径安装
     */

    public static void installApk(Context context, String path) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Needed when the caller passes a non-Activity context, which cannot start an activity
            // without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = FileProviderUtils.getUriForFile(context, new File(path));
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");

            FileProviderUtils.grantPermissions(context, intent, uri, true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The toast uses the SDK's stored context rather than the caller's, and shows the path
            // so the user can install by hand.
            Toast.makeText(CoreInnerSDK.getInstance().getContext(), "安装失败，请手动安装：" + path, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * check updateApk
     */
    public static boolean isNewerVersion(Context context, int newVersion) {
        // -1 means no version was given. Otherwise, for example, 12 against an installed 10 gives
        // true, and 10 against 10 gives false.
        if (newVersion == -1) {
            return false;
        } else {
            return newVersion > getVersionCode(context);
        }
    }

    /**
     * 获取app的版本号
     */
    private static int getVersionCode(Context context) {
        // Stays 0 when the lookup fails, so then any positive newVersion counts as newer.
        int versionCode = 0;
        try {
            try {
                // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
                PackageInfo pi = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                if (pi != null) {
                    versionCode = pi.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Throwable ex) {
            return 0;
        }
        return versionCode;
    }

    public static void uninstallApp(Context context, String packageName) {
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
        // Unlike installApk, any exception from startActivity reaches the caller.
        context.startActivity(intent);
    }
}

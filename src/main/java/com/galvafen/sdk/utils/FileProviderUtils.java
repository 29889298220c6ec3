package com.galvafen.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.galvafen.sdk.widget.GalvaFenFileProvider;

import java.io.File;
import java.util.List;

/**
 * 通过 GalvaFenFileProvider（authority：包名.xy_provider）对外提供文件。
 */
public class FileProviderUtils {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the provider's manifest declaration, or FileProvider throws
            // IllegalArgumentException.
            return GalvaFenFileProvider.getUriForFile(context, context.getPackageName() + ".xy_provider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Grants the uri to the intent's receiver and to every activity that can handle it.
     */
    public static void grantPermissions(Context context, Intent intent, Uri uri, boolean writable) {
        int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        if (writable) {
            flag |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        }
        intent.addFlags(flag);
        // Intent flags reach only the component that finally receives the intent, so the same flag
        // is also granted to every package that can handle it.
        List<ResolveInfo> resInfoList = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, flag);
        }
    }
}

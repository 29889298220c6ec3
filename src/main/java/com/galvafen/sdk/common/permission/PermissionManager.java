/*
 * Requests runtime permissions for an activity, reports through a stored callback when the request
 * round ends, and answers static permission checks. requestWhole records the app's target SDK,
 * stores the callback under the activity and calls requestPermission. From target M upward, that
 * asks for the manifest's declared permissions, or a fallback list, minus INTERNET. Below M it
 * fires the callback at once. The activity must pass its result to onRequestPermissionsResult,
 * which fires the callback for request code 6. The static checks cache each answer so they can
 * still reply when no activity is on top.
 */
package com.galvafen.sdk.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.galvafen.sdk.common.manager.ActivityStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class PermissionManager {
    private static PermissionManager mPermissionManager = null;
    /**
     * Fixed at 6; onRequestPermissionsResult ignores results carrying any other code.
     */
    private final int requestPermissionCode;
    /**
     * Stays at 26 until requestWhole reads the app's real target; hasPhonePermission depends on
     * it.
     */
    private static int targetSdkVersion = 26;

    // map作为一个权限是否已被授权的缓存
    private static Map<String, Boolean> authPermission = new HashMap<>();


    public static PermissionManager getInstance() {
        if (mPermissionManager == null) {
            mPermissionManager = new PermissionManager();
        }
        return mPermissionManager;
    }


    public PermissionManager() {
        requestPermissionCode = 6;
    }

    /**
     * Weak keys let an entry drop out once its activity is garbage-collected, so this map does not
     * keep finished activities alive.
     */
    private WeakHashMap<Activity, RequestPermissionCallback> wkCallbackMap = new WeakHashMap<>();


    /**
     * 请求所需的全部权限，完成后回调
     *
     * @param mActivity
     * @param permissionCallback
     */
    public void requestWhole(Activity mActivity, RequestPermissionCallback permissionCallback) {
        targetSdkVersion = mActivity.getApplicationInfo().targetSdkVersion;
        // The callback has to be stored before requestPermission runs, because the below-M branch
        // reads it back at once.
        wkCallbackMap.put(mActivity, permissionCallback);
        requestPermission(mActivity);
    }

    public void removePermissionCallback(Activity mActivity) {
        wkCallbackMap.remove(mActivity);
    }

    /**
     * 请求权限
     *
     * @param mActivity
     */
    private void requestPermission(Activity mActivity) {
        // Below target 23 the app gets its manifest permissions at install time, so nothing is
        // requested and the callback fires synchronously inside requestWhole.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            String[] appPermissions = getManifestDefinitionPermission(mActivity);
            // The manifest list is null when the package lookup fails, so the fallback list is
            // used then and also when the manifest declares nothing.
            if (appPermissions == null || appPermissions.length == 0) {
                appPermissions = getXyDefaultPermissions();
            }
            appPermissions = filterNecessaryPermission(appPermissions); // 过滤掉非必要权限
            ActivityCompat.requestPermissions(mActivity, appPermissions, requestPermissionCode);
        } else {
            wkCallbackMap.get(mActivity).onRequestFinish();
        }
    }

    /**
     * 过滤掉非必要权限
     *
     * @param appPermissions
     * @return
     */
    private String[] filterNecessaryPermission(String[] appPermissions) {
        // Arrays.asList gives a fixed-size list that cannot remove, hence the copy. Each remove
        // drops the first matching entry, so {INTERNET, CAMERA} becomes {CAMERA}.
        ArrayList<String> permissionList = new ArrayList<>(Arrays.asList(appPermissions));
        String[] unnecessaryRequestPermissions = getUnnecessaryRequestPermissions();
        for (String unNecessaryPermission : unnecessaryRequestPermissions) {
            permissionList.remove(unNecessaryPermission);
        }
        return permissionList.toArray(new String[permissionList.size()]);
    }


    /**
     * 获取AndroidManifest.xml里申明的权限
     *
     * @param mActivity
     * @return
     */
    private String[] getManifestDefinitionPermission(Activity mActivity) {
        String[] permissions = null;
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled; any exception is
            // printed and null is returned.
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(
                    mActivity.getPackageName(), PackageManager.GET_PERMISSIONS);
            permissions = packageInfo.requestedPermissions;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return permissions;
    }

    /**
     * 兜底 - 默认需要的权限
     *
     * @return
     */
    private String[] getXyDefaultPermissions() {
        return new String[]{
                android.Manifest.permission.INTERNET
                , android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                , android.Manifest.permission.ACCESS_NETWORK_STATE
                , android.Manifest.permission.ACCESS_WIFI_STATE
                , android.Manifest.permission.READ_PHONE_STATE
                , "android.permission.DOWNLOAD_WITHOUT_NOTIFICATION"
        };
    }

    /**
     * 内部自定义的不需要请求的权限
     *
     * @return
     */
    private String[] getUnnecessaryRequestPermissions() {
        return new String[]{
                Manifest.permission.INTERNET
        };
    }


    /**
     * The hosting activity must forward its result here. Grant results are not inspected, so the
     * callback fires whether the user allowed or denied the request.
     */
    public void onRequestPermissionsResult(Activity mActivity, int requestCode) {
        if (requestCode == requestPermissionCode) {
            wkCallbackMap.get(mActivity).onRequestFinish();
        }
        Log("call onRequestPermissionsResult");
    }


    private void Log(String log) {
        android.util.Log.d("galvafen_log", log);
    }


    /************************** 权限检查 **************************/

    public static boolean hasPermission(String permission) {
        // With a top activity the live check runs and its answer is cached. Without one, the last
        // cached answer is used, and a permission never checked reads as false.
        boolean hasPermission;
        Activity activity = ActivityStack.TopActivity();
        if (activity == null) {
            if (authPermission.get(permission) != null) {
                hasPermission = authPermission.get(permission);
            } else {
                hasPermission = false;
            }
        } else {
            hasPermission = ActivityCompat.checkSelfPermission(ActivityStack.TopActivity(), permission) == PackageManager.PERMISSION_GRANTED;
            authPermission.put(permission, hasPermission);
        }
        return hasPermission;
    }

    public static boolean hasPhonePermission() {
        // Uses the target recorded by requestWhole, or 26 before that call. Below 23 the
        // permission is granted at install, so no check is made.
        if (targetSdkVersion < Build.VERSION_CODES.M) {
            return true;
        } else {
            return hasPermission(android.Manifest.permission.READ_PHONE_STATE);
        }
    }

    public static boolean hasFilePermission() {
        return hasPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean hasWifiPermission() {
        return hasPermission(android.Manifest.permission.ACCESS_WIFI_STATE);
    }


    /************************** 唤起授权页 **************************/

    public static void goToAppSettingPage() {
        // Opens the system details screen for this package, where the user can change permissions
        // by hand; it needs an activity on top to start from.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        intent.setData(Uri.fromParts("package", ActivityStack.TopActivity().getPackageName(), null));
        ActivityStack.TopActivity().startActivity(intent);
    }

}

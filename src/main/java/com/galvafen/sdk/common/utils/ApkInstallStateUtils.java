/*
 * Detects whether the running app is a first install, a cover install or an upgrade by comparing a
 * snapshot of its package id and version code with the JSON copy saved in shared preferences under
 * a caller-supplied key. getApkMetaInfo builds the current snapshot on each call.
 * getInstallStatusByKey reads the saved copy, picks a status and rewrites the saved copy only when
 * it reports NEW, COVER or UPGRADE, so each later call compares against the last such install.
 */
package com.galvafen.sdk.common.utils;

import android.app.Activity;

import com.galvafen.sdk.common.bean.InstallStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkInstallStateUtils {

    /**
     * 对比缓存的安装包元信息，判断安装状态
     * @param bufferKey 缓存元信息使用的key
     * @return 安装状态
     */
    public static  int getInstallStatusByKey(String bufferKey  , Activity mActivity) {
        JSONObject metaInfo = ApkInstallStateUtils.getApkMetaInfo();
        int installStatus= InstallStatus.DEFAULT;
        // With nothing saved, the current snapshot is written at once, so a second call in the
        // same version falls through to DEFAULT.
        if(!GalvaFenSharedPUtils.contains(mActivity,bufferKey)){//未存储过，视为新安装
            installStatus=InstallStatus.NEW;
            GalvaFenSharedPUtils.putString(mActivity,bufferKey,String.valueOf(metaInfo));
        }else{
            try {
                String bufferMetaInfoString = GalvaFenSharedPUtils.getString(mActivity, bufferKey,"");
                JSONObject bufferMetaInfo = new JSONObject(bufferMetaInfoString);

                LogUtils.i("metaInfo:"+metaInfo+", bufferMetaInfo:"+bufferMetaInfo);
                // Both branches need all four fields present and a strictly higher ver_code, and
                // the pid test picks the case. With saved pid 1 and ver 10: pid 1 with ver 11
                // gives UPGRADE, pid 2 with ver 11 gives COVER, and ver 10 or lower gives DEFAULT
                // and leaves the saved copy unchanged.
                if(!metaInfo.isNull("pid") && !metaInfo.isNull("ver_code") && !bufferMetaInfo.isNull("pid")&& !bufferMetaInfo.isNull("ver_code")
                        && !metaInfo.get("pid").equals(bufferMetaInfo.get("pid"))//覆盖安装
                        && metaInfo.getInt("ver_code") > bufferMetaInfo.getInt("ver_code")) {
                    installStatus=InstallStatus.COVER;
                    GalvaFenSharedPUtils.putString(mActivity,bufferKey,metaInfo.toString());
                }else if(!metaInfo.isNull("pid") && !metaInfo.isNull("ver_code") && !bufferMetaInfo.isNull("pid")&& !bufferMetaInfo.isNull("ver_code")
                        && metaInfo.get("pid").equals(bufferMetaInfo.get("pid"))//升级
                        && metaInfo.getInt("ver_code") > bufferMetaInfo.getInt("ver_code")) {
                    installStatus=InstallStatus.UPGRADE;
                    GalvaFenSharedPUtils.putString(mActivity,bufferKey,metaInfo.toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // An unparsable saved string gives DEFAULT and is not overwritten here.
                return InstallStatus.DEFAULT;
            }
        }

        return installStatus;
    }

    /**
     * 安装包元信息
     */
    private static JSONObject getApkMetaInfo() {
        // Keys must match the ones read above.
        JSONObject object = new JSONObject();
        try {
            object.put("ver_code", CachedDeviceUtils.getAppVersionCode());
            object.put("ver_name", CachedDeviceUtils.getAppVersionName());
            object.put("pid", CachedDeviceUtils.PACKAGE_ID());

        } catch (JSONException e) {
            e.printStackTrace();
            // An empty snapshot makes every isNull check true, so getInstallStatusByKey can then
            // only return NEW or DEFAULT.
            return new JSONObject();
        }


        return object;
    }
}

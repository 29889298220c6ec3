/*
 * Shows the privacy policy through MainActivity until the user has agreed, either as a bundled
 * HTML asset or as a configured web page. Agreement is a boolean in shared preferences that only
 * setPolicyAgreed writes. Both show methods only read it, so the caller must call setPolicyAgreed
 * once the user accepts, or the page opens again on the next call. Both launches pass
 * MAIN_ACTION_MAKE 1003.
 */
package com.galvafen.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.entity.VariableSetting;
import com.galvafen.sdk.view.MainActivity;

public class PrivacyPolicyHelper {
    // 是否同意隐私协议的标记
    static final String POLICY_MARK_KEY = "PRIVACY_POLICY_MARK";
    static final String POLICY_ASSET_NAME = "xy_privacy_policy.html";

    /**
     * 标记已阅读并同意隐私协议
     */
    public static void setPolicyAgreed(Activity activity) {
        // Nothing in this class sets the flag back to false, so once written both show methods
        // return false from then on.
        GalvaFenSharedPUtils.putBoolean(activity, POLICY_MARK_KEY, true);
    }

    /**
     * Returns true only when it launched MainActivity. The caller then receives the outcome in
     * onActivityResult under reqCode.
     */
    public static boolean showPolicyAssetForResult(Activity activity, int reqCode) {
        /*
            同意过，或者assest没有文件，则直接返回false
         */
        boolean agreed = GalvaFenSharedPUtils.getBoolean(activity, POLICY_MARK_KEY, false);
        if (agreed || !CachedDeviceUtils.assetsContains(activity, POLICY_ASSET_NAME)) {
            return false;
        }

        // Read only after the existence check above, so the HTML extra comes from an asset known
        // to be present.
        String privacyHtml = CachedDeviceUtils.getAssetConfigs(activity, POLICY_ASSET_NAME);

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("BUNDLE_PRIVACY_POLICY_HTML", privacyHtml);
        intent.putExtra("MAIN_ACTION_MAKE", 1003);
        activity.startActivityForResult(intent, reqCode);
        return true;
    }

    // 未同意过且配置了协议地址时，打开协议页面
    public static boolean showPolicyUrl(Activity activity, VariableSetting setting) {
        boolean agreed = GalvaFenSharedPUtils.getBoolean(activity, POLICY_MARK_KEY, false);
        // setting must be non-null. An empty URL means no page is opened.
        String url = setting.getAgreementUrl();
        if (agreed || StringUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("BUNDLE_PRIVACY_POLICY_URL", url);
        intent.putExtra("MAIN_ACTION_MAKE", 1003);
        // Unlike the asset path, no request code is used, so no result comes back to the caller
        // from this page.
        activity.startActivity(intent);
        return true;
    }
}

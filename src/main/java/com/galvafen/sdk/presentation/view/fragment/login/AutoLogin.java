/*
 * Static login requests that need no login screen. One posts a verify_login_token for checking,
 * the other a guest login keyed by the device's unique id. Both build a CommonRequestParam map and
 * post it through the HttpUtils singleton.
 */
package com.galvafen.sdk.presentation.view.fragment.login;

import android.app.Activity;

import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.p.entity.ChannelUser;
import com.galvafen.sdk.p.view.fragment.LoginCallback;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

public class AutoLogin {

    /**
     * The same activity serves as the callback context and as the host that opens
     * GalvaFenMainActivity if verification fails.
     */
    public static void verifyLoginToken(Activity activity,String verifyLoginToken){
        VerifyLoginCallback callback = new VerifyLoginCallback(activity,activity);
        Map<String,String> param = new CommonRequestParam();
        param.put("verify_login_token",verifyLoginToken);
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.ACCOUNT_VERIFY,param,callback);
    }

    public static void guestLogin(Activity activity) {
        Map<String, String> param = new CommonRequestParam();
        param.put("ssid", CachedDeviceUtils.getUniqueId());
        // A plain LoginCallback is used, so this guest path neither finishes the activity nor
        // shows a credentials screen.
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.ACCOUNT_GUEST_LOGIN, param, new LoginCallback<ChannelUser>(activity));
    }

}

/*
 * Posts the current user's SDK user id to the anti-addiction endpoint and leaves the response to
 * AntiAddictionCallback. When no user entity is set, it only logs and sends nothing.
 */
package com.galvafen.sdk.p.compliance;

import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

@Deprecated
public class AntiAddiction {

    private static AntiAddiction instance = new AntiAddiction();

    private AntiAddiction() {
    }

    public static AntiAddiction getInstance() {
        return instance;
    }

    public void checkAntiAddiction() {

        if (UserSession.getInstance().getUserEntity() == null) {
            LogUtils.d("uid is null");
        } else {

            // CommonRequestParam is used as a raw Map here, so the uid is added without type
            // checking.
            Map params = new CommonRequestParam();
            params.put("uid", UserSession.getInstance().getSdkUserId());
            HttpUtils.getInstance().httpPost(Constant.SDK.URL.Universal.ANTI_ADDICTION, params, new AntiAddictionCallback(this));
        }

    }


}

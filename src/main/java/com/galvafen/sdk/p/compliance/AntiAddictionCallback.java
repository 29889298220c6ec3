/*
 * Turns the anti-addiction response into an action. It reads age_scope from the JSON result and,
 * depending on the remote check-real-name setting, either reports a result code through
 * CoreInnerSDK or starts authentication through GalvaFenChannelSDK. A failed request reports the
 * same code as age scope 4.
 */
package com.galvafen.sdk.p.compliance;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.p.GalvaFenChannelSDK;

class AntiAddictionCallback extends SDKCallback {

    final AntiAddiction antiAddiction;

    AntiAddictionCallback(AntiAddiction antiAddiction) {
        this.antiAddiction = antiAddiction;
    }

    @Override
    public void onSuccess(Object result) {
        handleAgeScope((JSONObject) result);
    }

    @Override
    public void onFail(int code, String message) {
        CoreInnerSDK.getInstance().onResult(1000054, "user teenagers");
    }


    /**
     * 根据年龄段 ，回调相应的结果
     *
     * @param json
     */
    public void handleAgeScope(JSONObject json) {

        // getIntValue yields 0 for a missing key, so a response without age_scope starts
        // authentication in both branches.
        int ageScope = json.getIntValue("age_scope");

        // With the remote setting at 2, only scope 4 reports a code; every other scope starts
        // authentication.
        if (CoreInnerSDK.getInstance().getRemoteSetting().getCheckRealName() == 2) {

            if (ageScope == 4) {
                CoreInnerSDK.getInstance().onResult(1000054, "user teenagers");
            } else {//进行认证

                GalvaFenChannelSDK.getInstance().authentication();
            }

        } else {

            // Example: scope 2 reports 1000052 and nothing else, while scopes outside 0 to 4 fall
            // to default and produce no callback.
            switch (ageScope) {

                case 0:
                    GalvaFenChannelSDK.getInstance().authentication();
                    break;
                case 1:
                    CoreInnerSDK.getInstance().onResult(1000051, "user juvenile");
                    break;
                case 2:
                    CoreInnerSDK.getInstance().onResult(1000052, "user teenagers");
                    break;
                case 3:
                    CoreInnerSDK.getInstance().onResult(1000053, "user teenagers");
                    break;
                case 4:
                    CoreInnerSDK.getInstance().onResult(1000054, "user teenagers");
                    break;

                default:
                    break;
            }

        }
    }
}

/*
 * Converts the auth-info response into onQuery calls on the stored listener. It sends 2097154 with
 * the phone or ID-card value when the field for the queried type is non-empty, and otherwise
 * 2097153 with an empty string.
 */
package com.galvafen.sdk.p.compliance;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.common.utils.LogUtils;

class AuthQueryCallback extends SDKCallback {

    final AuthBinder authBinder;
    final AuthUser.IAuthQueryListener queryListener;
    final int authType;

    AuthQueryCallback(AuthBinder authBinder, AuthUser.IAuthQueryListener queryListener, int authType) {
        this.authBinder = authBinder;
        this.queryListener = queryListener;
        this.authType = authType;
    }

    @Override
    public void onSuccess(Object t) {


        // A null result is reported the same way as a failed request.
        if (t == null) {
            queryListener.onQuery(2097153, "");

        } else {

            try {
                // The result is turned back into text and parsed again, so a parse error lands in
                // the catch and reports 2097153.
                JSONObject json = JSON.parseObject(t.toString());

                switch (authType) {

                    case 1048577:
                        if (json.containsKey("mobile") && !"".equals(json.getString("mobile"))) {
                            queryListener.onQuery(2097154, json.getString("mobile"));


                        } else {
                            queryListener.onQuery(2097153, "");

                        }
                        break;
                    case 1048578:
                        if (json.containsKey("idcard") && !"".equals(json.getString("idcard"))) {
                            queryListener.onQuery(2097154, json.getString("idcard"));


                        } else {
                            queryListener.onQuery(2097153, "");

                        }
                        break;

                    // authType is the raw value given to queryAuthStatus, so any value other than
                    // 1048577 or 1048578 gets no listener call.
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                queryListener.onQuery(2097153, "");

            }


        }

    }

    @Override
    public void onFail(int code, String message) {
        // The failure code and message are only logged; the listener gets the same 2097153 as an
        // empty result.
        LogUtils.d("queryUserAuthStatus#onFail->" + "code:" + code + "," + "message:" + message);

        queryListener.onQuery(2097153, "");

    }
}

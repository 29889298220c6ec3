/*
 * Handles the ADDICTION reply for AuthenticationFragment. The shared loading dialog is shown from
 * onPrepare until onFinish. On success the age scope decides whether the page closes. A valid
 * scope first copies fcm and id_card into the session's user extend, so later readers of the
 * session see the verified data before the result is reported.
 */
package com.galvafen.sdk.p.view.fragment.authentication;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.entity.UserEntity;

/**
 * ADDICTION reply: age scope 1..4 reports 1000051..1000054, stores the result and closes the page;
 * scope 0 (not verified) keeps the page open.
 */
class AuthenticationCallback extends SDKCallback {
    final AuthenticationFragment fragment;

    AuthenticationCallback(AuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    @Override
    public void onSuccess(Object result) {
        JSONObject json = (JSONObject) result;
        // getIntValue yields 0 when age_scope is absent, so a missing field falls into the
        // rejection branch below and the page stays open.
        int ageScope = json.getIntValue("age_scope");
        if (ageScope < 1 || ageScope > 4) {
            Toast.makeText(fragment.getActivity(), "认证失败请重新认证", Toast.LENGTH_SHORT).show();
            return;
        }
        UserEntity.UserExtend extend = UserSession.getInstance().getUserExtend();
        // Without a stored extend the two fields are skipped, but the result is still reported and
        // the page still closes.
        if (extend != null) {
            extend.setFcm(json.getIntValue("fcm"));
            extend.setIdCard(json.getString("id_card"));
        }
        // The code is 1000050 plus the scope. For example, scope 3 gives 1000053 with the teenager
        // message, and only scope 4 is reported as adult.
        CoreInnerSDK.getInstance().onResult(1000050 + ageScope, ageScope == 4 ? "user adult" : "user teenagers");
        fragment.getActivity().finish();
    }

    @Override
    public void onFail(int errorCode, String msg) {
        Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
    }
}

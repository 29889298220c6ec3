/*
 * Handles the server reply to the real-name ID-card submission sent by UserCardFragment. A loading
 * dialog is shown in onPrepare and hidden in onFinish, around the request. On success the returned
 * age_scope either reports a failed check, or leads to an SDK result followed by the session
 * update and closing of the host activity. On a request failure the message is toasted and
 * AuthBinder gets the same value the back button sends, with the form left open.
 */
package com.galvafen.sdk.view.fragment.bind;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.p.compliance.AuthBinder;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.core.event.UserSession;

class AuthCardCallback extends SDKCallback {
    final UserCardFragment fragment;

    AuthCardCallback(UserCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // super.onPrepare() runs before the dialog appears; onFinish is where the dialog is hidden
        // again, so both paths clear it.
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    @Override
    public void onSuccess(Object result) {
        // The cast assumes the HTTP layer hands back a fastjson JSONObject for this endpoint; any
        // other type throws ClassCastException here.
        handleAuthResult((JSONObject) result);
    }

    public void handleAuthResult(JSONObject jsonObject) {
        // fastjson's getIntValue yields 0 for a missing or null key, so a reply without age_scope
        // takes the failed-check branch.
        int age_scope = jsonObject.getIntValue("age_scope");
        // 0 is a failed check; 1 to 4 map to result codes 1000051 to 1000054; other values fall
        // through silently.
        switch (age_scope) {
            case 0:
                Toast.makeText(fragment.getActivity(), "认证失败请重新认证", Toast.LENGTH_SHORT).show();
                // A failed check leaves the form open for another try, as onFail does.
                AuthBinder.getInstance().notifyBindResult(2097156);
                // Returning here skips the session update and finish(), so the form stays open
                // with the entered values.
                return;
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
        }
        // Runs for every age_scope but 0: updates fcm and the stored ID card, reports success and
        // closes.
        UserSession.getInstance().getUserExtend().setFcm(jsonObject.getIntValue("fcm"));
        UserSession.getInstance().getUserExtend().setIdCard(jsonObject.getString("id_card"));
        AuthBinder.getInstance().notifyBindResult(2097155);
        // finish() closes the whole host activity, not just this fragment, ending the bind flow.
        fragment.getActivity().finish();
    }

    @Override
    public void onFail(int errorCode, String msg) {
        Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
        // No result code or session change is recorded on failure; only AuthBinder is notified and
        // the form remains.
        AuthBinder.getInstance().notifyBindResult(2097156);

    }

    @Override
    public void onFinish() {
        LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
    }
}

/*
 * Handles the reply to the reset-password request. A loading dialog covers the call, and a failure
 * reason is shown as a toast. On success it tells the user to log in again, saves the account name
 * in UserSession and clears the whole fragment back stack, which ends recovery.
 */
package com.galvafen.sdk.p.view.fragment.retrieve;

import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.core.event.UserSession;

import com.alibaba.fastjson.JSONObject;

class ResetPasswordCallback extends SDKCallback {

    final ResetPasswordFragment fragment;
    final String account;

    ResetPasswordCallback(ResetPasswordFragment fragment, String account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    @Override
    public void onSuccess(Object data) {
        // The cast expects a JSONObject, although onResetSuccess does not read it.
        onResetSuccess((JSONObject) data);
    }

    public void onResetSuccess(JSONObject dataJSON) {
        Toast.makeText(fragment.getActivity(), "密码重置成功，请重新登录", Toast.LENGTH_SHORT).show();
        UserSession.getInstance().saveUsername(account);
        fragment.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onFail(int code, String reason) {
        Toast.makeText(fragment.getActivity(), reason, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
    }
}

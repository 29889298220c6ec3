/*
 * Handles the reply to the request for an SMS code: success starts the fragment's resend
 * countdown, and failure shows the server's reason in a short toast.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.update;

import android.widget.Toast;

import com.galvafen.sdk.common.http.callback.SDKCallback;

class BindSmsCallback extends SDKCallback<String> {

    final VerifyPhoneFragment fragment;

    BindSmsCallback(VerifyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String data) {
        onCodeSent(data);
    }

    /**
     * Ignores the reply body, so any successful reply starts the countdown.
     */
    public void onCodeSent(String data) {
        fragment.startCountDown();
    }

    @Override
    public void onFail(int code, String reason) {
        Toast.makeText(fragment.getActivity(), reason, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Handles the reply to the SMS code request from PhoneFragment. A loading dialog covers the
 * request, success starts the fragment's countdown, and failure only toasts the message, leaving
 * the send button usable.
 */
package com.galvafen.sdk.view.fragment.bind;

import android.widget.Toast;

import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.LoadingDialogManager;

class SendCodeCallback extends SDKCallback {
    final PhoneFragment fragment;

    SendCodeCallback(PhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    @Override
    public void onSuccess(Object result) {
        // The reply is cast to String but its content is not used; reaching onSuccess is enough to
        // start the countdown.
        onCodeSent((String) result);
    }

    public void onCodeSent(String result) {
        fragment.startCountDown();
    }

    @Override
    public void onFail(int errorCode, String msg) {
        // No countdown starts on failure, so the user can tap send again at once.
        Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
    }
}

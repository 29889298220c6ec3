/*
 * Handles the reply to the SMS-send request made from VerifyPhoneNumberFragment. A loading dialog
 * covers the call, a failure reason is shown as a toast, and success starts the fragment's
 * 60-second resend countdown.
 */
package com.galvafen.sdk.p.view.fragment.retrieve;

import android.widget.Toast;

import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.LoadingDialogManager;

class SendSmsCallback extends SDKCallback {

    final VerifyPhoneNumberFragment fragment;

    SendSmsCallback(VerifyPhoneNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    @Override
    public void onSuccess(Object data) {
        // The cast expects a String; its content is never read, since only success matters.
        startResendCountdown((String) data);
    }

    public void startResendCountdown(String dataJSON) {
        fragment.startResendCountdown();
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

/*
 * Callback for the login-code request. It shows the loading dialog before the request and hides it
 * at the end. A failure toasts the server message, and a success starts the fragment's resend
 * countdown.
 */
package com.galvafen.sdk.presentation.view.fragment.login;

import android.widget.Toast;

import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.LoadingDialogManager;

class CodeRequestCallback extends SDKCallback<String> {
    private final LoginFragment fragment;

    CodeRequestCallback(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public void onSuccess(String data) {
        this.onCodeSent(data);
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    /**
     * The argument is the response body. It is ignored, and only the countdown starts.
     */
    public void onCodeSent(String response) {
        fragment.startCountdown();
    }

    @Override
    public void onFail(int code, String message) {
        // Only the message is shown; the code is not used.
        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
    }
}

/*
 * Handles the server reply to a captcha request made by RegisterFragment. A loading dialog is
 * shown when the request is prepared and hidden when it finishes, a failure shows the server
 * message as a short toast, and a success starts the fragment's resend countdown.
 */
package com.galvafen.sdk.presentation.view.fragment.register;

import android.widget.Toast;

import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.LoadingDialogManager;

class CaptchaCallback extends SDKCallback<String> {
    final RegisterFragment registerFragment;

    CaptchaCallback(RegisterFragment registerFragment) {
        this.registerFragment = registerFragment;
    }

    @Override
    public void onSuccess(String data) {
        onCaptchaSent(data);
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(registerFragment.getActivity());
    }

    /**
     * The response body is not inspected; any success starts the countdown.
     */
    public void onCaptchaSent(String response) {
        registerFragment.startCaptchaCountdown();
    }

    @Override
    public void onFail(int code, String message) {
        Toast.makeText(registerFragment.getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        LoadingDialogManager.getInstance().hideDialog(registerFragment.getActivity());
    }
}

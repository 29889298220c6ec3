/*
 * Handles the reply to code verification. A loading dialog covers the request, and failure toasts
 * the server's reason. Success toasts and moves on to the page class stored in the fragment's
 * arguments.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.update;

import android.widget.Toast;

import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.account.view.fragment.mcenter.FragmentNavigator;

class VerifyCodeCallback extends SDKCallback<Object> {

    final VerifyPhoneFragment fragment;

    VerifyCodeCallback(VerifyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    @Override
    public void onSuccess(Object data) {
        Toast.makeText(fragment.getActivity(), "验证成功！", Toast.LENGTH_SHORT).show();

        // 跳转下一页面
        Class pageClass = (Class) fragment.getArguments().getSerializable("JUMP_CLASS");
        // The literal key must match VerifyPhoneFragment's JUMP_CLASS_KEY, which newInstance uses
        // to store the class; the page is shown in the container chosen in onViewReady.
        FragmentNavigator.getInstance().showFragment(pageClass, fragment.containerId);
    }

    @Override
    public void onFail(int code, String reason) {
        Toast.makeText(fragment.getActivity(), reason, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        // Hides the dialog shown in onPrepare.
        LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
    }
}

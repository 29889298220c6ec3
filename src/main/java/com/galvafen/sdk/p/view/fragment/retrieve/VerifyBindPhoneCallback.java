/*
 * Handles the reply to the SMS-code check from VerifyPhoneNumberFragment. A loading dialog covers
 * the call, and a failure reason is shown as a toast. On success it hides the verify screen and
 * adds ResetPasswordFragment to the shared container under its own back-stack entry.
 */
package com.galvafen.sdk.p.view.fragment.retrieve;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.p.utlis.ResourceHelper;

class VerifyBindPhoneCallback extends SDKCallback {

    final VerifyPhoneNumberFragment fragment;

    VerifyBindPhoneCallback(VerifyPhoneNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    @Override
    public void onSuccess(Object data) {
        // The cast expects a String, which showResetPasswordStep does not read.
        showResetPasswordStep((String) data);
    }

    public void showResetPasswordStep(String dataJSON) {
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.hide(fragment);
        ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
        transaction.add(ResourceHelper.getResourceId(R.drawable.xy_bkgd_withdrawal_amount_state_selector), resetPasswordFragment);
        transaction.addToBackStack(ResetPasswordFragment.class.getName());
        // Allows the commit even if the reply arrives after the Activity has saved its state.
        transaction.commitAllowingStateLoss();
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

/*
 * Handles the reply to the account-status request for the account typed in ForgetPasswordFragment.
 * A loading dialog covers the request, and a failure reason is shown as a toast. On success, the
 * reply's mobile field chooses the next screen. In either case the account name is stored in the
 * Activity's Intent, and the input fragment is hidden under a new back-stack entry.
 */
package com.galvafen.sdk.p.view.fragment.retrieve;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.p.utlis.ResourceHelper;

class ForgetPasswordCallback extends SDKCallback {

    final ForgetPasswordFragment fragment;
    final String account;

    ForgetPasswordCallback(ForgetPasswordFragment fragment, String account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    @Override
    public void onSuccess(Object data) {
        handleFindResult((JSONObject) data);
    }

    public void handleFindResult(JSONObject dataJSON) {
        String phone = dataJSON.getString("mobile");

        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();

        // Stored before the branch because every later screen reads the account name from this
        // extra.
        fragment.getActivity().getIntent().putExtra(FindAccountExtras.EXTRA_ACCOUNT_NAME, account);
        // Hiding rather than replacing keeps this fragment and its typed account; popping the
        // entry added below shows it again.
        transaction.hide(fragment);

        // An empty mobile value means no phone is bound, so the user goes to
        // ContactCustomerFragment; any other value goes to VerifyPhoneNumberFragment along with
        // the stored number.
        if (StringUtils.isEmpty(phone)) {
            //If phone doesn't exist
            ContactCustomerFragment contactCustomerFragment = new ContactCustomerFragment();
            transaction.add(ResourceHelper.getResourceId(R.drawable.xy_bkgd_withdrawal_amount_state_selector), contactCustomerFragment);
            transaction.addToBackStack(ContactCustomerFragment.class.getName());
        } else {
            fragment.getActivity().getIntent().putExtra(FindAccountExtras.EXTRA_PHONE_NUMBER, phone);
            VerifyPhoneNumberFragment verifyPhoneNumberFragment = new VerifyPhoneNumberFragment();
            transaction.add(ResourceHelper.getResourceId(R.drawable.xy_bkgd_withdrawal_amount_state_selector), verifyPhoneNumberFragment);
            transaction.addToBackStack(VerifyPhoneNumberFragment.class.getName());
        }
        // commitAllowingStateLoss lets the change run even when the reply arrives after the
        // Activity has saved its state.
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

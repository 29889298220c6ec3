/*
 * Completes a successful registration. After LoginCallback's own success handling it records a
 * registration tracking event when that SDK is initialised, replaces the screen with
 * SuccessFragment showing the account and plain password, and saves the account as the latest
 * username.
 */
package com.galvafen.sdk.presentation.view.fragment.register;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galvafen.bq.BQSDK;
import com.galvafen.bq.entity.TrackingUser;
import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.entity.ChannelUser;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.p.view.fragment.LoginCallback;

class RegisterResultCallback extends LoginCallback {

    final RegisterFragment fragment;
    /**
     * The username for account registration, or the phone number for phone registration.
     */
    String account;
    /**
     * The plain password, not the digest sent to the server; it is shown on the success page.
     */
    String password;

    @Override
    public void onSuccess(ChannelUser data) {
        onLoginSuccess(data);
    }

    public RegisterResultCallback(RegisterFragment fragment, Activity activity, String account, String password) {
        super(activity);
        this.fragment = fragment;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onLoginSuccess(ChannelUser user) {
        super.onLoginSuccess(user);
        if (BQSDK.getInstance().isInit()) {
            BQSDK.getInstance().setTrackingRegister(new TrackingUser(account));
        }
        //switch to success page
        FragmentManager fragmentManager = fragment.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace without addToBackStack, so pressing back does not return to the registration
        // form.
        transaction.replace(ResourceHelper.getResourceId(R.drawable.xy_bkgd_withdrawal_amount_state_selector)
                , SuccessFragment.newInstance(account, password));
        transaction.commitAllowingStateLoss();
        //save latest successful username
        UserSession.getInstance().saveUsername(account);
    }
}

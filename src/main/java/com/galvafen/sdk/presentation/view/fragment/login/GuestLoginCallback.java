/*
 * Handles the result of a guest login. After the base LoginCallback handling it stores an empty
 * username. It then finishes the activity, or replaces the screen container with SuccessFragment
 * when credentials came back.
 */
package com.galvafen.sdk.presentation.view.fragment.login;

import android.app.Activity;
import android.support.v4.app.FragmentTransaction;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.entity.ChannelUser;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.p.view.fragment.LoginCallback;
import com.galvafen.sdk.presentation.view.fragment.register.SuccessFragment;

class GuestLoginCallback extends LoginCallback<ChannelUser> {
    final LoginFragment fragment;

    public GuestLoginCallback(LoginFragment loginFragment, Activity activity) {
        super(activity);
        this.fragment = loginFragment;
    }

    @Override
    public void onSuccess(ChannelUser channelUser) {
        onLoginSuccess(channelUser);
    }

    @Override
    public void onLoginSuccess(ChannelUser channelUser) {
        super.onLoginSuccess(channelUser);
        // An empty name keeps LoginFragment from prefilling anything from a guest session.
        UserSession.getInstance().saveUsername("");
        // If StringUtils.isEmpty reports the password/username pair as empty, nothing is shown and
        // the screen closes.
        if (StringUtils.isEmpty(channelUser.getPassWord(), channelUser.getUserName())) {
            fragment.getActivity().finish();
        } else {
            String username = channelUser.getUserName();
            String password = channelUser.getPassWord();
            FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
            // SuccessFragment replaces the container's content and receives the generated username
            // and password.
            transaction.replace(ResourceHelper.getResourceId(R.drawable.xy_bkgd_withdrawal_amount_state_selector), SuccessFragment.newInstance(username, password));
            // commitAllowingStateLoss lets the swap go through even after the activity state was
            // saved; the change may then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }
}

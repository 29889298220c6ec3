/*
 * Callback for account and phone login. On success it runs the base LoginCallback handling, stores
 * the entered name in UserSession, then finishes the login fragment's activity.
 */
package com.galvafen.sdk.presentation.view.fragment.login;

import android.app.Activity;

import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.entity.ChannelUser;
import com.galvafen.sdk.p.view.fragment.LoginCallback;

class AccountLoginCallback extends LoginCallback<ChannelUser> {
    final LoginFragment fragment;
    String username;

    public AccountLoginCallback(LoginFragment loginFragment, Activity activity, String username) {
        super(activity);
        this.fragment = loginFragment;
        this.username = username;
    }

    @Override
    public void onSuccess(ChannelUser channelUser) {
        // Success is routed through onLoginSuccess so both entry points share one path.
        onLoginSuccess(channelUser);
    }

    @Override
    public void onLoginSuccess(ChannelUser channelUser) {
        super.onLoginSuccess(channelUser);
        // The stored name is the account name or the phone number, whichever the caller passed.
        UserSession.getInstance().saveUsername(this.username);
        fragment.getActivity().finish();
    }
}

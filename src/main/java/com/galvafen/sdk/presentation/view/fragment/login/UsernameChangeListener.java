package com.galvafen.sdk.presentation.view.fragment.login;

import android.content.SharedPreferences;

import com.galvafen.sdk.core.event.UserSession;

class UsernameChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final LoginFragment fragment;


    UsernameChangeListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the "galvafen_key_username" key counts, and a null key is dropped first. The text
        // comes from UserSession, not from the preferences passed in.
        if (key == null) return;
        if (!"galvafen_key_username".equals(key)) return;
        fragment.accountInput.setText(UserSession.getInstance().getUsername());

    }
}

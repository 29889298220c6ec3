/*
 * Callback for token verification. On failure, after the base failure handling, it opens
 * GalvaFenMainActivity from the host activity with MAIN_ACTION_MAKE set to 202. Success keeps the
 * base LoginCallback behavior.
 */
package com.galvafen.sdk.presentation.view.fragment.login;

import android.app.Activity;
import android.content.Intent;

import com.galvafen.sdk.p.entity.ChannelUser;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.p.view.fragment.LoginCallback;

 final class VerifyLoginCallback extends LoginCallback<ChannelUser> {
    final Activity hostActivity;

    VerifyLoginCallback(Activity activity,Activity hostActivity) {
        super(activity);
        this.hostActivity = hostActivity;
    }

    @Override
    public void onFail(int code, String message,String data) {
        super.onFail(code, message,data);
        Intent intent = new Intent(hostActivity, GalvaFenMainActivity.class);
        intent.putExtra("MAIN_ACTION_MAKE", 202);
        hostActivity.startActivity(intent);
    }
}

package com.galvafen.sdk.p.view.fragment;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.entity.ChannelUser;

/**
 * Reply of every channel login (account, phone, guest, token, register). The reply's data is
 * always a ChannelUser, fixed here so that a plain instance parses it too.
 */
public class LoginCallback<T extends ChannelUser> extends SDKCallback<ChannelUser> {

    /**
     * May be null. It is only used for the failure toast, which is then skipped.
     */
    protected final Activity activity;

    public LoginCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ChannelUser channelUser) {
        // Subclasses change the login steps by overriding onLoginSuccess.
        onLoginSuccess(channelUser);
    }

    /**
     * Keeps the token for the next start and the channel user for later requests, then hands the
     * login to the SDK (100003), which exchanges it for the SDK token.
     */
    public void onLoginSuccess(ChannelUser channelUser) {
        // The token and channel user are stored before the SDK is told, so the next step reads
        // them from the session.
        UserSession.getInstance().saveToken(channelUser.getToken());
        UserSession.getInstance().setChannelUser(channelUser);
        // The whole ChannelUser is serialized, every field included.
        CoreInnerSDK.getInstance().onResult(100003, JSON.toJSONString(channelUser));
    }

    @Override
    public void onFail(int code, String message) {
        // A failure with no message shows nothing.
        if (activity != null && message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}

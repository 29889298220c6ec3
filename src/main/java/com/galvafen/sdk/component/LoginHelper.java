package com.galvafen.sdk.component;

import android.app.Activity;

import com.galvafen.sdk.entity.PayParams;
import com.galvafen.sdk.i.IChannel;
import com.galvafen.sdk.p.GalvaFenChannelSDK;

/**
 * Creates and hands out the one channel SDK, and binds it to the activity its screens start from.
 */
public class LoginHelper {

    private static LoginHelper instance;
    /**
     * Static, so the channel outlives the helper and there is one per class loader.
     */
    private static IChannel channelSdk;
    private Activity activity;

    public static synchronized LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    public static synchronized IChannel getChannelSdk() {
        if (channelSdk == null) {
            // IChannel.mInstance reads this same object, so it must not be replaced once created.
            channelSdk = new GalvaFenChannelSDK();
        }
        return channelSdk;
    }

    /**
     * Binds the channel to the activity; must run before the channel's init.
     */
    public void attach(Activity activity) {
        // A later attach replaces this reference, but IChannel.mActivity keeps whatever was stored
        // when that interface was first used.
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void login() {
        getChannelSdk().login();
    }

    public void pay(PayParams params) {
        getChannelSdk().pay(params);
    }
}

package com.galvafen.sdk.i;

import android.app.Activity;
import android.content.Intent;

/**
 * The game's view of the SDK (GalvaFenGameSDK.getInstance()); these calls reach the core SDK only.
 */
public interface ICoreSDK extends ISDK {

    void init(Activity activity, IGalvaFenSDKCallBack callback);

    void requestAvailableServer();

    void killProcess();

    int getCurrFlag();

    String getClientInfo();

    boolean hasSwitchLogin();

    boolean hasLogout();

    boolean hasAccountCenter();

    /**
     * The host activity forwards its own onNewIntent and onActivityResult here with the same
     * arguments.
     */
    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}

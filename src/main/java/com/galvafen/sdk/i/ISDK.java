package com.galvafen.sdk.i;

import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.entity.PayParams;

/**
 * Calls served by both the core SDK and the channel. The proxy sends every method declared here,
 * except login and pay, to the core and then to the channel, so they are declared here only.
 */
public interface ISDK {

    /**
     * A method added here is sent to the core and then to the channel, unless it is login or pay.
     */
    void login();

    void pay(PayParams params);

    void logout();

    void exit();

    void switchLogin();

    void showAccountCenter();

    void submitExtraData(UserExtraData extraData);

    void showFloatMenu();

    void hideFloatMenu();
}

package com.galvafen.sdk.i;

import android.app.Activity;

import com.galvafen.sdk.component.LoginHelper;

/**
 * A channel SDK. Its activity and its one instance are fixed on first use, which comes after
 * LoginHelper has created the channel and attached it to the main activity.
 */
public interface IChannel extends ISDK {

    /**
     * Null if the interface is first used before LoginHelper.attach.
     */
    Activity mActivity = LoginHelper.getInstance().getActivity();

    /**
     * The same object that LoginHelper.getChannelSdk() returns.
     */
    IChannel mInstance = LoginHelper.getChannelSdk();

    void init();

    void authAntiAddiction();

    boolean isSupportMethod(String methodName);
}

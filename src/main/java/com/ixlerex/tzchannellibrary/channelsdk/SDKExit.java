/*
 * Static exit hook that receives the current activity and an exit listener.
 */
package com.ixlerex.tzchannellibrary.channelsdk;

import android.app.Activity;

import com.ixlerex.tzchannellibrary.channelsdk.listener.IExitListener;

public class SDKExit {


    public static void sdkExit(Activity context, IExitListener listener) {

    }
}

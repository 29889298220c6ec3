package com.ixlerex.tzchannellibrary.channelsdk;

import android.app.Activity;

import com.ixlerex.tzchannellibrary.channelsdk.listener.IPayListener;

public class SDKPay {
    /**
     * @param context  Activity
     * @param payInfo 这里面带了所有支付所需的信息
     * @param listener  支付结果回调，
     */
    public static void pay(Activity context, String payInfo, IPayListener listener) {

    }
}

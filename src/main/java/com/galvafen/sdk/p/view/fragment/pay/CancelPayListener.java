/*
 * Confirming the cancel-payment dialog closes it, reports the cancellation through
 * CoreInnerSDK.onResult with a fixed code and message, and then finishes the hosting activity.
 */
package com.galvafen.sdk.p.view.fragment.pay;

import android.content.DialogInterface;

import com.galvafen.sdk.CoreInnerSDK;

/**
 * 当问询是否取消支付时，选择肯定时
 */
class CancelPayListener implements DialogInterface.OnClickListener {
    final PayFragment fragment;

    CancelPayListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CoreInnerSDK.getInstance().onResult(1000012, "pay cancel");
        fragment.getActivity().finish();
    }
}

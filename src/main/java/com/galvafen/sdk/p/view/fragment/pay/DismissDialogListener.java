/*
 * Declining the cancel-payment dialog only dismisses it, so the payment screen stays as it was;
 * the stored fragment is never read.
 */
package com.galvafen.sdk.p.view.fragment.pay;

import android.content.DialogInterface;

/**
 * describe: 当问询是否取消支付时，选择否定时
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

    final PayFragment fragment;

    DismissDialogListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

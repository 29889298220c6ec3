/*
 * Picasso callback that records the QR load result on Plan2Fragment's save button. Success
 * relabels it as save and tags it true. An error relabels it as retry, tags it false and shows a
 * fallback image.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.wx;

import android.support.v4.R;

import com.galvafen.sdk.common.picasso.Callback;
import com.galvafen.sdk.p.utlis.ResourceHelper;

class QrLoadCallback implements Callback {

    final Plan2Fragment fragment;

    QrLoadCallback(Plan2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        fragment.saveButton.setText("保存到相册");
        fragment.saveButton.setTag(true);
    }

    @Override
    public void onError(Exception e) {
        fragment.saveButton.setText("重新获取");
        fragment.saveButton.setTag(false);
        fragment.qrImage.setImageResource(ResourceHelper.getResourceId(R.dimen.notification_small_icon_background_padding));
    }
}

/*
 * Handles a gift-code response for GiftInfoFragment and wraps the request in a loading dialog. On
 * success it writes the returned code and status 1 into the shared GiftEntity. It then redraws the
 * fragment through onViewReady and broadcasts the updated entity under the GiftEntity.class event
 * key. Failures show the server message as a toast.
 */
package com.galvafen.sdk.ui.view.fragment.mcenter.gift;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.LoadingDialogManager;

class GiftInfoCallback extends SDKCallback {

    final GiftInfoFragment fragment;
    final GiftEntity giftEntity;

    GiftInfoCallback(GiftInfoFragment fragment, GiftEntity giftEntity) {
        this.fragment = fragment;
        this.giftEntity = giftEntity;
    }

    @Override
    public void onSuccess(Object data) {
        onGiftCodeReceived((JSONObject) data);
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    public void onGiftCodeReceived(JSONObject data) {
        String giftCode = data.getString("code");
        giftEntity.setGiftCode(giftCode);
        giftEntity.setStatus(1);
        fragment.onViewReady();
        // Dispatched after the entity is updated, so listeners receive it already carrying the
        // code and status 1.
        EventDispatcher.getInstance().dispatch(GiftEntity.class, giftEntity);
    }

    @Override
    public void onFail(int errorCode, String msg) {
        Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
    }

}

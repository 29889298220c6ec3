/*
 * Handles the response to a gift-code request made from a GiftAdapter row. onPrepare and onFinish
 * show and hide a loading dialog on the adapter's activity. On success it stores the code in that
 * activity's intent and opens SuccessFragment in the adapter's container. It then marks the entity
 * as status 1 with the code and refreshes the whole list. A failure shows the message as a toast.
 */
package com.galvafen.sdk.ui.view.fragment.mcenter.gift;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.account.view.fragment.mcenter.FragmentNavigator;

class GiftCodeCallback extends SDKCallback {

    final GiftAdapter adapter;
    final GiftEntity giftEntity;

    GiftCodeCallback(GiftAdapter adapter, GiftEntity giftEntity) {
        this.adapter = adapter;
        this.giftEntity = giftEntity;
    }

    @Override
    public void onSuccess(Object data) {
        // The payload is cast to a fastjson JSONObject, so any other payload type fails here.
        onGiftCodeReceived((JSONObject) data);
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(adapter.activityRef.get());
    }

    public void onGiftCodeReceived(JSONObject data) {
        String giftCode = data.getString("code");
        Intent intent = adapter.activityRef.get().getIntent();
        // The code is stored on the activity's intent under KEY_GIFT_CODE before the success page
        // opens.
        intent.putExtra("KEY_GIFT_CODE", giftCode);

        FragmentNavigator.getInstance().showFragment(SuccessFragment.class, adapter.getContainerId());

        //更新数据
        giftEntity.setStatus(1);
        giftEntity.setGiftCode(giftCode);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(int errorCode, String msg) {
        Toast.makeText(adapter.activityRef.get(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        LoadingDialogManager.getInstance().hideDialog(adapter.activityRef.get());
    }
}

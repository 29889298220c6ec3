/*
 * Handles the reply to the VIP info form sent by PerfectVipFragment. A loading dialog is shown
 * while the request runs. Any successful reply adds a VipTipFragment with the server's tip to the
 * fragment's container. A failure shows its message as a toast.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.customer;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.account.view.fragment.mcenter.FragmentNavigator;

class PerfectCallback extends SDKCallback {

    final PerfectVipFragment fragment;

    PerfectCallback(PerfectVipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        handleResponse((JSONObject) result);
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    public void handleResponse(JSONObject response) {
        int status = response.getIntValue("status");
        String tip = response.getString("tip");
        // Every successful reply, whatever its status, leads to the tip screen.
        FragmentNavigator.getInstance().addFragment(VipTipFragment.newInstance(tip), fragment.containerId);
    }

    @Override
    public void onFail(int errorCode, String message) {
        // On failure the user stays on the form and can submit again.
        Toast.makeText(fragment.getActivity(),
                message,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        // Pairs with onPrepare and hides the dialog it showed.
        LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
    }
}

/*
 * Handles the reply to WxFragment's bind request. A loading dialog spans the request. Success
 * passes the QR URL, bind code and account name from the JSON to setupPlans. Failure shows the
 * server's message and pops the back stack.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.wx;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.LoadingDialogManager;

class WxBindCallback extends SDKCallback<JSONObject> {

    final WxFragment fragment;

    WxBindCallback(WxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance()
                .showDialog(fragment.getActivity());
    }

    @Override
    public void onSuccess(JSONObject data) {
        // A reply after the user has left the page has nothing to show.
        if (!fragment.isAdded()) {
            return;
        }
        // These keys must match the reply; fastjson's getString yields null for a missing key, and
        // that null becomes the plan fragments' argument.
        String qrUrl = data.getString("qrcode_url");
        String bindCode = data.getString("bind_code");
        String wxAccountName = data.getString("wx_account_name");

        fragment.setupPlans(qrUrl, bindCode, wxAccountName);
    }

    @Override
    public void onFinish() {
        LoadingDialogManager.getInstance()
                .hideDialog(fragment.getActivity());
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        // The same check as in onSuccess keeps the toast and pop from running against a detached
        // fragment, whose activity and manager may be gone.
        if (!fragment.isAdded()) {
            return;
        }
        Toast.makeText(fragment.getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        fragment.getFragmentManager().popBackStack();
    }
}

/*
 * Handles the reply to the VIP customer query that CustomerFragment sends, showing a loading
 * dialog while the request runs and then choosing the next screen. A status of 0 shows
 * PerfectVipFragment in the fragment's container. Any other status opens vipLink through QqHelper,
 * or shows a toast when there is no link. Failure code 10000000 adds a VipTipFragment that carries
 * the server message, and any other failure only shows that message as a toast.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.customer;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.p.utlis.QqHelper;
import com.galvafen.sdk.account.view.fragment.mcenter.FragmentNavigator;

class CustomerCallback extends SDKCallback {

    /**
     * The fragment that sent the request; it supplies the activity for dialogs and toasts and the
     * containerId used for navigation.
     */
    final CustomerFragment fragment;

    CustomerCallback(CustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        // Expects the HTTP layer to deliver a fastjson JSONObject; any other type throws
        // ClassCastException here.
        handleResponse((JSONObject) result);
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    public void handleResponse(JSONObject response) {
        // fastjson's getIntValue yields 0 when "status" is missing, so a reply without it also
        // leads to PerfectVipFragment.
        int status = response.getIntValue("status");
        String tip = response.getString("tip");
        String vipLink = response.getString("vipLink");
        if (status == 0) {
            FragmentNavigator.getInstance().showFragment(PerfectVipFragment.class, fragment.containerId);
            // Returning here keeps the link-or-toast step below from also running.
            return;
        }

        if (!StringUtils.isEmpty(vipLink)) {
            QqHelper.openQqUrl(fragment.getActivity(),
                    vipLink);
        } else {
            // Reached when vipLink is missing or empty.
            Toast.makeText(fragment.getActivity(), "客服信息未配置", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFail(int errorCode, String message) {
        // For this one code the server message becomes the tip text on a new screen instead of a
        // toast.
        if (errorCode == 10000000) {
            FragmentNavigator.getInstance().addFragment(VipTipFragment.newInstance(message),
                    fragment.containerId);
        } else {
            Toast.makeText(fragment.getActivity(),
                    message,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        // Pairs with onPrepare and hides the dialog it showed.
        LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
    }
}

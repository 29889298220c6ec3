/*
 * Handles the server's order response for one chosen pay method. onPrepare shows a loading dialog.
 * onSuccess records a tracking order when BQSDK is initialised, then routes the response. For
 * alipay_app the assembled query string goes to AlipayManager; every other method opens a
 * WebPayFragment carrying the url, query string, HTTP method and pay method. The loading dialog is
 * hidden here on failure and for non-wechat web methods, and is left showing otherwise.
 */
package com.galvafen.sdk.p.view.fragment.pay;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.bq.BQSDK;
import com.galvafen.bq.entity.TrackingOrder;
import com.galvafen.sdk.entity.PayParams;
import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.p.utlis.ResourceUtils;
import com.galvafen.sdk.p.view.fragment.pay.alipay.AlipayManager;

class PayCallback extends SDKCallback {

    final PayFragment fragment;
    final String payMethod;

    PayCallback(PayFragment fragment, String payMethod) {
        this.fragment = fragment;
        this.payMethod = payMethod;
    }

    @Override
    public void onSuccess(Object result) {
        JSONObject data = (JSONObject) result;
        if (BQSDK.getInstance().isInit()) {
            // Price and order id come from the PayParams the activity was started with under
            // PAY_PARAM_KEY.
            PayParams payParams = (PayParams) fragment.getActivity().getIntent().getSerializableExtra(PayFragment.PAY_PARAM_KEY);
            BQSDK.getInstance().setTrackingOrder(new TrackingOrder(payParams.getPrice(), payParams.getOrderID()));
        }
        handleResponse(data);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    public void handleResponse(JSONObject object) {
        JSONObject paramsJson = null;
        // Without a param key, paramsJson stays null and is passed as is to buildQueryString.
        if (object.containsKey("param")) {
			paramsJson = object.getJSONObject("param");
        }
        String params = fragment.buildQueryString(paramsJson, "utf-8");
        // Missing url or method become empty strings instead of null; an empty method makes
        // WebPayFragment take its GET branch.
        String url = object.containsKey("url") ? object.getString("url") : "";
        String method = object.containsKey("method") ? object.getString("method") : "";
        if (payMethod.equals("alipay_app")) {
            AlipayManager.getInstance().pay(params, fragment.getActivity());
        } else {
            FragmentManager manager = fragment.getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(ResourceUtils.getContainerId(R.drawable.xy_bkgd_withdrawal_amount_state_selector), WebPayFragment.newInstance(url, params, method, payMethod));
            // The web page is added over the pay screen with a back stack entry, so the pay screen
            // stays underneath.
            transaction.addToBackStack(WebPayFragment.class.getName());
            transaction.commitAllowingStateLoss();
        }
        // The dialog stays up for alipay_app and for any method containing wechat, so a method
        // such as wechat_h5 keeps it. A plain web method hides it right after the transaction is
        // committed.
        if (!payMethod.equals("alipay_app") && payMethod.indexOf("wechat") == -1) {
            LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
        }
    }

    @Override
    public void onFail(int errorCode, String errorMessage) {
        Toast.makeText(fragment.getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
    }
}

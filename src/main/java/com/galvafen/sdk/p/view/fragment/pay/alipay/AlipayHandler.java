/*
 * Brings the Alipay result onto the Looper of the thread that created AlipayManager, after
 * AlipayTask posts it from its worker thread. A pay result picks a success, processing or failed
 * PayResultFragment from the result status. That fragment is added to the activity last passed to
 * AlipayManager.pay, read through its weak reference. A check result only shows a toast.
 */
package com.galvafen.sdk.p.view.fragment.pay.alipay;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.p.utlis.ResourceUtils;
import com.galvafen.sdk.p.view.fragment.pay.PayResultFragment;

import java.util.Map;

/**
 * describe: 支付宝异步返回结果处理类
 */
class AlipayHandler extends Handler {

    final AlipayManager manager;

    AlipayHandler(AlipayManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 支付结果
            case AlipayManager.MSG_PAY_RESULT:
                @SuppressWarnings("unchecked")
                Map<String, String> result = (Map<String, String>) msg.obj;
                LogUtils.d("支付结果：" + JSON.toJSONString(msg.obj));
                PayResult payResult = new PayResult(result);
                // The returned value is discarded; only resultStatus drives the branch below.
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // The paying activity may be gone by the time the result arrives: nothing to show it in.
                FragmentActivity activity = this.manager.activityRef.get();
                if (activity == null) {
                    break;
                }
                FragmentManager manager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                Fragment resultFrag;
                // TextUtils.equals accepts null, so a missing status falls to the failed page.
                // 9000 shows success, 8000 shows processing, and any other code shows failure.
                if (TextUtils.equals(resultStatus, "9000")) {
                    resultFrag = PayResultFragment.newInstance(PayResultFragment.STATUS_SUCCESS);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    resultFrag = PayResultFragment.newInstance(PayResultFragment.STATUS_PROCESSING);
                } else {
                    resultFrag = PayResultFragment.newInstance(PayResultFragment.STATUS_FAILED);
                }
                // Added over whatever the container holds, with no back stack entry. Committing
                // while allowing state loss lets the commit go through even if the activity has
                // already saved its state.
                transaction.add(ResourceUtils.getContainerId(R.drawable.xy_bkgd_withdrawal_amount_state_selector), resultFrag);
                transaction.commitAllowingStateLoss();
                break;
            // 检查结果
            case AlipayManager.MSG_CHECK_RESULT:
                // Uses the SDK context rather than the activity, so this branch does not depend on
                // activityRef.
                Toast.makeText(CoreInnerSDK.getInstance().getContext(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}

/*
 * Runs a blocking Alipay payV2 call on a worker thread and hands the result map to AlipayManager's
 * handler as MSG_PAY_RESULT.
 */
package com.galvafen.sdk.p.view.fragment.pay.alipay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.galvafen.sdk.CoreInnerSDK;

import java.util.Map;

/**
 * describe:支付宝支付线程
 */
class AlipayTask implements Runnable {

    final AlipayManager manager;
    final String orderInfo;

    AlipayTask(AlipayManager manager, String orderInfo) {
        this.manager = manager;
        this.orderInfo = orderInfo;
    }

    /**
     * 开始支付
     */
    @Override
    public void run() {
        PayTask alipay = new PayTask(CoreInnerSDK.getInstance().getContext());
        // payV2 blocks until the Alipay flow returns, which is why it runs on this worker thread
        // and not the main thread.
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Message msg = new Message();
        // 支付结果
        msg.what = AlipayManager.MSG_PAY_RESULT;
        msg.obj = result;
        // sendMessage moves the result to the handler's thread, where the result fragment is
        // added.
        manager.handler.sendMessage(msg);
    }
}

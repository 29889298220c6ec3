/*
 * Starts Alipay app payments off the main thread and owns the handler that brings results back.
 * pay keeps a weak reference to the paying activity and runs an AlipayTask on a new thread. The
 * task posts its result to handler, which reads activityRef to show the result page. The remaining
 * methods build an order string from quoted key=value pairs, an order number from the time plus a
 * random int, and a sign_type pair.
 */
package com.galvafen.sdk.p.view.fragment.pay.alipay;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * describe: 支付宝支付对接
 */

public class AlipayManager {

    static final int MSG_PAY_RESULT = 1;
    static final int MSG_CHECK_RESULT = 2;

    private static AlipayManager instance = null;
    Handler handler;
    /**
     * Overwritten by each pay call, so a result is shown in the activity that paid last. As a weak
     * reference, it lets a finished activity be collected.
     */
    WeakReference<FragmentActivity> activityRef;

    private AlipayManager() {
        handler = new AlipayHandler(this);
    }

    /**
     * Created lazily on the first call; the AlipayHandler built in the constructor binds to that
     * calling thread's Looper.
     */
    public static AlipayManager getInstance() {
        if (instance == null) {
            instance = new AlipayManager();
        }
        return instance;
    }

    public void pay(final String orderInfo, FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
        Runnable payRunnable = new AlipayTask(this, orderInfo);
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Each value is wrapped in double quotes and joined with & in a fixed order; for example,
     * partner p starts the string with partner="p"&seller_id=. Service, payment_type,
     * _input_charset, it_b_pay and return_url are appended as constants.
     */
    public String buildOrderInfo(String partner, String sellerId, String subject, String body, String orderPrice, String notifyUrl) {
        String partnerPart = "partner=" + "\"" + partner + "\"";
        String sellerIdPart = partnerPart + "&seller_id=" + "\"" + sellerId + "\"";
        String outTradeNumberPart = sellerIdPart + "&out_trade_no=" + "\"" + generateOutTradeNo() + "\"";
        String subjectPart = outTradeNumberPart + "&subject=" + "\"" + subject + "\"";
        String bodyPart = subjectPart + "&body=" + "\"" + body + "\"";
        String totalFeePart = bodyPart + "&total_fee=" + "\"" + orderPrice + "\"";
        String notifyPart = totalFeePart + "&notify_url=" + "\"" + notifyUrl + "\"";
        String servicePart = notifyPart + "&service=" + "\"mobile.securitypay.pay\"";
        String paymentTypeParameter = servicePart + "&payment_type=" + "\"1\"";
        String inputCharsetPart = paymentTypeParameter + "&_input_charset=" + "\"utf-8\"";
        String itPayPart = inputCharsetPart + "&it_b_pay=" + "\"30m\"";
        return itPayPart + "&return_url=" + "\"m.alipay.com\"";
    }

    public String generateOutTradeNo() {
        // Ten digits of month, day and time are followed by a random int, then cut to 15
        // characters; for example, 0315142530 and 123456789 give 031514253012345.
        String dateString = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
        return (dateString + new Random().nextInt()).substring(0, 15);
    }

    /**
     * Returns only the sign_type pair, with the value quoted; joining it to the order string is
     * left to the caller.
     */
    public String buildSignType(String signType) {
        return "sign_type=" + "\"" + signType + "\"";
    }
}

/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing, not available here). It takes no
 * payment: payV2 always answers unpaid (resultStatus 6001, "user cancelled"). Only a test's own call to
 * setPaidForTest(true) makes it answer paid (9000); nothing in the app calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String STATUS_UNPAID = "6001";
    public static final String STATUS_PAID = "9000";

    private static volatile boolean paidForTest;
    private static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes the following payV2 calls answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** The order string the last payV2 call was given (tests read it). */
    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /**
     * Returns at once, ignoring showPayLoading; Alipay's payV2 blocks while its pay screen is
     * open.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        if (paidForTest) {
            result.put("resultStatus", STATUS_PAID);
            result.put("memo", "");
            result.put("result", "{\"stand_in\":true}");
        } else {
            result.put("resultStatus", STATUS_UNPAID);
            result.put("memo", "stand-in: no payment taken");
            result.put("result", "");
        }
        return result;
    }
}

// Stand-in for Alipay's PayTask (billing): the real one takes real payments; this one always answers "6001" (cancelled, unpaid) unless a test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String CANCELLED = "6001";
    private static String testResultStatus = CANCELLED;
    private static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payV2 calls answer ("9000" is paid). */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /** For tests only: the order string the last payV2 call was given. */
    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /** Answers at once with resultStatus, memo and result; no payment is made. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", testResultStatus);
        result.put("memo", CANCELLED.equals(testResultStatus) ? "用户中途取消" : "");
        result.put("result", "");
        return result;
    }
}

package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Plain stand-in for the Alipay payment service, which is not rebuilt here (its SDK is not served
 * by any registry). pay(..) never pays: it answers "unpaid" (resultStatus 6001, the user left the
 * payment) unless a test's own call to {@link #setResult(String)} set the status of the next
 * answer.
 */
public class PayTask {

    private static String nextStatus;
    private static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /**
     * Answers in the service's format: resultStatus={..};memo={..};result={..}. Runs on the
     * caller's (background) thread.
     */
    public String pay(String orderInfo) {
        String status;
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            status = nextStatus;
            nextStatus = null;
        }
        if (status == null) {
            return "resultStatus={6001};memo={支付未完成};result={}";
        }
        String memo = "9000".equals(status) ? "支付成功" : "支付未完成";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }

    /** Test-only: the resultStatus of the next pay(..) call ("9000" = paid), used once. */
    public static synchronized void setResult(String status) {
        nextStatus = status;
    }

    /** Test-only: the order info string of the last pay(..) call, or null. */
    public static synchronized String getLastOrderInfo() {
        return lastOrderInfo;
    }
}

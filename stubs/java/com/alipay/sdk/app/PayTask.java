// Stand-in for the Alipay SDK's PayTask, the billing side: this host has no Alipay account, so
// every payment is answered unpaid (resultStatus 4000, payment failed). Only a test's own call to
// setPaid(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean sPaid;

    /**
     * For tests: whether the payments that follow are answered paid; it stays until set again.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the SDK, so it is called off the main thread. Answers in the SDK's form,
     * "resultStatus={...};memo={...};result={...}".
     */
    public String pay(String orderInfo) {
        if (sPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={4000};memo={payment failed};result={}";
    }
}

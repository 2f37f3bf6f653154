// Stand-in for the Alipay SDK's PayTask, the billing side: this host has no Alipay account, so
// every payment is answered unpaid (resultStatus 4000, payment failed).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the SDK, so it is called off the main thread. Answers in the SDK's form,
     * "resultStatus={...};memo={...};result={...}".
     */
    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={payment failed};result={}";
    }
}

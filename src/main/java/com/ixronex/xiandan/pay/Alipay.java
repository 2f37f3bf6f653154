package com.ixronex.xiandan.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.ixronex.xiandan.util.ThreadUtil;

/**
 * Pays an order through the Alipay client. The result reaches the callback on a worker thread.
 */
public class Alipay {

    public interface AlipayResultCallback {
        void onAlipayResult(PayResult result);
    }

    /**
     * The client's answer. resultStatus "9000" is paid, "8000" is still being confirmed, anything
     * else is not paid.
     */
    public static class PayResult {
        public String resultStatus;

        /**
         * Reads resultStatus from a raw answer such as "resultStatus={9000};memo={};result={...}".
         */
        public PayResult(String rawResult) {
            if (rawResult == null) {
                return;
            }
            for (String part : rawResult.split(";")) {
                if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                    resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
                }
            }
        }
    }

    /**
     * @param price the total in yuan
     */
    public static void pay(final Activity activity, String orderNo, String subject, String body,
            long price, final AlipayResultCallback callback) {
        final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject
                + "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"";
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo);
                callback.onAlipayResult(new PayResult(result));
            }
        });
    }
}

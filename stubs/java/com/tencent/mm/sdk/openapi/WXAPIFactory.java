// Stand-in for the WeChat SDK's WXAPIFactory: its IWXAPI records each request in IWXAPI.SENT and
// answers that WeChat took it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                SENT.add(req);
                return true;
            }
        };
    }
}

// Stand-in for the WeChat SDK's IWXAPI. WeChat is another program on the device; here what the
// app sends it is recorded in SENT, which a test reads.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface IWXAPI {
    /**
     * Every request sent to WeChat in this process, oldest first.
     */
    List<SendMessageToWX.Req> SENT = Collections.synchronizedList(new ArrayList<SendMessageToWX.Req>());

    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}

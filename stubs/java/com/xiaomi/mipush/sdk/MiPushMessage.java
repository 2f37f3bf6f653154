// Stand-in for the Xiaomi push SDK's MiPushMessage: a push as the app's receiver gets it.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String mContent;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}

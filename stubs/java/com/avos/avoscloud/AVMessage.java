// Stand-in for the AVOS Cloud SDK's AVMessage: one IM message, its text body, its recipients, and
// the sender and time that sending fills in.
package com.avos.avoscloud;

import java.util.List;

public class AVMessage {
    private String mMessage;
    private List<String> mToPeerIds;
    private String mFromPeerId;
    private long mTimestamp;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public List<String> getToPeerIds() {
        return mToPeerIds;
    }

    public void setToPeerIds(List<String> toPeerIds) {
        mToPeerIds = toPeerIds;
    }

    public String getFromPeerId() {
        return mFromPeerId;
    }

    public void setFromPeerId(String fromPeerId) {
        mFromPeerId = fromPeerId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }
}

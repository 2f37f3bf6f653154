/*
 * Shares a web page link to WeChat, either as a chat message or as a timeline post, through the
 * WeChat SDK. The constructor creates and registers the API client. Both share methods build the
 * same webpage message from a ShareBean and differ only in the scene they set. ShareBean is
 * Parcelable so share data can be passed between components.
 */
package com.ixronex.xiandan.activity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinShareUtil {

    private final IWXAPI mApi;

    /**
     * Both calls use the same app id string, and registration happens here, before any sendReq.
     */
    public WeixinShareUtil(Context context) {
        mApi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
        mApi.registerApp("YOUR_WEIXIN_APP_ID");
    }

    public void shareToSession(ShareBean bean) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = bean.url;

        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = bean.title;
        msg.description = bean.message;
        // The thumbnail comes from bean.bitmap through the SDK's setThumbImage.
        msg.setThumbImage(bean.bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the current time in milliseconds, so two sends in the same
        // millisecond get equal tags.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The session scene sends to a chat; shareToTimeline below differs only by using
        // WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mApi.sendReq(req);
    }

    public void shareToTimeline(ShareBean bean) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = bean.url;

        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = bean.title;
        msg.description = bean.message;
        msg.setThumbImage(bean.bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        mApi.sendReq(req);
    }

    /**
     * Holds the url, thumbnail bitmap, title and message for one share.
     */
    public static class ShareBean implements Parcelable {

        public String url;
        public Bitmap bitmap;
        public String title;
        public String message;

        public ShareBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in the Parcel constructor: url,
            // bitmap, title, message.
            dest.writeString(url);
            dest.writeParcelable(bitmap, 0);
            dest.writeString(title);
            dest.writeString(message);
        }

        public static final Parcelable.Creator<ShareBean> CREATOR = new Parcelable.Creator<ShareBean>() {
            public ShareBean createFromParcel(Parcel in) {
                return new ShareBean(in);
            }

            public ShareBean[] newArray(int size) {
                return new ShareBean[size];
            }
        };

        private ShareBean(Parcel in) {
            url = in.readString();
            // Bitmap's class loader is passed so readParcelable can rebuild the bitmap.
            bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            title = in.readString();
            message = in.readString();
        }

        @Override
        public String toString() {
            // Omits the bitmap and prints only url, title and message.
            return new StringBuilder().append(url).append(", ").append(title)
                    .append(", ").append(message).toString();
        }
    }

}

/*
 * Handles Xiaomi push callbacks. Message content is parsed as JSON into PushData and handed to
 * NotificationUtil. Command results manage the push alias. A register result with one argument
 * sets the alias to the stored account id and resets a static retry counter. A set-alias or
 * unset-alias result with a nonzero code sets the alias again, up to three times.
 */
package com.ixronex.xiandan.service;

import android.content.Context;

import com.ixronex.xiandan.base.util.NotificationUtil;
import com.ixronex.xiandan.client.RESTUtility;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.setting.XDSettings;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XDPushMessageReceiver extends PushMessageReceiver {

    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mStartTime;
    private String mEndTime;
    /**
     * Counts alias retries across receiver instances. After a successful register it is reset to
     * 0.
     */
    private static int retryCount = 0;

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        String pushMsgContent = message.getContent();
        PushData pushData = PushData.parsePushData(pushMsgContent);
        // A null PushData, which comes from content that is not valid JSON, means no notification
        // is handled.
        if (pushData != null) {
            NotificationUtil notificationUtil = new NotificationUtil();
            notificationUtil.handlePushAction(context, pushData);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        if ("register".equals(command)) {
            // The retry counter is reset here even when no account is stored and no alias is set.
            if (arguments.size() == 1) {
                Account account = XDSettings.getInstance().getAccount();
                if (account != null) {
                    String userId = account.id;
                    // 设置别名为 userId
                    MiPushClient.setAlias(context.getApplicationContext(), userId, null);
                }
                retryCount = 0;
            }
        } else if ("set-alias".equals(command) || "unset-alias".equals(command)) {
            if (arguments.size() == 1) {
                Account account = XDSettings.getInstance().getAccount();
                if (account != null) {
                    // The post-increment allows retries while the counter is 0, 1 and 2, so three
                    // in all; later failures keep raising it until a register result resets it. A
                    // failed unset-alias is also answered with setAlias.
                    if (message.getResultCode() != 0L
                            && (retryCount++) < 3) {
                        // retry
                        MiPushClient.setAlias(context.getApplicationContext(), account.id, null);
                    }
                }
            }
        }
    }

    public static class PushData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String action;
        public String url;
        public String name;
        public String listName;
        public String gId;
        public int gType;
        public String albumId;
        
        /**
         * A ParseException is printed and null is returned. Keys missing from the JSON leave their
         * String fields null, and gtype is read through RESTUtility.getFromMapAsInt.
         */
        public static PushData parsePushData(String pushMsgContent) {
            JSONParser parser = new JSONParser();
            PushData pushData = null;
            Map<String, Object> map;
            try {
                map = (Map<String, Object>) parser.parse(pushMsgContent);
                pushData = new PushData();
                pushData.action = (String) map.get("action");
                pushData.url = (String) map.get("url");
                pushData.name = (String) map.get("name");
                // The JSON keys list_name, gid and aid feed fields whose names differ from the
                // keys.
                pushData.listName = (String) map.get("list_name");
                pushData.gId = (String) map.get("gid");
                pushData.gType = RESTUtility.getFromMapAsInt(map, "gtype");
                pushData.albumId = (String) map.get("aid");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return pushData;
        }
    }
}

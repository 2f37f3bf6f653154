/*
 * Holds one chat message, incoming or outgoing, as a type code, item id, peer name and typed
 * content, and converts it to and from an AVOS Cloud AVMessage whose text is a JSON object with
 * the keys object_id, peername, xdtype and content. generateMsg builds that JSON for sending.
 * parseSendedMsg rebuilds the outgoing side of a sent message without its content, and
 * parseReceivedMsg rebuilds an incoming message, choosing the IMContent class by xdtype. Direction
 * is fixed when the object is built: exactly one of fromPeerId and toPeerId is set, and isReceive
 * and getPeerId both depend on that.
 */
package com.ixronex.xiandan.provider.im;

import com.avos.avoscloud.AVMessage;
import com.ixronex.xiandan.client.RESTUtility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * IM消息
 * 
 */
public class IMMessage {

    /**
     * 文本消息
     */
    public static final int MSG_TYPE_TEXT = 0;

    /**
     * 交易信息
     */
    public static final int MSG_TYPE_TRADE = 1;

    /**
     * 物品信息
     */
    public static final int MSG_TYPE_GOOD = 2;

    /**
     * 提醒消息
     */
    public static final int MSG_TYPE_REMIND = 3;

    /**
     * context，表示一个物品的属性
     */
    public static final int MSG_TYPE_CONTEXT = -1;

    /**
     * 状态，发送成功
     */
    public static final int STATUS_SUCCESS = 1;

    /**
     * 状态，发送失败
     */
    public static final int STATUS_FAILED = 2;

    /**
     * 状态，未读
     */
    public static final int STATUS_UNREAD = 3;

    /**
     * 状态，已读
     */
    public static final int STATUS_READED = 4;

    /**
     * Created in the constructor; recipients are set only for outgoing messages, and each
     * generateMsg call overwrites its text.
     */
    private AVMessage mInnerMessage;

    /**
     * Sent as "xdtype"; one of the MSG_TYPE_ codes.
     */
    private int type = MSG_TYPE_TEXT;

    private String objectId;

    private String toPeerId;

    private String fromPeerId;

    private String peerName;

    /**
     * null for messages rebuilt by parseSendedMsg.
     */
    private IMContent.BaseContent content;

    /**
     * fromPeerId 与 toPeerId 只能有一个不为空
     * 
     * @param fromPeerId 收到的消息的发信人
     * @param toPeerId 发出的消息的收信人
     * @param peerName 对方的用户名，方便展示
     */
    public IMMessage(String fromPeerId, String toPeerId, String peerName, int type,
            IMContent.BaseContent content, String objectId) {
        // Exactly one peer id must be non-null: ("a", null, ...) is incoming, (null, "b", ...) is
        // outgoing, and both null or both set throws.
        if (fromPeerId == null && toPeerId == null) {
            throw new IllegalArgumentException("fromPeerId or toPeerId must be one empty");
        } else if (fromPeerId != null && toPeerId != null) {
            throw new IllegalArgumentException("fromPeerId or toPeerId must be one empty");
        }
        mInnerMessage = new AVMessage();
        // Outgoing messages get a single-element recipient list on the inner AVMessage; incoming
        // ones get none.
        if (toPeerId != null) {
            this.toPeerId = toPeerId;
            List<String> toPeerIds = new ArrayList<String>();
            toPeerIds.add(toPeerId);
            mInnerMessage.setToPeerIds(toPeerIds);
        } else if (fromPeerId != null) {
            this.fromPeerId = fromPeerId;
        }
        this.peerName = peerName;
        this.type = type;
        this.objectId = objectId;
        this.content = content;
    }

    /**
     * content must be non-null. It uses the wire form (false), so a TradeContent sends its reply
     * operation and context, and the same inner AVMessage instance is returned each time.
     */
    public AVMessage generateMsg() {
        Map<String, Object> messageMap = new LinkedHashMap<String, Object>();
        messageMap.put("object_id", objectId);
        messageMap.put("peername", peerName);
        messageMap.put("xdtype", type);
        messageMap.put("content", content.toJsonObject(false));
        mInnerMessage.setMessage(JSONObject.toJSONString(messageMap));
        return mInnerMessage;
    }

    public String getObjectId() {
        return objectId;
    }

    /**
     * Returns the peer on the other side whichever direction the message has.
     */
    public String getPeerId() {
        if (toPeerId != null) {
            return toPeerId;
        } else if (fromPeerId != null) {
            return fromPeerId;
        }
        return null;
    }

    /**
     * 判断是发送的消息还是收到的消息,true 为收件
     */
    public boolean isReceive() {
        // Because the constructor requires exactly one peer id, a null toPeerId means fromPeerId
        // is set.
        return toPeerId == null;
    }

    public int getType() {
        return type;
    }

    public IMContent.BaseContent getContent() {
        return content;
    }

    public String getPeerName() {
        return peerName;
    }

    /**
     * Throws for messages without content, such as those returned by parseSendedMsg.
     */
    public String getContentJson() {
        if (content == null) {
            throw new RuntimeException("wrong im message!");
        }
        return content.getContentJSON();
    }

    public String getContextJson() {
        if (content == null) {
            throw new RuntimeException("wrong im message!");
        }
        return content.getContextJSON();
    }

    /**
     * 解析自己发送出去的消息，收到的确认消息
     */
    public static IMMessage parseSendedMsg(AVMessage msg) {
        // The "content" key is ignored and the recipient is the first entry of getToPeerIds, so
        // the message must list at least one. Only ParseException is caught and turned into null;
        // other failures propagate.
        try {
            if (msg.getMessage() == null) {
                return null;
            }
            JSONParser parse = new JSONParser();
            Map<String, Object> messageMap = (Map<String, Object>) parse.parse(msg.getMessage());
            String object_id = (String) messageMap.get("object_id");
            String peername = (String) messageMap.get("peername");
            int xdtype = RESTUtility.getFromMapAsInt(messageMap, "xdtype");
            return new IMMessage(null, msg.getToPeerIds().get(0), peername, xdtype,
                    null, object_id);
        } catch (ParseException e) {
        }
        return null;
    }

    /**
     * 解析自己收到的消息
     */
    public static IMMessage parseReceivedMsg(AVMessage msg) {
        // Every exception, including a failed cast of a non-object JSON text, ends in a null
        // result.
        try {
            if (msg.getMessage() == null) {
                return null;
            }
            JSONParser parse = new JSONParser();
            Map<String, Object> messageMap = (Map<String, Object>) parse.parse(msg.getMessage());
            String object_id = (String) messageMap.get("object_id");
            String peername = (String) messageMap.get("peername");
            int xdtype = RESTUtility.getFromMapAsInt(messageMap, "xdtype");
            Object rawContent = messageMap.get("content");
            // A missing "content" value, or one that is not a JSON object, yields null.
            if (rawContent != null && rawContent instanceof Map<?, ?>) {
                Map<String, Object> content = (Map<String, Object>) rawContent;
                IMContent.BaseContent baseContent = null;
                switch (xdtype) {
                    case MSG_TYPE_TEXT:
                        baseContent = new IMContent.TextContent(content);
                        break;
                    case MSG_TYPE_TRADE:
                        baseContent = new IMContent.TradeContent(content);
                        break;
                    case MSG_TYPE_GOOD:
                        baseContent = new IMContent.GoodContent(content);
                        break;
                    case MSG_TYPE_REMIND:
                        baseContent = new IMContent.RemindContent(content);
                        break;
                    // Unknown codes, including MSG_TYPE_CONTEXT, give no content and therefore a
                    // null result.
                    default:
                        baseContent = null;
                }
                if (baseContent != null) {
                    return new IMMessage(msg.getFromPeerId(), null, peername, xdtype, baseContent,
                            object_id);
                }
            }
        } catch (ParseException e) {
        } catch (Exception e) {
        }
        return null;
    }
}

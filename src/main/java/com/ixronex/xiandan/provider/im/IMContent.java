/*
 * Defines the payloads carried inside an IM message: one class each for text, trade, item (good)
 * and reminder messages, plus IMContext, which describes the item a conversation is about. Each
 * payload can be built from a map already parsed out of a received message, refilled from a stored
 * JSON string through parseFromString, or created from plain values, and toJsonObject turns it
 * back into an ordered map. BaseContent holds an optional IMContext taken from the map's "context"
 * key. getContentJSON serialises the local-storage form, while getContextJSON serialises the
 * context alone, so the two strings can be kept apart. Only TradeContent gives a different result
 * for the forLocalStorage flag; the other types nest the context whenever one is present.
 */
package com.ixronex.xiandan.provider.im;

import android.text.TextUtils;
import android.util.Log;

import com.ixronex.xiandan.client.RESTUtility;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.provider.IMMessageDBInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * IMMessage定义的content,通过content的区别进行IMMessage消息的区分
 * 
 */
public class IMContent {

    /**
     * Log tag used by the debug output in the parseFromString methods of RemindContent and
     * TextContent.
     */
    private static final String TAG = IMContent.class.getSimpleName();

    /**
     * Contract every payload meets: refill itself from a JSON string, reporting whether that
     * worked, and produce its map and JSON string forms.
     */
    public static interface Content {

        public boolean parseFromString(String jsonContent);

        /**
         * forLocalStorage chooses between the stored form (true) and the form sent over the wire
         * (false); an implementation may ignore it.
         */
        public Map<String, Object> toJsonObject(boolean forLocalStorage);

        public String getContentJSON();

        public String getContextJSON();
    }

    /**
     * Shared base that keeps the optional item context and derives both JSON strings from the
     * subclass's toJsonObject.
     */
    public static abstract class BaseContent implements Content {
        public IMContext imContext;

        /**
         * A "context" value that is missing or is not a JSON object leaves imContext null; the
         * unchecked cast assumes string keys, as a parsed JSON object has.
         */
        public BaseContent(Map<String, Object> dataMap) {
            Object rawContext = dataMap.get("context");
            if (rawContext != null && rawContext instanceof Map<?, ?>) {
                Map<String, Object> contextMap = (Map<String, Object>) rawContext;
                imContext = new IMContext(contextMap);
            }
        }

        /**
         * context may be null, in which case no context is nested or returned by getContextJSON.
         */
        public BaseContent(IMContext context) {
            imContext = context;
        }

        public BaseContent() {
        }

        @Override
        public final String getContentJSON() {
            // Always uses the local-storage form, so for a TradeContent the string keeps oper,
            // reply_oper and other_mobile and drops the context.
            return JSONObject.toJSONString(toJsonObject(true));
        }

        @Override
        public final String getContextJSON() {
            // Callers get null rather than an empty object when there is no context.
            return imContext != null ? imContext.toJson() : null;
        }
    }

    /**
     * Item description that reuses the Content contract; its own constructors never set the
     * inherited imContext, and its toJsonObject never nests one.
     */
    public static class IMContext extends BaseContent {
        /* 物品所属类型 */
        public int objectType;

        /* 物品id */
        public String objectId;

        /* 自定义的物品编号 */
        public String goodsNum;

        /* 物品名字 */
        public String name;

        /* 物品价格 */
        public long price;

        /* 图片url */
        public String url;

        /**
         * A missing string key leaves its field null, while a value that is present but not a
         * String, such as a numeric object_id, makes the cast throw ClassCastException.
         */
        public IMContext(Map<String, Object> dataMap) {
            objectType = RESTUtility.getFromMapAsInt(dataMap, "object_type");

            objectId = (String) dataMap.get("object_id");
            goodsNum = (String) dataMap.get("goods_num");
            name = (String) dataMap.get("name");
            price = RESTUtility.getFromMapAsLong(dataMap, "price");
            url = (String) dataMap.get("url");
        }

        public IMContext() {
        }

        public String toJson() {
            // LinkedHashMap keeps insertion order, so the serialised text lists the keys in the
            // order of these puts; this puts goods_num before name, while toJsonObject puts name
            // first.
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("object_type", objectType);
            json.put("object_id", objectId);
            json.put("goods_num", goodsNum);
            json.put("name", name);
            json.put("price", price);
            json.put("url", url);
            return JSONObject.toJSONString(json);
        }

        @Override
        public boolean parseFromString(String jsonContextContent) {
            boolean succeed = false;
            // Null or empty input returns false and leaves every field as it was.
            if (TextUtils.isEmpty(jsonContextContent)) {
                succeed = false;
            } else {
                succeed = true;
                JSONParser parse = new JSONParser();
                try {
                    // Fields are assigned only after parse returns, so a ParseException leaves the
                    // object unchanged; a top-level value that is not a JSON object fails the cast
                    // with an exception this method does not catch.
                    Map<String, Object> content = (Map<String, Object>) parse
                            .parse(jsonContextContent);

                    objectId = (String) content.get("object_id");
                    objectType = RESTUtility.getFromMapAsInt(content, "object_type");
                    name = (String) content.get("name");
                    goodsNum = (String) content.get("goods_num");
                    price = RESTUtility.getFromMapAsLong(content, "price");
                    url = (String) content.get("url");
                } catch (ParseException e) {
                    succeed = false;
                }
            }
            return succeed;
        }

        @Override
        public Map<String, Object> toJsonObject(boolean forLocalStorage) {
            LinkedHashMap<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("object_type", objectType);
            json.put("object_id", objectId);
            json.put("name", name);
            json.put("goods_num", goodsNum);
            json.put("price", price);
            json.put("url", url);
            return json;
        }

        /**
         * For objectType 1 the name joins brand and description with a comma (brand "A", newDesc
         * "B" gives "A,B") and price and url come from the good, so picUrls must have at least one
         * entry; type 2 takes only the summary and leaves price 0 and url null; any other type
         * sets just the id, type and number.
         */
        public static IMContext generateFromGood(Feed.Good good) {
            IMContext context = new IMContext();
            context.objectId = good.id;
            context.objectType = good.objectType;
            context.goodsNum = good.uniqueNum;
            if (good.objectType == 1) {
                context.name = good.brand + "," + good.newDesc;
                context.price = good.nowPrice;
                context.url = good.picUrls[0];
            } else if (good.objectType == 2) {
                context.name = good.summury;
            }
            return context;
        }
    }

    /**
     * 物品content
     */
    public static class GoodContent extends BaseContent {

        public String objectId;

        public String name;

        public String goodsNum;

        public long price;

        public String url;

        /**
         * super reads the nested "context" first; the own keys are then read with the same null
         * and cast rules as IMContext, and no object_type key is read.
         */
        public GoodContent(Map<String, Object> josnContent) {
            super(josnContent);
            objectId = (String) josnContent.get("object_id");
            name = (String) josnContent.get("name");
            goodsNum = (String) josnContent.get("goods_num");
            price = RESTUtility.getFromMapAsLong(josnContent, "price");
            url = (String) josnContent.get("url");
        }

        /**
         * context may be null when the message is not tied to an item.
         */
        public GoodContent(String objectId, String goodsNum, String name, long price, String url,
                IMContext context) {
            super(context);
            this.objectId = objectId;
            this.goodsNum = goodsNum;
            this.name = name;
            this.price = price;
            this.url = url;
        }

        public GoodContent() {
        }

        @Override
        public boolean parseFromString(String jsonContent) {
            boolean succeed = false;
            if (TextUtils.isEmpty(jsonContent)) {
                succeed = false;
            } else {
                succeed = true;
                JSONParser parse = new JSONParser();
                try {
                    Map<String, Object> content = (Map<String, Object>) parse.parse(jsonContent);

                    objectId = (String) content.get("object_id");
                    name = (String) content.get("name");
                    goodsNum = (String) content.get("goods_num");
                    price = RESTUtility.getFromMapAsLong(content, "price");
                    url = (String) content.get("url");
                } catch (ParseException e) {
                    succeed = false;
                }
            }
            return succeed;
        }

        @Override
        public Map<String, Object> toJsonObject(boolean forLocalStorage) {
            LinkedHashMap<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("object_id", objectId);
            json.put("name", name);
            json.put("goods_num", goodsNum);
            json.put("price", price);
            json.put("url", url);
            // The context is nested only when present. The forLocalStorage flag has no effect here.
            if (imContext != null) {
                json.put("context", imContext.toJsonObject(false));
            }
            return json;
        }
    }

    /**
     * 提醒content
     */
    public static class RemindContent extends BaseContent {

        /**
         * Values for cause; nothing in this class checks that a parsed cause is one of them.
         */
        public static final int CAUSE_PAY = 1;
        public static final int CAUSE_SEND = 2;
        public static final int CAUSE_RECEIVE = 3;
        public static final int CAUSE_COMMENT = 4;
        public static final int CAUSE_SURE = 5;

        public int cause;

        /**
         * Stored under the JSON key "no", unlike TradeContent, which uses "order_no".
         */
        public String orderNo;

        public String name;

        public long price;

        public String url;

        public RemindContent(String orderNo, int cause, String name, long price, String url,
                IMContext context) {
            super(context);
            this.orderNo = orderNo;
            this.cause = cause;
            this.name = name;
            this.price = price;
            this.url = url;
        }

        /**
         * super reads the nested "context"; a missing key leaves its string field null.
         */
        public RemindContent(Map<String, Object> josnContent) {
            super(josnContent);
            cause = RESTUtility.getFromMapAsInt(josnContent, "cause");
            orderNo = (String) josnContent.get("no");
            name = (String) josnContent.get("name");
            price = RESTUtility.getFromMapAsLong(josnContent, "price");
            url = (String) josnContent.get("url");
        }

        public RemindContent() {
        }

        @Override
        public boolean parseFromString(String jsonContent) {
            Log.d(TAG, "TextContent parseFromString : " + jsonContent);
            boolean succeed = false;
            // Unlike GoodContent and TradeContent, null or empty input counts as success here and
            // leaves every field unchanged.
            if (TextUtils.isEmpty(jsonContent)) {
                succeed = true;
            } else {
                succeed = false;
                JSONParser parse = new JSONParser();
                try {
                    Map<String, Object> content = (Map<String, Object>) parse.parse(jsonContent);
                    orderNo = (String) content.get("no");
                    cause = RESTUtility.getFromMapAsInt(content, "cause");
                    name = (String) content.get("name");
                    price = RESTUtility.getFromMapAsLong(content, "price");
                    url = (String) content.get("url");
                    // Set only after every field has been read, so a ParseException returns false.
                    succeed = true;
                } catch (ParseException e) {
                }
            }
            return succeed;
        }

        @Override
        public Map<String, Object> toJsonObject(boolean forLocalStorage) {
            LinkedHashMap<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("cause", cause);
            json.put("no", orderNo);
            json.put("name", name);
            json.put("price", price);
            json.put("url", url);
            if (imContext != null) {
                json.put("context", imContext.toJsonObject(false));
            }
            return json;
        }
    }

    /**
     * 文本content
     */
    public static class TextContent extends BaseContent {
        public String text;

        /**
         * text stays null when the map has no "text" key.
         */
        public TextContent(Map<String, Object> josnContent) {
            super(josnContent);
            text = (String) josnContent.get("text");
        }

        public TextContent(String text, IMContext context) {
            super(context);
            this.text = text;
        }

        public TextContent() {
        }

        @Override
        public boolean parseFromString(String jsonContent) {
            Log.d(TAG, "TextContent parseFromString : " + jsonContent);
            boolean succeed = false;
            // Empty input succeeds and sets text to the empty string rather than leaving it null.
            if (TextUtils.isEmpty(jsonContent)) {
                succeed = true;
                text = "";
            } else {
                succeed = false;
                JSONParser parse = new JSONParser();
                try {
                    Map<String, Object> content = (Map<String, Object>) parse.parse(jsonContent);
                    // Reads the key named by IMMessageDBInfo.TEXT while toJsonObject writes the
                    // literal "text"; a round trip relies on the two being equal.
                    text = (String) content.get(IMMessageDBInfo.TEXT.name);
                    succeed = true;
                } catch (ParseException e) {
                }
            }
            return succeed;
        }

        @Override
        public Map<String, Object> toJsonObject(boolean forLocalStorage) {
            LinkedHashMap<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("text", text);
            if (imContext != null) {
                json.put("context", imContext.toJsonObject(false));
            }
            return json;
        }
    }

    /**
     * 交易content
     */
    public static class TradeContent extends BaseContent {
        /**
         * 物品类型 想买
         */
        public static final int GOOD_TYPE_WANT = 0;

        /**
         * 物品类型 公开
         */
        public static final int GOOD_TYPE_PUBLIC = 1;

        /**
         * 交易发起
         */
        public static final int TRADE_START = 0;

        /**
         * 交易接受
         */
        public static final int TRADE_ACCEPT = 1;

        /**
         * 交易拒绝
         */
        public static final int TRADE_REFUSE = 2;

        /**
         * 没有回复操作
         */
        public static final int TRADE_NONE = -1;

        /**
         * Sent and stored under "order_id".
         */
        public long orderId;

        public String orderNo;

        public String objectId;

        public long price;

        /**
         * 操作类型 是发起还是接受
         */
        public int operation;

        public String mobile;

        /**
         * 回复的操作类型
         */
        public int replyOper = TRADE_NONE;

        /**
         * JSON key "other_mobile"; toJsonObject writes it only in the local-storage form.
         */
        public String mAcceptBuyerMobile;

        /**
         * reply_oper is not read here, so replyOper keeps TRADE_NONE from its initializer, which
         * runs after super() and before this body.
         */
        public TradeContent(Map<String, Object> josnContent) {
            super(josnContent);
            objectId = (String) josnContent.get("object_id");
            price = RESTUtility.getFromMapAsLong(josnContent, "price");
            operation = RESTUtility.getFromMapAsInt(josnContent, "oper");
            orderId = RESTUtility.getFromMapAsLong(josnContent, "order_id");
            orderNo = (String) josnContent.get("order_no");
            mobile = (String) josnContent.get("mobile");
            mAcceptBuyerMobile = (String) josnContent.get("other_mobile");
        }

        /**
         * Short form for starting a trade: orderNo, mobile and mAcceptBuyerMobile stay null.
         */
        public TradeContent(long orderId, String objectId, long price, int operation,
                IMContext context) {
            super(context);
            this.orderId = orderId;
            this.objectId = objectId;
            this.price = price;
            this.operation = operation;
            this.replyOper = TRADE_NONE;
        }

        /**
         * Full form carrying every field, including the reply operation and both phone numbers.
         */
        public TradeContent(long orderId, String objectId, long price, int operation, int replyOper,
                String orderNo, String mobile, String acceptBuyerMobile, IMContext context) {
            super(context);
            this.orderId = orderId;
            this.orderNo = orderNo;
            this.objectId = objectId;
            this.price = price;
            this.operation = operation;
            this.replyOper = replyOper;
            this.mobile = mobile;
            this.mAcceptBuyerMobile = acceptBuyerMobile;
        }

        public TradeContent() {
        }

        @Override
        public boolean parseFromString(String jsonContent) {
            boolean succeed = false;
            // Null or empty input returns false without touching any field.
            if (TextUtils.isEmpty(jsonContent)) {
                succeed = false;
            } else {
                succeed = true;
                JSONParser parse = new JSONParser();
                try {
                    Map<String, Object> content = (Map<String, Object>) parse.parse(jsonContent);
                    orderId = RESTUtility.getFromMapAsLong(content, "order_id");
                    orderNo = (String) content.get("order_no");
                    // String.valueOf accepts any value: a numeric id 42 becomes "42", and a
                    // missing key becomes the four-letter text "null" rather than a null field.
                    objectId = String.valueOf(content.get("object_id"));
                    price = RESTUtility.getFromMapAsLong(content, "price");
                    mobile = (String) content.get("mobile");
                    mAcceptBuyerMobile = (String) content.get("other_mobile");
                    operation = RESTUtility.getFromMapAsInt(content, "oper");
                    // A stored message without "reply_oper" is read as having no reply,
                    // TRADE_NONE.
                    if (content.containsKey("reply_oper")) {
                        replyOper = RESTUtility.getFromMapAsInt(content, "reply_oper");
                    } else {
                        replyOper = TRADE_NONE;
                    }
                } catch (ParseException e) {
                    succeed = false;
                }
            }
            return succeed;
        }

        @Override
        public Map<String, Object> toJsonObject(boolean forLocalStorage) {
            LinkedHashMap<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("order_id", orderId);
            json.put("order_no", orderNo);
            json.put("object_id", objectId);
            json.put("price", price);
            // mobile is left out entirely when null or empty, in both forms.
            if (!TextUtils.isEmpty(mobile)) {
                json.put("mobile", mobile);
            }
            if (forLocalStorage) {
                json.put("oper", operation);
                json.put("reply_oper", replyOper);
                json.put("other_mobile", mAcceptBuyerMobile);
            } else {
                // Only TRADE_ACCEPT (1) or TRADE_REFUSE (2) pass this test; TRADE_NONE (-1) and
                // TRADE_START (0) fall back to operation. Example: operation 0 with replyOper 2
                // sends oper 2, while replyOper -1 sends oper 0.
                if (replyOper > 0) {
                    // 有回复操作时发送回复的操作
                    json.put("oper", replyOper);
                } else {
                    json.put("oper", operation);
                }
                if (imContext != null) {
                    json.put("context", imContext.toJsonObject(false));
                }
            }

            return json;
        }
    }
}

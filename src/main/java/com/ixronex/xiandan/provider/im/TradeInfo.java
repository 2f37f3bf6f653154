/*
 * Holds a trade description, read from a map with the keys type, gid, price and oper or built from
 * those values directly.
 */
package com.ixronex.xiandan.provider.im;

import com.ixronex.xiandan.client.RESTUtility;

import java.util.Map;

/**
 * 交易信息
 */
public class TradeInfo {

    public static final int GOOD_TYPE_WANT = 0;

    public static final int GOOD_TYPE_PUBLIC = 1;

    public int type;

    public String gid;

    /**
     * Kept as a String, unlike TradeContent's long; the map constructor casts it, so a numeric
     * price there throws ClassCastException.
     */
    public String price;

    public int operation;

    public TradeInfo(Map<String, Object> tradeInfoMap) {
        type = RESTUtility.getFromMapAsInt(tradeInfoMap, "type");
        gid = (String) tradeInfoMap.get("gid");
        price = (String) tradeInfoMap.get("price");
        operation = RESTUtility.getFromMapAsInt(tradeInfoMap, "oper");
    }

    public TradeInfo(int type, String gid, String price, int oper) {
        super();
        this.type = type;
        this.gid = gid;
        this.price = price;
        this.operation = oper;
    }

}

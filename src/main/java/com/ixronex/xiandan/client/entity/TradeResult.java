/*
 * Holds the result of placing a trade, read from "order_status", "mobile", "buyer_mobile" and
 * "order_no". The string fields are plain casts, so a missing key leaves null and a non-String
 * value throws ClassCastException.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;

import java.io.Serializable;
import java.util.Map;

public class TradeResult implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public boolean status;
    public String orderNo;
    public String mobile;
    public String buyMobile;
    
    public TradeResult(Map<String, Object> map) {
        this.status = RESTUtility.getFromMapAsBoolean(map, "order_status");
        this.mobile = (String) map.get("mobile");
        this.buyMobile = (String) map.get("buyer_mobile");
        this.orderNo = (String) map.get("order_no");
    }
}

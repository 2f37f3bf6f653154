/*
 * Holds the result of a trade request: the order id, the user, the status and the price from the
 * map, plus an error message that the caller passes in separately.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;

import java.util.Map;

public class GoodTradeEntry{

    public long tradeId;
    public String tradeUserId;
    public int status;
    public long price;
    public String errorMsg;

    public GoodTradeEntry(Map<String,Object> tradeMap,String errMsg){
        this.tradeId = RESTUtility.getFromMapAsLong(tradeMap,"order_id");
        this.tradeUserId = String.valueOf(tradeMap.get("user_id"));
        this.status = RESTUtility.getFromMapAsInt(tradeMap,"status");
        // The price is cut to its whole part in the same way as Good.nowPrice: "99.9" gives 99,
        // and a missing price leaves 0.
        String priceStr = (String)tradeMap.get("price");
        if(priceStr != null){
            int offset = priceStr.indexOf("."); 
            if(offset >= 0){
                this.price = Long.valueOf(priceStr.substring(0, offset));
            } else {
                this.price = Long.valueOf(priceStr);
            }
        }
        this.errorMsg = errMsg;
    }
}

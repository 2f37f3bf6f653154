/*
 * Turns a decoded JSON response for one order into serializable objects. The outer constructor
 * reads the order status and message. It hands the nested "order" map to OrderData and builds an
 * Account for each entry of "user_dict". OrderData in turn passes its nested "goods",
 * "address_dict", "coupon" and "express" maps to Feed.Good, Address, Coupon and Express. Each
 * nested object is built only when its value is a Map, so a missing or differently typed value
 * leaves that field null. All parsing happens in constructors, so no call order is needed after
 * construction.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class OrderEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public boolean orderStatus;
    public String errorMsg;
    public OrderData orderData;
    /**
     * Keyed by the same strings as "user_dict"; null, not an empty map, when that value is missing
     * or is not a Map.
     */
    public HashMap<String, Account> userDicts;
    
    public OrderEntry(Map<String, Object> map) {
        this.orderStatus = RESTUtility.getFromMapAsBoolean(map, "order_status");
        // A plain cast: a missing "message" leaves errorMsg null, and a value that is not a String
        // throws ClassCastException.
        this.errorMsg = (String) map.get("message");
        
        Object order_contents = map.get("order");
        // Any other value, such as a JSON array, leaves orderData null.
        if (order_contents != null && order_contents instanceof Map) {
            orderData = new OrderData((Map<String, Object>) order_contents);
        }
        
        Object user_contents = map.get("user_dict");
        if (user_contents != null && user_contents instanceof Map) {
            this.userDicts = new HashMap<String, Account>();
            // Unchecked cast: each inner value is only checked when passed to Account, where a
            // non-Map value throws ClassCastException.
            Map<String, Map<String, Object>> userMap = (Map<String, Map<String, Object>>) user_contents;
            Set<Entry<String, Map<String, Object>>> entries = userMap.entrySet();
            for (Entry<String, Map<String, Object>> entry : entries) {
                this.userDicts.put(entry.getKey(), new Account(entry.getValue()));
            }
        } else {
            this.userDicts = null;
        }
    }
    
    /**
     * One order record, built from the "order" map or from each element of an order list response.
     */
    public static class OrderData implements Serializable {
        private static final long serialVersionUID = 1L;

        
        public String userId;
        public String orderId;
        public String orderNo;
        public int status;
        public long totalPrice;
        public long price;
        public String bakMsg;
        public long createdTime;
        public long endTime;
        public String goodId;
        
        public Feed.Good good;
        public Address address;
        public Coupon coupon;
        public Express express;
        public String cancelReason;
        
        public OrderData(Map<String, Object> map) {
            // String.valueOf turns a missing id into the text "null" rather than a null reference,
            // and a number such as 42 into "42".
            this.userId = String.valueOf(map.get("user_id"));
            this.orderId = String.valueOf(map.get("order_id"));
            this.orderNo = (String) map.get("order_no");
            this.status = RESTUtility.getFromMapAsInt(map, "status");

            // prices arrive as decimal strings; only the integer part is kept
            String total_price = (String) map.get("total_price");
            // A missing value leaves totalPrice at 0; a value that is not a String would already
            // have failed the cast above.
            if (total_price != null) {
                // Example: "128.50" has the dot at index 3, so substring(0, 3) is "128" and
                // totalPrice is 128; "128" has no dot and is parsed whole. Text that is not a
                // whole number before the dot throws NumberFormatException.
                int index = total_price.indexOf(".");
                if (index >= 0) {
                    this.totalPrice = Long.valueOf(total_price.substring(0, index));
                } else {
                    this.totalPrice = Long.valueOf(total_price);
                }
            }

            // Same truncation as total_price: "9.99" gives 9, and a missing value leaves price at
            // 0.
            String o_price = (String) map.get("price");
            if (o_price != null) {
                int index = o_price.indexOf(".");
                if (index >= 0) {
                    this.price = Long.valueOf(o_price.substring(0, index));
                } else {
                    this.price = Long.valueOf(o_price);
                }
            }


            this.bakMsg = (String) map.get("bak_msg");
            this.createdTime = RESTUtility.getFromMapAsLong(map, "date_created");
            this.endTime = RESTUtility.getFromMapAsLong(map, "end_date");
            // Like the ids above, a missing "goods_id" becomes the text "null".
            this.goodId = String.valueOf(map.get("goods_id"));
            
            // The nested objects below are each built only from a Map value; otherwise good,
            // address, coupon and express stay null.
            Object good_object = map.get("goods");
            if (good_object != null && good_object instanceof Map) {
                good = new Feed.Good((Map<String, Object>) good_object);
            }
            
            Object address_object = map.get("address_dict");
            if (address_object != null && address_object instanceof Map) {
                address = new Address((Map<String, Object>) address_object);
            }
            
            Object coupon_object = map.get("coupon");
            if (coupon_object != null && coupon_object instanceof Map) {
                coupon = new Coupon((Map<String, Object>) coupon_object);
            }
            
            Object express_object = map.get("express");
            if (express_object != null && express_object instanceof Map) {
                express = new Express((Map<String, Object>) express_object);
            }
            // The cancel reason comes from "bak_more", while "bak_msg" feeds bakMsg.
            this.cancelReason = (String) map.get("bak_more");
        }

    }
    
    /**
     * One coupon attached to an order, read from the order's "coupon" map.
     */
    public static class Coupon implements Serializable {
        private static final long serialVersionUID = 1L;
        
        public long endTime;
        public String userId;
        public long price;
        public String id;
        public int status;
        
        public Coupon(Map<String, Object> map) {
            this.endTime = RESTUtility.getFromMapAsLong(map, "end_date");
            this.userId = String.valueOf(map.get("user_id"));
            
            // Same truncation as the order prices: "5.00" gives price 5, and a missing value
            // leaves 0.
            String nowPrice =  (String) (map.get("coupon_price"));
            if (nowPrice != null) {
                int index = nowPrice.indexOf(".");
                if (index >= 0) {
                    this.price = Long.valueOf(nowPrice.substring(0, index));
                } else {
                    this.price = Long.valueOf(nowPrice);
                }
            }
            
            this.status = RESTUtility.getFromMapAsInt(map, "status");
            // A missing "coupon_id" gives the text "null".
            this.id = String.valueOf(map.get("coupon_id"));
        }
    }
    
    /**
     * Shipment details for an order; the map constructor fills only name and num, so code and tel
     * stay null unless set directly.
     */
    public static class Express implements Serializable {
        private static final long serialVersionUID = 1L;
        
        public String code;
        public String name;
        public String num;
        public String tel;
        
        /**
         * Leaves every field null for code that fills the fields itself.
         */
        public Express() {
        }
        
        public Express(Map<String, Object> map) {
            this.name = (String) map.get("express_name");
            this.num = (String) map.get("express_no");
        }
    }
    
    public static class Address implements Serializable {
        private static final long serialVersionUID = 1L;
        
        public String id;
        public String userName;
        public String phoneNum;
        public String address;
        public String zipcode;
        public long createTime;
        public boolean isDefault;
        
        public Address() {
        }
        
        public Address(Map<String, Object> map) {
            this.id = String.valueOf(map.get("addr_id"));
            this.userName = (String) map.get("user_name");
            this.phoneNum = (String) map.get("user_phone");
            this.address = (String) map.get("user_addr");
            this.zipcode = (String) map.get("user_zipcode");
            this.createTime = RESTUtility.getFromMapAsLong(map, "date_created");
            this.isDefault = RESTUtility.getFromMapAsBoolean(map, "is_default");
        }
        
        /**
         * Copies every field from the given address into this one, sharing the same string
         * references; a null argument throws NullPointerException.
         */
        public void copyFrom(Address address) {
            this.id = address.id;
            this.userName = address.userName;
            this.phoneNum = address.phoneNum;
            this.address = address.address;
            this.zipcode = address.zipcode;
            this.createTime = address.createTime;
            this.isDefault = address.isDefault;
        }
    }
}

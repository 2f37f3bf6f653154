package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;

import java.util.Map;

/**
 * The wallet summary of pay/my_account/, read from the whole response map.
 */
public class AccountInfo {

    // Whole yuan; a decimal string "12.50" gives 12.
    public long balance;
    public OrderEntry.Address address;
    public int couponCount;

    /**
     * address stays null unless "address_dict" holds an object.
     */
    public AccountInfo(Map<String, Object> map) {
        this.balance = RESTUtility.getFromMapAsLong(map, "balance");
        Object address_object = map.get("address_dict");
        if (address_object != null && address_object instanceof Map) {
            this.address = new OrderEntry.Address((Map<String, Object>) address_object);
        }
        this.couponCount = RESTUtility.getFromMapAsInt(map, "coupon_count");
    }
}

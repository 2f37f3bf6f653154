/*
 * Parses an order list response. Each Map element of the "order_dicts" array becomes an OrderData,
 * and each entry of "user_dict" becomes an Account under the same key. The second constructor just
 * wraps lists and maps that were already built.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.entity.OrderEntry.OrderData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.simple.JSONArray;

public class OrderListEntry {
    
    public List<OrderData> orders;
    public HashMap<String, Account> userDicts;
    
    /**
     * Stores the given references as they are, without copying them.
     */
    public OrderListEntry(List<OrderData> orders, HashMap<String, Account> userDicts) {
        this.orders = orders;
        this.userDicts = userDicts;
    }
    
    public OrderListEntry(Map<String, Object> map) {
        
        Object order_contents = map.get("order_dicts");
        System.out.println(order_contents);
        // Only a json-simple JSONArray is accepted, so any other value leaves orders null. Non-Map
        // elements are skipped, so the list can be shorter than the array.
        if (order_contents != null && order_contents instanceof JSONArray) {
            this.orders = new ArrayList<OrderData>();
            List<Object> objs = (List<Object>) order_contents;
            for (Object obj : objs) {
                if (obj instanceof Map) {
                    this.orders.add(new OrderData((Map<String, Object>) obj));
                }
            }
        } else {
            this.orders = null;
        }
        
        Object user_contents = map.get("user_dict");
        // A missing or non-Map "user_dict" leaves userDicts null rather than empty.
        if (user_contents != null && user_contents instanceof Map) {
            this.userDicts = new HashMap<String, Account>();
            Map<String, Map<String, Object>> userMap = (Map<String, Map<String, Object>>) user_contents;
            Set<Entry<String, Map<String, Object>>> entries = userMap.entrySet();
            for (Entry<String, Map<String, Object>> entry : entries) {
                this.userDicts.put(entry.getKey(), new Account(entry.getValue()));
            }
        } else {
            this.userDicts = null;
        }
        
    }
}

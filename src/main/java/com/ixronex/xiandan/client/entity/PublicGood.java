/*
 * Reads a friend count from "fri_count" and builds a Feed.Good from "object_entity"; good stays
 * null when that value is absent or not a Map.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;

import java.util.Map;

public class PublicGood {
    public int friendCount;
    public Feed.Good good;
    
    public PublicGood(Map<String, Object> map) {
        this.friendCount = RESTUtility.getFromMapAsInt(map, "fri_count");
        Object good_content = map.get("object_entity");
        if (good_content instanceof Map) {
            this.good = new Feed.Good((Map<String, Object>) good_content);
        }
        
    }
}

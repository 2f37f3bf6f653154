/*
 * Holds one friend circle read from a map: its name, its member count (converted through
 * RESTUtility) and its relation key.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;

import java.io.Serializable;
import java.util.Map;

public class FriendCircle implements Serializable{

    private static final long serialVersionUID = 1L;

    public String name;
    public long count;
    public String relationKey;

    /**
     * Leaves name and relationKey null and count zero.
     */
    public FriendCircle(){
    }

    public FriendCircle(Map<String,Object> circleMap){
        this.name = (String)circleMap.get("circle_name");
        this.count = RESTUtility.getFromMapAsLong(circleMap, "count");
        this.relationKey = (String)circleMap.get("relation_key");
    }
}

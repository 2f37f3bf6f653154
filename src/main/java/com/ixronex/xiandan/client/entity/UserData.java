/*
 * Maps one activity record. The type codes and creation time are read through RESTUtility, while
 * the user and object ids go through String.valueOf. A missing id therefore becomes the text
 * "null", and a number such as 7 becomes "7".
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;

import java.io.Serializable;
import java.util.Map;

public class UserData implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public int objectType;
    public  String userId;
    public  long dateCreated;
    public  int actionType;
    public String objectId;
    
    public UserData(Map<String, Object> map) {
        objectType = RESTUtility.getFromMapAsInt(map, "object_type");
        userId = String.valueOf(map.get("user_id"));
        dateCreated = RESTUtility.getFromMapAsLong(map, "date_created");
        actionType = RESTUtility.getFromMapAsInt(map, "action_type");
        objectId = String.valueOf(map.get("object_id"));
    }
}

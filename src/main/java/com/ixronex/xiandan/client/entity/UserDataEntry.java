/*
 * Parses a response that holds a "datas" array and a "user_dict" map. Each Map element of the
 * array becomes a UserData, and each user entry becomes an Account under its original key. The
 * second constructor stores lists and maps that were already built, without copying them.
 */
package com.ixronex.xiandan.client.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.simple.JSONArray;

public class UserDataEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public List<UserData> datas;
    public HashMap<String, Account> userDicts;
    
    public UserDataEntry(List<UserData> datas, HashMap<String, Account> userDicts) {
        this.datas = datas;
        this.userDicts = userDicts;
    }
    
    public UserDataEntry(Map<String, Object> map) {
        Object data_contents = map.get("datas");
        // Only a JSONArray is read, so any other value leaves datas at its default null. Non-Map
        // elements are dropped.
        if (data_contents != null && data_contents instanceof JSONArray) {
            this.datas = new ArrayList<UserData>();
            List<Object> objs = (List<Object>) data_contents;
            for (Object obj : objs) {
                if (obj instanceof Map) {
                    this.datas.add(new UserData((Map<String, Object>) obj));
                }
            }
        } 
        
        Object user_contents = map.get("user_dict");
        // As in the order responses, a missing or non-Map "user_dict" gives null, not an empty
        // map.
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

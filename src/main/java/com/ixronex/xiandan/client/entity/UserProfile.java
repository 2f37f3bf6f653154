/*
 * Reads a user profile: "base_info" becomes account, and each Map element of the "shared_friends"
 * JSONArray becomes an Account in users, in array order. Either field stays null when its value is
 * missing or of another type, so callers must check both.
 */
package com.ixronex.xiandan.client.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONArray;

public class UserProfile {
    public Account account;
    public ArrayList<Account> users;
    
    public UserProfile(Map<String, Object> map) {
        Object accountObject = map.get("base_info");
        if (accountObject != null && accountObject instanceof Map) {
            account = new Account((Map<String, Object>) accountObject);
        }
        Object sharedFriends = map.get("shared_friends");
        if (sharedFriends != null && sharedFriends instanceof JSONArray) {
            JSONArray array = (JSONArray) sharedFriends;
            users = new ArrayList<Account> ();
            Iterator<?> iterator = array.iterator();
            
            while (iterator.hasNext()) {
                Object entry = iterator.next();
                // Null and non-Map elements are skipped.
                if (entry != null && entry instanceof Map) {
                    Account user = new Account((Map<String, Object>) entry);
                    users.add(user);
                }
            }
        }
    }
}

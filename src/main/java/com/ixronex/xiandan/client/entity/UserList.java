/*
 * Builds a list of Account objects from a JSON array, skipping null and non-Map elements. When the
 * argument is not a JSONArray, users stays null rather than empty.
 */
package com.ixronex.xiandan.client.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class UserList {
    public List<Account> users;
    
    public UserList(Object object) {
        if (object instanceof JSONArray) {
            JSONArray array = (JSONArray) object;
            users = new ArrayList<Account> ();
            Iterator<?> iterator = array.iterator();
            
            while (iterator.hasNext()) {
                Object entity = iterator.next();
                // A null element already fails instanceof, so only Map elements reach the Account
                // constructor.
                if (entity != null && entity instanceof Map) {
                    Account user = new Account((Map<String, Object>) entity);
                    users.add(user);
                }
            }
        }
    }
}

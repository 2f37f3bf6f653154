package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

/**
 * Reply of accounts/mayknows/: the users the owner may know and their count.
 */
public class ContactEntry {

    public List<Account> mUsers = new ArrayList<Account>();
    public int count;

    /**
     * mUsers starts empty and stays so when "users" is missing. Null and non-map items are
     * skipped.
     */
    public ContactEntry(Map<String, Object> map) {
        Object user_contents = map.get("users");
        if (user_contents instanceof JSONArray) {
            JSONArray userArray = (JSONArray) user_contents;
            Iterator<?> it = userArray.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                if (element != null && element instanceof Map<?, ?>) {
                    Map<String, Object> itemMap = (Map<String, Object>) element;
                    mUsers.add(new Account(itemMap));
                }
            }
        }
        this.count = RESTUtility.getFromMapAsInt(map, "count");
    }
}

/*
 * Indexes a JSON array of account maps by mobile number, so an Account can be looked up by phone.
 * accountMap is always created, so it is empty rather than null when the input is not an array.
 */
package com.ixronex.xiandan.client.entity;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONArray;

public class MyFriendMap {

    public Map<String, Account> accountMap;
    
    public MyFriendMap(Object accounts_content){
        
        accountMap = new HashMap<String, Account>();

        if(accounts_content instanceof JSONArray){
            JSONArray accountArray = (JSONArray)accounts_content;
            Iterator<?> it = accountArray.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                if (element != null && element instanceof Map<?, ?>) {
                    Map <String, Object> itemMap = (Map <String, Object>) element;
                    Account account =new Account(itemMap);
                    // Accounts whose mobile is null or empty are left out. When two accounts share
                    // a mobile, the later one replaces the earlier one in the map.
                    if (!TextUtils.isEmpty(account.mobile)) {
                        accountMap.put(account.mobile, account);
                    }
                }
            }
        }
    }
}

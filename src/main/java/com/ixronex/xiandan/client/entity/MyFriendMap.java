package com.ixronex.xiandan.client.entity;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONArray;

public class MyFriendMap {

    public Map<String, Account> accountMap;
    
    /**
     * accountMap is never null. Accounts are keyed by mobile; those with a null or empty mobile
     * are dropped, and a repeated mobile keeps the last account.
     */
    public MyFriendMap(Object accounts_content){
        
        accountMap = new HashMap<String, Account>();

        if(accounts_content instanceof JSONArray){
            JSONArray orderArray = (JSONArray)accounts_content;
            Iterator<?> it = orderArray.iterator();
            while (it.hasNext()) {
                Object gendObj = it.next();
                if (gendObj != null && gendObj instanceof Map<?, ?>) {
                    Map <String, Object> _tmpMap = (Map <String, Object>) gendObj;
                    Account account =new Account(_tmpMap);
                    if (!TextUtils.isEmpty(account.mobile)) {
                        accountMap.put(account.mobile, account);
                    }
                }
            }
        }
    }
}

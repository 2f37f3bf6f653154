package com.ixronex.xiandan.client.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class MyFriends {

    public List<Account> accounts;
    
    /**
     * accounts stays null unless the input is a JSON array. Null and non-map elements are skipped,
     * so the list may be shorter.
     */
    public MyFriends(Object accounts_content){

        if(accounts_content instanceof JSONArray){
            JSONArray orderArray = (JSONArray)accounts_content;
            accounts = new ArrayList<Account>();
            Iterator<?> it = orderArray.iterator();
            while (it.hasNext()) {
                Object gendObj = it.next();
                if (gendObj != null && gendObj instanceof Map<?, ?>) {
                    Map <String, Object> _tmpMap = (Map <String, Object>) gendObj;
                    Account account =new Account(_tmpMap);
                    accounts.add(account);
                }
            }
        }
    }
}

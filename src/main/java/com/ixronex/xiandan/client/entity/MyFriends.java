/*
 * Turns a JSON array of account maps into a list of Account objects. Input that is not a
 * JSONArray, including null, leaves accounts null. An empty array gives an empty list, and null or
 * non-map elements are skipped.
 */
package com.ixronex.xiandan.client.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class MyFriends {

    public List<Account> accounts;
    
    public MyFriends(Object accounts_content){

        if(accounts_content instanceof JSONArray){
            JSONArray accountArray = (JSONArray)accounts_content;
            accounts = new ArrayList<Account>();
            Iterator<?> it = accountArray.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                // Only map elements reach Account, so the list can be shorter than the array.
                if (element != null && element instanceof Map<?, ?>) {
                    Map <String, Object> itemMap = (Map <String, Object>) element;
                    Account account =new Account(itemMap);
                    accounts.add(account);
                }
            }
        }
    }
}

/*
 * Parses a list of goods and an id-to-Account map from a response whose keys the caller names, in
 * the same way FeedEntry handles feeds but for Good items.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.entity.Feed.Good;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;

public class GoodEntry implements Serializable{

    private static final long serialVersionUID = 1L;
    public List<Good> goods;
    /**
     * The map constructor keeps this empty map and adds to it, so there it is never null. The list
     * constructor replaces it with whatever map the caller passes.
     */
    public HashMap<String,Account> userDicts = new HashMap<String,Account>();

    /**
     * Stores the given list and map by reference, without parsing.
     */
    public GoodEntry(List<Good> goods,HashMap<String,Account> userDicts){
        this.goods = goods;
        this.userDicts = userDicts;
    }

    public GoodEntry(Map<String,Object> goodMap,String goodKey,String userKey){
        Object good_contents = goodMap.get(goodKey);
        // instanceof is false for null, so a missing or non-array value leaves goods null. An
        // empty array gives an empty list.
        if(good_contents instanceof JSONArray){
            JSONArray goodArray = (JSONArray)good_contents;
            goods = new ArrayList<Good>();
            Iterator<?> it = goodArray.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                // Null and non-map elements are skipped, so goods can be shorter than the JSON
                // array.
                if (element != null && element instanceof Map<?, ?>) {
                    Map <String, Object> itemMap = (Map <String, Object>) element;
                    Good good =new Good(itemMap);
                    goods.add(good);
                }
            }
        }

        Object user_contents = goodMap.get(userKey);
        if(user_contents != null && user_contents instanceof Map<?,?>){
            Map<String,Map<String,Object>> userContents = (Map<String,Map<String,Object>>)user_contents;
            Set<String> userKeys = userContents.keySet();
            // Each key of the user map is taken as the user id for its Account.
            for (String userId : userKeys) {
                Map<String,Object> userInfoMap = userContents.get(userId);
                Account account = new Account(userInfoMap);
                userDicts.put(userId, account);
            }
        }
    }
}

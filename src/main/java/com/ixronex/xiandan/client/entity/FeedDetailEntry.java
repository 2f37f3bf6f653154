/*
 * Parses a detail response that holds one good and a map of users. The good is read from the map
 * under goodKey, and each entry under userKey becomes an Account keyed by user id. The caller
 * chooses both keys, so responses with different field names can share this class.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.entity.Feed.Good;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FeedDetailEntry implements Serializable{

    private static final long serialVersionUID = 1L;
    public Feed.Good good;
    /**
     * userDicts starts empty, so it is never null even when userKey is missing. good stays null
     * when its key holds no map.
     */
    public HashMap<String,Account> userDicts = new HashMap<String,Account>();
    
    public FeedDetailEntry(Map<String,Object> goodMap,String goodKey,String userKey){
        Object good_contents = goodMap.get(goodKey);
        if(good_contents != null && good_contents instanceof Map<?,?>){
            Map<String,Object> goodContents = (Map<String,Object>)good_contents;
            this.good = new Good(goodContents);
        }
        
        Object user_contents = goodMap.get(userKey);
        if(user_contents != null && user_contents instanceof Map<?,?>){
            Map<String,Map<String,Object>> userContents = (Map<String,Map<String,Object>>)user_contents;
            Set<String> userKeys = userContents.keySet();
            // Each key of the user map is taken as the user id, and its value is read as that
            // user's field map.
            for (String userId : userKeys) {
                Map<String,Object> userInfoMap = userContents.get(userId);
                Account account = new Account(userInfoMap);
                userDicts.put(userId, account);
            }
        }
    }
}

/*
 * Parses a feed-list response into Feed objects, an id-to-Account map, and at most one Banner and
 * one Album. The caller supplies every key. feeds and userDicts are set to null rather than empty
 * when their key is missing or holds the wrong type, so callers must check both for null. A null
 * bannerKey or albumKey skips that section.
 */
package com.ixronex.xiandan.client.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;

public class FeedEntry implements Serializable{

    private static final long serialVersionUID = 1L;
    public List<Feed> feeds;
    public HashMap<String,Account> userDicts;
    public Banner banner;
    public Album album;
    /**
     * Neither constructor sets hasNext, so it stays false until a caller assigns it.
     */
    public boolean hasNext;
    
    /**
     * Stores the given list and map by reference, without parsing.
     */
    public FeedEntry(List<Feed> feeds,HashMap<String,Account> userDicts){
        this.feeds = feeds;
        this.userDicts = userDicts;
    }

    public FeedEntry(Map<String,Object> responseMap,String feedKey,String userKey,String bannerKey,String albumKey){
        Object feed_contents = responseMap.get(feedKey);

        // Null and non-map elements are skipped, so feeds can be shorter than the JSON array. An
        // empty array gives an empty list, not null.
        if(feed_contents != null && feed_contents instanceof JSONArray){
            JSONArray feedArray = (JSONArray)feed_contents;
            feeds = new ArrayList<Feed>();
            Iterator<?> it = feedArray.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                if (element != null && element instanceof Map<?, ?>) {
                    Map <String, Object> itemMap = (Map <String, Object>) element;
                    Feed feed =new Feed(itemMap);
                    feeds.add(feed);
                }
            }
        }else{
            // null here means the key was absent or not an array, which is different from an empty
            // feed list.
            feeds = null;
        }

        Object user_contents = responseMap.get(userKey);
        if(user_contents != null && user_contents instanceof Map<?,?>){
            userDicts = new HashMap<String,Account>();
            Map<String,Map<String,Object>> userContents = (Map<String,Map<String,Object>>)user_contents;
            Set<String> userKeys = userContents.keySet();
            // Each key of the user map is taken as the user id for its Account.
            for (String userId : userKeys) {
                Map<String,Object> userInfoMap = userContents.get(userId);
                Account account = new Account(userInfoMap);
                userDicts.put(userId, account);
            }
        }else{
            userDicts = null;
        }

        // only the first banner entry is used
        Object banner_contents = null;
        // When bannerKey is null, no lookup is made and banner stays null.
        if(bannerKey != null){
            banner_contents = responseMap.get(bannerKey);
            if(banner_contents != null && banner_contents instanceof JSONArray){
                JSONArray bannerArray = (JSONArray)banner_contents;
                Iterator<?> it = bannerArray.iterator();
                // The loop stops at the first map element. For example, [null, {...}, {...}] takes
                // banner from the second element, and later entries are ignored.
                while (it.hasNext()) {
                    Object bannerObj = it.next();
                    if (bannerObj != null && bannerObj instanceof Map<?, ?>) {
                        Map <String, Object> itemMap = (Map <String, Object>) bannerObj;
                        this.banner =new Banner(itemMap);
                        break;
                    }
                }
            }
        }

        // only the first album entry is used
        Object album_contents = null;

        // Albums follow the same rule as banners: a null albumKey skips the lookup, and only the
        // first map element is used.
        if(albumKey != null){
            album_contents = responseMap.get(albumKey);
            if(album_contents != null && album_contents instanceof JSONArray){
                JSONArray albumrray = (JSONArray)album_contents;
                Iterator<?> it = albumrray.iterator();
                while (it.hasNext()) {
                    Object albumObj = it.next();
                    if (albumObj != null && albumObj instanceof Map<?, ?>) {
                        Map <String, Object> itemMap = (Map <String, Object>) albumObj;
                        this.album =new Album(itemMap);
                        break;
                    }
                }
            }
        }
    }

}

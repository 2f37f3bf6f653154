package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.entity.Feed.Comment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;

/**
 * A page of comments with the accounts they refer to, keyed by user id.
 */
public class CommentEntry implements Serializable {

    private static final long serialVersionUID = 1L;
    public List<Comment> comments = new ArrayList<Comment>();
    public HashMap<String, Account> userDicts = new HashMap<String, Account>();

    /**
     * Stores the given list and map as they are.
     */
    public CommentEntry(List<Comment> comments, HashMap<String, Account> userDicts) {
        this.comments = comments;
        this.userDicts = userDicts;
    }

    /**
     * comments and userDicts start empty and stay so when their key is missing. Null and non-map
     * items are skipped.
     */
    public CommentEntry(Map<String, Object> commentMap, String commentKey, String userKey) {
        Object comment_contents = commentMap.get(commentKey);
        if (comment_contents instanceof JSONArray) {
            JSONArray commentArray = (JSONArray) comment_contents;
            Iterator<?> it = commentArray.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                if (element != null && element instanceof Map<?, ?>) {
                    Map<String, Object> itemMap = (Map<String, Object>) element;
                    comments.add(new Comment(itemMap));
                }
            }
        }

        Object user_contents = commentMap.get(userKey);
        if (user_contents != null && user_contents instanceof Map<?, ?>) {
            Map<String, Map<String, Object>> userContents = (Map<String, Map<String, Object>>) user_contents;
            Set<String> userKeys = userContents.keySet();
            for (String userId : userKeys) {
                Map<String, Object> userInfoMap = userContents.get(userId);
                userDicts.put(userId, new Account(userInfoMap));
            }
        }
    }
}

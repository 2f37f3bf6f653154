package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

/**
 * A user as the server sends it in base_info, user_dict and user lists.
 */
public class Account implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    public String nick;
    public String avatar;
    public String mobile;
    public String company;
    // -1 means the figure was not sent.
    public int prestige = -1;
    public int wealth = -1;
    public String relation;
    public String realName;
    public long joinedTime;
    public int contactsVer;
    // A new friend shown in the feed can be commented on like a good: object_type is sent with
    // its comments, and its comments list is never null.
    public int objectType;
    public List<Feed.Comment> comments = new ArrayList<Feed.Comment>();

    public Account() {

    }

    /**
     * A peer known only by id, name and avatar (chat sessions).
     */
    public Account(String id, String nick, String avatar) {
        this.id = id;
        this.nick = nick;
        this.avatar = avatar;
    }

    /**
     * id passes through String.valueOf so a numeric id becomes text; a missing id stays null.
     */
    public Account(Map<String, Object> accountMap) {
        Object idObj = accountMap.get("id");
        this.id = idObj == null ? null : String.valueOf(idObj);
        this.nick = (String) accountMap.get("nick_name");
        this.avatar = (String) accountMap.get("avatar");
        this.mobile = (String) accountMap.get("mobile");
        this.company = (String) accountMap.get("company");
        if (accountMap.containsKey("prestige")) {
            this.prestige = RESTUtility.getFromMapAsInt(accountMap, "prestige");
        }
        if (accountMap.containsKey("wealth")) {
            this.wealth = RESTUtility.getFromMapAsInt(accountMap, "wealth");
        }
        this.relation = (String) accountMap.get("relation");
        this.realName = (String) accountMap.get("real_name");
        this.joinedTime = RESTUtility.getFromMapAsLong(accountMap, "date_joined");
        this.contactsVer = RESTUtility.getFromMapAsInt(accountMap, "contacts_ver");
        this.objectType = RESTUtility.getFromMapAsInt(accountMap, "object_type");
        Object comments_content = accountMap.get("comments");
        if (comments_content != null && comments_content instanceof JSONArray) {
            for (Object commentObj : (JSONArray) comments_content) {
                if (commentObj instanceof Map<?, ?>) {
                    comments.add(new Feed.Comment((Map<String, Object>) commentObj));
                }
            }
        }
    }
}

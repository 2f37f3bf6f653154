/*
 * Builds an album from one album map of a server reply. Text fields are copied by key, and the
 * three counts are read through RESTUtility.getFromMapAsInt.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;

import java.io.Serializable;
import java.util.Map;

/**
 * A themed collection of goods. Passed between screens, so it is Serializable.
 */
public class Album implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String nameDesc;
    public String desc;
    public String detailUrl;
    public String detailTitle;
    public String smallPic;
    public String listName;
    public int objectType;
    public int userCount;
    public int goodsCount;

    /**
     * detailUrl stays null when absent, which hides the link on the album screen.
     */
    public Album(Map<String, Object> albumMap) {
        // String.valueOf turns a missing id into the text "null", not null, unlike Account, which
        // keeps a missing id null.
        this.id = String.valueOf(albumMap.get("id"));
        // Each (String) cast throws ClassCastException when that key holds a non-text value such
        // as a number; a missing key gives null.
        this.name = (String) albumMap.get("name");
        this.nameDesc = (String) albumMap.get("name_desc");
        this.desc = (String) albumMap.get("desc");
        this.detailUrl = (String) albumMap.get("detail_url");
        this.detailTitle = (String) albumMap.get("detail_title");
        this.smallPic = (String) albumMap.get("small_pic");
        this.listName = (String) albumMap.get("list_name");
        this.objectType = RESTUtility.getFromMapAsInt(albumMap, "object_type");
        this.userCount = RESTUtility.getFromMapAsInt(albumMap, "user_count");
        this.goodsCount = RESTUtility.getFromMapAsInt(albumMap, "goods_count");
    }
}

/*
 * Holds the notification summary read from a map: the last serialization id and the notification
 * count. The constructor does not set readed, so it stays false.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;

import java.util.Map;

public class NoticeEntry {

    public String id;
    public boolean readed;
    public int noticeCount;

    public NoticeEntry(Map<String,Object> noticeMap){
        this.id = (String)noticeMap.get("last_serialization_id");
        this.noticeCount = RESTUtility.getFromMapAsInt(noticeMap, "count_notification");
    }
}

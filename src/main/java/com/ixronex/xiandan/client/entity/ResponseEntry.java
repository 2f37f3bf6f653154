/*
 * Wraps a generic response: status and message are always read, and content holds the raw value
 * under content_key, or null when that key is null or absent.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;

import java.util.Map;

public class ResponseEntry {
    public boolean status;
    public String msg;
    public Object content;
    
    public ResponseEntry(Map<String, Object> map, String content_key) {
        this.status = RESTUtility.getFromMapAsBoolean(map, "status");
        this.msg = (String) map.get("message");
        if (content_key != null) {
            this.content = map.get(content_key);
        }
    }
}

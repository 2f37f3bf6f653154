/*
 * Holds an update check result: a download url and an integer version code, read from "url" and
 * "version" or passed directly. The empty constructor leaves url null and versionCode 0.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;

import java.io.Serializable;
import java.util.Map;

public class VersionInfo implements  Serializable {
    private static final long serialVersionUID = 1L;
    
    public String url;
    public int versionCode;
    
    public VersionInfo(Map<String, Object> m) {
        this.url = (String) m.get("url");
        this.versionCode = RESTUtility.getFromMapAsInt(m, "version");
    }
    
    public VersionInfo (String url, int versionCode) {
        this.url = url;
        this.versionCode = versionCode;
    }
    
    public VersionInfo() {
        
    }

}

package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;

import java.util.Map;

/**
 * Reply of api/check_update/. code 0 means up to date, 1 an optional update; force 1 means the
 * update is required.
 */
public class AppUpdateInfo {

    public int code;
    public int force;
    public String appUrl;
    public String newVersion;
    public String intro;

    /**
     * Empty info, filled in from settings.
     */
    public AppUpdateInfo() {
    }

    public AppUpdateInfo(Map<String, Object> map) {
        this.code = RESTUtility.getFromMapAsInt(map, "code");
        this.force = RESTUtility.getFromMapAsInt(map, "force");
        this.appUrl = (String) map.get("app_url");
        this.newVersion = (String) map.get("new_version");
        this.intro = (String) map.get("intro");
    }
}

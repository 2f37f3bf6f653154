package com.ixronex.xiandan.client.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * The banner on top of the feed: an image that opens url in the web view.
 */
public class Banner implements Serializable {

    private static final long serialVersionUID = 1L;
    public String url;
    public String image;

    public Banner(Map<String, Object> bannerMap) {
        this.url = (String) bannerMap.get("url");
        this.image = (String) bannerMap.get("image");
    }
}

package com.ixronex.xiandan.client.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

/**
 * The goods categories. The list is cached with an ObjectOutputStream, so it and its items are
 * Serializable.
 */
public class CateList {

    public List<Category> cateList;

    /**
     * cateList stays null unless the input is a JSON array. Null and non-map elements are
     * skipped.
     */
    public CateList(Object cate_content) {
        if (cate_content instanceof JSONArray) {
            JSONArray cateArray = (JSONArray) cate_content;
            cateList = new ArrayList<Category>();
            Iterator<?> it = cateArray.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                if (element != null && element instanceof Map<?, ?>) {
                    Map<String, Object> itemMap = (Map<String, Object>) element;
                    cateList.add(new Category(itemMap));
                }
            }
        }
    }

    /**
     * One category. listName selects the goods list; url is the icon from the server and resId
     * the local icon, set by the app (0 when read from the server).
     */
    public static class Category implements Serializable {

        private static final long serialVersionUID = 1L;
        public String title;
        public String listName;
        public String url;
        public int resId;

        public Category(String title, String listName, int resId) {
            this.title = title;
            this.listName = listName;
            this.resId = resId;
        }

        public Category(Map<String, Object> cateMap) {
            this.title = (String) cateMap.get("title");
            this.listName = (String) cateMap.get("list_name");
            this.url = (String) cateMap.get("url");
        }
    }
}

/*
 * Turns a JSON array of suggestion maps into Suggest items, each holding an integer id and a text
 * value. Input that is not a JSONArray, including null, leaves suggests null. An empty array gives
 * an empty list, and null or non-map elements are skipped.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class MySuggest{

    public List<Suggest> suggests;

    public MySuggest(Object suggest_content){

        if(suggest_content instanceof JSONArray){
            JSONArray suggestArray = (JSONArray)suggest_content;
            suggests = new ArrayList<Suggest>();
            Iterator<?> it = suggestArray.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                if (element != null && element instanceof Map<?, ?>) {
                    Map <String, Object> itemMap = (Map <String, Object>) element;
                    Suggest suggest =new Suggest(itemMap);
                    suggests.add(suggest);
                }
            }
        }
    }

    /**
     * One suggestion, either parsed from a map or built directly from an id and a value.
     */
    public static class Suggest implements Serializable{

        private static final long serialVersionUID = 1L;
        public int id;
        public String value;

        public Suggest(Map<String,Object> suggestMap){
            // value stays null when the map has no "name" key. The id conversion is left to
            // RESTUtility.
            this.id = RESTUtility.getFromMapAsInt(suggestMap, "order_id");
            this.value = (String)suggestMap.get("name");
        }

        /**
         * Builds a suggestion directly from an id and a value, with no map lookup.
         */
        public Suggest(int id, String value){
            this.id = id;
            this.value = value;
        }
    }
}

/*
 * Collects phone-to-name pairs in insertion order and serializes them with json-simple as a JSON
 * array of one-entry objects.
 */
package com.ixronex.xiandan.activity.util;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.simple.JSONArray;

public class PhoneNumbers {
    LinkedList<LinkedHashMap<String, Object>> mValues;

    public PhoneNumbers() {
        mValues = new LinkedList<LinkedHashMap<String, Object>>();
    }

    /**
     * Each call adds its own one-entry map, so repeated phones remain separate entries, e.g. two
     * calls give [{"p1":"n1"},{"p2":"n2"}].
     */
    public void addPhoneNumber(String phone, String name) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put(phone, name);
        mValues.add(map);
    }

    public String toJSON() {
        return JSONArray.toJSONString(mValues);
    }
}

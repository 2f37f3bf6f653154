/*
 * Turns a JSON array of circle maps into a list of FriendCircle objects. Input that is not a
 * JSONArray, including null, leaves circles null. An empty array gives an empty list, and null or
 * non-map elements are skipped.
 */
package com.ixronex.xiandan.client.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class MyCircles {

    public List<FriendCircle> circles;

    public MyCircles(Object circles_content){

        if(circles_content instanceof JSONArray){
            JSONArray circleArray = (JSONArray)circles_content;
            circles = new ArrayList<FriendCircle>();
            Iterator<?> it = circleArray.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                // Only map elements reach FriendCircle, so the list can be shorter than the array.
                if (element != null && element instanceof Map<?, ?>) {
                    Map <String, Object> itemMap = (Map <String, Object>) element;
                    FriendCircle circle =new FriendCircle(itemMap);
                    circles.add(circle);
                }
            }
        }
    }
}

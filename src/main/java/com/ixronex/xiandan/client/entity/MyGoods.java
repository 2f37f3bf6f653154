/*
 * Turns a JSON array of good maps into a list of Feed.Good objects. Input that is not a JSONArray,
 * including null, leaves goods null. An empty array gives an empty list, and null or non-map
 * elements are skipped.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.entity.Feed.Good;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class MyGoods {

    public List<Good> goods;
    
    public MyGoods(Object goods_content){

        if(goods_content instanceof JSONArray){
            JSONArray goodArray = (JSONArray)goods_content;
            goods = new ArrayList<Good>();
            Iterator<?> it = goodArray.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                // Only map elements reach Good, so the list can be shorter than the array.
                if (element != null && element instanceof Map<?, ?>) {
                    Map <String, Object> itemMap = (Map <String, Object>) element;
                    Good good =new Good(itemMap);
                    goods.add(good);
                }
            }
        }
    }
}

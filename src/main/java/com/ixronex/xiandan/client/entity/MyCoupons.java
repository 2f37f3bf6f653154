/*
 * Turns a JSON array of coupon maps into a list of OrderEntry.Coupon objects. Input that is not a
 * JSONArray, including null, leaves coupons null. An empty array gives an empty list, and null or
 * non-map elements are skipped.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.entity.OrderEntry.Coupon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class MyCoupons {

    public List<Coupon> coupons;

    public MyCoupons(Object coupons_content){

        if(coupons_content instanceof JSONArray){
            JSONArray couponArray = (JSONArray)coupons_content;
            coupons = new ArrayList<Coupon>();
            Iterator<?> it = couponArray.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                // Only map elements reach Coupon, so the list can be shorter than the array.
                if (element != null && element instanceof Map<?, ?>) {
                    Map <String, Object> itemMap = (Map <String, Object>) element;
                    Coupon coupon =new Coupon(itemMap);
                    coupons.add(coupon);
                }
            }
        }
    }
}

/*
 * Turns a JSON array of address maps into a list of OrderEntry.Address objects. When the argument
 * is not a JSONArray, including null, addresses stays null. An empty array gives an empty list,
 * and null or non-map elements are dropped.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.entity.OrderEntry.Address;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class MyAddresses {

    public List<Address> addresses;

    public MyAddresses(Object addresses_content){

        if(addresses_content instanceof JSONArray){
            JSONArray addArray = (JSONArray)addresses_content;
            addresses = new ArrayList<Address>();
            Iterator<?> it = addArray.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                // Only map elements are passed to Address, so skipped entries shorten the list.
                if (element != null && element instanceof Map<?, ?>) {
                    Map <String, Object> itemMap = (Map <String, Object>) element;
                    Address address =new Address(itemMap);
                    addresses.add(address);
                }
            }
        }
    }
}

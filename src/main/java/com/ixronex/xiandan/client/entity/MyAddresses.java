package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.entity.OrderEntry.Address;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class MyAddresses {

    public List<Address> addresses;

    /**
     * addresses stays null unless the input is a JSON array. Null and non-map elements are
     * skipped, so the list may be shorter than the array.
     */
    public MyAddresses(Object showcases_content){

        if(showcases_content instanceof JSONArray){
            JSONArray addArray = (JSONArray)showcases_content;
            addresses = new ArrayList<Address>();
            Iterator<?> it = addArray.iterator();
            while (it.hasNext()) {
                Object gendObj = it.next();
                if (gendObj != null && gendObj instanceof Map<?, ?>) {
                    Map <String, Object> _tmpMap = (Map <String, Object>) gendObj;
                    Address address =new Address(_tmpMap);
                    addresses.add(address);
                }
            }
        }
    }
}

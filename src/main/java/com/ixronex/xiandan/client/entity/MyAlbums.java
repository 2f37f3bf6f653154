/*
 * Turns a JSON array of album maps into a list of Album objects. Input that is not a JSONArray,
 * including null, leaves albums null. An empty array gives an empty list, and null or non-map
 * elements are skipped.
 */
package com.ixronex.xiandan.client.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class MyAlbums {

    public List<Album> albums;

    public MyAlbums(Object albums_content){

        if(albums_content instanceof JSONArray){
            JSONArray albumArray = (JSONArray)albums_content;
            albums = new ArrayList<Album>();
            Iterator<?> it = albumArray.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                // Only map elements reach the Album constructor.
                if (element != null && element instanceof Map<?, ?>) {
                    Map <String, Object> itemMap = (Map <String, Object>) element;
                    Album album =new Album(itemMap);
                    albums.add(album);
                }
            }
        }
    }
}

package com.ixronex.xiandan.client.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class MyAlbums {

    public List<Album> albums;

    /**
     * albums stays null unless the input is a JSON array. Null and non-map elements are skipped,
     * so the list may be shorter.
     */
    public MyAlbums(Object showcases_content){

        if(showcases_content instanceof JSONArray){
            JSONArray albumArray = (JSONArray)showcases_content;
            albums = new ArrayList<Album>();
            Iterator<?> it = albumArray.iterator();
            while (it.hasNext()) {
                Object gendObj = it.next();
                if (gendObj != null && gendObj instanceof Map<?, ?>) {
                    Map <String, Object> _tmpMap = (Map <String, Object>) gendObj;
                    Album album =new Album(_tmpMap);
                    albums.add(album);
                }
            }
        }
    }
}

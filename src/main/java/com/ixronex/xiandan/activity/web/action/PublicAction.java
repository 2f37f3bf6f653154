/*
 * Holds the fields of a pub_goods action, read from its parsed JSON map.
 */
package com.ixronex.xiandan.activity.web.action;

import com.ixronex.xiandan.client.RESTUtility;

import java.util.Map;

public class PublicAction {
	public String action;
	public int objectType;
	public String albumId;
	public String listName;
	public PublicAction(Map<String, Object> m) {
		action = (String) m.get("pub_goods");
		objectType = RESTUtility.getFromMapAsInt(m, "object_type");
		// String.valueOf turns a missing album_id into the text "null" rather than a null
		// reference.
		albumId = String.valueOf(m.get("album_id"));
		listName = (String) m.get("list_name");
	}
}

/*
 * Turns JSON text into a PublicAction, returning null for malformed JSON, for values that are not
 * objects, and for any action other than pub_goods.
 */
package com.ixronex.xiandan.activity.web.action;

import java.util.Map;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ActionParser {
	public static PublicAction parseFromString(String jsonStr) {
		PublicAction action = null;
		try {
			JSONParser parser = new JSONParser();
			Object parsed = parser.parse(jsonStr);
			// A valid JSON array or scalar yields no map, so the result stays null.
			Map<String, Object> map = parsed instanceof Map ? (Map) parsed : null;
			if (map != null && map.get("action") instanceof String) {// action is the key!!
				String act = (String) map.get("action");
				if ("pub_goods".equals(act)) {
					action = new PublicAction(map);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return action;
	}
}

/*
 * Static helpers that record named usage events through AVAnalytics. Each packs its arguments into
 * a string map of event attributes, while showHub and publicWant send only the bare event name.
 */
package com.ixronex.xiandan.analytics;

import android.content.Context;

import com.avos.avoscloud.AVAnalytics;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
	public static void showDetail(Context context, String goodId, int goodType) {
		Map<String, String> values = new HashMap(2);
		values.put("id", goodId);
		// The int type is sent as its decimal text, e.g. 3 becomes "3", because the attribute map
		// holds only strings.
		values.put("type", String.valueOf(goodType));
		AVAnalytics.onEvent(context, "show_detail", values);
	}

	public static void showProfile(Context context, String userId) {
		Map<String, String> values = new HashMap(1);
		values.put("id", userId);
		AVAnalytics.onEvent(context, "show_profile", values);
	}

	public static void showCategory(Context context, String cate) {
		Map<String, String> values = new HashMap(1);
		values.put("cate", cate);
		AVAnalytics.onEvent(context, "show_cate", values);
	}

	/**
	 * 浏览首页
	 * 
	 * @param c
	 */
	public static void showHub(Context c) {
		AVAnalytics.onEvent(c, "show_hub");
	}

	public static void publicGoods(Context c, String step, String cate) {
		Map<String, String> values = new HashMap<String, String>();
		// step and cate are stored as given, so a null argument goes into the map as a null value.
		values.put("step", step);
		values.put("cate", cate);
		AVAnalytics.onEvent(c, "public_goods", values);
	}

	public static void publicWant(Context c) {
		AVAnalytics.onEvent(c, "public_want");
	}
}

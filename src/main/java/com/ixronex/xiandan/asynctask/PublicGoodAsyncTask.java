/*
 * The constructor stores every field. The background step turns brand and condition into a JSON
 * tags object and the URL list into a JSON array string, then sends them with the other fields
 * through ApiManager's api.publicGood. The result goes to the activity in after() only when the
 * activity implements PublicgoodCallback.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.PublicGood;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishes a good. Brand and condition go as the tags object {"pinpai","chengse"}, the picture
 * URLs as a JSON array. The callback receives null on failure.
 */
public class PublicGoodAsyncTask extends BackgroundTask<Void, Void, PublicGood> {

	private final String mBrand;
	private final String mNewDesc;
	private final String mListName;
	private final String mPrice;
	private final String mSummary;
	private final List<String> mUrls;
	private final String mCoords;
	private final String mCity;
	private final String mAlbumId;

	public PublicGoodAsyncTask(Activity activity, String progressMsg, String brand,
			String newDesc, String listName, String price, String summary, List<String> urls,
			String coords, String city, String albumId) {
		super(activity, progressMsg);
		mBrand = brand;
		mNewDesc = newDesc;
		mListName = listName;
		mPrice = price;
		mSummary = summary;
		mUrls = urls;
		mCoords = coords;
		mCity = city;
		mAlbumId = albumId;
	}

	public interface PublicgoodCallback {
		void onPublicGoodFinish(PublicGood publicGood);
	}

	@Override
	protected PublicGood doCheckedInBackground(Activity acitivty, Void... params) {
		PublicGood result = null;
		try {
			// LinkedHashMap keeps insertion order, so brand "A" and condition "9" give
			// {"pinpai":"A","chengse":"9"}.
			Map<String, Object> tags = new LinkedHashMap<String, Object>();
			tags.put("pinpai", mBrand);
			tags.put("chengse", mNewDesc);
			// A list of "u1" and "u2" becomes the string ["u1","u2"].
			String pics = JSONArray.toJSONString(mUrls);
			result = ApiManager.getInstance().api.publicGood(JSONObject.toJSONString(tags),
					mListName, mPrice, mSummary, pics, mCoords, mCity, mAlbumId);
		} catch (XDException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void after(Activity acitivty, PublicGood result) {
		// An activity that does not implement the callback gets no notice of the result.
		if (acitivty instanceof PublicgoodCallback) {
			((PublicgoodCallback) acitivty).onPublicGoodFinish(result);
		}
	}

}

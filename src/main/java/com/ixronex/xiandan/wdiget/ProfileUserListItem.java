/*
 * Renders one row of a profile's user activity list. The FrameLayout attaches itself to parent,
 * inflates profile_user_list_item once and keeps its name, avatar and timestamp views. bindView
 * fills the timestamp column from a day/month pair and writes the user's nick followed by the verb
 * label. It then shows either the user's avatar or a default icon.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ProfileUserListItem extends FrameLayout {
	private View mItemView;
	
	private XDImageLoader mImageLoader;
	
	@SuppressWarnings("unused")
    private ProfileListAdapter.OnGoodItemClickListener mListener;
	
	private TextView mUserNameText;
	private ImageView mThumbView;

	private View mTimestampLayout;
	private TextView mDayText;
	private TextView mMonthText;
	
	/**
	 * Attaches to parent during construction, so callers must not add the item themselves.
	 */
	public ProfileUserListItem(Context context, ViewGroup parent, ProfileListAdapter.OnGoodItemClickListener listener, XDImageLoader loader) {
		super(context);
		this.mImageLoader = loader;
		this.mListener = listener;
		
		parent.addView(this);
		
		this.initItemView(context);
	}
	
	private void initItemView(Context context) {
		this.mItemView = View.inflate(context, R.layout.profile_user_list_item, null);
		this.addView(mItemView);
		
		this.mUserNameText = (TextView) mItemView.findViewById(R.id.user_text);
		this.mThumbView = (ImageView) mItemView.findViewById(R.id.user_thumbnail);
		
		this.mTimestampLayout = mItemView.findViewById(R.id.timestamp_layout);
		this.mDayText = (TextView) mItemView.findViewById(R.id.timestamp_day);
		this.mMonthText = (TextView) mItemView.findViewById(R.id.timestamp_month);
		
	}
	
	public void bindView(final Account user, final Feed.Verb verb, int position, Pair<String, String> pair) {
		if (pair != null) {
			this.mDayText.setText(pair.first);
			if (pair.second != null) {
				this.mMonthText.setText(pair.second);
			} else {
				this.mMonthText.setText("");
			}
			this.mTimestampLayout.setVisibility(View.VISIBLE);
		} else {
			// A null pair makes the column INVISIBLE, so it keeps its width and names line up with
			// dated rows.
			this.mTimestampLayout.setVisibility(View.INVISIBLE);
		}

		// Nick and label are joined with no separator, so any spacing must come from the label
		// text.
		this.mUserNameText.setText(user.nick + verb.label);
		
		String avatar = user.avatar;
		// A null avatar gets the built-in default icon instead of a load, which also replaces an
		// avatar left from a previous user on a reused item.
		if (avatar == null) {
			this.mThumbView.setImageResource(R.drawable.default_icon_user);
		} else {
			this.mImageLoader.displayUserImage(user.avatar, this.mThumbView,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage, LoadedFrom from) {
							// Fades in over 300 ms only when the bitmap did not come from the
							// memory cache.
							if (loadedImage != null && from != LoadedFrom.MEMORY_CACHE) {
								FadeInBitmapDisplayer.animate(view, 300);
							}
						}
					}
			);
		}
	}
}

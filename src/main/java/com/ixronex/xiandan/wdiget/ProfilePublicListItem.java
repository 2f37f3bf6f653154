/*
 * Renders one row of a profile's public activity list. The FrameLayout attaches itself to the
 * given parent, inflates profile_public_list_item and caches its child views, so bindView only has
 * to refill them. bindView fills the day/month timestamp column and labels the row with the verb.
 * Depending on the verb's ActionType, it then shows a want entry with a fixed icon, a good with a
 * loaded thumbnail and price, or hides the good area. Taps on the good area reach the listener
 * with the most recently bound good.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.provider.ActionType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ProfilePublicListItem extends FrameLayout {
	private Resources mResources;
	private View mItemView;
	
	private XDImageLoader mImageLoader;
	
	private ProfileListAdapter.OnGoodItemClickListener mListener;
	
	private View mGoodLayout;
	private ImageView mThumbView;
	private TextView mGoodNameText;
	private TextView mGoodPriceText;
	
	private View mTimestampLayout;
	private TextView mDayText;
	private TextView mMonthText;
	
	private TextView mGoodPublicTagText;
	
	/**
	 * The item adds itself to parent here, so the caller must not add it again; addView throws
	 * IllegalStateException for a view that already has a parent.
	 */
	public ProfilePublicListItem(Context context, ViewGroup parent, ProfileListAdapter.OnGoodItemClickListener listener, XDImageLoader loader) {
		super(context);
		this.mImageLoader = loader;
		this.mListener = listener;
		this.mResources = this.getResources();
		
		parent.addView(this);
		
		this.initItemView(context);
	}
	
	private void initItemView(Context context) {
		this.mItemView = View.inflate(context, R.layout.profile_public_list_item, null);
		this.addView(this.mItemView);
		
		this.mGoodLayout = mItemView.findViewById(R.id.good_layout);

		this.mThumbView = (ImageView) mItemView.findViewById(R.id.good_thumbnail);

		this.mGoodNameText = (TextView) mItemView.findViewById(R.id.good_name);
		this.mGoodPriceText = (TextView) mItemView.findViewById(R.id.good_price);
		
		this.mTimestampLayout = mItemView.findViewById(R.id.timestamp_layout);
		this.mDayText = (TextView) mItemView.findViewById(R.id.timestamp_day);
		this.mMonthText = (TextView) mItemView.findViewById(R.id.timestamp_month);
		
		this.mGoodPublicTagText = (TextView) mItemView.findViewById(R.id.good_tag);
	}
	
	/**
	 * pair holds the day text first and the month text second; a null second blanks the month.
	 * Every shown field is reset on each call because the same item is rebound for different rows.
	 */
	public void bindView(final Feed.Good good, final Feed.Verb verb, int position, Pair<String, String> pair) {
		if (pair != null) {
			this.mDayText.setText(pair.first);
			if (pair.second != null) {
				this.mMonthText.setText(pair.second);
			} else {
				this.mMonthText.setText("");
			}
			this.mTimestampLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the column's space, so rows with and without a date
			// stay aligned.
			this.mTimestampLayout.setVisibility(View.INVISIBLE);
		}
		
		this.mGoodPublicTagText.setText(verb.label);

		// Only want and good verbs show the good layout. For any other verb, the layout is hidden
		// and its click listener is cleared.
		ActionType vtype = ActionType.getActionType(verb.id);
		if (vtype.isWant()){
			// A fresh listener is set on every bind, so a tap reports the good of the current row
			// rather than one bound earlier to this reused view.
			this.mGoodLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onItemClick(good);
				}
			});
			this.mGoodLayout.setVisibility(View.VISIBLE);
			
			this.mThumbView.setImageResource(R.drawable.icon_want_prifle);
			// Hidden here and made visible again in the good branch, since a reused item may still
			// show an earlier good's price.
			this.mGoodPriceText.setVisibility(View.GONE);
			
			this.mGoodNameText.setText(good.summury);
		} else if (vtype.isGood()) {
			this.mGoodNameText.setText(good.brand + ", " + good.newDesc);

			this.mGoodLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onItemClick(good);
				}
			});
			this.mGoodLayout.setVisibility(View.VISIBLE);
			
			// Uses the first picture URL, so a good must carry at least one entry in picUrls.
			this.mImageLoader.displaySmallGoodImage(good.picUrls[0], this.mThumbView,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage, LoadedFrom from) {
						// Fades in over 300 ms only for images fetched from disk or network;
						// images already in the memory cache appear at once.
						if (loadedImage != null && from != LoadedFrom.MEMORY_CACHE) {
							FadeInBitmapDisplayer.animate(view, 300);
						}
					}
				}
			);
			
			this.mGoodPriceText.setText(String.format(mResources.getString(R.string.feed_good_price), good.nowPrice));
			this.mGoodPriceText.setVisibility(View.VISIBLE);
		} else {
			this.mGoodLayout.setOnClickListener(null);
			this.mGoodLayout.setVisibility(View.GONE);
		}
	}
}

/*
 * Renders one entry of the user's own feed. The FrameLayout inflates self_feed_list_item and keeps
 * its thumbnail, title, user, price, divider and count views. bindEntry writes the comment,
 * diffuse and like counts, then picks the title and thumbnail from the fragment's FEED_TYPE and
 * the entry's objectType. It shows a price only for objectType 1 and hides the divider on the last
 * row. Thumbnails load through bindThumbView.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.SelfFeedFragment;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SelfFeedItem extends FrameLayout {
	private Resources mResources;
	private View mItemView;
	
	private XDImageLoader mImageLoader;
	
	private ImageView mThumbView;
	private TextView mGoodNameText;
	private TextView mUserNameText;
	private View mPriceView;
	private TextView mPriceText;
	private View mDividerView;
	
	private TextView mCountLikeText;
	private TextView mCountDiffuseText;
	private TextView mCountCommentText;
	
	/**
	 * Unlike the profile items, this one does not attach itself; the adapter returns it from
	 * getView and the list adds it.
	 */
	public SelfFeedItem(Context context, XDImageLoader loader) {
		super(context);
		this.mImageLoader = loader;
		this.mResources = this.getResources();
		
		this.initItemView(context);
	}
	
	private void initItemView(Context context) {
		this.mItemView = View.inflate(context, R.layout.self_feed_list_item, null);
		this.addView(this.mItemView);
		
		this.mThumbView = (ImageView) this.mItemView.findViewById(R.id.good_thumb_view);
		this.mGoodNameText = (TextView) this.mItemView.findViewById(R.id.good_name);
		this.mPriceView = this.mItemView.findViewById(R.id.price_layout);
		this.mPriceText = (TextView) this.mItemView.findViewById(R.id.price_text);
		this.mUserNameText = (TextView) this.mItemView.findViewById(R.id.good_user);

		this.mDividerView = this.mItemView.findViewById(R.id.divider_view);

		this.mCountCommentText = (TextView) this.mItemView.findViewById(R.id.oper_comment_num);
		this.mCountDiffuseText = (TextView) this.mItemView.findViewById(R.id.oper_diffuse_num);
		this.mCountLikeText = (TextView) this.mItemView.findViewById(R.id.oper_like_num);
	}
	
	public void bindEntry(Feed.Good entry, SelfFeedFragment.FEED_TYPE type, boolean isLast) {
		this.mCountCommentText.setText(String.valueOf(entry.commentCount));
		this.mCountDiffuseText.setText(String.valueOf(entry.diffuseCount));
		this.mCountLikeText.setText(String.valueOf(entry.likeCount));
		
		// WANT always uses summury and the fixed icon. LIKE decides by objectType: 1 gets the
		// formatted brand/newDesc title and first picture, and any other value gets the want
		// style. Every other type joins brand and newDesc with two spaces and loads the first
		// picture.
		switch(type) {
			case WANT:{
				this.mGoodNameText.setText(entry.summury);
				this.mThumbView.setImageResource(R.drawable.icon_want_prifle);
				this.mThumbView.setVisibility(View.VISIBLE);
				break;
			}
			case LIKE :{
				if (entry.objectType == 1) {
					this.mGoodNameText.setText(String.format(this.mResources.getString(R.string.feed_good_title), entry.brand, entry.newDesc));
					this.bindThumbView(entry.picUrls[0]);
				} else {
					this.mGoodNameText.setText(entry.summury);
					this.mThumbView.setImageResource(R.drawable.icon_want_prifle);
					this.mThumbView.setVisibility(View.VISIBLE);
				}
				break;
			}
			default: {
				this.mGoodNameText.setText(entry.brand + "  " + entry.newDesc);
				this.bindThumbView(entry.picUrls[0]);
				// Only this branch changes the user name view, hiding it.
				this.mUserNameText.setVisibility(View.GONE);
				break;
			}
		}
		
		// The price depends on objectType alone, not on the feed type; for objectType 1 it shows
		// nowPrice in the feed_good_price format.
		if (entry.objectType == 1) {
			this.mPriceText.setText(String.format(this.mResources.getString(R.string.feed_good_price), entry.nowPrice));
			this.mPriceView.setVisibility(View.VISIBLE);
		} else {
			this.mPriceView.setVisibility(View.GONE);
		}
		
		// INVISIBLE keeps the divider's space, so the last row keeps the same height as the
		// others.
		if (isLast) {
			this.mDividerView.setVisibility(View.INVISIBLE);
		} else {
			this.mDividerView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Loads url into the thumbnail and fades it in over 300 ms when it came from disk or network
	 * rather than memory.
	 */
	private void bindThumbView(String url) {
		this.mImageLoader.displaySmallGoodImage(url, this.mThumbView, 
			new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage, LoadedFrom from) {
					if (loadedImage != null && from != LoadedFrom.MEMORY_CACHE) {
						FadeInBitmapDisplayer.animate(view, 300);
					}
				}
			}
		);
	}
}

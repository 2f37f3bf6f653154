/*
 * Shows one user as a row with nickname, optional prestige and wealth numbers, and avatar. The
 * layout is inflated once in the constructor and its child views are cached. bindEntry then sets
 * text and visibility on every child each time, because a recycled row may still carry another
 * user's state.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class CommonUserListItem extends FrameLayout {

	private final XDImageLoader mImageLoader;
	private View mItemView;
	private ImageView mThumbView;
	private TextView mUserNameText;
	private TextView mPrestigeText;
	private TextView mWealthText;
	private View mSubLayout;

	public CommonUserListItem(Context context, XDImageLoader imageLoader) {
		super(context);
		mImageLoader = imageLoader;
		initItemView(context);
	}

	private void initItemView(Context context) {
		// The layout is inflated without a parent and then added as this frame's only child.
		mItemView = inflate(context, R.layout.common_user_list_item, null);
		addView(mItemView);
		mSubLayout = mItemView.findViewById(R.id.sub_layout);
		mThumbView = (ImageView) mItemView.findViewById(R.id.user_thumbnail);
		mUserNameText = (TextView) mItemView.findViewById(R.id.user_name);
		mPrestigeText = (TextView) mItemView.findViewById(R.id.prestige_info);
		mWealthText = (TextView) mItemView.findViewById(R.id.wealth_info);
	}

	public void bindEntry(Account user) {
		mUserNameText.setText(user.nick);
		// A value of -1 marks a missing number. When both are -1 the whole sub layout is hidden.
		// For example, prestige 5 and wealth -1 shows the sub layout with "5" and hides the wealth
		// text.
		if (user.prestige == -1 && user.wealth == -1) {
			mSubLayout.setVisibility(View.GONE);
		} else {
			mSubLayout.setVisibility(View.VISIBLE);
			// The test is "> -1", so any negative value hides the field, not just -1.
			if (user.prestige > -1) {
				mPrestigeText.setText(String.valueOf(user.prestige));
				mPrestigeText.setVisibility(View.VISIBLE);
			} else {
				// Hiding is done explicitly because a reused row may have shown this field for an
				// earlier user.
				mPrestigeText.setVisibility(View.GONE);
			}

			if (user.wealth > -1) {
				mWealthText.setText(String.valueOf(user.wealth));
				mWealthText.setVisibility(View.VISIBLE);
			} else {
				mWealthText.setVisibility(View.GONE);
			}
		}
		String userThumb = user.avatar;
		// Only null falls back to the default icon; any other string, including an empty one, goes
		// to the loader.
		if (userThumb == null) {
			mThumbView.setImageResource(R.drawable.default_icon_user);
		} else {
			mImageLoader.displayUserImage(userThumb, mThumbView,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage,
								LoadedFrom loadedFrom) {
							// The 150 ms fade runs only for images fetched from outside the memory
							// cache, so rows scrolled back into view show cached avatars at once.
							if (loadedImage != null
									&& loadedFrom != LoadedFrom.MEMORY_CACHE) {
								FadeInBitmapDisplayer.animate(view, 150);
							}
						}

					});
		}
	}
}

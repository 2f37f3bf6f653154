/*
 * Shows one phone contact as a row. With an Account, it shows the profile numbers, avatar and a
 * joined label. Without one, it shows the default icon and an invite button. bindEntry sets every
 * child's visibility in both branches, so a recycled row never keeps the previous contact's state.
 * The invite button reports the contact's phone and name to the listener from the adapter.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.FriendListActivity;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FriendListItem extends FrameLayout {
	private final XDImageLoader mImageLoader;
	private View mItemView;
	private View mProfileView;
	private ImageView mThumbView;
	private TextView mUserNameText;
	private TextView mPrestigeText;
	private TextView mWealthText;
	private TextView mJoinedText;
	private Button mSendButton;
	private FriendListAdapter.OnFriendInviteClickListener mListener;

	public FriendListItem(Context context, XDImageLoader imageLoader,FriendListAdapter.OnFriendInviteClickListener listener) {
		super(context);
		mImageLoader = imageLoader;
		mListener=listener;
		initItemView(context);
	}

	private void initItemView(Context context) {
		mItemView = inflate(context, R.layout.friend_list_item, null);
		addView(mItemView);
		mProfileView = mItemView.findViewById(R.id.profile_view);
		mThumbView = (ImageView) mItemView.findViewById(R.id.user_thumbnail);
		mUserNameText = (TextView) mItemView.findViewById(R.id.user_name);
		mPrestigeText = (TextView) mItemView.findViewById(R.id.prestige_info);
		mWealthText = (TextView) mItemView.findViewById(R.id.wealth_info);
		mJoinedText = (TextView) mItemView.findViewById(R.id.joined_info);
		mSendButton = (Button) mItemView.findViewById(R.id.next_button);
	}

	public void bindEntry(final FriendListActivity.LocalFriend localFriend,Account user) {
		// The contact's own name wins; the account nickname is used only when no contact is given.
		if (localFriend != null) {
			mUserNameText.setText(localFriend.name);
		}
		if (user != null) {
			if (localFriend == null) {
				mUserNameText.setText(user.nick);
			}
			mProfileView.setVisibility(View.VISIBLE);
			// Prestige and wealth are printed as they are. No value here hides the profile
			// numbers, unlike the -1 check in CommonUserListItem.
			mPrestigeText.setText(String.valueOf(user.prestige));
			mWealthText.setText(String.valueOf(user.wealth));
			String userThumb = user.avatar;
			if (userThumb == null) {
				mThumbView.setImageResource(R.drawable.default_icon_user);
			} else {
				mImageLoader.displayUserImage(userThumb, mThumbView,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage,
									LoadedFrom loadedFrom) {
								if (loadedImage != null
										&& loadedFrom != LoadedFrom.MEMORY_CACHE) {
									FadeInBitmapDisplayer.animate(view, 150);
								}
							}

						});
			}
			// A contact with an account has already joined, so the invite button is replaced by
			// the joined label.
			mSendButton.setVisibility(View.GONE);
			mJoinedText.setVisibility(View.VISIBLE);
		} else {
			mProfileView.setVisibility(View.GONE);
			// Cancelling any pending avatar load for this ImageView stops a load started for an
			// earlier contact from replacing the default icon once it finishes.
			ImageLoader.getInstance().cancelDisplayTask(mThumbView);
			mThumbView.setImageResource(R.drawable.default_icon_user);
			mSendButton.setVisibility(View.VISIBLE);
			mJoinedText.setVisibility(View.GONE);
		}
		// The click handler is replaced on every bind, so it captures this row's contact rather
		// than the one the view was last bound to.
		if (mListener!=null) {
			mSendButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.onFriendInviteCilck(localFriend.phone,localFriend.name);
				}
			});
		}
		
	}
}

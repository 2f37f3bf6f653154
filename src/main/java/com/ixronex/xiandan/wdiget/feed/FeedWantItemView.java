/*
 * Fills the content section of a feed item about a "want" post: a summary text, a thumbnail, an
 * offer button and a tap on the block, each reported through the shared click listener. The verb
 * type decides the headline: a WANT action formats the verb label into a title, while any other
 * action names the good's owner ("self" for the signed-in user) next to a fixed type label.
 */
package com.ixronex.xiandan.wdiget.feed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.provider.ActionType;
import com.ixronex.xiandan.wdiget.FeedListAdapter;

public class FeedWantItemView extends FeedSimpleItemView {

	/**
	 * Assigned in initItemView, which runs inside the base constructor; these fields have no
	 * initializers, so that assignment is not overwritten afterwards.
	 */
	private View mWantLayout;
	private ImageView mWantThumb;
	private TextView mWantTextView;
	private Button mOfferButton;

	/**
	 * Shadows the base field with the same loader object. It is set only after super returns,
	 * which is early enough because initContentLayout runs only on bind.
	 */
	private XDImageLoader mImageLoader;

	public FeedWantItemView(Context context, String selfId,
			FeedListAdapter.OnItemOperationClickListener clickListener,
			XDImageLoader imageLoader) {
		super(context, selfId, clickListener, imageLoader);
		mImageLoader = imageLoader;
	}

	@Override
	protected void initItemView(Context context) {
		super.initItemView(context);

		mWantLayout = mItemView.findViewById(R.id.want_layout);
		mWantThumb = (ImageView) mItemView
				.findViewById(R.id.public_want_thumbnail);
		mWantTextView = (TextView) mItemView.findViewById(R.id.want_text);
		mOfferButton = (Button) mItemView.findViewById(R.id.want_offer_btn);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.feed_list_item_want_view;
	}

	@Override
	protected void initContentLayout(final Feed.Good good, final Feed.Verb verb,
			final Account goodUser, final int position) {
		mOfferButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickListener.onItemWantOfferClick(FeedWantItemView.this,
						position, good, goodUser);
			}
		});
		mWantLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickListener.onItemDetailClick(FeedWantItemView.this,
						position, good);
			}
		});
		mWantTextView.setText(good.summury);
		// The loader is given only the view and a null second argument, so the thumbnail does not
		// depend on the good.
		mImageLoader.displayLargeWantImage(mWantThumb, null);

		final ActionType actionType = ActionType.getActionType(verb.id);
		// A WANT verb hides the owner and type labels. Otherwise goodUser must be non-null, since
		// its id and nick are read directly.
		if (actionType == ActionType.WANT) {
			mVerbLabelTextView.setText(String.format(
					mResources.getString(R.string.feed_want_operation_title),
					verb.label));
			mGoodUserTextView.setVisibility(View.GONE);
			mGoodTypeTextView.setVisibility(View.GONE);
		} else {
			String userText;
			if (goodUser.id.equals(mSelftId)) {
				userText = mResources.getString(R.string.feed_self);
			} else {
				userText = goodUser.nick;
			}
			mVerbLabelTextView.setText(verb.label);
			mGoodUserTextView.setText(userText);
			mGoodUserTextView.setVisibility(View.VISIBLE);
			mGoodTypeTextView.setVisibility(View.VISIBLE);
			mGoodTypeTextView.setText(mResources
					.getString(R.string.feed_want_other));
			mGoodUserTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mClickListener.onItemUserClick(FeedWantItemView.this,
							position, goodUser);
				}
			});
		}
	}
}

/*
 * Supplies the row views and bindings that BaseFeedListAdapter needs for each feed item kind:
 * want, good, friend, banner, album and deleted good. setFeed keeps the entry's user dictionary
 * and passes feeds, banner and album to the base setData. The base class then decides which
 * create/bind pair serves each row. Every create method builds its matching view with the shared
 * operation listener and image loader. Every bind method casts the recycled view to that type and
 * passes along the user map, so the view can turn actor ids into accounts.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Album;
import com.ixronex.xiandan.client.entity.Banner;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.FeedEntry;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.wdiget.baseadapter.BaseFeedListAdapter;
import com.ixronex.xiandan.wdiget.feed.FeedAlbumItemView;
import com.ixronex.xiandan.wdiget.feed.FeedBannerItemView;
import com.ixronex.xiandan.wdiget.feed.FeedDeletedItemView;
import com.ixronex.xiandan.wdiget.feed.FeedFriendItemView;
import com.ixronex.xiandan.wdiget.feed.FeedGoodItemView;
import com.ixronex.xiandan.wdiget.feed.FeedWantItemView;

import java.util.HashMap;

public class FeedListAdapter extends BaseFeedListAdapter {

	private final XDImageLoader mImageLoader;
	private HashMap<String, Account> mUsers;
	/**
	 * The current user's id is given to the want, good, friend and deleted views, but not to the
	 * banner or album views.
	 */
	private String mSelfId;

	public FeedListAdapter(Context context, String selfId,
			OnItemOperationClickListener listener) {
		super(context);
		// This field belongs to the base class. It is assigned after super(context) and is then
		// handed to every row view created below.
		mOnItemOperationClickListener = listener;
		mImageLoader = XDImageLoader.getInstance();
		mSelfId = selfId;
	}

	public void setFeed(FeedEntry feedEntry) {
		// A null entry is ignored and the old data stays. mUsers is set before super.setData, so
		// any binding that setData causes already sees the new user map.
		if (feedEntry != null) {
			mUsers = feedEntry.userDicts;
			super.setData(feedEntry.feeds, feedEntry.banner, feedEntry.album);
		}
	}

	@Override
	public View createWantView(ViewGroup parent) {
		return new FeedWantItemView(mContext, mSelfId,
				mOnItemOperationClickListener, mImageLoader);
	}

	@Override
	public View createGoodView(ViewGroup parent) {
		return new FeedGoodItemView(mContext, mSelfId,
				mOnItemOperationClickListener, mImageLoader);
	}

	@Override
	public View createFriendView(ViewGroup parent) {
		return new FeedFriendItemView(mContext, mSelfId,
				mOnItemOperationClickListener, mImageLoader);
	}

	@Override
	public View createBannerView(ViewGroup parent) {
		return new FeedBannerItemView(mContext, mOnItemOperationClickListener,
				mImageLoader);
	}
	
	@Override
	public View createAlbumView(ViewGroup parent) {
		return new FeedAlbumItemView(mContext, mOnItemOperationClickListener,mImageLoader);
	}

	@Override
	public void bindWantView(Feed.Good g, Feed.Verb verb, String actorId, long timestamp,
			View view, int position, FEED_OPER hidePrevious) {
		// The cast holds only as long as the base class pairs createWantView and bindWantView for
		// the same view type. The same pairing rule applies to every other bind method here.
		FeedWantItemView itemView = (FeedWantItemView) view;
		itemView.bindToEntry(g, verb, actorId, timestamp, mUsers, position,
				hidePrevious);
	}

	@Override
	public void bindGoodView(Feed.Good g, Feed.Verb verb, String actorId, long timestamp,
			View view, int position, FEED_OPER hidePrevious) {
		FeedGoodItemView itemView = (FeedGoodItemView) view;
		itemView.bindToEntry(g, verb, actorId, timestamp, mUsers, position,
				hidePrevious);
	}

	@Override
	public void bindFriendView(Account u, Feed.Verb verb, long time, View view,
			int position) {
		FeedFriendItemView itemView = (FeedFriendItemView) view;
		// Friend rows take an Account and a time rather than a good and an actor id.
		itemView.bindToEntry(u, verb, time, mUsers, position);
	}

	@Override
	public void bindBannerView(Banner banner, View view, int position) {
		FeedBannerItemView itemView = (FeedBannerItemView) view;
		itemView.bindToEntry(banner, position);
	}
	
	@Override
	public void bindAlbumView(Album album, View view, int position) {
		FeedAlbumItemView itemView = (FeedAlbumItemView) view;
		// Album rows are always bound with true as the third argument.
		itemView.bindToEntry(album, position,true);
	}

	@Override
	public View createDeledGoodView(ViewGroup parent) {
		return new FeedDeletedItemView(mContext, mSelfId,
				mOnItemOperationClickListener, mImageLoader);
	}

	@Override
	public void bindDeledGoodView(Feed.Good g, Feed.Verb verb, String actorId,
			long timestamp, View view, int position, FEED_OPER hidePrevious) {
		// Deleted goods are bound with the same arguments as live goods, but go to their own view
		// type.
		FeedDeletedItemView itemView = (FeedDeletedItemView) view;
		itemView.bindToEntry(g, verb, actorId, timestamp, mUsers, position,
				hidePrevious);
	}

	/**
	 * One listener serves every feed row kind. Each callback carries the tapped anchor view and
	 * the row position, plus whatever the row knows about its item.
	 */
	public interface OnItemOperationClickListener {

		public void onItemCommentClick(View anchorView, int position, Feed.Good g,
				Account user);

		/**
		 * This overload is told apart from the one above by taking a second Account instead of a
		 * Feed.Good.
		 */
		public void onItemCommentClick(View anchorView, int position,
				Account user,Account wantAuthor);

		public void onItemUserClick(View anchorView, int position, Account user);

		public void onItemDeffuseClick(View anchorView, int position, String targetUserId,
				Feed.Good g);

		public void onItemWantOfferClick(View anchorView, int position, Feed.Good g,
				Account user);

		public void onItemMoreUserClick(View anchorView, int position, Feed.Good g);

		public void onItemDetailClick(View anchorView, int position, Feed.Good g);

		public void onItemCommentMoreClick(View anchorView, int position, Feed.Good g);

		public void onItemLikeClick(View anchorView, int position, Feed.Good g);

		public void onItemBannerClick(View anchorView, int position, Banner banner);

		public void onItemAlbumListClick(View anchorView, int position);

		public void onItemAlbumContentClick(View anchorView, int position,
				Album album);
	}
}

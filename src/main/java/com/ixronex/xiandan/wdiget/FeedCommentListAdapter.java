/*
 * Adapts a list of feed comments and a userId-to-Account map into CommentItemView rows. Both are
 * supplied together through setComments, which refreshes the list. The OnItemUserClickListener
 * declared here is handed to every row; CommentListAdapter uses the same interface.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.manager.XDImageLoader;

import java.util.List;
import java.util.Map;

public class FeedCommentListAdapter extends BaseAdapter implements ListAdapter {

	private final Context mContext;
	private final OnItemUserClickListener mClickListener;

	private List<Feed.Comment> mComments;
	private Map<String, Account> mUserMap;
	private XDImageLoader mImageLoader;

	public FeedCommentListAdapter(Context context,
			OnItemUserClickListener itemClickListner) {
		mContext = context;
		mImageLoader = XDImageLoader.getInstance();
		mClickListener = itemClickListner;
	}

	public void setComments(List<Feed.Comment> comments,
			Map<String, Account> userMap) {
		// Neither argument is checked. A null list yields zero rows, but a non-null list needs a
		// non-null map, because getView reads from the map for every row.
		mComments = comments;
		mUserMap = userMap;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mComments == null ? 0 : mComments.size();
	}

	@Override
	public Object getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentItemView itemView;
		if (convertView != null) {
			itemView = (CommentItemView) convertView;
		} else {
			itemView = new CommentItemView(mContext, mImageLoader,
					mClickListener);
		}
		Feed.Comment comment = mComments.get(position);
		// A userId missing from the map passes a null Account to the row.
		itemView.bindToEntry(comment, mUserMap.get(comment.userId), position);
		return itemView;
	}

	/**
	 * Each row receives this listener. It reports the tapped view, the row position and the
	 * resolved Account.
	 */
	public interface OnItemUserClickListener {

		public void onItemUserClick(View anchorView, int position, Account user);
	}
}

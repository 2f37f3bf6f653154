/*
 * Backs a list of comments with one CommentItemView per row. Each row gets its comment plus the
 * author Account, found by the comment's userId in the user map that arrived with the comments.
 * setComments has to run before any row is drawn: until then getCount reports zero, so getView and
 * getItem are never reached. Rows are recycled through convertView, and every new row gets the
 * shared image loader and the click listener given at construction.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.CommentEntry;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;

import java.util.List;
import java.util.Map;

public class CommentListAdapter extends XDBaseAdapter<Feed.Comment> implements
		ListAdapter {

	private final Context mContext;
	private final FeedCommentListAdapter.OnItemUserClickListener mClickListener;

	private List<Feed.Comment> mComments;
	private Map<String, Account> mUserMap;
	private XDImageLoader mImageLoader;

	public CommentListAdapter(Context context,
			FeedCommentListAdapter.OnItemUserClickListener itemClickListner) {
		mContext = context;
		mImageLoader = XDImageLoader.getInstance();
		mClickListener = itemClickListner;
	}

	@Override
	public int getCount() {
		// A null list means no rows, which keeps the list from indexing into comments that have
		// not arrived yet.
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

	public Account getUser(String userId) {
		// Only valid after setComments, since mUserMap stays null until then. An id missing from
		// the map yields null.
		return mUserMap.get(userId);
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentItemView itemView;
		// The cast relies on this list only ever recycling rows that this adapter created.
		if (convertView != null) {
			itemView = (CommentItemView) convertView;
		} else {
			itemView = new CommentItemView(mContext, mImageLoader,
					mClickListener);
		}
		Feed.Comment comment = mComments.get(position);
		// An author id absent from the map gives null here, and that null is passed to the row
		// unchanged.
		itemView.bindToEntry(comment, mUserMap.get(comment.userId), position);
		return itemView;
	}

	@Override
	public int getItemCount() {
		return 0;
	}

	@Override
	public void setData(List<Feed.Comment> list) {

	}

	public void setComments(CommentEntry commentEntry) {
		// A null entry is ignored, so the previous comments stay on screen and no refresh is sent.
		if (commentEntry != null) {
			mComments = commentEntry.comments;
			mUserMap = commentEntry.userDicts;
			notifyDataSetChanged();
		}
	}
}

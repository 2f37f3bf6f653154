/*
 * Joins the phone contacts (LocalFriend) with accounts fetched remotely, keyed by phone number.
 * Each row is a FriendListItem that gets the contact and its Account, or null when that phone has
 * no account. Rows appear only after both halves are set. Each setter refreshes the list only when
 * the other half is already present, so the two may arrive in either order.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixronex.xiandan.activity.FriendListActivity;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.manager.XDImageLoader;

import java.util.List;
import java.util.Map;

public class FriendListAdapter extends BaseAdapter{

	private Context mContext;
	private XDImageLoader mImageLoader;
	private OnFriendInviteClickListener mClickListener;
	private Map<String, Account> mRemoteUserMap;
	private List<FriendListActivity.LocalFriend> mUserList;

	public FriendListAdapter(Context context,OnFriendInviteClickListener frilistener) {
		mContext = context;
		mImageLoader = XDImageLoader.getInstance();
		mClickListener=frilistener;
	}

	public void setRemoteUserMap(Map<String, Account> remoteUserMap) {
		mRemoteUserMap = remoteUserMap;
		if (mUserList != null) {
			notifyDataSetChanged();
		}
	}

	public void setLocalUser(List<FriendListActivity.LocalFriend> localUsers) {
		mUserList = localUsers;
		if (mRemoteUserMap != null) {
			notifyDataSetChanged();
		}
	}
	/**
	 * This overload does the same as setRemoteUserMap: it stores the remote map and refreshes only
	 * if contacts are already set.
	 */
	public void setLocalUser(Map<String, Account> remoteUserMap){
		mRemoteUserMap=remoteUserMap;
		if (mUserList != null) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// The count follows the contact list, not the map. With 10 contacts and 3 matching
		// accounts there are still 10 rows.
		return (mUserList == null || mRemoteUserMap == null) ? 0 : mUserList
				.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the remote Account rather than the contact, and null when the phone is not in
		// the map.
		String phone = mUserList.get(position).phone;
		return mRemoteUserMap.get(phone);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendListItem itemView;
		if (convertView == null) {
			itemView = new FriendListItem(mContext, mImageLoader,mClickListener);
		} else {
			itemView = (FriendListItem) convertView;
		}
		FriendListActivity.LocalFriend localFriend=mUserList.get(position);
		// A null Account puts the row into its invite state.
		itemView.bindEntry(localFriend,mRemoteUserMap.get(localFriend.phone));
		return itemView;
	}

	public interface OnFriendInviteClickListener {
		public void onFriendInviteCilck(String phone,String name);
	}
}

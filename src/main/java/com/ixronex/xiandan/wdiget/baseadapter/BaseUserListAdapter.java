/*
 * Shows a list of accounts as rows of a single type. A row is built by createUserItemView only
 * when the list view gives no convertView, and bindUserItemView fills it on every call.
 * getItemCount and getCount both return the list size, or zero when no list is set.
 */
package com.ixronex.xiandan.wdiget.baseadapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.ixronex.xiandan.client.entity.Account;

import java.util.List;

public abstract class BaseUserListAdapter extends XDBaseAdapter<Account>
		implements ListAdapter {

	/** 存储数据的集合 */
	protected List<Account> mUserList;

	protected final Context mContext;

	public BaseUserListAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public int getItemCount() {
		return getCount();
	}
	
	@Override
	public int getCount() {
		return mUserList == null ? 0 : mUserList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserList != null ? mUserList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEmpty() {
		return mUserList == null || mUserList.size() == 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = null;
		Account user = mUserList.get(position);
		if (convertView != null) {
			retView = convertView;
		} else {
			// Passes null as the parent, so the new view is not attached to any container here.
			retView = createUserItemView(null);
		}
		bindUserItemView(user, retView, position);
		return retView;
	}

	public abstract View createUserItemView(ViewGroup parent);

	public abstract void bindUserItemView(Account user, View view, int position);

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public boolean isItemEnabled(Cursor cursor) {
		return true;
	}

	/**
	 * @return the mUserList
	 */
	public List<Account> getUserList() {
		return mUserList;
	}

	/**
	 * @param mUserList
	 *            the mUserList to set
	 */
	@Override
	public void setData(List<Account> mUserList) {
		// The same instance returns early without notifying, so in-place edits need a manual
		// notifyDataSetChanged.
		if (this.mUserList == mUserList)
			return;
		this.mUserList = mUserList;
		// 通知界面更新
		notifyDataSetChanged();
	}
}

/*
 * Supplies BaseUserListAdapter with rows for a plain user list. Each row is a CommonUserListItem
 * that shares one image loader, and binding simply hands the row its Account.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.wdiget.baseadapter.BaseUserListAdapter;

public class CommonUserListAdapter extends BaseUserListAdapter {

	private XDImageLoader mImageLoader = XDImageLoader.getInstance();

	public CommonUserListAdapter(Context context) {
		super(context);
	}

	@Override
	public View createUserItemView(ViewGroup parent) {
		return new CommonUserListItem(mContext, mImageLoader);
	}

	@Override
	public void bindUserItemView(Account user, View view, int position) {
		// The cast is valid because every view this adapter binds comes from createUserItemView.
		CommonUserListItem itemView = (CommonUserListItem) view;
		itemView.bindEntry(user);
	}
}

/*
 * Feeds Account items into a SweetListAdapter as avatar cells. createNarrowView builds a
 * SyncContactsListItemView sharing the singleton image loader, and bindNarrowView loads that
 * account's avatar into it.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.wdiget.baseadapter.SweetListAdapter;

public class SyncContactsListAdapter extends SweetListAdapter<Account> {
	private XDImageLoader mImageLoader;
	
	public SyncContactsListAdapter(Context context) {
		super(context, 3);
		this.mImageLoader = XDImageLoader.getInstance();
	}

	@Override
	public void bindNarrowView(Account item, View view, int pos) {
		((SyncContactsListItemView)view).bindView(item, pos);
	}

	@Override
	public View createNarrowView(ViewGroup parent) {
		return new SyncContactsListItemView(mContext, parent, this.mImageLoader);
	}
}

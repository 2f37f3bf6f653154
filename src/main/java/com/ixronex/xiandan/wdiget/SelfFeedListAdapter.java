/*
 * Adapts a list of Feed.Good into SelfFeedItem rows for one FEED_TYPE fixed at construction.
 * setData swaps the list and notifies. getView reuses or creates an item and binds the good at
 * that position, passing the type and whether it is the final row.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.xiandan.activity.SelfFeedFragment;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;

import java.util.List;

public class SelfFeedListAdapter extends XDBaseAdapter<Feed.Good>{
	private XDImageLoader mImageLoader;
	
	private Context mContext;
	private SelfFeedFragment.FEED_TYPE mType;
	private List<Feed.Good> mGoods;
	
	public SelfFeedListAdapter(Context context, SelfFeedFragment.FEED_TYPE type) {
		this.mContext = context;
		this.mType = type;
		
		this.mImageLoader = XDImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return this.mGoods == null ? 0 : this.mGoods.size();
	}

	@Override
	public Object getItem(int position) {
		// No null check: positions come from below getCount, which is 0 while no list is set.
		return this.mGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public int getItemCount() {
        return getCount();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelfFeedItem selfFeedItem = null;
		if (convertView == null) {
			selfFeedItem = new SelfFeedItem(this.mContext, this.mImageLoader);
		} else {
			selfFeedItem = (SelfFeedItem) convertView;
		}
		// True only when position equals getCount() - 1; with five goods, only position 4 hides
		// its divider.
		selfFeedItem.bindEntry(this.mGoods.get(position), this.mType, 
				(position != (this.getCount() - 1)) ? false : true);
		
		return selfFeedItem;
	}

	@Override
	public void setData(List<Feed.Good> data) {
		// Compares by reference, so changing the current list in place does not notify here.
		if (mGoods != data) {
			mGoods = data;
			notifyDataSetChanged();
		}
	}

}

/*
 * Supplies notice rows from a FeedEntry: setFeed takes the entry's feed list and user map together
 * and refreshes the list, and getView binds each feed to a NoticeItemView with that map so actors
 * can be resolved. Until setFeed gets a non-null entry the count is zero, so getView is not
 * reached with a null map.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.FeedEntry;
import com.ixronex.xiandan.manager.XDImageLoader;

import java.util.HashMap;
import java.util.List;

public class NoticeListAdapter extends BaseAdapter {

    private Context mContext;

    private List<Feed> mFeedList;

    private HashMap<String, Account> mUserMap;

    private final XDImageLoader mImageLoader;

    public NoticeListAdapter(Context context) {
        mContext = context;
        mImageLoader = XDImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mFeedList == null ? 0 : mFeedList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFeedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeItemView itemView;
        if (convertView == null) {
            // Every row is a NoticeItemView, so a recycled view can be cast and rebound directly.
            itemView = new NoticeItemView(mContext, mImageLoader);
        } else {
            itemView = (NoticeItemView) convertView;
        }
        itemView.bindToEntry(mFeedList.get(position), mUserMap, position);
        return itemView;
    }

    public void setFeed(FeedEntry entry) {
        // A null entry is ignored and the current data stays on screen.
        if (entry != null) {
            mUserMap = entry.userDicts;
            mFeedList = entry.feeds;
            notifyDataSetChanged();
        }
    }

}

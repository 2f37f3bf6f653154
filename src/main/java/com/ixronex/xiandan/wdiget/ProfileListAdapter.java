/*
 * Fills a profile feed list through the base adapter's two row kinds, public good rows and user
 * rows, each built by a create method and filled by a matching bind method. Both kinds get the
 * same good click listener and the shared image loader. The listener interface hands back the good
 * behind a tapped row.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.wdiget.baseadapter.BaseProfileListAdapter;

import java.util.List;

public class ProfileListAdapter extends BaseProfileListAdapter {

    private final OnGoodItemClickListener mOnGoodItemClickListener;

    private final XDImageLoader mImageLoader;

    public ProfileListAdapter(Context context, OnGoodItemClickListener listener) {
        super(context);
        mOnGoodItemClickListener = listener;
        mImageLoader = XDImageLoader.getInstance();
    }

    /**
     * convertView has to be a view built by createPublicItemView, or this cast fails.
     */
    @Override
    public void bindPublicItemView(Feed.Good good, Feed.Verb verb, View convertView, int pos,
            Pair<String, String> timeStamp) {
        ((ProfilePublicListItem) convertView).bindView(good, verb, pos, timeStamp);
    }

    @Override
    public View createPublicItemView(ViewGroup parent) {
        return new ProfilePublicListItem(mContext, parent, mOnGoodItemClickListener, mImageLoader);
    }

    /**
     * convertView has to be a view built by createUserItemView, or this cast fails.
     */
    @Override
    public void bindUserItemView(Account user, Feed.Verb verb, View convertView, int pos,
            Pair<String, String> timeStamp) {
        ((ProfileUserListItem) convertView).bindView(user, verb, pos, timeStamp);

    }

    @Override
    public View createUserItemView(ViewGroup parent) {
        return new ProfileUserListItem(mContext, parent, mOnGoodItemClickListener, mImageLoader);
    }

    public interface OnGoodItemClickListener {
        public void onItemClick(Feed.Good good);
    }

    @Override
    public void setData(List<Feed> feedList) {
        super.setData(feedList);
    }

    /**
     * The item count is simply the adapter's getCount.
     */
    @Override
    public int getItemCount() {
        return getCount();
    }

}

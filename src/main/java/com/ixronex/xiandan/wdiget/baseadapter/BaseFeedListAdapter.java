/*
 * Lays out a feed list with an optional banner row and an optional album row placed among feed
 * entries. setData stores the three sources, fixes the banner and album positions and notifies
 * observers; the other methods check those two positions first and otherwise map the list position
 * to a feed index with getFeedRealPosition. Feed rows are classified by action type and deleted
 * state, and subclasses create and bind each row kind.
 */
package com.ixronex.xiandan.wdiget.baseadapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Album;
import com.ixronex.xiandan.client.entity.Banner;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.provider.ActionType;
import com.ixronex.xiandan.wdiget.FeedListAdapter;

import java.util.List;

public abstract class BaseFeedListAdapter extends XDBaseAdapter<Object> implements ListAdapter {
    
    protected final Context mContext;

    protected List<Feed> mFeedList;
    protected Banner mBanner;
    protected Album mAlbum;
    /**
     * -1 means the row is absent; both positions are set only by determinePositiont.
     */
    private int mBannerPos = -1;
    private int mAlbumPos = -1;
    
    protected FeedListAdapter.OnItemOperationClickListener mOnItemOperationClickListener;
    
    public BaseFeedListAdapter(Context context) {
        mContext = context;
    }
    
    /**
     * Rebinds a row already on screen, passing excluedOper to the good and want binders; banner
     * and album rows are skipped. Unlike getView it picks the binder from the action type alone,
     * so a deleted good is rebound with bindGoodView or bindWantView, and actions other than good,
     * want and new friend are left as they are.
     */
    public void refreshView(int position, View baseView, final FEED_OPER excluedOper) {
        if(position == mBannerPos || position == mAlbumPos){
            return;
        }
        Feed feed = mFeedList.get(getFeedRealPosition(position));
        ActionType actionType = ActionType.getActionType(feed.verb.id);
        if (actionType.isGood()) { // is good
         // 发布了
            bindGoodView(feed.good, feed.verb, feed.actorId, feed.time, baseView, position, excluedOper);
        } else if (actionType.isWant()) { // is want
         // 想要 
            bindWantView(feed.good, feed.verb, feed.actorId, feed.time, baseView, position, excluedOper);
        } else if(actionType == ActionType.FRIEND_NEW){
         // 添加好友了
            bindFriendView(feed.user, feed.verb, feed.time, baseView, position);
        }
    }

    
    @Override
    public int getItemCount() {
        return mFeedList == null ? 0 : mFeedList.size();
    }
    
    @Override
    public int getCount() {
        if(mFeedList == null){
            // Banner and album each add one row even when there are no feeds.
            return (mBannerPos == -1 ? 0 : 1) + (mAlbumPos == -1 ? 0 : 1);
        }else{
            return mFeedList.size() + (mBannerPos == -1 ? 0 : 1) + (mAlbumPos == -1 ? 0 : 1);
        }
    }

    @Override
    public Object getItem(int position) {
        return position == mBannerPos ? mBanner :
            position == mAlbumPos ? mAlbum : mFeedList.get(getFeedRealPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEmpty() {
        // Looks only at feeds, so a list showing just a banner or album still reports empty.
        return (mFeedList == null || mFeedList.size() == 0);
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Banner and album take types 4 and 5 after the four feed types, six in all; -1 comes back
        // for a feed with an unknown action or when there are no feeds.
        int type = -1;
        if(position == mBannerPos){
            type = 4;
        }else if(position == mAlbumPos){
            type = 5;
        }else if (mFeedList != null) {
            Feed feed = mFeedList.get(getFeedRealPosition(position));
            type = getFeedType(feed);
        }
        return type;
    }
    /* 0 : friend
     * 1 : good
     * 2 : want
     * 3 : deled good*/
    private int getFeedType(Feed feed) {
        // Starts at 3 so a good or want whose good is deleted falls through to the deleted view;
        // other actions become -1, which getView rejects.
        int feedType = 3;
        ActionType actionType = ActionType.getActionType(feed.verb.id);
        if(actionType == ActionType.FRIEND_NEW){
            feedType = 0;
        }else if (actionType.isGood()) {
            if (!feed.good.status.isDeleted()) {
                feedType = 1;
            }
        } else if (actionType.isWant()) {
            if (!feed.good.status.isDeleted()) {
                feedType = 2;
            }
        } else {
            feedType = -1;
        }
        return feedType;
    }
    
    /**
     * @param position
     * @return feedPosition
     */
    public int getFeedRealPosition(int position) {
        // Removes the offset the extra rows add, following determinePositiont. With both rows the
        // banner is 0, the first feed 1 and the album 2, so position 1 maps to 0 and position 3 to
        // 1. With only an album at 1, position 0 maps to 0 and 2 to 1. The banner or album
        // position itself must not be passed.
        int tempPos = position;
        if (mBanner != null || mAlbum != null) {
            if (mBanner == null) {
                if (position == 0) {
                    tempPos = 0;
                } else {
                    tempPos = position - 1;
                }
            } else if (mAlbum == null) {
                tempPos = position - 1;
            } else if (position == 1) {
                tempPos = 0;
            } else {
                tempPos = position - 2;
            }
        }
        return tempPos;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView;
        if(position == mBannerPos) {
            retView = (convertView != null ? convertView : createBannerView(null));
            bindBannerView(mBanner, retView, position);
        }else if (position == mAlbumPos){
            retView = (convertView != null ? convertView : createAlbumView(null));
            bindAlbumView(mAlbum, retView, position);
        }else {
            Feed feed = mFeedList.get(getFeedRealPosition(position));
            int type = getFeedType(feed);
            switch (type) {
            case 0:// friend
                retView = (convertView != null ? convertView : createFriendView(null));
                bindFriendView(feed.user, feed.verb, feed.time, retView, position);
                break;
            case 1:// good
                retView = (convertView != null ? convertView : createGoodView(null));
                bindGoodView(feed.good, feed.verb, feed.actorId, feed.time, retView, position, FEED_OPER.NONE);
                break;
            case 2: // want
                retView = (convertView != null ? convertView : createWantView(null));
                bindWantView(feed.good, feed.verb, feed.actorId, feed.time, retView, position, FEED_OPER.NONE);
                break;
            case 3: // deled good
                retView = (convertView != null ? convertView : createDeledGoodView(null));
                bindDeledGoodView(feed.good, feed.verb, feed.actorId, feed.time, retView, position, FEED_OPER.NONE);
                break;
            default:
                throw new RuntimeException("Unsurpport feed type!");
            }
        }
        return retView;
    }
    
    public abstract View createFriendView(ViewGroup parent);
    public abstract void bindFriendView(Account user, Feed.Verb verb, long time, View view, int position);
    
    public abstract View createGoodView(ViewGroup parent);
    public abstract void bindGoodView(Feed.Good good, Feed.Verb verb, String actorId, long time, View view, int position, final FEED_OPER excluedOper);
    
    public abstract View createWantView(ViewGroup parent);
    public abstract void bindWantView(Feed.Good good, Feed.Verb verb, String actorId, long time, View view, int position, final FEED_OPER excluedOper);
    
    public abstract View createDeledGoodView(ViewGroup parent);
    public abstract void bindDeledGoodView(Feed.Good good, Feed.Verb verb, String actorId, long time, View view, int position, final FEED_OPER excluedOper);
    
    public abstract View createBannerView(ViewGroup parent);
    public abstract void bindBannerView(Banner banner, View view, int position);
    
    public abstract View createAlbumView(ViewGroup parent);
    public abstract void bindAlbumView(Album album, View view, int position);

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
    
    public boolean isItemEnabled(Cursor cursor) {
        return true;
    }
    
    public List<Feed> getFeedList(){
        return mFeedList;
    }

    /**
     * Does nothing, so feed data reaches this adapter only through the three-argument setData.
     */
    @Override
    public void setData(List<Object> data) {
        // 禁止使用这个接口去添加数据
    }
    public void setData(List<Feed> feedlist,Banner banner,Album album){
        // Changes are detected by reference, so refilling the same list object with the same
        // banner and album recalculates nothing and notifies no one.
        boolean isHaveChanged = false;
        if(mFeedList != feedlist){
            isHaveChanged = true;
            mFeedList = feedlist;
        }
        if(mBanner != banner){
            isHaveChanged = true;
            mBanner = banner;
        }
        if(mAlbum != album){
            isHaveChanged = true;
            mAlbum = album;
        }
        if(isHaveChanged){
            // Must come before notifying, because getCount, getItemViewType and getView all depend
            // on the two positions.
            determinePositiont();
            
            notifyDataSetChanged();
        }
    }
    
    /**
     * The banner, if any, is first. With feeds the album follows the first feed, at 2 with a
     * banner and 1 without; with no feeds it follows the banner, at 1 or 0.
     */
    private void determinePositiont(){
        if(mBanner != null){
            mBannerPos = 0;
        }else{
            mBannerPos = -1;
        }
        if(mAlbum != null){
            if(mFeedList == null || mFeedList.size() == 0){
                mAlbumPos = 1 + mBannerPos;
            }else{
                mAlbumPos = 2 + mBannerPos;
            }
        }else{
            mAlbumPos = -1;
        }
    }
    
    /**
     * Handed to the good and want binders; getView always passes NONE and refreshView passes the
     * caller's value.
     */
    public static enum FEED_OPER{
        LIKE, DIFFUSE, NONE
    }
}

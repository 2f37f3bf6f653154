/*
 * Shows goods in SweetListAdapter's narrow views, with 2 passed to the base constructor.
 * setGoodEntry stores the userId-to-Account map before handing the goods to the base setData. Each
 * bind then looks up the good's owner in that map for the cell.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.GoodEntry;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.wdiget.baseadapter.SweetListAdapter;

import java.util.HashMap;

public class GoodGridAdapter extends SweetListAdapter<Feed.Good> {
    private HashMap<String, Account> mUsers;
    private final OnGoodItemClickListener mOnGoodItemClickListener;
    private XDImageLoader mImageLoader;

    public GoodGridAdapter(Context context, OnGoodItemClickListener itemClick) {
        super(context, 2);
        mOnGoodItemClickListener = itemClick;
        mImageLoader = XDImageLoader.getInstance();
    }

    @Override
    public View createNarrowView(ViewGroup parent) {
        return new GoodGridItemView(mContext, parent, mOnGoodItemClickListener, mImageLoader);
    }

    @Override
    public void bindNarrowView(Feed.Good good, View view, int pos) {
        GoodGridItemView itemView = (GoodGridItemView) view;
        // Requires setGoodEntry to have run, and the map must hold each good's userId, because the
        // cell reads the owner's avatar.
        itemView.bindView(good, pos, mUsers.get(good.userId));
    }

    public void setGoodEntry(GoodEntry goodEntry) {
        // A null entry is ignored and the current goods remain.
        if (goodEntry != null) {
            mUsers = goodEntry.userDicts;
            super.setData(goodEntry.goods);
        }
    }

    /**
     * Fired when a cell's thumbnail area is tapped, with the good bound to that cell.
     */
    public interface OnGoodItemClickListener {
        public void onItemClick(Feed.Good good);
    }
}

/*
 * Adapts a list of albums into FeedAlbumItemView rows that share one image loader. Each row
 * receives its position and the button flag chosen at construction. setData supplies the list, and
 * the list refreshes only when a different list object arrives.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Album;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;
import com.ixronex.xiandan.wdiget.feed.FeedAlbumItemView;

import java.util.HashMap;
import java.util.List;

public class AlbumListAdapter extends XDBaseAdapter<Album> {

    private Context mContext;
    private List<Album> mAlbums;
    private HashMap<String, Account> mUsers;
    private final XDImageLoader mImageLoader;
    /**
     * The flag is fixed for the adapter's lifetime and forwarded unchanged to every row's bind.
     */
    private boolean mShowButton;

    public AlbumListAdapter(Context context, boolean showButton) {
        mContext = context;
        mImageLoader = XDImageLoader.getInstance();
        mShowButton = showButton;
    }

    @Override
    public int getCount() {
        // A null list means zero rows, for example before setData or after setData(null).
        return mAlbums == null ? 0 : mAlbums.size();
    }

    @Override
    public Object getItem(int position) {
        return mAlbums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedAlbumItemView itemView;
        if (convertView == null) {
            itemView = new FeedAlbumItemView(mContext, null, mImageLoader);
        } else {
            // The cast requires every recycled row to be a FeedAlbumItemView made by this method.
            itemView = (FeedAlbumItemView) convertView;
        }
        Album album = mAlbums.get(position);
        itemView.bindToEntry(album, position, mShowButton);

        return itemView;
    }

    @Override
    public void setData(List<Album> datas) {
        // The check compares references, not contents: passing the same list again after changing
        // it does not notify, so the caller must notify or pass a new list.
        if (mAlbums != datas) {
            mAlbums = datas;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

}

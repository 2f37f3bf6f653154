/*
 * Shows a row of user avatars, capped at a maximum count, from either a list of user ids resolved
 * through an id-to-account map or a plain list of accounts. Each constructor fills only one of
 * these sources, and getCount, getItem and getView each use whichever is non-null. Avatars come
 * from the image loader, with a default icon when there is no URL or no matching account.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.manager.XDImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class LinearImageAdapter extends BaseAdapter implements ListAdapter {
    
    /**
     * Upper bound on the number of cells, whatever the size of the source list.
     */
    private final int maxNum;

    /**
     * Id-to-account lookup, used only together with mUserIds.
     */
    private Map<String, Account> mUserMap;

    private ArrayList<Account> mUsers;

    private ArrayList<String> mUserIds;

    private final LayoutInflater mInflater;

    private final XDImageLoader mImageLoader;

    public LinearImageAdapter(Context context, ArrayList<String> userList,
            Map<String, Account> userMap, int num) {
        mUserIds = userList;
        mUserMap = userMap;
        maxNum = num;
        mImageLoader = XDImageLoader.getInstance();
        mInflater = LayoutInflater.from(context);
    }
    
    public LinearImageAdapter(Context context, ArrayList<Account> userList, int num) {
        maxNum = num;
        mUsers = userList;
        mImageLoader = XDImageLoader.getInstance();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if(mUserIds != null) {
            int count = mUserIds.size();
            // With 8 ids and maxNum 5 this returns 5, so only the first 5 entries are ever shown.
            return count > maxNum ? maxNum : count;
        } else if(mUsers != null) {
            int count = mUsers.size();
            return count > maxNum ? maxNum : count;
        } else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        Account account = null;
        // mUsers is checked first here while getCount checks mUserIds first; the two agree because
        // a constructor sets only one of the lists.
        if(mUsers != null) {
            account = mUsers.get(position);
        }else{
            account = mUserMap.get(mUserIds.get(position));
        }
        return account;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView itemView = null;
        if (convertView == null) {
            // The inflated layout root is cast straight to ImageView, so user_image_list_item has
            // to be a bare image view.
            itemView = (ImageView) mInflater.inflate(R.layout.user_image_list_item, parent, false);
        } else {
            itemView = (ImageView) convertView;
        }

        Account account = null;
        if(mUsers != null) {
            account = mUsers.get(position);
        } else {
            account = mUserMap.get(mUserIds.get(position));
        }
        
        // An id with no account in the map and an account with no avatar both end up with the
        // default icon.
        String url = account != null ? account.avatar : null;
        if (url == null) {
            itemView.setImageResource(R.drawable.default_icon_user);
        } else {
            mImageLoader.displayUserImage(url, itemView, null);
        }
        return itemView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}

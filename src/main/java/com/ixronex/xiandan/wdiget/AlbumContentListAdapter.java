/*
 * Adapts a GoodEntry for a list: its goods become rows and its user map supplies each row's owner,
 * both drawn by recycled AlbumContentListItemView instances that share one image loader.
 * setGoodEntry replaces both collections together and refreshes the list.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.GoodEntry;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;

import java.util.HashMap;
import java.util.List;

public class AlbumContentListAdapter extends XDBaseAdapter<Feed.Good> {
  private Context mContext;
  private HashMap<String, Account> mUsers;
  private List<Feed.Good> mGoods;
  private XDImageLoader mImageLoader;

  public AlbumContentListAdapter(Context context) {
    mContext = context;
    mImageLoader = XDImageLoader.getInstance();
  }

  @Override
  public int getCount() {
    // The count is zero until setGoodEntry has supplied goods, so the list shows empty before data
    // loads.
    return mGoods == null ? 0 : mGoods.size();
  }

  @Override
  public Object getItem(int position) {
    return mGoods.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    AlbumContentListItemView itemView;
    if (convertView == null) {
      itemView = new AlbumContentListItemView(mContext, mImageLoader);
    } else {
      // The cast requires every recycled row to be an AlbumContentListItemView created by this
      // method.
      itemView = (AlbumContentListItemView) convertView;
    }
    Feed.Good good = mGoods.get(position);
    // The owner is looked up by the good's userId; a missing key passes null, which the item view
    // shows as the default avatar.
    itemView.bindEntry(good, mUsers.get(good.userId));

    return itemView;
  }

  @Override
  public void setData(List<Feed.Good> datas) {

  }

  public void setGoodEntry(GoodEntry entry) {
    // A null entry is ignored, and the current rows stay.
    if (entry != null) {
      mUsers = entry.userDicts;
      mGoods = entry.goods;
      notifyDataSetChanged();
    }
  }

  @Override
  public int getItemCount() {
    return getCount();
  }
}

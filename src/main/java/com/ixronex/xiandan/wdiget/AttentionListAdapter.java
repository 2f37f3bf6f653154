/*
 * Lists accounts from a UserDataEntry. Each row's UserData supplies a userId, which the entry's
 * user map resolves into the Account shown by a recycled CommonUserListItem.
 * setData(UserDataEntry) replaces the rows and the map together, so lookups use the map that came
 * with the rows.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.UserData;
import com.ixronex.xiandan.client.entity.UserDataEntry;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;

import java.util.List;
import java.util.Map;

public class AttentionListAdapter extends XDBaseAdapter<UserDataEntry> implements ListAdapter {
  private final XDImageLoader mImageLoader;
  protected List<UserData> mDataList;
  private Map<String, Account> mUserMap;
  private Context mContext;

  public AttentionListAdapter(Context context) {
    mContext = context;
    mImageLoader = XDImageLoader.getInstance();
  }

  @Override
  public int getCount() {
    // The count is zero until an entry with data has been set.
    return mDataList == null ? 0 : mDataList.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the resolved Account rather than the UserData row, and null when the map lacks that
    // userId.
    return mUserMap.get(mDataList.get(position).userId);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    CommonUserListItem itemView;
    if (convertView == null) {
      itemView = new CommonUserListItem(mContext, mImageLoader);
    } else {
      itemView = (CommonUserListItem) convertView;
    }
    // A userId missing from the map yields a null account, which is passed to bindEntry as it is.
    Account user = mUserMap.get(mDataList.get(position).userId);
    itemView.bindEntry(user);

    return itemView;
  }

  @Override
  public void setData(List<UserDataEntry> datas) {

  }

  public void setData(UserDataEntry entry) {
    // A null entry is ignored, and the previous rows and map stay.
    if (entry != null) {
      mDataList = entry.datas;
      mUserMap = entry.userDicts;
      notifyDataSetChanged();
    }
  }

  @Override
  public int getItemCount() {
    return getCount();
  }
}

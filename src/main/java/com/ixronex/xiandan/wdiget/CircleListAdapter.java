/*
 * Lists friend circles as rows showing each circle's name and count, inflating a row only when no
 * recycled view is offered. setCircleList supplies the list; a null list is ignored, so the
 * current rows stay.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.FriendCircle;

import java.util.List;

public class CircleListAdapter extends BaseAdapter {
  private Context mContext;
  private List<FriendCircle> mCircleList;
  private LayoutInflater mInflater;

  public CircleListAdapter(Context context) {
    mContext = context;
    mInflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    // The count is zero until setCircleList has supplied a list.
    return mCircleList == null ? 0 : mCircleList.size();
  }

  @Override
  public Object getItem(int i) {
    return mCircleList.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  public void setCircleList(List<FriendCircle> list){
    // Non-null lists are kept by reference, so later changes to them show only after another
    // notify.
    if(list != null){
      mCircleList = list;
      this.notifyDataSetChanged();
    }
  }

  @Override
  public View getView(int i, View convertView, ViewGroup viewGroup) {
      View itemView = convertView;
      if(convertView == null) {
          // The row is inflated against the parent with attachToRoot false, so the layout params
          // apply while the list adds the row itself.
          itemView = mInflater.inflate(R.layout.friend_circle_list_item, viewGroup, false);
      }
      FriendCircle circle = mCircleList.get(i);
      TextView nameTextView = (TextView) itemView.findViewById(R.id.cate_name);
      nameTextView.setText(circle.name);
      TextView numTextView = (TextView) itemView.findViewById(R.id.num_text);
      // The count is joined to an empty string so setText receives text; a plain int would be
      // treated as a resource id.
      numTextView.setText(circle.count + "");

      return itemView;
  }
}

/*
 * Feeds a list or grid with category cells, each inflated from one item layout and showing the
 * category's icon resource and title. When a category still carries the default tag icon and has a
 * URL, the cell hands the image view to the update manager to sync the icon from that URL. The
 * category list is held as given and may be null, which gives a count of zero.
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
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.CateList;
import com.ixronex.xiandan.update.UpdateDataManager;

import java.util.List;

public class GoodMoreAdapter extends BaseAdapter implements ListAdapter {

    private final Context mContext;

    private List<CateList.Category> mCategoryList;

    private final LayoutInflater mInflater;

    public GoodMoreAdapter(Context context, List<CateList.Category> categoryList) {
        mContext = context;
        mCategoryList = categoryList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mCategoryList != null ? mCategoryList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.good_more_item_view, parent, false);
        }

        // Icon and title are set on every bind, new or recycled, so a reused cell never keeps the
        // previous category's content.
        CateList.Category cate = mCategoryList.get(position);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.cate_icon);
        iconView.setImageResource(cate.resId);

        TextView titleText = (TextView) convertView.findViewById(R.id.cate_title);
        titleText.setText(cate.title);

        // Only categories still on the placeholder icon that also have a URL are handed off; a
        // category with its own icon resource is shown as it is.
        if (cate.resId == R.drawable.public_tag_icon_default && cate.url != null) {
            UpdateDataManager.getInstance().syncCateIcon(iconView, cate.url, cate.listName);
        }

        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null is dropped here because the framework's observable throws IllegalArgumentException
        // when asked to unregister a null observer.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}

/*
 * Shows a category list, given at construction, as rows inflated from one layout and labelled with
 * each category's title. Rows are reused through convertView, and the title is written on every
 * call so a recycled row does not keep the label of its previous category.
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

import java.util.List;

public class CategoryListAdapter extends BaseAdapter implements ListAdapter{
    private final Context mContext;
    private List<CateList.Category> mCates;
    private final LayoutInflater mInflater;

    /**
     * The list is kept by reference; a null list yields zero rows.
     */
    public CategoryListAdapter(Context context, List<CateList.Category> lists) {
        mContext = context;
        mCates = lists;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mCates != null ? mCates.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mCates.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View itemView = convertView;
        if(convertView == null) {
            // The row is inflated against the parent with attachToRoot false, so the layout params
            // apply while the list itself adds the row.
            itemView = mInflater.inflate(R.layout.chooser_sub_item_layout, viewGroup, false);
        }
        ImageView iconView = (ImageView) itemView.findViewById(R.id.item_icon);
        TextView textView = (TextView) itemView.findViewById(R.id.item_text);
        CateList.Category cate = mCates.get(i);
        textView.setText(cate.title);
        return itemView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer){
        // Null observers are skipped rather than passed to the base class, whose observable throws
        // IllegalArgumentException on null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}

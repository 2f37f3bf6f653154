/*
 * Lists MySuggest.Suggest values as single text rows. getView inflates value_select_list_item or
 * reuses convertView, then sets the row's text to the suggestion's value. setSuggests replaces the
 * list and notifies every time.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.MySuggest;

import java.util.List;

public class ValueListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MySuggest.Suggest> mSuggests;

	public ValueListAdapter(Context context, List<MySuggest.Suggest> values) {
		this.mContext = context;
		this.mSuggests = values;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested before data arrives.
		return this.mSuggests == null ? 0 : this.mSuggests.size();
	}

	public void setSuggests(List<MySuggest.Suggest> suggests) {
		this.mSuggests = suggests;
		this.notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		return this.mSuggests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		if (null == convertView) {
			// Passing parent with false gives the row the parent's layout params without attaching
			// it; the list view does the attaching.
			itemView = this.mInflater.inflate(R.layout.value_select_list_item, parent,
					false);
		} else {
			itemView = convertView;
		}

		TextView nameTextView = (TextView) itemView.findViewById(R.id.value_text);
		nameTextView.setText(this.mSuggests.get(position).value);

		return itemView;
	}
}

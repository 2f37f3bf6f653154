/*
 * Shows courier choices, each row pairing the courier's name with an icon found by name at
 * runtime. The list is given once in the constructor and kept by reference. Rows are inflated from
 * express_list_item_view and reused when the ListView offers one. Each icon is resolved through
 * reflection on the generated drawable class, so supporting a new courier icon only needs a
 * drawable named after its code.
 */
package com.ixronex.xiandan.wdiget.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.OrderEntry;

import java.lang.reflect.Field;
import java.util.List;

public class ExpressListAdapter extends BaseAdapter {
    private final Context mContext;
    private List<OrderEntry.Express> mList;
    private final LayoutInflater mInflater;

    public ExpressListAdapter(Context context, List<OrderEntry.Express> listEntries) {
        mContext = context;
        mList = listEntries;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the list's layout params without
            // attaching the row, because the ListView attaches rows itself.
            itemView = mInflater.inflate(R.layout.express_list_item_view, parent, false);
        } else {
            itemView = convertView;
        }
        ImageView iconView = (ImageView) itemView.findViewById(R.id.item_icon);
        TextView textView = (TextView) itemView.findViewById(R.id.item_text);
        OrderEntry.Express entry = mList.get(position);
        textView.setText(entry.name);
        int resId = getIconResId(entry.code);
        // When no drawable matches, the icon is hidden but keeps its space. The other branch makes
        // it visible again, since a reused row may have hidden it earlier.
        if (resId == 0) {
            iconView.setVisibility(View.INVISIBLE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(resId);
        }
        return itemView;
    }

    // Looks up the courier icon drawable by name; 0 when there is none
    private Integer getIconResId(String code) {
        int resId = 0;
        try {
            // The field name is the fixed prefix followed by the courier code. A missing field or
            // a failed access yields 0, which getView treats as no icon.
            Field f = R.drawable.class.getField("kuaidi_com_icon_" + code);
            resId = f.getInt(null);
        } catch (SecurityException e) {
            resId = 0;
        } catch (NoSuchFieldException e) {
            resId = 0;
        } catch (IllegalAccessException e) {
            resId = 0;
        }
        return resId;
    }
}

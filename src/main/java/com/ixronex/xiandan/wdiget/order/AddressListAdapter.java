/*
 * Supplies a ListView with AddressItemView rows built from a list of OrderEntry.Address. The list
 * starts out null, so getCount reports zero until setAddressList or addAddress supplies one. Every
 * change calls notifyDataSetChanged so that the list redraws. setAddressList keeps the caller's
 * list by reference rather than copying it.
 */
package com.ixronex.xiandan.wdiget.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixronex.xiandan.client.entity.OrderEntry;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderEntry.Address> mAddressList;

    public AddressListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mAddressList == null ? 0 : mAddressList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAddressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressItemView itemView;
        // The cast holds because this adapter only ever creates AddressItemView rows. Rebinding
        // then overwrites whatever the recycled row showed before.
        if (convertView == null) {
            itemView = new AddressItemView(mContext);
        } else {
            itemView = (AddressItemView) convertView;
        }
        itemView.bindToEntry(mAddressList.get(position), position);
        return itemView;
    }

    public void setAddressList(List<OrderEntry.Address> addressList) {
        // A null list is ignored, so the previous addresses stay on screen.
        if (addressList != null) {
            mAddressList = addressList;
            notifyDataSetChanged();
        }
    }
    
    public void removeAddress(OrderEntry.Address entry) {
        mAddressList.remove(entry);
        notifyDataSetChanged();
    }

    public void addAddress(OrderEntry.Address entry) {
        // Creating the list on demand lets an address be added before any list was set.
        if (mAddressList == null) {
            mAddressList = new ArrayList<OrderEntry.Address>();
        }
        mAddressList.add(entry);
        notifyDataSetChanged();
    }
}

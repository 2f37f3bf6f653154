/*
 * Supplies an order list with OrderListItem rows. Orders arrive together with the users they
 * reference in an OrderListEntry. setData(OrderListEntry) stores the user map first and then
 * passes the orders to setData(List), so the map getView reads from already matches the new orders
 * when the redraw happens. Every row is built with the shared XDImageLoader instance and with the
 * mode and click listener given to the constructor.
 */
package com.ixronex.xiandan.wdiget.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.xiandan.activity.order.OrderListFragment;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.client.entity.OrderListEntry;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;

import java.util.HashMap;
import java.util.List;

public class OrderListAdapter extends XDBaseAdapter<OrderEntry.OrderData> {
    private final Context mContext;
    private List<OrderEntry.OrderData> mOrderDatas;
    private HashMap<String, Account> mUsers;
    private final XDImageLoader mImageLoader;
    private final OnOrderItemClickListener mClickListener;
    private final OrderListFragment.ORDER_MODE mMode;

    public OrderListAdapter(Context context, OrderListFragment.ORDER_MODE mode, OnOrderItemClickListener clickListener) {
        mContext = context;
        mMode = mode;
        mImageLoader = XDImageLoader.getInstance();
        mClickListener = clickListener;

    }

    @Override
    public int getCount() {
        return mOrderDatas == null ? 0 : mOrderDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public Account getGoodOwner(String userId) {
    	return mUsers.get(userId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderListItem itemView;
        if (convertView == null) {
            itemView = new OrderListItem(mContext, mImageLoader, mMode, mClickListener);
        } else {
            itemView = (OrderListItem) convertView;
        }
        OrderEntry.OrderData orderData = mOrderDatas.get(position);
        Account user;
        // In BUY mode the row shows the good's owner, found by orderData.good.userId. Otherwise it
        // shows the order's own user, found by orderData.userId. Each such id must be present in
        // the user map, because the row reads fields of the user it receives.
        if (mMode == OrderListFragment.ORDER_MODE.BUY) {
        	user = mUsers.get(orderData.good.userId);
        } else {
        	user = mUsers.get(orderData.userId);
        }
        itemView.bindEntry(orderData, user, position);
        return itemView;
    }

    @Override
    public void setData(List<OrderEntry.OrderData> data) {
        // Passing the list instance already held does nothing, so edits made inside that same list
        // need their own notifyDataSetChanged.
        if (mOrderDatas != data) {
            mOrderDatas = data;
            notifyDataSetChanged();
        }
    }

    public void setData(OrderListEntry orderListEntry) {
        if (orderListEntry != null) {
            mUsers = orderListEntry.userDicts;
            setData(orderListEntry.orders);
        }
    }

    public interface OnOrderItemClickListener {
        public void onOrderPersonClick(Account user);

        public void onOrderDetailClick(String orderNo);
    }

	/**
	 * Gives XDBaseAdapter the same count as getCount.
	 */
	@Override
	public int getItemCount() {
		return getCount();
	}

}

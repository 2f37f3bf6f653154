/*
 * Lists coupons as CouponItemView rows, reusing any row the ListView hands back and rebinding it
 * to the coupon at that position. The coupon list stays null until setCouponList receives a
 * non-null one, and getCount reports zero until then. A null argument is ignored, so the last list
 * stays shown.
 */
package com.ixronex.xiandan.wdiget.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixronex.xiandan.client.entity.OrderEntry;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderEntry.Coupon> mCouponList;

    public CouponListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mCouponList == null ? 0 : mCouponList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCouponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	CouponItemView itemView;
        if (convertView == null) {
        	itemView = new CouponItemView(mContext);
        } else {
        	itemView = (CouponItemView) convertView;
        }
        itemView.bindToEntry(mCouponList.get(position), position);
        return itemView;
    }

    public void setCouponList(List<OrderEntry.Coupon> couponList) {
        if (couponList != null) {
        	mCouponList = couponList;
            notifyDataSetChanged();
        }
    }
}

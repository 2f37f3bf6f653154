/*
 * Draws one coupon row. initItemView inflates the coupon layout and caches its views. bindToEntry
 * writes the price after a yuan sign and the end date formatted by Format.formatDate, then chooses
 * the title and background from the coupon's status code.
 */
package com.ixronex.xiandan.wdiget.order;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.util.Format;

public class CouponItemView extends FrameLayout {
	protected Context mContext;
	protected View mItemView;
    private TextView mPriceTextView;
	private TextView mEndTextView;
	private TextView mTitleText;
	private View mMainView;

	public CouponItemView(Context context) {
		super(context);
		mContext = context;
		initItemView(context);
	}

	protected void initItemView(Context context) {
		mItemView = View.inflate(context, R.layout.coupon_list_item_view, null);
		addView(mItemView);
		mMainView = mItemView.findViewById(R.id.main_view);
		mPriceTextView = (TextView)mItemView.findViewById(R.id.coupon_price);
		mEndTextView = (TextView)mItemView.findViewById(R.id.coupon_end);
		mTitleText = (TextView)mItemView.findViewById(R.id.coupon_title);
	}
	public void bindToEntry(OrderEntry.Coupon coupon, int pos) {
		mPriceTextView.setText("￥" + coupon.price);
		mEndTextView.setText("有效期至"+ Format.formatDate(coupon.endTime));
		// Status 0 gets the normal background and the plain title. Codes 1 and 2 are labelled as
		// used, -1 as expired, and any other code keeps the plain title on the disabled
		// background. Every branch sets both the background and the title, so a reused row never
		// keeps the previous coupon's look.
		switch (coupon.status) {
		case 0:
			mMainView.setBackgroundResource(R.drawable.coupon_list_item_bg);
			mTitleText.setText("代金券");
			break;
		case 1:
		case 2:
			mTitleText.setText("代金券(已使用)");
			mMainView.setBackgroundResource(R.drawable.coupon_list_item_bg_disabled);
			break;
		case -1:
			mMainView.setBackgroundResource(R.drawable.coupon_list_item_bg_disabled);
			mTitleText.setText("代金券(已过期)");
			break;
		default:
			mMainView.setBackgroundResource(R.drawable.coupon_list_item_bg_disabled);
			mTitleText.setText("代金券");
			break;
		}
	}


}

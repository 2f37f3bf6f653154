/*
 * Renders one shipping address as a list row. The constructor inflates the address row layout into
 * this frame and caches its name, phone, detail and default-marker views. bindToEntry then fills
 * those views from an OrderEntry.Address, and it can be called again on the same instance when an
 * adapter reuses the row.
 */
package com.ixronex.xiandan.wdiget.order;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.OrderEntry;

public class AddressItemView extends FrameLayout {
	protected Context mContext;
    protected View mItemView;
    private TextView mNameTextView;
	private TextView mMobileTextView;
	private TextView mDetailTextView;
	private ImageView mDefalutImageView;

	public AddressItemView(Context context) {
		super(context);
		mContext = context;
		initItemView(context);
	}

	protected void initItemView(Context context) {
		mItemView = View.inflate(context, R.layout.address_list_item_view, null);
		addView(mItemView);
		mNameTextView = (TextView)mItemView.findViewById(R.id.buyer_name);
		mMobileTextView = (TextView)mItemView.findViewById(R.id.buyer_mobile);
		mDetailTextView = (TextView)mItemView.findViewById(R.id.buyer_address);
		mDefalutImageView = (ImageView)mItemView.findViewById(R.id.default_icon);
	}
	public void bindToEntry(OrderEntry.Address address, int pos) {
		mNameTextView.setText(address.userName);
		mMobileTextView.setText(address.phoneNum);
		mDetailTextView.setText(address.address+"， "+ address.zipcode);
		// INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not the
		// address is the default. Both branches set visibility because a reused row may still show
		// the marker from a previous address.
		if (address.isDefault) {
			mDefalutImageView.setVisibility(View.VISIBLE);
		} else {
			mDefalutImageView.setVisibility(View.INVISIBLE);
		}
	}
}

/*
 * Renders an incoming goods card in the chat list: the partner's avatar, an optional time header,
 * and the good's name, price and thumbnail from the cursor's current row. Views are found once at
 * construction and refilled by each bindItemView call. A click on the card reports the good, and a
 * click on the avatar reports the partner, both through the shared trade listener.
 */
package com.ixronex.xiandan.wdiget.chat;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.provider.IMMessageDBInfo;
import com.ixronex.xiandan.wdiget.ChatListAdapter;

public class ChatReceiveGoodView extends FrameLayout {

	private ImageView mThumbView;
	private TextView mTimeText;

	private TextView mNameTextView;

	private TextView mPriceTextView;

	private ChatListAdapter.OnTradeOperationListener mOnTradeOperationListener;
	
	private View mItemView;

	private final XDImageLoader mImageLoader;

	private ImageView mGoodThumbView;

	public ChatReceiveGoodView(Context context, ViewGroup list_itemLayout, ChatListAdapter.OnTradeOperationListener listener, XDImageLoader imageLoader) {
		super(context);
		
		mOnTradeOperationListener = listener;
		
		mImageLoader = imageLoader;
		
		initListItemView(context);
	}
	
	private void initListItemView(Context context) {
		mItemView = View.inflate(context, R.layout.chat_list_item_receive_good, null);
		addView(mItemView);
		
		mThumbView = (ImageView) mItemView.findViewById(R.id.user_thumbnail);
	
		mTimeText = (TextView) mItemView.findViewById(R.id.time_text);
		
		mGoodThumbView = (ImageView) mItemView.findViewById(R.id.good_thumb_view);
		mNameTextView = (TextView) mItemView.findViewById(R.id.good_name);
		mPriceTextView = (TextView) mItemView.findViewById(R.id.good_price);
		
	}

	/**
	 * The row position is saved so the click handler can move the shared cursor back to this row
	 * later, since binding other rows moves it. A null partnerBitmap leaves whatever avatar the
	 * view already shows. The cursor must stay open while the row is visible.
	 */
	public void bindItemView(final Cursor cursor, String contentTime, Bitmap partnerBitmap) {
		final int curPos = cursor.getPosition();
		mItemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The good id is read at click time, after re-seeking, rather than captured during
				// bind.
				cursor.moveToPosition(curPos);
				String goodId = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.GOOD_ID.name));
				// The good type is fixed at 1 for this card instead of being read from the row.
				mOnTradeOperationListener.onGoodClick(goodId,1);
			}
		});
		
		if (partnerBitmap != null) {
			this.mThumbView.setImageBitmap(partnerBitmap);
		}

		this.mThumbView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes false, as each received-message row in these files does for the partner's
				// avatar.
				mOnTradeOperationListener.onPersonClick(false);
			}
		});
		
		if (contentTime != null) {
			this.mTimeText.setText(contentTime);
			this.mTimeText.setVisibility(View.VISIBLE);
		} else {
			this.mTimeText.setVisibility(View.GONE);
		}
		
		//商品数据类型
        String name =  cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.GOOD_NAME.name));
        String price = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.GOOD_PRICE.name));
		this.mNameTextView.setText(name);
		// The stored price string is passed unchanged as the format argument of feed_good_price.
		this.mPriceTextView.setText(String.format(getResources().getString(R.string.feed_good_price), price));
		
		String goodUrl = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.GOOD_URL.name));
		// The thumbnail comes from the GOOD_URL column of the same row.
		mImageLoader.displaySmallGoodImage(goodUrl,mGoodThumbView,null);
	}
}

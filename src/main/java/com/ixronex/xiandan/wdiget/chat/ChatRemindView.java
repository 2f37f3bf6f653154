/*
 * Renders an order reminder in the chat list: a goods thumbnail, name and price, an optional time
 * header, and a reminder line chosen by the reminder cause. bindItemView reads the REMIND_*
 * columns from the cursor's current row. Tapping the row re-seeks the shared cursor to the saved
 * position and passes the reminder number to the listener's pay callback.
 */
package com.ixronex.xiandan.wdiget.chat;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.provider.IMMessageDBInfo;
import com.ixronex.xiandan.provider.im.IMContent;
import com.ixronex.xiandan.wdiget.ChatListAdapter;

public class ChatRemindView extends FrameLayout {
	private ImageView mThumbView;

	private TextView mTimeText;

	private ChatListAdapter.OnTradeOperationListener mOnTradeOperationListener;

	private View mItemView;

	private final XDImageLoader mImageLoader;

	private TextView mNameText;

	private TextView mPirceText;
	
	private TextView mRemindText;
	
	private Resources mResources = getResources();

	public ChatRemindView(Context context, ViewGroup list_itemLayout, ChatListAdapter.OnTradeOperationListener listener, XDImageLoader imageLoader) {
		super(context);
		
		mImageLoader = imageLoader;
		mOnTradeOperationListener = listener;
		initListItemView(context);
	}
	
	private void initListItemView(Context context) {
		mItemView = View.inflate(context, R.layout.chat_list_item_remind, null);
		addView(mItemView);
		
		mThumbView = (ImageView) mItemView.findViewById(R.id.good_thumb_view);
	
		mTimeText = (TextView) mItemView.findViewById(R.id.time_text);
		mNameText = (TextView) mItemView.findViewById(R.id.good_name);
		mPirceText = (TextView) mItemView.findViewById(R.id.good_price);
		mRemindText = (TextView) mItemView.findViewById(R.id.remind_text);
	}

	/**
	 * A null contentTime hides the time line. The cursor must stay open after binding, because the
	 * row click reads from it later.
	 */
	public void bindItemView(final Cursor cursor, String contentTime) {
		if (contentTime != null) {
			this.mTimeText.setText(contentTime);
			this.mTimeText.setVisibility(View.VISIBLE);
		} else {
			this.mTimeText.setVisibility(View.GONE);
		}

		final int curPos = cursor.getPosition();
		mItemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restores this row's position first, since other rows may have moved the same
				// cursor since this one was bound.
				cursor.moveToPosition(curPos);
				
				String orderNo = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.REMIND_NO.name));
				// REMIND_NO goes through onPayClick, the same callback the trade rows use with an
				// order number.
				mOnTradeOperationListener.onPayClick(orderNo);
			}
		});
		
		String goodUrl = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.REMIND_URL.name));
		// The thumbnail comes from REMIND_URL of the same row.
		mImageLoader.displaySmallGoodImage(goodUrl, mThumbView, null);
		
		String goodName = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.REMIND_NAME.name));
		String goodPrice = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.REMIND_PRICE.name));
		mNameText.setText(goodName);
		// The stored price string is passed unchanged as the format argument of feed_good_price.
		mPirceText.setText(String.format(mResources.getString(R.string.feed_good_price), goodPrice));
		
		int remindCause = cursor.getInt(cursor.getColumnIndex(IMMessageDBInfo.REMIND_CAUSE.name));
		// 0 means no text; Android resource ids are never 0, so it cannot match a real string.
		// CAUSE_COMMENT and any unlisted value hide the line.
		int resId = 0;
		switch (remindCause) {
		case IMContent.RemindContent.CAUSE_PAY:
			// For example a CAUSE_PAY reminder sets order_notify_pay, and the check below then
			// shows the line with that text.
			resId = R.string.order_notify_pay;
			break;
			
		case IMContent.RemindContent.CAUSE_SEND:
			resId = R.string.order_notify_send;
			break;
			
		case IMContent.RemindContent.CAUSE_RECEIVE:
			resId = R.string.order_notify_receive;
			break;
			
		case IMContent.RemindContent.CAUSE_COMMENT:
			resId = 0;
			break;
			
		// CAUSE_SURE reuses the pay text of CAUSE_PAY.
		case IMContent.RemindContent.CAUSE_SURE:
			resId = R.string.order_notify_pay;
			break;
		}
		
		// Visibility is set in both branches, so a reused row never keeps a previous reminder's
		// text.
		if(resId != 0){
			mRemindText.setText(resId);
			mRemindText.setVisibility(View.VISIBLE);
		}else{
			mRemindText.setVisibility(View.GONE);
		}
	}
}

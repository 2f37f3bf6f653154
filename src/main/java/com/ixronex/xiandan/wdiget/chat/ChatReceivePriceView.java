/*
 * Renders a received price offer in the chat: the partner's avatar, an optional time header, the
 * offered price, then either accept and refuse buttons or a result line, plus a marker for failed
 * sends. bindItemView reads the trade operation, reply operation, price and send status from the
 * cursor's current row. The pay and button handlers save the row position and re-seek the shared
 * cursor when clicked, so they read the row's values at click time. Each user action is passed to
 * the shared trade listener.
 */
package com.ixronex.xiandan.wdiget.chat;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.provider.IMMessageDBInfo;
import com.ixronex.xiandan.provider.im.IMContent;
import com.ixronex.xiandan.provider.im.IMMessage;
import com.ixronex.xiandan.wdiget.ChatListAdapter;

public class ChatReceivePriceView extends FrameLayout {
	private ImageView mThumbView;

	private TextView mTimeText;

	private ChatListAdapter.OnTradeOperationListener mOnTradeOperationListener;
	private TextView mSubText;

	private View mItemView;

	private TextView priceTextView;

	private TextView resultTextView;

	private Button leftButton;

	private Button rightButton;
	
	private View operationLayout;
	
	/**
	 * Initialized after super(context) has run, because Java runs field initializers after the
	 * superclass constructor, so getResources already has a context here.
	 */
	private Resources mResources = getResources();

	private TextView mSendResultText;

	public ChatReceivePriceView(Context context, ViewGroup list_itemLayout, ChatListAdapter.OnTradeOperationListener listener) {
		super(context);
		
		mOnTradeOperationListener = listener;
		initListItemView(context);
	}
	
	private void initListItemView(Context context) {
		mItemView = View.inflate(context, R.layout.chat_list_item_receive_price, null);
		addView(mItemView);
		
		mThumbView = (ImageView) mItemView.findViewById(R.id.user_thumbnail);
		
		mSubText = (TextView) mItemView.findViewById(R.id.price_sub_text);
	
		mTimeText = (TextView) mItemView.findViewById(R.id.time_text);
		priceTextView = (TextView) mItemView.findViewById(R.id.trade_price);
		resultTextView = (TextView) mItemView.findViewById(R.id.trade_result);
		
		operationLayout = mItemView.findViewById(R.id.trade_operation);
		leftButton = (Button) mItemView.findViewById(R.id.left_button);
		rightButton = (Button) mItemView.findViewById(R.id.right_button);
		
		mSendResultText = (TextView) mItemView.findViewById(R.id.send_result);
	}

	/**
	 * The cursor must be positioned on the row to show and stay open while the row is visible,
	 * because the click handlers reposition and read it later.
	 */
	public void bindItemView(final Cursor cursor, String contentTime, Bitmap partnerBitmap) {
		if (partnerBitmap != null) {
			this.mThumbView.setImageBitmap(partnerBitmap);
		}

		this.mThumbView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOnTradeOperationListener.onPersonClick(false);
			}
		});
		
		if (contentTime != null) {
			this.mTimeText.setText(contentTime);
			this.mTimeText.setVisibility(View.VISIBLE);
		} else {
			this.mTimeText.setVisibility(View.GONE);
		}
        
        // Saved so each handler can call moveToPosition(curPos) before reading, since by click
        // time the adapter may have moved the same cursor to another row.
        final int curPos = cursor.getPosition();
        int tradeOper = cursor.getInt(cursor.getColumnIndex(IMMessageDBInfo.TRADE_OPER.name));
        
        String price = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.TRADE_PRICE.name));
        // The stored price string is passed unchanged as the format argument of feed_good_price.
        priceTextView.setText(String.format(mResources.getString(R.string.feed_good_price), price));
        

        // Only TRADE_START updates the reply views. For other values they keep whatever a
        // previous bind set.
        switch (tradeOper) {
		case IMContent.TradeContent.TRADE_START:
			// Inside TRADE_START the reply decides which of three states shows: accepted, refused,
			// or no reply yet with the buttons.
			int replyOper = cursor.getInt(cursor.getColumnIndex(IMMessageDBInfo.TRADE_REPLY_OPER.name));
			switch (replyOper) {
			// On acceptance the result text becomes a pay link for the order, and the sub text
			// carries the other side's mobile.
			case IMContent.TradeContent.TRADE_ACCEPT:
				// The result line replaces the buttons once the offer has been answered.
				resultTextView.setVisibility(View.VISIBLE);
				operationLayout.setVisibility(View.GONE);
				resultTextView.setText(mResources.getString(R.string.chat_trade_accept));
				
				resultTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cursor.moveToPosition(curPos);
						// The order number is read at click time, after re-seeking, and passed to
						// the pay callback.
						String orderNo = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.TRADE_ORDER_NO.name));
						mOnTradeOperationListener.onPayClick(orderNo);
					}
				});
				
				String mobile = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.TRADE_OTHER_MOBILE.name));
				mSubText.setText(String.format(mResources.getString(R.string.chat_trade_receive_price_accept), mobile));
				break;
			
			case IMContent.TradeContent.TRADE_REFUSE:
				resultTextView.setVisibility(View.VISIBLE);
				operationLayout.setVisibility(View.GONE);
				resultTextView.setText(mResources.getString(R.string.chat_trade_refused));
				// Clears the pay handler an accepted row may have left on this reused view, so
				// tapping a refused result does nothing.
				resultTextView.setOnClickListener(null);
				
				mSubText.setText(R.string.chat_trade_receive_price_sub);
				break;
			default:
				// No reply yet: the buttons are shown and the result line is hidden.
				mSubText.setText(R.string.chat_trade_receive_price_sub);
				
				resultTextView.setVisibility(View.GONE);
				operationLayout.setVisibility(View.VISIBLE);
				
				// The left button passes true and the right button false as the last onTradeResult
				// argument; both send the same trade id, good id, price, recipient and
				// TRADE_START.
				leftButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cursor.moveToPosition(curPos);
						long tradeId = cursor.getInt(cursor.getColumnIndex(IMMessageDBInfo.TRADE_ID.name));
						String goodId = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.GOOD_ID.name));
						// The price is read as a long from the same column that is shown as text
						// above.
						long tradePrice = cursor.getLong(cursor.getColumnIndex(IMMessageDBInfo.TRADE_PRICE.name));
						// OBJECT_ID of the row is passed as the user the reply goes to.
						String toUser = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.OBJECT_ID.name));
						mOnTradeOperationListener.onTradeResult(tradeId, goodId,
								tradePrice, toUser, IMContent.TradeContent.TRADE_START, true);
					}
				});
				
				rightButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cursor.moveToPosition(curPos);
						long tradeId = cursor.getInt(cursor.getColumnIndex(IMMessageDBInfo.TRADE_ID.name));
						String goodId = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.GOOD_ID.name));
						long tradePrice = cursor.getLong(cursor.getColumnIndex(IMMessageDBInfo.TRADE_PRICE.name));
						String toUser = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.OBJECT_ID.name));
						mOnTradeOperationListener.onTradeResult(tradeId, goodId,
								tradePrice, toUser, IMContent.TradeContent.TRADE_START, false);
					}
				});
				break;
			}
			break;

		default:
			break;
		}
        
        //消息发送状态
        int sendStatus = cursor.getInt(cursor.getColumnIndex(IMMessageDBInfo.STATUS.name));
		// A failed send shows the send_result marker; every other status hides it.
		switch(sendStatus){
			case IMMessage.STATUS_FAILED:
				mSendResultText.setVisibility(View.VISIBLE);
				break;
			default:
				mSendResultText.setVisibility(View.GONE);
				break;
		}
	}
}

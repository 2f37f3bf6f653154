/*
 * Renders the outcome of a trade in the chat list: an icon, a title built from the price, an
 * optional sub message and, when an order exists, a pay button. bindItemView takes the outcome
 * from the TRADE_OPER column of the cursor's current row. A refusal shows the refused icon and
 * text, and any other value shows the accepted layout, with or without the pay button depending on
 * the order number. The pay handler re-seeks the shared cursor to the saved position before
 * reading the order number.
 */
package com.ixronex.xiandan.wdiget.chat;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.provider.IMMessageDBInfo;
import com.ixronex.xiandan.provider.im.IMContent;
import com.ixronex.xiandan.wdiget.ChatListAdapter;

public class ChatReceiveResultView extends FrameLayout {

	private TextView mTimeText;

	private ChatListAdapter.OnTradeOperationListener mOnTradeOperationListener;

	private View mItemView;

	private Button mPayButton;

	private ImageView mIconView;

	private TextView mTitleView;

	private TextView mSubView;

	private Resources mResources = getResources();

	public ChatReceiveResultView(Context context, ViewGroup list_itemLayout,
			ChatListAdapter.OnTradeOperationListener listener) {
		super(context);

		mOnTradeOperationListener = listener;

		initListItemView(context);
	}

	private void initListItemView(Context context) {
		mItemView = View.inflate(context, R.layout.chat_list_item_receive_result, null);
		addView(mItemView);

		mPayButton = (Button) mItemView.findViewById(R.id.pay_btn);

		mTimeText = (TextView) mItemView.findViewById(R.id.time_text);
		mIconView = (ImageView) mItemView.findViewById(R.id.result_icon);

		mTitleView = (TextView) mItemView.findViewById(R.id.trade_result);
		mSubView = (TextView) mItemView.findViewById(R.id.trade_message);

	}

	/**
	 * A null contentTime hides the time line. Each branch sets the visibility of the pay button
	 * and the sub line itself, so a reused row does not keep the previous outcome's state.
	 */
	public void bindItemView(final Cursor cursor, String contentTime) {
		if (contentTime != null) {
			this.mTimeText.setText(contentTime);
			this.mTimeText.setVisibility(View.VISIBLE);
		} else {
			this.mTimeText.setVisibility(View.GONE);
		}

		final int curPos = cursor.getPosition();
		int tradeOper = cursor.getInt(cursor
				.getColumnIndex(IMMessageDBInfo.TRADE_OPER.name));

		// Kept as the stored text and inserted into the title in both branches.
		final String price = cursor.getString(cursor
				.getColumnIndex(IMMessageDBInfo.TRADE_PRICE.name));

		switch (tradeOper) {
		// Every value other than a refusal is treated as an acceptance.
		case IMContent.TradeContent.TRADE_REFUSE:
			mPayButton.setVisibility(View.GONE);
			mIconView.setImageResource(R.drawable.trade_result_icon_refused);
			mTitleView.setText(String.format(
					mResources.getString(R.string.chat_trade_result_refused), price));
			mSubView.setText(mResources.getString(R.string.chat_trade_result_refuse_sub));
			mSubView.setVisibility(View.VISIBLE);
			break;

		default:
			String orderNo = cursor.getString(cursor
					.getColumnIndex(IMMessageDBInfo.TRADE_ORDER_NO.name));
			// A non-empty order number shows the pay button and the accept title; a null or empty
			// one hides the button and the sub line and puts the TRADE_MOBILE value in the title
			// instead.
			if (!TextUtils.isEmpty(orderNo)) {
				mPayButton.setVisibility(View.VISIBLE);
				mPayButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The order number is read again after re-seeking, rather than reusing the
						// one read during bind.
						cursor.moveToPosition(curPos);
						String orderNo = cursor
								.getString(cursor
										.getColumnIndex(IMMessageDBInfo.TRADE_ORDER_NO.name));

						mOnTradeOperationListener.onPayClick(orderNo);
					}
				});
				mTitleView.setText(String.format(
						mResources.getString(R.string.chat_trade_result_accept), price));
				mSubView.setText(R.string.chat_trade_result_accept_sub);
				mSubView.setVisibility(View.VISIBLE);
			} else {
				mPayButton.setVisibility(View.GONE);

				String mobile = cursor.getString(cursor
						.getColumnIndex(IMMessageDBInfo.TRADE_MOBILE.name));
				// chat_trade_result_accept_another takes two arguments, the price first and then
				// the mobile.
				mTitleView
						.setText(String.format(mResources.getString(R.string.chat_trade_result_accept_another),
								price, mobile));
				mSubView.setVisibility(View.GONE);
			}

			// The accepted icon is set after the inner branch, so both the pay and the no-order
			// case get it.
			mIconView.setImageResource(R.drawable.trade_result_icon_accept);

			break;
		}
	}
}

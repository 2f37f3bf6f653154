/*
 * Shows the goods item or want post a chat is about as one list row. The constructor inflates a
 * fixed layout once and keeps references to its child views, and each bindItemView call refills
 * them from the cursor's current row. The good id and type are read during bind and captured for
 * the row's click handler, which reports them to the shared trade listener.
 */
package com.ixronex.xiandan.wdiget.chat;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.provider.IMMessageDBInfo;
import com.ixronex.xiandan.wdiget.ChatListAdapter;

public class ChatContextView extends FrameLayout {

	private TextView mTimeText;
	private TextView mContextText;
	private TextView mNameTextView;
	private TextView mPriceTextView;
	
	private ImageView mGoodThumbView;
	
	/**
	 * Receives good clicks from this row; the click handler calls it without a null check.
	 */
	private ChatListAdapter.OnTradeOperationListener mOnTradeOperationListener;

	private View mItemView;
	private final XDImageLoader mImageLoader;

	public ChatContextView(Context context, ViewGroup list_itemLayout, ChatListAdapter.OnTradeOperationListener listener, XDImageLoader imageLoader) {
		super(context);
		
		mOnTradeOperationListener = listener;
		mImageLoader = imageLoader;
		
		initListItemView(context);
	}

	private void initListItemView(Context context) {
		// Inflated with no parent, then added as this frame's only child, so the frame simply
		// wraps the XML row.
		mItemView = View.inflate(context, R.layout.chat_list_item_context, null);
		addView(mItemView);
	
		mTimeText = (TextView) mItemView.findViewById(R.id.time_text);
		mContextText = (TextView) mItemView.findViewById(R.id.trade_context);
		mGoodThumbView = (ImageView) mItemView.findViewById(R.id.good_thumb_view);
		mNameTextView = (TextView) mItemView.findViewById(R.id.good_name);
		mPriceTextView = (TextView) mItemView.findViewById(R.id.good_price);
	}

	/**
	 * A null contentTime hides the time header, so the caller decides which rows show a time.
	 * Because the view may be reused for another row, every field that differs between want posts
	 * and goods is set on each bind.
	 */
	public void bindItemView(Cursor cursor, String contentTime) {
		if (contentTime != null) {
			this.mTimeText.setText(contentTime);
			this.mTimeText.setVisibility(View.VISIBLE);
		} else {
			this.mTimeText.setVisibility(View.GONE);
		}
		
		// Id and type are read now into final locals, so the click handler keeps this row's values
		// even after the cursor moves on to bind other rows.
		final int goodType = cursor.getInt(cursor.getColumnIndex(IMMessageDBInfo.GOOD_TYPE.name));
		
		final String goodId = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.GOOD_ID.name));
		mItemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOnTradeOperationListener.onGoodClick(goodId, goodType);
			}
		});
		
		// type 2 is a "want" post, anything else is a goods item
		if(goodType == 2){
			// The want branch shows a fixed icon and a fixed price label; no price or image column
			// is read.
			mGoodThumbView.setImageResource(R.drawable.icon_want_prifle);
			mContextText.setText(R.string.chat_context_want);
			mPriceTextView.setText(R.string.chat_want_price_text);
		}else{			//商品数据类型
        	mContextText.setText(R.string.chat_context_goods);
        	
        	String price = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.GOOD_PRICE.name));
        	// The stored price string is passed unchanged as the format argument of
        	// feed_good_price.
        	mPriceTextView.setText(String.format(getResources().getString(R.string.feed_good_price), price));
        	
        	String goodUrl = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.GOOD_URL.name));
        	mImageLoader.displaySmallGoodImage(goodUrl,mGoodThumbView,null);
        }
		
		// The name is set after the branch, for both want posts and goods.
		String name = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.GOOD_NAME.name));
		mNameTextView.setText(name);
	}
}

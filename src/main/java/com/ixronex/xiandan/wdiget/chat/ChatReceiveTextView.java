/*
 * Renders a received text message in the chat list with the partner's avatar and an optional time
 * header. bindItemView sets the text from the cursor's current row and then turns URLs in it into
 * links. A long press on the text and a tap on the avatar are both forwarded to the shared trade
 * listener.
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
import com.ixronex.xiandan.base.util.LinkifyUtil;
import com.ixronex.xiandan.provider.IMMessageDBInfo;
import com.ixronex.xiandan.wdiget.ChatListAdapter;

public class ChatReceiveTextView extends FrameLayout {
	private ImageView mThumbView;

	private TextView mTimeText;

	private TextView mContentTextView;

	private ChatListAdapter.OnTradeOperationListener mOnTradeOperationListener;

	private View mItemView;

	public ChatReceiveTextView(Context context, ViewGroup list_itemLayout, ChatListAdapter.OnTradeOperationListener listener) {
		super(context);
		
		mOnTradeOperationListener = listener;
		
		initListItemView(context);
	}
	
	private void initListItemView(Context context) {
		mItemView = View.inflate(context, R.layout.chat_list_item_receive_text, null);
		addView(mItemView);
		
		mThumbView = (ImageView) mItemView.findViewById(R.id.user_thumbnail);
		mContentTextView = (TextView) mItemView.findViewById(R.id.chat_text);
		mTimeText = (TextView) mItemView.findViewById(R.id.time_text);
		
	}

	/**
	 * A null partnerBitmap keeps the avatar already in the view. The text is held in a final
	 * local, so the long-press handler has it without reading the cursor again.
	 */
	public void bindItemView(Cursor cursor, String contentTime, Bitmap partnerBitmap) {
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

		final String text= cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.TEXT.name));
		this.mContentTextView.setText(text);
		this.mContentTextView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				mOnTradeOperationListener.onTextLongClick(ChatReceiveTextView.this, mContentTextView, text);
				// Returning true consumes the long press, so no further long-click handling runs
				// for this view.
				return true;
			}
		});
		
		// Called after setText, so it acts on this row's message text.
		LinkifyUtil.extractUrlToLink(mContentTextView);
		
	}
}

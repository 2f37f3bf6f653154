/*
 * Renders one outgoing chat message that carries a price offer. The constructor inflates the
 * send-price row layout and caches its children, and bindItemView fills them from the cursor's
 * current row. The price column is formatted into a resource string. A tap on the sender thumbnail
 * goes to the trade listener, and the status column drives a failure marker.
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
import com.ixronex.xiandan.provider.IMMessageDBInfo;
import com.ixronex.xiandan.provider.im.IMMessage;
import com.ixronex.xiandan.wdiget.ChatListAdapter;

public class ChatSendPriceView extends FrameLayout {

    private ImageView mUserThumbView;
    private TextView mTimeText;
    private View mItemView;
    private TextView mContentTextView;
    private ChatListAdapter.OnTradeOperationListener mOnTradeOperationListener;
    private TextView mSendResultText;

    public ChatSendPriceView(Context context, ViewGroup parent, ChatListAdapter.OnTradeOperationListener l) {
        super(context);
        mOnTradeOperationListener = l;
        initListItemView(context);
    }

    private void initListItemView(Context context) {
        mItemView = View.inflate(context, R.layout.chat_list_item_send_price, null);
        addView(mItemView);
        mTimeText = (TextView) mItemView.findViewById(R.id.time_text);
        mUserThumbView = (ImageView) mItemView.findViewById(R.id.user_thumbnail);
        mContentTextView = (TextView) mItemView.findViewById(R.id.chat_text);
        mSendResultText = (TextView) mItemView.findViewById(R.id.send_result);
    }

    /**
     * Reads only the current cursor row. Unlike the good row, nothing here reads the cursor later,
     * so no position is captured.
     */
    public void bindItemView(Cursor cursor, String timestamp, Bitmap userIcon) {
        if (userIcon != null) {
            mUserThumbView.setImageBitmap(userIcon);
        }
        mUserThumbView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnTradeOperationListener.onPersonClick(true);
            }
        });
        // Both branches set visibility, so a rebind without a timestamp clears one shown earlier.
        if (timestamp != null) {
            mTimeText.setText(timestamp);
            mTimeText.setVisibility(View.VISIBLE);
        } else {
            mTimeText.setVisibility(View.GONE);
        }
        // TRADE_PRICE is read as a string and inserted unchanged into the format pattern.
        String price = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.TRADE_PRICE.name));
        mContentTextView.setText(String.format(getResources()
                .getString(R.string.trade_buy_send_price), price));

        // status 2 marks a message that failed to send
        int status = cursor.getInt(cursor.getColumnIndex(IMMessageDBInfo.STATUS.name));
        // The marker is reset to GONE on success, so an earlier failure shown on this view does
        // not linger.
        if (status == IMMessage.STATUS_FAILED) {
            mSendResultText.setVisibility(View.VISIBLE);
        } else {
            mSendResultText.setVisibility(View.GONE);
        }
    }

}

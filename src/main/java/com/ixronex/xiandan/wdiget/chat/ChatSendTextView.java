/*
 * Renders one outgoing plain-text chat message. The constructor inflates the send-text row layout
 * and caches its children, and bindItemView fills them from the cursor's current row. URLs in the
 * text become links, and a long press hands the text and its view to the trade listener. A tap on
 * the sender thumbnail goes to the same listener, and the status column controls the failure
 * marker.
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
import com.ixronex.xiandan.provider.im.IMMessage;
import com.ixronex.xiandan.wdiget.ChatListAdapter;

public class ChatSendTextView extends FrameLayout {

    private ImageView mUserThumbView;
    private TextView mTimeText;
    private View mItemView;
    private TextView mContentTextView;
    private ChatListAdapter.OnTradeOperationListener mOnTradeOperationListener;
    private TextView mSendResultText;

    public ChatSendTextView(Context context, ViewGroup parent, ChatListAdapter.OnTradeOperationListener l) {
        super(context);
        mOnTradeOperationListener = l;
        initListItemView(context);
    }

    private void initListItemView(Context context) {
        mItemView = View.inflate(context, R.layout.chat_list_item_send_text, null);
        addView(mItemView);
        mTimeText = (TextView) mItemView.findViewById(R.id.time_text);
        mUserThumbView = (ImageView) mItemView.findViewById(R.id.user_thumbnail);
        mContentTextView = (TextView) mItemView.findViewById(R.id.chat_text);
        mSendResultText = (TextView) mItemView.findViewById(R.id.send_result);
    }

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
        if (timestamp != null) {
            mTimeText.setText(timestamp);
            mTimeText.setVisibility(View.VISIBLE);
        } else {
            mTimeText.setVisibility(View.GONE);
        }
        // Held in a final local so the long-click handler reports this row's text even after the
        // cursor has moved on.
        final String text = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.TEXT.name));
        mContentTextView.setText(text);
        mContentTextView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mOnTradeOperationListener.onTextLongClick(ChatSendTextView.this, mContentTextView,
                        text);
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });
        // This runs after setText so the link pass works on this row's text; a later setText would
        // replace the text it processed.
        LinkifyUtil.extractUrlToLink(mContentTextView);

        int status = cursor.getInt(cursor.getColumnIndex(IMMessageDBInfo.STATUS.name));
        // This is the same failure check as the other send rows; any other status hides the
        // marker.
        if (status == IMMessage.STATUS_FAILED) {
            mSendResultText.setVisibility(View.VISIBLE);
        } else {
            mSendResultText.setVisibility(View.GONE);
        }
    }

}

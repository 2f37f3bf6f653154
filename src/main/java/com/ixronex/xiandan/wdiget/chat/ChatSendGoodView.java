/*
 * Renders one outgoing chat message that shares a goods item. The constructor inflates the
 * send-good row layout into this frame and caches its child views, and bindItemView then fills
 * them from the cursor's current row. Taps on the row and on the sender's thumbnail go to the
 * trade listener, and a failure marker is shown or hidden from the row's status column. The good
 * picture loads through the injected image loader.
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
import com.ixronex.xiandan.provider.im.IMMessage;
import com.ixronex.xiandan.wdiget.ChatListAdapter;

public class ChatSendGoodView extends FrameLayout {

    private ImageView mUserThumbView;
    private TextView mTimeText;
    private View mItemView;
    private TextView priceTextView;
    private TextView nameTextView;
    private ImageView mGoodThumbView;
    private ChatListAdapter.OnTradeOperationListener mOnTradeOperationListener;
    private TextView mSendResultText;
    private final XDImageLoader mImageLoader;

    public ChatSendGoodView(Context context, ViewGroup parent, ChatListAdapter.OnTradeOperationListener l,
            XDImageLoader loader) {
        super(context);
        mOnTradeOperationListener = l;
        mImageLoader = loader;
        // Children are looked up here, before any bind, because bindItemView relies on these
        // cached references.
        initListItemView(context);
    }

    private void initListItemView(Context context) {
        mItemView = View.inflate(context, R.layout.chat_list_item_send_good, null);
        addView(mItemView);
        mUserThumbView = (ImageView) mItemView.findViewById(R.id.user_thumbnail);
        mTimeText = (TextView) mItemView.findViewById(R.id.time_text);
        mGoodThumbView = (ImageView) mItemView.findViewById(R.id.good_thumb_view);
        nameTextView = (TextView) mItemView.findViewById(R.id.good_name);
        priceTextView = (TextView) mItemView.findViewById(R.id.good_price);
        mSendResultText = (TextView) mItemView.findViewById(R.id.send_result);
    }

    public void bindItemView(final Cursor cursor, String timestamp, Bitmap userIcon) {
        // The cursor's position can move to other rows before the tap happens, so the row index is
        // captured now and restored in the click handler before the good id is read.
        final int curPos = cursor.getPosition();
        mItemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cursor.moveToPosition(curPos);
                String id = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.GOOD_ID.name));
                mOnTradeOperationListener.onGoodClick(id, 1);
            }
        });

        // A null icon leaves whatever image the thumbnail already shows.
        if (userIcon != null) {
            mUserThumbView.setImageBitmap(userIcon);
        }
        mUserThumbView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnTradeOperationListener.onPersonClick(true);
            }
        });
        // A null timestamp hides the time header rather than showing empty text.
        if (timestamp != null) {
            mTimeText.setText(timestamp);
            mTimeText.setVisibility(View.VISIBLE);
        } else {
            mTimeText.setVisibility(View.GONE);
        }
        String goodName = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.GOOD_NAME.name));
        String price = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.GOOD_PRICE.name));
        nameTextView.setText(goodName);
        priceTextView.setText(String.format(getResources().getString(R.string.feed_good_price),
                price));
        String url = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.GOOD_URL.name));
        // Passing null as the listener means no completion callback is attached to this load.
        mImageLoader.displaySmallGoodImage(url, mGoodThumbView, null);

        // status 2 marks a message that failed to send
        int status = cursor.getInt(cursor.getColumnIndex(IMMessageDBInfo.STATUS.name));
        // The marker is reset to GONE on every other status, so a failure shown at an earlier bind
        // of this view does not linger.
        if (status == IMMessage.STATUS_FAILED) {
            mSendResultText.setVisibility(View.VISIBLE);
        } else {
            mSendResultText.setVisibility(View.GONE);
        }
    }

}

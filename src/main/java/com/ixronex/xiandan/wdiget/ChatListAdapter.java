/*
 * Supplies the chat list's concrete row views by implementing the create and bind hooks of
 * BaseChatListAdapter, one pair for each kind of chat row. Sent rows draw the local user's avatar
 * bitmap and received rows draw the other party's. Both bitmaps arrive later through setters, and
 * each setter refreshes the list so visible rows pick them up. One listener, fixed at
 * construction, is handed to every created row for its click, long-press and trade callbacks.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.wdiget.baseadapter.BaseChatListAdapter;
import com.ixronex.xiandan.wdiget.chat.ChatContextView;
import com.ixronex.xiandan.wdiget.chat.ChatReceiveGoodView;
import com.ixronex.xiandan.wdiget.chat.ChatReceivePriceView;
import com.ixronex.xiandan.wdiget.chat.ChatReceiveResultView;
import com.ixronex.xiandan.wdiget.chat.ChatReceiveTextView;
import com.ixronex.xiandan.wdiget.chat.ChatRemindView;
import com.ixronex.xiandan.wdiget.chat.ChatSendGoodView;
import com.ixronex.xiandan.wdiget.chat.ChatSendPriceView;
import com.ixronex.xiandan.wdiget.chat.ChatSendTextView;

public class ChatListAdapter extends BaseChatListAdapter {

    /**
     * Receives actions raised inside chat rows; this adapter stores one implementation and passes
     * it to each row it creates.
     */
    public static interface OnTradeOperationListener {
        public void onTradeResult(long tradeId, String goodId, long price, String objectId, int originOper, boolean accepted);

        public void onGoodClick(String goodId, int goodType);

        public void onPayClick(String orderNo);

        public void onTextLongClick(View view, TextView textView, String text);

        public void onPersonClick(boolean isMe);
    }

    private final Context mContext;
    /**
     * The avatar for sent rows stays null until setSelfBitmap, so rows bound before then receive
     * null.
     */
    private Bitmap mSelfBitmap;
    /**
     * The avatar for received rows is set through setOtherBitmap and is null before that.
     */
    private Bitmap mOtherBitmap;
    private final OnTradeOperationListener mOnTradeOperationListener;

    public ChatListAdapter(Context context, OnTradeOperationListener listener) {
        super(context);
        mContext = context;
        mOnTradeOperationListener = listener;
        // This assigns the final field declared below the constructor, which is allowed because
        // that field has no initializer.
        mImageLoader = XDImageLoader.getInstance();
    }

    /**
     * One loader is shared by every row kind that loads images.
     */
    private final XDImageLoader mImageLoader;

    public void setSelfBitmap(Bitmap bitmap){
        // A null bitmap is ignored, so once an avatar is set it is never cleared; a non-null one
        // rebinds all visible rows.
        if(bitmap != null){
            mSelfBitmap = bitmap;
            this.notifyDataSetChanged();
        }
    }

    public void setOtherBitmap(Bitmap bitmap){
        if(bitmap != null){
            mOtherBitmap = bitmap;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void bindSendTextView(Cursor cursor, String time, View view) {
        // The cast requires the view to come from createSendTextView; a view of any other kind
        // throws ClassCastException.
        ChatSendTextView itemview = (ChatSendTextView) view;
        itemview.bindItemView(cursor, time, mSelfBitmap);
    }

    @Override
    public void bindSendGoodView(Cursor cursor, String time, View view) {
        // The view must come from createSendGoodView; it gets the self bitmap like the other sent
        // rows.
        ChatSendGoodView itemView = (ChatSendGoodView) view;
        itemView.bindItemView(cursor, time, mSelfBitmap);
    }

    @Override
    public void bindSendPriceView(Cursor cursor, String time, View view) {
        ChatSendPriceView itemview = (ChatSendPriceView) view;
        itemview.bindItemView(cursor, time, mSelfBitmap);
    }

    @Override
    public void bindReceiveTextView(Cursor cursor, String time, View view) {
        ChatReceiveTextView itemview = (ChatReceiveTextView) view;
        // Received rows use the other party's bitmap, which may still be null here.
        itemview.bindItemView(cursor, time, mOtherBitmap);
    }

    @Override
    public void bindReceiveGoodView(Cursor cursor, String time, View view) {
        ChatReceiveGoodView itemview = (ChatReceiveGoodView) view;
        itemview.bindItemView(cursor, time, mOtherBitmap);
    }

    @Override
    public void bindReceivePriceView(Cursor cursor, String time, View view) {
        ChatReceivePriceView itemview = (ChatReceivePriceView) view;
        itemview.bindItemView(cursor, time, mOtherBitmap);
    }

    /**
     * Result, context and remind rows take only the time label, not either bitmap.
     */
    @Override
    public void bindReceiveResultView(Cursor cursor, String time, View view) {
        ChatReceiveResultView itemview = (ChatReceiveResultView) view;
        itemview.bindItemView(cursor, time);
    }

    @Override
    public void bindContextView(Cursor cursor, String time, View view) {
        // The view must come from createContextView for this cast to succeed.
        ChatContextView itemview = (ChatContextView) view;
        itemview.bindItemView(cursor, time);
    }

    @Override
    public void bindRemindView(Cursor cursor, String time, View view) {
        ChatRemindView itemView = (ChatRemindView) view;
        itemView.bindItemView(cursor, time);
    }

    @Override
    public View createSendTextView(ViewGroup viewGroup) {
        // Text, price and result rows get only the listener; good, context and remind rows also
        // get the shared image loader.
        return new ChatSendTextView(mContext, viewGroup, mOnTradeOperationListener);
    }

    @Override
    public View createSendGoodView(ViewGroup viewGroup) {
        return new ChatSendGoodView(mContext, viewGroup, mOnTradeOperationListener, mImageLoader);
    }

    @Override
    public View createSendPriceView(ViewGroup viewGroup) {
        return new ChatSendPriceView(mContext, viewGroup, mOnTradeOperationListener);
    }

    @Override
    public View createReceiveTextView(ViewGroup viewGroup) {
        return new ChatReceiveTextView(mContext, viewGroup, mOnTradeOperationListener);
    }

    @Override
    public View createReceiveGoodView(ViewGroup viewGroup) {
        return new ChatReceiveGoodView(mContext, viewGroup, mOnTradeOperationListener, mImageLoader);
    }

    @Override
    public View createReceivePriceView(ViewGroup viewGroup) {
        return new ChatReceivePriceView(mContext, viewGroup, mOnTradeOperationListener);
    }

    @Override
    public View createReceiveResultView(ViewGroup viewGroup) {
        return new ChatReceiveResultView(mContext, viewGroup, mOnTradeOperationListener);
    }

    @Override
    public View createContextView(ViewGroup viewGroup) {
        return new ChatContextView(mContext, viewGroup, mOnTradeOperationListener, mImageLoader);
    }

    @Override
    public View createRemindView(ViewGroup viewGroup) {
        return new ChatRemindView(mContext, viewGroup, mOnTradeOperationListener, mImageLoader);
    }
}

/*
 * Adapts a message cursor to list rows, creating each row as a MessageListItemView that shares one
 * image loader and filling it from the cursor's current row.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.xiandan.manager.XDImageLoader;

public class MessageListAdapter extends CursorAdapter {

    private Context mContext;

    private XDImageLoader mImageLoader;

    public MessageListAdapter(Context context) {
        // Starts with no cursor and flags 0, so there is no auto-requery or content observer; data
        // arrives only when a cursor is supplied later.
        super(context, null, 0);
        mContext = context;
        mImageLoader = XDImageLoader.getInstance();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((MessageListItemView) view).bindToCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new MessageListItemView(context, mImageLoader);
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty while the cursor is missing or invalid, so a list's empty view appears
        // only once a valid cursor with no rows is in place.
        return mCursor != null && mDataValid ? super.isEmpty() : false;
    }

}

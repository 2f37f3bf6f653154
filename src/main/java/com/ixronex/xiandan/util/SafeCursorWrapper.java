package com.ixronex.xiandan.util;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Cursor for Android can not be closed at finalization.
 * 
 */
public class SafeCursorWrapper extends CursorWrapper {

    public SafeCursorWrapper(Cursor c) {
        super(c);
    }

    /**
     * This finalize does nothing, so the wrapper never closes the cursor; callers must call
     * close().
     */
    @Override
    protected void finalize() throws Throwable {

    }
}

/*
 * Turns a database cursor of chat messages into list rows of nine kinds, split by whether a row
 * was sent or received and by its message type. getView saves the cursor position, works out an
 * optional time header, classifies the row with getType, then has a subclass create or reuse and
 * bind the matching view before putting the cursor back. The cursor and a single data-set observer
 * are shared state: swapCursor and the register and unregister methods move that observer from
 * cursor to cursor. Subclasses supply a create and bind pair for each row kind and may wire row
 * clicks through attachClickListener.
 */
package com.ixronex.xiandan.wdiget.baseadapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.ixronex.xiandan.provider.IMMessageDBInfo;
import com.ixronex.xiandan.provider.im.IMContent;
import com.ixronex.xiandan.provider.im.IMMessage;

import java.util.Calendar;

public abstract class BaseChatListAdapter extends BaseAdapter implements ListAdapter{
    
    protected final Context mContext;
    /**
     * May be null, in which case the list reports zero rows. Reads here move its position, so code
     * that steps it must reset it before binding.
     */
    protected Cursor mCursor;
    
    protected DataSetObserver mCurrentlyRegisteredObserver = null;
    protected DataSetObservable mObservable = new DataSetObservable();
    
    
    protected AdapterView.OnItemClickListener mOnItemClickListener;
    protected AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    
    public BaseChatListAdapter(Context context) {
        mContext = context;
        // The today and yesterday boundaries are fixed when the adapter is built, so a list kept
        // open past midnight keeps labelling rows with the old days.
        Calendar calendar = Calendar.getInstance();
        mTodayCalendar = Calendar.getInstance();
        mTodayCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        mTodayCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        mTodayCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        mTodayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mTodayCalendar.set(Calendar.MINUTE, 0);
        mTodayCalendar.set(Calendar.SECOND, 0);
        
        mYestodayCalendar = Calendar.getInstance();
        mYestodayCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        mYestodayCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        // On the first of a month this sets day 0, which the lenient Calendar rolls back to the
        // last day of the previous month.
        mYestodayCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        mYestodayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mYestodayCalendar.set(Calendar.MINUTE, 0);
        mYestodayCalendar.set(Calendar.SECOND, 0);
    }

    @Override
    public int getCount() {
        return (mCursor == null ? 0 : mCursor.getCount());
    }

    @Override
    public Object getItem(int position) {
        // Returns the shared cursor itself moved to the row, so any later move by another call
        // changes what the caller reads.
        Cursor cursor = null;
        if (mCursor != null) {
            mCursor.moveToPosition(position);
            cursor = mCursor;
        }
        return cursor;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEmpty() {
        return (mCursor == null || mCursor.getCount() == 0);
    }

    /**
     * One minute in milliseconds: the smallest gap to the previous message that earns a row its
     * own time header.
     */
    private static final long INTERVAL_TIME = 60 * 1000;
    private Calendar mTodayCalendar;
    private Calendar mYestodayCalendar;
    
    @Override
    public boolean isEnabled(int position) {
        return true;
    }
    
    @Override
    public int getItemViewType(int position) {
        int type = -1; // return type not exist
        if (mCursor != null) {
            mCursor.moveToPosition(position);
            type = getType(mCursor);
        }
        return type;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int storedPos = mCursor.getPosition();
        // getTimestamp reads whatever row the cursor points at and, for rows after the first,
        // steps it back one row, so the cursor has to be moved to position again before
        // classifying and binding.
        String time = getTimestamp(position);
        mCursor.moveToPosition(position);
        int type = getType(mCursor);
        View retView;
        // Reusing convertView is correct because getItemViewType and getViewTypeCount make the
        // list hand back only views of the same type index, so a recycled view always has this
        // case's layout.
        switch (type) {
        
        case 0: // send text
            retView = ( convertView != null ? convertView : createSendTextView(null) );
            bindSendTextView(mCursor, time, retView);
            break;
            
        case 1: // send good
            retView = ( convertView != null ? convertView : createSendGoodView(null) );
            bindSendGoodView(mCursor, time, retView);
            break;
            
        case 2: // send price
            retView = ( convertView != null ? convertView : createSendPriceView(null) );
            bindSendPriceView(mCursor, time, retView);
            break;
        
        case 3: // receive text
            retView = ( convertView != null ? convertView : createReceiveTextView(null) );
            bindReceiveTextView(mCursor, time, retView);
            break;
        case 4: // receive good
            retView = ( convertView != null ? convertView : createReceiveGoodView(null) );
            bindReceiveGoodView(mCursor, time, retView);
            break;
            
        case 5: // receive price
            retView = ( convertView != null ? convertView : createReceivePriceView(null) );
            bindReceivePriceView(mCursor, time, retView);
            break;
        case 6: // receive price result
            retView = ( convertView != null ? convertView : createReceiveResultView(null) );
            bindReceiveResultView(mCursor, time, retView);
            break;
            
        case 7: // system context
            retView = ( convertView != null ? convertView : createContextView(null) );
            bindContextView(mCursor, time, retView);
            break;
        case 8: // system remind
            retView = ( convertView != null ? convertView : createRemindView(null) );
            bindRemindView(mCursor, time, retView);
            break;
        default:
            throw new RuntimeException("wrong item type");
        }
        mCursor.moveToPosition(storedPos);
        return retView;
    }

    /**
     * A row counts as sent when TO_PEER_ID is non-empty and as received when it is null or empty;
     * the message TYPE then picks the code, and an unknown TYPE stays -1, which getView rejects.
     */
    protected int getType (Cursor cursor) {
        int type = -1;
        String toPeerId = cursor.getString(cursor.getColumnIndex(IMMessageDBInfo.TO_PEER_ID.name));
        boolean isSend = true;
        if (TextUtils.isEmpty(toPeerId)) {
            isSend = false;
        }
        int msgType = cursor.getInt(cursor.getColumnIndex(IMMessageDBInfo.TYPE.name));
        if (isSend) {
         // 发送的消息的类型
            if (msgType == IMMessage.MSG_TYPE_TEXT) {
             // 文字
                type = 0;
            } else if (msgType == IMMessage.MSG_TYPE_GOOD) {
             // 物品
                type = 1;
            } else if (msgType == IMMessage.MSG_TYPE_TRADE) {
             // 还价
                type = 2;
            } else if (msgType == IMMessage.MSG_TYPE_CONTEXT) {
             // 　系统范文
                type = 7;
            } else if (msgType == IMMessage.MSG_TYPE_REMIND) {
             // 　系统提醒
                type = 8;
            }
        } else {
            // 收到的消息的类型
            if (msgType == IMMessage.MSG_TYPE_TEXT) {
             // 文字
                type = 3;
            } else if (msgType == IMMessage.MSG_TYPE_GOOD) {
             // 物品
                type = 4;
            } else if (msgType == IMMessage.MSG_TYPE_TRADE) {
             // 还价
                int tradType = cursor.getInt(cursor.getColumnIndex(IMMessageDBInfo.TRADE_OPER.name));
                // Only received trades are split: a TRADE_OPER equal to TRADE_START gives 5, any
                // other value gives 6, while a sent trade is always 2.
                type = tradType == IMContent.TradeContent.TRADE_START ? 5 : 6;
            }else if(msgType == IMMessage.MSG_TYPE_CONTEXT){
             // 　系统范文
                type = 7;
            }else if(msgType == IMMessage.MSG_TYPE_REMIND){
             //　系统提醒
                type = 8;
            }
        }
        return type;
    }
    
    /**
     * Returns the header text or null for no header. The first row always gets one; a later row
     * gets one only if its millisecond timestamp is at least INTERVAL_TIME after the previous
     * row's, so a 30000 ms gap gives null and a gap of exactly 60000 ms gives a header.
     */
    private String getTimestamp (int position) {
        long current = mCursor.getLong(mCursor.getColumnIndex(IMMessageDBInfo.TIMESTAMP.name));
        String timestamp;
        Calendar currentCal;
        if (position == 0) {
            currentCal = Calendar.getInstance();
            currentCal.setTimeInMillis(current);
            timestamp = getTimestamp(currentCal);
        } else {
            mCursor.moveToPrevious();
            long pre = mCursor.getLong(mCursor.getColumnIndex(IMMessageDBInfo.TIMESTAMP.name));
            if (current - pre >= INTERVAL_TIME) {
                currentCal = Calendar.getInstance();
                currentCal.setTimeInMillis(current);
                timestamp = getTimestamp(currentCal);
            } else {
                timestamp = null;
            }
        }
        return timestamp;
    }
    
    /**
     * After today's midnight only hour and minute are shown, for example 09:05; between
     * yesterday's and today's midnight the yesterday word is prefixed; anything older also shows
     * month and day.
     */
    private String getTimestamp (Calendar currentCal) {
        String s;
        if (currentCal.after(mTodayCalendar)) {
            Object[] dataArray = {currentCal.get(Calendar.HOUR_OF_DAY), currentCal.get(Calendar.MINUTE)};
            s = String.format("%02d:%02d", dataArray);
        } else if (currentCal.before(mTodayCalendar) &&  currentCal.after(mYestodayCalendar)) {
            Object[] dataArray = {"昨天", currentCal.get(Calendar.HOUR_OF_DAY), currentCal.get(Calendar.MINUTE)};
            s = String.format("%s %02d:%02d", dataArray);
        } else {
            // Calendar.MONTH counts from 0, hence the +1: 7 March at 14:03 is month 2 and prints
            // as 3月7日 14:03.
            Object[] dataArray = {currentCal.get(Calendar.MONTH) + 1, currentCal.get(Calendar.DAY_OF_MONTH)
                    , currentCal.get(Calendar.HOUR_OF_DAY), currentCal.get(Calendar.MINUTE)};
            s = String.format("%d月%d日 %02d:%02d", dataArray);
        }
        return s;
    }
    
    public boolean isItemEnabled(Cursor cursor) {
        return true;
    }
    
    
    /**
     * Position, enabled state and _ID are captured at bind time, so later clicks report the row
     * this view was bound to. The _ID comes from mCursor, not the cursor argument, so both must
     * sit on the same row here. Listeners receive a null parent view.
     */
    protected void attachClickListener(View frame, final View childView, Cursor cursor) {
        final boolean isEnabled = isItemEnabled(cursor);
        final int cursorPos = cursor.getPosition();
        final int cursorItemId = mCursor.getInt(mCursor.getColumnIndex(BaseColumns._ID));
        frame.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null && isEnabled){
                    mOnItemClickListener.onItemClick(null, childView, cursorPos, cursorItemId);
                }
            }
        });
        frame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mOnItemLongClickListener != null && isEnabled){
                    mOnItemLongClickListener.onItemLongClick(null, childView, cursorPos, cursorItemId);
                }
                // Returning false leaves the long press unconsumed, so Android can still deliver a
                // click to the same view when the finger lifts.
                return false;
            }
        });
    }
    
    
    @Override
    public int getViewTypeCount() {
        // Must match the cases 0 to 8 in getView, since the list keeps one recycling pool per type
        // index.
        return 9;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
    
    
    public Cursor getCursor() {
        return mCursor;
    }
    
    /**
     * The old cursor is only detached from the observer, not closed, so closing it is left to the
     * caller. With an observer registered, a non-null new cursor triggers onChanged and null
     * triggers onInvalidated; passing the current cursor again does nothing.
     */
    public void swapCursor(Cursor cursor){
        if(mCursor != cursor){
            if(mCursor != null && mCurrentlyRegisteredObserver != null){
                mCursor.unregisterDataSetObserver(mCurrentlyRegisteredObserver);
            }
            mCursor = cursor;
            if(null != mCurrentlyRegisteredObserver ){
                if (mCursor != null) {
                    mCursor.registerDataSetObserver(mCurrentlyRegisteredObserver);
                    mCurrentlyRegisteredObserver.onChanged();
                } else {
                    mCurrentlyRegisteredObserver.onInvalidated();
                }
            }
        }
    }
    
    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }
    
    /**
     * The observer is added to mObservable, to the base adapter so notifyDataSetChanged reaches
     * it, and to the current cursor so cursor changes reach it directly. Only the latest observer
     * is remembered for swapCursor.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mCurrentlyRegisteredObserver = observer;
        mObservable.registerObserver(mCurrentlyRegisteredObserver);
        super.registerDataSetObserver(observer);
        if(mCursor != null){
            mCursor.registerDataSetObserver(mCurrentlyRegisteredObserver);
        }
    }
    
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Detaches the remembered observer from the cursor, whichever observer is passed, then
        // clears the field, so later swapCursor calls notify no one.
        if(mCursor != null && mCurrentlyRegisteredObserver != null){
            mCursor.unregisterDataSetObserver(mCurrentlyRegisteredObserver);
        }
        mObservable.unregisterObserver(observer);
        super.unregisterDataSetObserver(observer);
        mCurrentlyRegisteredObserver = null;
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
    
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener){
        this.mOnItemLongClickListener = listener;
    }
    
    /**
     * Create methods are called with a null parent only when there is no view to recycle; bind
     * methods get the cursor on the row and the header text, null when no header should appear.
     */
    public abstract View createSendTextView(ViewGroup parent);
    public abstract void bindSendTextView(Cursor cursor, String time, View view);
    
    public abstract View createSendGoodView(ViewGroup parent);
    public abstract void bindSendGoodView(Cursor cursor, String time, View view);
    
    public abstract View createSendPriceView(ViewGroup parent);
    public abstract void bindSendPriceView(Cursor cursor, String time, View view);
    
    public abstract View createReceiveTextView(ViewGroup parent);
    public abstract void bindReceiveTextView(Cursor cursor, String time, View view);
    
    public abstract View createReceiveGoodView(ViewGroup parent);
    public abstract void bindReceiveGoodView(Cursor cursor, String time, View view);
    
    public abstract View createReceivePriceView(ViewGroup parent);
    public abstract void bindReceivePriceView(Cursor cursor, String time, View view);
    
    public abstract View createReceiveResultView(ViewGroup parent);
    public abstract void bindReceiveResultView(Cursor cursor, String time, View view);
    
    public abstract View createContextView(ViewGroup parent);
    public abstract void bindContextView(Cursor cursor, String time, View view);
    
    public abstract View createRemindView(ViewGroup parent);
    public abstract void bindRemindView(Cursor cursor, String time, View view);
}

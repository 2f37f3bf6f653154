package com.ixronex.xiandan.wdiget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixronex.xiandan.wdiget.baseadapter.SweetListAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A ListView that only accepts a SweetListAdapter.
 */
public class SweetListView extends ListView {

    private ContextMenu.ContextMenuInfo mContextMenuInfo;

    int mLastWidth;
    int mOldPos;

    private Object mRecycler;
    private Method mMeth;

    public SweetListView(Context context) {
        super(context);
    }

    public SweetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SweetListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void detachViewFromParent(int position) {
        super.detachViewFromParent(position);
        // Every detach path trims the recycler's scrap views through runViewPruner.
        runViewPruner();
    }

    @Override
    protected void detachViewFromParent(View view) {
        super.detachViewFromParent(view);
        runViewPruner();
    }

    @Override
    protected void detachViewsFromParent(int position, int count) {
        super.detachViewsFromParent(position, count);
        runViewPruner();
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return mContextMenuInfo;
    }

    /**
     * Due to the "faux" positions in this class, we need to do a lot of tricks
     * to get the initial state to be what we expect (eg scrolled to the second
     * item in the list). However, at the time those might be called, the width
     * of this view is still 0, which would result in incorrect calculations.
     * Hence, we need to requery and reset "initial" states post-layout, which
     * is from where this function is called.
     */
    @Override
    protected void layoutChildren() {

        // Runs only when the width changes, including the first real layout from 0. mOldPos of 0
        // means nothing is pending, so position 0 cannot be requested this way.
        if (mLastWidth != getWidth()) {
            mLastWidth = getWidth();
            if (mOldPos != 0) {
                // Restore the position via reflection on ListView.setSelectionInt.
                int pos = ((SweetListAdapter) getAdapter()).actualToFaux(mOldPos);
                setSelectionIntReflected(pos);
                // Cleared so the restore happens once.
                mOldPos = 0;
            }
        }
        super.layoutChildren();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Plain adapters are refused so that getAdapter can always be cast to SweetListAdapter in
        // layoutChildren.
        throw new RuntimeException("SweetListView requires a SweetListAdapter. Call setSweetAdapter instead.");
    }

    /**
     * Set the SweetListAdapter backing this list.
     */
    public void setSweetAdapter(SweetListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setContextMenuInfo(AdapterView.AdapterContextMenuInfo cmi) {
        mContextMenuInfo = cmi;
    }

    public void setDelayedPositionFromTop(int itemNumber) {
        // Positioning is deferred to layoutChildren(), because measured sizes
        // may still be zero when this is called. Only one entry is kept.
        mOldPos = itemNumber;

    }

    /**
     * Prunes the scrap views of AbsListView's recycler through reflection.
     */
    private void runViewPruner() {
        // The reflected recycler and method are cached after the first lookup. Any reflection
        // failure here or in the invoke below is only logged.
        if (mRecycler == null && mMeth == null) {
            try {
                Class<?> absListView = Class.forName("android.widget.AbsListView");
                Class<?>[] declaredClasses = absListView.getDeclaredClasses();
                Class<?> recycleBinClass = null;
                for (Class<?> c : declaredClasses) {
                    if ("android.widget.AbsListView$RecycleBin".equals(c.getName())) {
                        recycleBinClass = c;
                        break;
                    }
                }
                Field recycleField = absListView.getDeclaredField("mRecycler");
                recycleField.setAccessible(true);
                mMeth = recycleBinClass.getDeclaredMethod("pruneScrapViews");
                mMeth.setAccessible(true);
                // The recycler belongs to this list instance, so the cached value applies only to
                // this object.
                mRecycler = recycleField.get(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            mMeth.invoke(mRecycler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setSelectionIntReflected(int pos) {

        Method meth;
        try {
            // Looked up on every call. On failure the exception is logged and the selection is
            // left unchanged.
            meth = ListView.class.getDeclaredMethod("setSelectionInt", int.class);
            meth.setAccessible(true);
            meth.invoke(this, pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

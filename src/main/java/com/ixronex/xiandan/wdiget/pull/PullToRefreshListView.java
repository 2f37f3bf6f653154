package com.ixronex.xiandan.wdiget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.ixronex.xiandan.wdiget.pull.internal.LoadingLayout;

/**
 * Pull-to-refresh ListView. The pull header is the list's first header row, so item positions
 * the list reports count it (adapter index = position - 1 when no other header is added).
 * A ListView written inside this view in a layout (for example a SweetListView) is used as the
 * refreshable view instead of the built-in one.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        // The attrs carry the wrapper's id, which must stay the wrapper's.
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mRefreshableView && child instanceof ListView) {
                setRefreshableView((ListView) child);
                break;
            }
        }
    }

    @Override
    protected void onRefreshableViewSet(ListView refreshableView, LoadingLayout header) {
        refreshableView.addHeaderView(header, null, false);
    }

    @Override
    protected void onRefreshableViewRemoved(ListView refreshableView, LoadingLayout header) {
        refreshableView.removeHeaderView(header);
    }

    @Override
    protected boolean isReadyForPull() {
        final ListView lv = mRefreshableView;
        if (lv.getFirstVisiblePosition() != 0) {
            return false;
        }
        final View first = lv.getChildAt(0);
        return first == null || first.getTop() >= lv.getListPaddingTop();
    }
}

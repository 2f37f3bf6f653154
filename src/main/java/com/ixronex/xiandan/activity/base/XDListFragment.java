/*
 * Couples a pull-to-refresh ListView with an XDDataContract and shows load progress in a footer
 * row, plus an empty-state view when the list has no items. Pulling, scrolling to the end, or
 * tapping the footer or empty view all go through tryToRefresh or tryLoadMore. These set
 * mListState and ask the contract for data. The contract answers through onLoadSuccess or
 * onLoadError, which pass the contract's entry to setData and update the footer and empty view.
 * mListState gates new requests, and restoreViewState can redraw the views from it. Subclasses
 * supply the layout, adapter, contract and how to bind the entry.
 */
package com.ixronex.xiandan.activity.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.util.ListEmptyView;
import com.ixronex.xiandan.activity.util.ListFootView;
import com.ixronex.xiandan.base.fragment.BaseFragment;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;
import com.ixronex.xiandan.wdiget.pull.PullToRefreshBase;
import com.ixronex.xiandan.wdiget.pull.PullToRefreshListView;

public abstract class XDListFragment<T> extends BaseFragment implements XDListInterface {
    private static final String TAG = XDListFragment.class.getSimpleName();

    /**
     * Records the request in flight or the last outcome. tryToRefresh and tryLoadMore check it to
     * refuse requests, and restoreViewState draws from it.
     */
    enum LIST_STATE {
        NONE, // idle
        REFRESHING, // reloading from the first page
        LOADING_MORE, // loading the next page
        END, // no more data
        FAILED// last load failed
    }

    /**
     * What to display. refreshFootView maps each value to footer text, with HIDE hiding the
     * footer. refreshLoadingView treats RESET like HIDE and does nothing for NO_MORE.
     */
    public enum LOADING_STATE {
        RESET,
        LOADING,
        FAILED,
        NO_MORE,
        HIDE,
        EMPTY
    }

    // use to show the loading/refresh/failed/nomore line
    private ListFootView mListFootView;

    // use to show the loading/refresh/failed/empty state only when the entry is empty
    private ListEmptyView mListEmptyView;

    protected ListView mListView;

    protected View mTitleView;

    protected TextView mTitleTextView;

    protected PullToRefreshListView mPullToRefreshListView;

    protected XDBaseAdapter mAdapter;

    protected XDDataContract<T> mDataContract;

    private LIST_STATE mListState = LIST_STATE.NONE;

    private ViewGroup mCroutonViewGroup;

    protected abstract int layoutResId();

    protected abstract XDBaseAdapter initAdapter();

    /**
     * Called from onCreate, before any view exists.
     */
    protected abstract XDDataContract<T> initDataContract();

    /**
     * Receives the contract's whole current entry on every success, not only the newly loaded
     * page.
     */
    protected abstract void setData(T entry);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so click and scroll listeners built in onCreateView
        // always find a contract.
        mDataContract = initDataContract();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResId(), container, false);
        mTitleView = view.findViewById(R.id.title_layout);
        mTitleTextView = (TextView) view.findViewById(R.id.title_text);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // With pulling off, no refresh listener is set. Refreshes then come from taps or direct
        // calls to tryToRefresh.
        if(diablePull()){
            mPullToRefreshListView.setPullToRefreshEnabled(false);
        }else{
            mPullToRefreshListView.setOnRefreshListener(mRefreshListener);
        }
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setOnScrollListener(initScrollListener());
        // Taps on the empty view reload from the first page if nothing is shown yet, and otherwise
        // fetch the next page.
        mListEmptyView = new ListEmptyView(view.findViewById(R.id.empty_layout),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mAdapter.isEmpty()) {
                            tryToRefresh();
                        } else {
                            tryLoadMore();
                        }
                    }
                });
        View footerView = View.inflate(getActivity(), R.layout.footer_layout_normal, null);
        mListFootView = new ListFootView(footerView, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAdapter.isEmpty()) {
                    tryToRefresh();
                } else {
                    tryLoadMore();
                }
            }
        });
        // The footer is added before setListAdapter because ListView on older platform versions
        // accepts footers only before an adapter is set.
        mListView.addFooterView(footerView);
        // The click listeners read mAdapter only when clicked, which is after this assignment.
        mAdapter = initAdapter();
        setListAdapter();
        mCroutonViewGroup = (ViewGroup)view.findViewById(R.id.crouton_layout);
        return view;
    }

    protected boolean diablePull(){
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected XDOnScrollListener initScrollListener() {
        return new XDOnScrollListener();
    }

    protected void setListAdapter() {
        mListView.setAdapter(mAdapter);
    }

    private PullToRefreshBase.OnRefreshListener mRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            tryToRefresh();
        }
    };

    /**
     * Only a refresh already running blocks a new one, so a refresh may start while loading more
     * and takes over the state. The indicator is the empty view's spinner (or the footer if there
     * is no empty view) for an empty list, and the pull header for a list with items.
     */
    public final void tryToRefresh() {
        if (mListState == LIST_STATE.REFRESHING) {
            return;
        }
        mListState = LIST_STATE.REFRESHING;
        if (mAdapter.isEmpty()) {
            if (mListEmptyView.isNull()) {
                refreshFootView(LOADING_STATE.LOADING);
            } else {
                refreshLoadingView(LOADING_STATE.LOADING);
            }
        } else {
            mPullToRefreshListView.setRefreshing();
        }
        mDataContract.reloadData();
    }

    /**
     * NONE and FAILED both allow loading, so after a failure, scrolling or tapping the footer
     * retries.
     */
    protected final void tryLoadMore() {
        if (mListState == LIST_STATE.END || mListState == LIST_STATE.LOADING_MORE
                || mListState == LIST_STATE.REFRESHING) {
            return;
        }
        mListState = LIST_STATE.LOADING_MORE;
        mDataContract.loadData();
        refreshFootView(LOADING_STATE.LOADING);
    }

    /**
     * Redraws the footer and empty view from mListState alone and issues no request.
     */
    protected final void restoreViewState() {
        if (mAdapter.isEmpty()) {
            switch (mListState) {
                case REFRESHING:
                    if (mListEmptyView.isNull()) {
                        refreshFootView(LOADING_STATE.LOADING);
                    } else {
                        refreshLoadingView(LOADING_STATE.LOADING);
                        refreshFootView(LOADING_STATE.HIDE);
                    }
                    break;
                case FAILED:
                    if (mListEmptyView.isNull()) {
                        refreshFootView(LOADING_STATE.FAILED);
                    } else {
                        refreshLoadingView(LOADING_STATE.FAILED);
                        refreshFootView(LOADING_STATE.HIDE);
                    }
                    break;
                // NONE, END and LOADING_MORE on an empty list all show the empty state.
                default:
                    if (mListEmptyView.isNull()) {
                        refreshFootView(LOADING_STATE.EMPTY);
                    } else {
                        refreshLoadingView(LOADING_STATE.EMPTY);
                        refreshFootView(LOADING_STATE.HIDE);
                    }
            }
        } else {
            switch (mListState) {
                case REFRESHING:
                    mPullToRefreshListView.setRefreshing();
                    break;
                case FAILED:
                    refreshFootView(LOADING_STATE.FAILED);
                    // FAILED, END and LOADING_MORE return early so the RESET below does not
                    // overwrite their footer.
                    return;
                case END:
                    refreshFootView(LOADING_STATE.NO_MORE);
                    return;
                case LOADING_MORE:
                    refreshFootView(LOADING_STATE.LOADING);
                    return;
                default:
                    break;
            }
            refreshFootView(LOADING_STATE.RESET);
        }
    }

    protected final void refreshFootView(LOADING_STATE state) {
        switch (state) {
            case RESET:
                mListFootView.setVisibility(true, R.string.list_footer_normal);
                break;
            case LOADING:
                mListFootView.setVisibility(true, R.string.list_footer_loading);
                break;
            case FAILED:
                mListFootView.setVisibility(true, R.string.list_footer_failed);
                break;
            case NO_MORE:
                mListFootView.setVisibility(true, R.string.list_footer_no_more);
                break;
            case HIDE:
                // The text id is 0 when hiding, since no text is shown.
                mListFootView.setVisibility(false, 0);
                break;
            case EMPTY:
                mListFootView.setVisibility(true, R.string.list_footer_none);
                break;
        }
    }

    protected void refreshLoadingView(LOADING_STATE state) {
        switch (state) {
            case RESET:
            case HIDE:
                mListEmptyView.hide();
                break;
            case LOADING:
                mListEmptyView.showLoading();
                break;
            case FAILED:
                mListEmptyView.showError();
                break;
            case EMPTY:
                mListEmptyView.showEmpty();
                break;
        }
    }

    /**
     * complete=true moves the state to END, which blocks further load-more. With items, the footer
     * then reads "no more". An empty list shows the empty state whatever complete is.
     */
    protected void listLoadSuccess(boolean complete) {
        Log.d(TAG, "UI listLoadSuccess : " + complete);
        mListState = complete ? LIST_STATE.END : LIST_STATE.NONE;
        if (mAdapter.isEmpty()) {
            if (mListEmptyView.isNull()) {
                refreshFootView(LOADING_STATE.EMPTY);
            } else {
                refreshLoadingView(LOADING_STATE.EMPTY);
                refreshFootView(LOADING_STATE.HIDE);
            }
        } else {
            refreshLoadingView(LOADING_STATE.HIDE);
            refreshFootView(complete ? LOADING_STATE.NO_MORE : LOADING_STATE.RESET);
        }
    }

    /**
     * FAILED keeps load-more possible. With items, the failure shows only in the footer and any
     * empty view is hidden.
     */
    protected void listLoadError() {
        mListState = LIST_STATE.FAILED;
        if (mAdapter.isEmpty()) {
            if (mListEmptyView.isNull()) {
                refreshFootView(LOADING_STATE.FAILED);
            } else {
                refreshLoadingView(LOADING_STATE.FAILED);
                refreshFootView(LOADING_STATE.HIDE);
            }
        } else {
            refreshLoadingView(LOADING_STATE.HIDE);
            refreshFootView(LOADING_STATE.FAILED);
        }
    }

    /**
     * Hook run after each first-page result, with the entry on success or null on failure.
     */
    protected void listRefreshFinish(T entry){}

    @Override
    public void onLoadSuccess(int offset, boolean complete) {
        Log.d(TAG, "onNetLoad success, offset = " + offset + ", "
                + mAdapter.getItemCount() + ", " + complete);
        // Offset 0 means a refresh, so the pull header is closed and the refresh hook runs after
        // the views are updated.
        if (offset == 0) {
            mPullToRefreshListView.onRefreshComplete();
            T t = mDataContract.getEntry();
            setData(t);
            listLoadSuccess(complete);
            listRefreshFinish(t);
        } else {
            setData(mDataContract.getEntry());
            listLoadSuccess(complete);
        }
    }

    @Override
    public void onLoadError(int offset, String errorInfo) {
        Log.d(TAG, "onNetLoad error, offset =" + offset);
        if (offset == 0) {
            mPullToRefreshListView.onRefreshComplete();
            listLoadError();
            listRefreshFinish(null);
        } else {
            listLoadError();
        }
    }

    /**
     * Asks for the next page when scrolling comes to rest with the end of the list in view.
     */
    public class XDOnScrollListener implements AbsListView.OnScrollListener {
        private boolean mLastItemVisible;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (mLastItemVisible) {
                    tryLoadMore();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // With 21 rows, showing rows 15 to 19 gives 15 + 5 = 20 ≥ 20, so reaching the row
            // before the last counts as reaching the end.
            mLastItemVisible = (totalItemCount > 0)
                    && ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1));
        }

    }
}

/*
 * Base fragment for a paged list. Subclasses supply the layout, adapter and data contract, and
 * this class wires a ListView with a footer row and an empty-state view. A refresh through
 * tryToRefresh calls reloadData, and reaching the bottom or tapping the footer calls loadData
 * through tryLoadMore. Results come back through onLoadSuccess or onLoadError with an offset,
 * where 0 marks a refresh. Each result passes through setData and then updates the footer and
 * empty view from mListState and from whether the adapter is empty.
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

public abstract class XDMoreListFragment<T> extends BaseFragment implements
		XDListInterface {

	protected TextView mTitleTextView;

	protected View mTitleView;

	protected ListView mListView;

	protected XDBaseAdapter mAdapter;

	private ListEmptyView mListEmptyView;

	private ListFootView mListFootView;

	private static final String TAG = XDMoreListFragment.class.getSimpleName();

	/**
	 * Paging state: LOADING_MORE blocks duplicate loadData calls and END blocks any further ones,
	 * while NONE and FAILED allow another attempt.
	 */
	enum LIST_STATE {
		NONE, LOADING_MORE, END, FAILED
	}

	/**
	 * Chooses what the footer and empty view show; refreshLoadingView has no case for NO_MORE, so
	 * that value changes only the footer.
	 */
	public enum LOADING_STATE {
		RESET, LOADING, FAILED, NO_MORE, HIDE, EMPTY
	}

	private LIST_STATE mListState = LIST_STATE.NONE;

	protected XDDataContract<T> mDataContract;

	protected abstract int layoutResId();

	protected abstract XDBaseAdapter initAdapter();

	protected abstract XDDataContract<T> initDataContract();
	
	protected abstract void setData(T entry);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, which the lifecycle runs before onCreateView, so the contract
		// exists before any click or scroll can start a load.
		mDataContract = initDataContract();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated layout must contain a list_view ListView, because its scroll listener is
		// set right away.
		View view = inflater.inflate(layoutResId(), container, false);

		mTitleView = view.findViewById(R.id.title_layout);
		mTitleTextView = (TextView) view.findViewById(R.id.title_text);

		mListView = (ListView) view.findViewById(R.id.list_view);
		mListView.setOnScrollListener(initScrollListener());

		mListEmptyView = new ListEmptyView(
				view.findViewById(R.id.empty_layout), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tryToRefresh();
					}
				});

		View footView = View.inflate(getActivity(),
				R.layout.footer_layout_normal, null);

		// With nothing in the adapter a footer tap reloads from scratch; otherwise it asks for the
		// next page.
		mListFootView = new ListFootView(footView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAdapter.isEmpty()) {
					tryToRefresh();
				} else {
					tryLoadMore();
				}
			}
		});

		// The footer is added before setAdapter, which older platform versions require for
		// addFooterView.
		mListView.addFooterView(footView);
		mAdapter = initAdapter();
		setListAdapter();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	protected boolean diablePull() {
		return false;
	}

	public class XDOnScrollListener implements AbsListView.OnScrollListener {

		/**
		 * Set in onScroll and read when scrolling stops, so a page load starts only once the list
		 * comes to rest at its end.
		 */
		private boolean mLastItemVisible;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& mLastItemVisible) {
				tryLoadMore();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the footer row. For example, with 20 rows plus the footer
			// (21), first visible 15 and 6 visible gives 21 >= 20, so the end counts as reached
			// one row early.
			if (totalItemCount > 0
					&& (firstVisibleItem + visibleItemCount) >= (totalItemCount - 1)) {
				mLastItemVisible = true;
			} else {
				mLastItemVisible = false;
			}

		}

	}

	protected XDOnScrollListener initScrollListener() {
		return new XDOnScrollListener();
	}

	protected void setListAdapter() {
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Does not check mListState, so a refresh may start while a page load is still pending.
	 */
	public final void tryToRefresh() {
		refreshLoadingView(LOADING_STATE.LOADING);
		mDataContract.reloadData();
	}

	protected final void tryLoadMore() {
		if (mListState != LIST_STATE.END && mListState != LIST_STATE.LOADING_MORE) {
			// The state is set before calling the contract, so scroll or footer events that arrive
			// meanwhile are ignored by the guard above.
			mListState = LIST_STATE.LOADING_MORE;
			mDataContract.loadData();
			refreshFootView(LOADING_STATE.LOADING);
		}
	}
	
	protected final void refreshFootView(LOADING_STATE state){
		switch (state) {
		case RESET:{
			mListFootView.setVisibility(true,
					R.string.list_footer_normal);
		}
			break;
		case LOADING:{
			mListFootView.setVisibility(true,
					R.string.list_footer_loading);
		}
			break;
		case FAILED:{
			mListFootView.setVisibility(true,
					R.string.list_footer_failed);
		}
			break;
		case NO_MORE:{
			mListFootView.setVisibility(true,
					R.string.list_footer_no_more);
		}
			break;
		case HIDE:{
			// Hidden, so no text resource is needed and 0 is passed.
			mListFootView.setVisibility(false,0);
		}
			break;
		case EMPTY:{
			mListFootView.setVisibility(true,
					R.string.list_footer_none);
		}
			break;

		default:
			break;
		}
	}

	protected void refreshLoadingView(LOADING_STATE state) {
		switch (state) {
		case RESET:
			mListEmptyView.hide();
			break;
		case LOADING: {
			mListEmptyView.showLoading();
		}
			break;
		case FAILED: {
			mListEmptyView.showError();
		}
			break;
		case EMPTY: {
			mListEmptyView.showEmpty();
		}
			break;
		case HIDE:{
			mListEmptyView.hide();
		}
		break;
		default:
			break;
		}
	}



	/**
	 * Shared end of any successful load. END or NONE decides whether scrolling may load again. An
	 * empty adapter shows the empty message, in the footer if the ListEmptyView reports isNull and
	 * in the empty view otherwise. A non-empty list hides the empty view and shows either "no
	 * more" or the normal footer.
	 */
	protected void listLoadSuccess(boolean isEnd) {
		Log.d(TAG, "UI listLoadSuccess : " + isEnd);
		mListState = isEnd ? LIST_STATE.END : LIST_STATE.NONE;
		if (mAdapter.isEmpty()) {
			if (mListEmptyView.isNull()) {
				refreshFootView(LOADING_STATE.EMPTY);
			} else {
				refreshLoadingView(LOADING_STATE.EMPTY);
				refreshFootView(LOADING_STATE.HIDE);
			}
		} else {
			refreshLoadingView(LOADING_STATE.HIDE);
			refreshFootView(isEnd ? LOADING_STATE.NO_MORE
					: LOADING_STATE.RESET);
		}
	}
	
	/**
	 * Marks the state FAILED, so the next scroll or tap can retry. The error is shown the same way
	 * as the empty case, in the footer or the empty view, or in the footer alone once rows exist.
	 */
	protected void listLoadError(){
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
	 * Hook run after a refresh; it receives null when the refresh failed.
	 */
	protected void listRefreshFinish(T t){
		
	}

	@Override
	public void onLoadSuccess(int offset, boolean isEnd) {
		Log.d(TAG, "onNetLoad success, offset = " + offset + ", "
				+ mAdapter.getItemCount() + ", " + isEnd);
		// setData runs before listLoadSuccess, so the isEmpty check there sees whatever setData
		// placed in the adapter.
		if (offset == 0) {
			// refresh
			T entry = mDataContract.getEntry();
			setData(entry);
			listLoadSuccess(isEnd);
			listRefreshFinish(entry);
		} else {
			setData(mDataContract.getEntry());
			listLoadSuccess(isEnd);
		}
		
		
	}

	

	

	@Override
	public void onLoadError(int offset, String error) {
		Log.d(TAG, "onNetLoad error, offset =" + offset);
		// Only a failed refresh (offset 0) also notifies listRefreshFinish.
		if (offset == 0) {
			listLoadError();
			listRefreshFinish(null);
		}else{
			listLoadError();			
		}
	}
	
	

}

/*
 * Drives the discovery tab: a header grid of category shortcuts above a grid of goods loaded
 * through a GoodDataContract set to the list name "all". onViewCreated builds the header from the
 * categories held by UpdateDataManager, and each icon opens either the more-categories screen or
 * one category's goods grid. onActivityCreated first shows whatever entry the contract already
 * holds. On the first run it then offers the one-time tour and refreshes; on later runs it only
 * restores the earlier view state. Good taps open the detail screen, and time on the tab is
 * reported to analytics on resume and pause.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListFragment;
import com.ixronex.xiandan.activity.contract.GoodDataContract;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.CateList;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.GoodEntry;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.update.UpdateDataManager;
import com.ixronex.xiandan.util.DiscoveryTourUtil;
import com.ixronex.xiandan.wdiget.GoodGridAdapter;
import com.ixronex.xiandan.wdiget.baseadapter.SweetListAdapter;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;
import com.ixronex.xiandan.wdiget.view.SweetListView;

import java.util.List;

public class DiscoveryFragment extends XDListFragment<GoodEntry> {

	/**
	 * Kept on the fragment instance, so it stays false when the view is rebuilt, and
	 * onActivityCreated then restores instead of reloading.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((GoodDataContract)mDataContract).setmListName("all");
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View leftButton = view.findViewById(R.id.title_left_layout);
		leftButton.setVisibility(View.GONE);

		mTitleTextView.setText("发现");

		ViewGroup headerView = (ViewGroup) View.inflate(getActivity(), R.layout.discovery_list_header_layout, null);
		initHeaderView(headerView);
		mListView.addHeaderView(headerView);
	}

	private void initHeaderView(ViewGroup headerView) {
		List<CateList.Category> list = UpdateDataManager.getInstance().getDiscoveryCategories();
		int count = 0;
		for (CateList.Category cate : list) {
			// Category n goes to row n / 4, cell n % 4 of the header layout, so the sixth category
			// (n = 5) lands in row 1, cell 1. The layout needs a row and a cell for every
			// category, or these lookups fail.
			ViewGroup view = (ViewGroup) headerView.getChildAt(count/4);
			ViewGroup itemView = (ViewGroup) view.getChildAt(count%4);

			ImageView iconView = (ImageView) itemView.getChildAt(0);
			// The category is stored in the view's tag so the click handler can tell which icon
			// was tapped.
			iconView.setTag(cate);
			iconView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CateList.Category cate = (CateList.Category) v.getTag();
					// The list name "more" marks the icon that opens the full category screen
					// instead of one category's goods.
					if (cate.listName.equals("more")){
						Intent intent = new Intent();
						intent.setClass(getActivity(), GoodMoreActivity.class);
						startActivity(intent);
					}else {
						Intent intent = new Intent();
						intent.setClass(getActivity(), GoodGridActivity.class);
						intent.putExtra("GOOD_CATEGORY", (CateList.Category) v.getTag());
						startActivity(intent);
					}
				}
			});
			TextView textView = (TextView) itemView.getChildAt(1);
			iconView.setImageResource(cate.resId);
			textView.setText(cate.title);
			// An icon is fetched remotely only when it still shows the default drawable and its
			// category has a URL.
			if (cate.resId == R.drawable.public_tag_icon_default && cate.url != null)
				UpdateDataManager.getInstance().syncCateIcon(iconView, cate.url, cate.listName);
			count++;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The entry already held by the contract is shown first, so a rebuilt view has content
		// before any refresh.
		GoodEntry e = mDataContract.getEntry();
		((GoodGridAdapter)mAdapter).setGoodEntry(e);

		if(isFirst) {
			final XDSettings setting = XDSettings.getInstance();
			if (!setting.seenDiscoveryTour()) {
				final DiscoveryTourUtil tourUtil = new DiscoveryTourUtil(getActivity());
				// The seen flag is set inside the delayed task, just before the window shows, so
				// the tour is not offered again once it has run.
				mTitleView.postDelayed(new Runnable() {
					@Override
					public void run() {
						setting.setSeenDiscoveryTour();
						tourUtil.showTourWindow(mTitleView);
					}
				}, 500);
			}
			isFirst = false;
			tryToRefresh();
			
		} else {
			restoreViewState();
		}
	}

	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("tab2");
	}
	
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd("tab2");
	}
	
	@Override
	protected int layoutResId() {
		return R.layout.base_discovery_list_screen;
	}

	@Override
	protected XDBaseAdapter initAdapter() {
		return new GoodGridAdapter(getActivity(), new GoodGridAdapter.OnGoodItemClickListener() {
			@Override
			public void onItemClick(Feed.Good good) {
				Intent intent = new Intent(getActivity(), FeedDetailAcitivity.class);
				intent.putExtra(FeedDetailAcitivity.GOOD_ID, good.id);
				intent.putExtra(FeedDetailAcitivity.GOOD_TYPE, good.objectType);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setListAdapter() {
		// Both casts assume the layout's list is a SweetListView and the adapter a
		// SweetListAdapter. The row listener is empty because good taps arrive through the
		// adapter's own listener set in initAdapter.
		SweetListView sweetListView = (SweetListView) mListView;
		sweetListView.setSweetAdapter((SweetListAdapter) mAdapter);
		sweetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	@Override
	protected XDDataContract<GoodEntry> initDataContract() {
		return new GoodDataContract(((BaseActivity) getActivity())
				.getHelper(), this, 20);
	}

	@Override
	protected void setData(GoodEntry t) {
		((GoodGridAdapter) mAdapter).setGoodEntry(t);
	}
}

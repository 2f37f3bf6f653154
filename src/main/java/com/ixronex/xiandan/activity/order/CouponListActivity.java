/*
 * Lists the user's coupons loaded through CouponListAsyncTask, with a shared empty view that shows
 * loading, failure or no data. When opened with an order number, it acts as a picker: tapping a
 * coupon with status 0 returns it as "coupon_data" with RESULT_OK. Without an order number, taps
 * do nothing.
 */
package com.ixronex.xiandan.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.asynctask.CouponListAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.wdiget.order.CouponListAdapter;

import java.util.List;

public class CouponListActivity extends BaseActivity implements
		CouponListAsyncTask.CouponListLoadCallback {
	public static final String ORDER_NO_KEY = "order_no_key";

	private ListView mListView;
	private CouponListAdapter mAdapter;
	private TextView mEmptyTextView;
	private View mEmptyView;
	private ProgressBar mProgressBar;

	/**
	 * Non-null only when the caller passed ORDER_NO_KEY; it is checked just to decide whether taps
	 * select a coupon.
	 */
	private String mOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mOrderId = getIntent().getStringExtra(ORDER_NO_KEY);

		setContentView(R.layout.base_list_screen_without_divider);

		((TextView) findViewById(R.id.title_text)).setText("优惠券");
		View leftButton = findViewById(R.id.title_left_layout);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mEmptyView = findViewById(R.id.empty_layout);
		mProgressBar = (ProgressBar) findViewById(R.id.loading_bar);
		mEmptyTextView = (TextView) findViewById(R.id.empty_text);

		mAdapter = new CouponListAdapter(this);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mOrderId != null) {
					OrderEntry.Coupon coupon = (OrderEntry.Coupon) mAdapter
							.getItem(position);
					// Only status 0 coupons can be chosen; taps on other statuses are ignored and
					// the list stays open.
					if (coupon.status == 0) {
						Intent data = new Intent();
						data.putExtra("coupon_data", coupon);
						setResult(RESULT_OK, data);
						finish();
					}
				}
			}
		});
		mListView.setAdapter(mAdapter);
		loadData();
	}

	/**
	 * Resets the empty view to its loading state before each request, including retries from the
	 * failure text; the result arrives in onCouponListLoadFinish.
	 */
	private void loadData() {
		mEmptyView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mEmptyTextView.setText("加载中，请稍候...");

		CouponListAsyncTask task = new CouponListAsyncTask(this);
		task.execute();
	}

	@Override
	public void onCouponListLoadFinish(List<OrderEntry.Coupon> result) {
		// null means the load failed, so the empty text becomes a retry button. An empty list just
		// shows a message. Only a non-empty list hides the empty view and fills the adapter.
		if (result == null) {
			mProgressBar.setVisibility(View.GONE);
			mEmptyTextView.setText("加载失败，请重试");
			mEmptyTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadData();
				}
			});
		} else if (result.size() == 0) {
			mProgressBar.setVisibility(View.GONE);
			mEmptyTextView.setText("数据为空");
		} else {
			mEmptyView.setVisibility(View.GONE);
			mAdapter.setCouponList(result);
		}
	}
}

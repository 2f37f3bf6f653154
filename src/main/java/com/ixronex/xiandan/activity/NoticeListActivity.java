/*
 * Shows the notice list that NoticeListAsyncTask loads, with one shared empty layout that shows
 * the loading, failure and empty states. onCreate sets up the adapter and item clicks, then calls
 * loadData. The task reports back through onNoticeListLoadFinish, which either hands the entry to
 * the adapter or sets the empty layout to a retry or empty message. Tapping a notice opens the
 * good's detail screen when the feed has a good, and otherwise opens the sender's profile.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.analytics.Analytics;
import com.ixronex.xiandan.asynctask.NoticeListAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.FeedEntry;
import com.ixronex.xiandan.wdiget.NoticeListAdapter;

public class NoticeListActivity extends BaseActivity implements
		NoticeListAsyncTask.NoticeListLoadCallback {

	private NoticeListAdapter mAdapter;
	private View mEmptyView;
	private ProgressBar mProgressBar;
	private TextView mEmptyTextView;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_list_screen);
		Analytics.showHub(this);

		TextView title = ((TextView) findViewById(R.id.title_text));
		title.setText("消息盒子");

		View leftView = findViewById(R.id.title_left_layout);
		leftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mEmptyView = findViewById(R.id.empty_layout);
		mProgressBar = (ProgressBar) findViewById(R.id.loading_bar);
		mEmptyTextView = (TextView) findViewById(R.id.empty_text);

		mAdapter = new NoticeListAdapter(this);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Checks the good first and the user only when there is no good, so a feed with
				// both opens the detail screen, and a feed with neither does nothing.
				Feed feed = (Feed) mAdapter.getItem(position);

				Feed.Good good = feed.good;
				if (good != null) {
					Intent intent = new Intent(NoticeListActivity.this,
							FeedDetailAcitivity.class);
					intent.putExtra("good_id",
							feed.good.id);
					intent.putExtra("good_type",
							feed.good.objectType);
					startActivity(intent);
				} else {
					Account user = feed.user;
					if (user != null) {
						Intent intent = new Intent();
						intent.setClass(NoticeListActivity.this,
								UserProfileActivity.class);
						intent.putExtra("profile_user", user);
						startActivity(intent);
					}
				}

			}
		});
		mListView.setAdapter(mAdapter);
		loadData();
	}

	private void loadData() {
		// Makes the empty layout and spinner visible again before starting the task, because the
		// failure branch hides the spinner and the retry tap calls back into here.
		mEmptyView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mEmptyTextView.setText("加载中，请稍候...");
		new NoticeListAsyncTask(this).execute();

	}

	@Override
	public void onNoticeListLoadFinish(FeedEntry entry) {
		// A null entry means the load failed; the message text becomes a tap target that runs
		// loadData again.
		if (entry == null) {
			mProgressBar.setVisibility(View.GONE);
			mEmptyTextView.setText("加载失败，请重试");
			mEmptyTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadData();
				}
			});
		} else {
			// An empty list keeps the empty layout and only hides the spinner; only a non-empty
			// list hides the layout and hands the entry to the adapter.
			if (entry.feeds.size() == 0) {
				mProgressBar.setVisibility(View.GONE);
				mEmptyTextView.setText("数据为空");
			} else {
				mEmptyView.setVisibility(View.GONE);
				mAdapter.setFeed(entry);
			}
		}
	}
}

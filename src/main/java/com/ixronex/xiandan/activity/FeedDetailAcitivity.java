/*
 * Hosts the FeedDetailFragment for one good and decides what the back key hands back to the
 * caller. The fragment gets either a full detail object, with its comment flag and user map, or
 * just the good id and type to load. When the fragment asks for a refresh, a GoodDetailAsyncTask
 * runs, and its result comes back here and is passed to the fragment found by tag. When the screen
 * was opened from a notification, back leads to the main tab screen instead of returning a result.
 */
package com.ixronex.xiandan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.asynctask.GoodDetailAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.FeedDetailEntry;

import java.util.ArrayList;

public class FeedDetailAcitivity extends BaseActivity implements
		FeedDetailFragment.ChatViewGoodCallback, GoodDetailAsyncTask.GoodDetailRefreshCallback {

	public static final String GOOD_ID = "good_id";
	public static final String GOOD_DETAIL = "good_detail";
	public static final String GOOD_COMMENT = "good_comment";
	public static final String GOOD_USER_MAP = "good_user_map";
	public static final String GOOD_TYPE = "good_type";
	public static final String VIEW_MODE = "view_mode";
	private static final String GOOD_DETAIL_FRAGMENT_TAG = "GOOD_DETAIL_FRAGMENT_TAG";

	/**
	 * True when the intent carries a notification type; back then starts the main tab screen
	 * instead of returning to a caller.
	 */
	private boolean mFromPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frag_container);

		Intent intent = getIntent();
		mFromPush = intent.hasExtra("notification_type");

		FeedDetailFragment goodDetailFragment = (FeedDetailFragment) getSupportFragmentManager()
				.findFragmentByTag(GOOD_DETAIL_FRAGMENT_TAG);

		// The fragment is built only when none exists under the tag, so a recreated activity
		// reuses the restored fragment.
		if (goodDetailFragment == null) {
			Bundle bundle = new Bundle();
			bundle.putString(VIEW_MODE, intent.getStringExtra(VIEW_MODE));
			if (intent.hasExtra(GOOD_DETAIL)) {
				bundle.putSerializable(GOOD_DETAIL,
						intent.getSerializableExtra(GOOD_DETAIL));
				bundle.putSerializable(GOOD_COMMENT,
						intent.getBooleanExtra(GOOD_COMMENT, false));
				bundle.putSerializable(GOOD_USER_MAP,
						intent.getSerializableExtra(GOOD_USER_MAP));
			} else {
				bundle.putString(GOOD_ID, intent.getStringExtra(GOOD_ID));
				// The type falls back to 0 when the extra is missing.
				bundle.putInt(GOOD_TYPE, intent.getIntExtra(GOOD_TYPE, 0));
			}

			goodDetailFragment = new FeedDetailFragment();
			goodDetailFragment.setArguments(bundle);
			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();
			trans.add(R.id.frag_container, goodDetailFragment,
					GOOD_DETAIL_FRAGMENT_TAG);
			trans.commit();
		}
	}

	@Override
	public void onBackPressed() {
		FeedDetailFragment fragment = (FeedDetailFragment) getSupportFragmentManager()
				.findFragmentByTag(GOOD_DETAIL_FRAGMENT_TAG);
		if (fragment == null) {
			if (mFromPush) {
				Intent intent = new Intent();
				intent.setClass(this, TabMainActivity.class);
				startActivity(intent);
				finish();
				return;
			}
		} else {
			// The fragment may consume back itself. If it doesn't, a push launch goes to the main
			// tabs, and when shouldReturnModify is true the caller gets a result.
			if (fragment.handleBackPressed()) {
				return;
			} else if (mFromPush) {
				Intent intent = new Intent();
				intent.setClass(this, TabMainActivity.class);
				startActivity(intent);
				finish();
				return;
			} else if (fragment.shouldReturnModify()) {
				boolean liked = fragment.isAddLiked();
				boolean diffused = fragment.isAddDiffused();
				ArrayList<Feed.Comment> comments = fragment
						.getAddComments();
				boolean del = fragment.isAddDel();
				// The result is OK, carrying the liked, deleted and diffused flags and the added
				// comments, when at least one of them changed: a delete with no likes or comments
				// still returns OK, and no change at all returns CANCELED.
				if (liked || diffused || comments.size() > 0 || del) {
					Intent data = new Intent();
					data.putExtra("TAG_DETAIL_LIKED", liked);
					data.putExtra("TAG_DETAIL_DELT", del);
					data.putExtra("TAG_DETAIL_DIFFUSED",
							diffused);
					data.putExtra("TAG_DETAIL_COMMENT",
							comments);
					setResult(Activity.RESULT_OK, data);
					finish();
					return;
				} else {
					setResult(Activity.RESULT_CANCELED);
					finish();
					return;
				}
			}
		}
		// Reached when there is no fragment and no push launch, or when the fragment declines
		// back, the launch was not a push and shouldReturnModify is false.
		super.onBackPressed();
	}

	@Override
	public void onGoodBuy(Feed.Good good) {
		Intent data = new Intent();
		// Buying closes the screen with the good as an OK result under "good_info".
		data.putExtra("good_info", good);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onGoodDetailRefreshFinish(FeedDetailEntry entry) {
		FeedDetailFragment fragment = (FeedDetailFragment) getSupportFragmentManager()
				.findFragmentByTag(GOOD_DETAIL_FRAGMENT_TAG);
		// A refresh result that arrives after the fragment is gone is dropped.
		if (fragment != null) {
			fragment.setGoodDetailRefreshResult(entry);
		}
	}

	@Override
	public void onTryGoodRefresh(String goodId, int goodType) {
		new GoodDetailAsyncTask(this, goodId, goodType).execute();
	}
}

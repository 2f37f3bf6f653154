/*
 * Hosts a CommonUserListFragment and passes it one filter from the intent: the circle key, friend
 * id or company extra, checked in that order, so only the first one present is forwarded. The
 * circle name is also passed for the title. The fragment is looked up by its tag first, so a
 * recreated activity keeps the existing fragment and does not add a second one.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;

public class CommonUserListActivity extends BaseActivity {
	public static final String USER_CIRCLE_KEY = "user_circle_key";
	public static final String USER_CIRCLE_NAME = "user_circle_name";
	public static final String FRIEND_ID_KEY = "friend_id_key";
	public static final String COMPANY_KEY = "company_key";
	private static final String USER_LIST_FRAGMENT_TAG = "USER_LIST_FRAGMENT_TAG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_container);

		CommonUserListFragment fragment = (CommonUserListFragment) getSupportFragmentManager()
				.findFragmentByTag(USER_LIST_FRAGMENT_TAG);
		if (fragment == null) {
			Bundle bundle = new Bundle();
			Intent intent = getIntent();
			if (intent.hasExtra(USER_CIRCLE_KEY)) {
				bundle.putString(USER_CIRCLE_KEY,
						intent.getStringExtra(USER_CIRCLE_KEY));
			} else if (intent.hasExtra(FRIEND_ID_KEY)) {
				bundle.putString(FRIEND_ID_KEY,
						intent.getStringExtra(FRIEND_ID_KEY));
			} else if (intent.hasExtra(COMPANY_KEY)) {
				bundle.putString(COMPANY_KEY,
						intent.getStringExtra(COMPANY_KEY));
			} else {
				finish();
			}

			// The name is copied in every branch and is null when the intent lacks it.
			bundle.putString(USER_CIRCLE_NAME,
					intent.getStringExtra(USER_CIRCLE_NAME));
			fragment = new CommonUserListFragment();
			fragment.setArguments(bundle);
			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();
			trans.add(R.id.frag_container, fragment, USER_LIST_FRAGMENT_TAG);
			trans.commit();
		}
	}
}

/*
 * Hosts a single UserProfileFragment in frag_container and passes the intent's PROFILE_USER extra
 * to it as a fragment argument under the same key. The tag lookup means the fragment is created
 * only on the first launch.
 */
package com.ixronex.xiandan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;

public class UserProfileActivity extends BaseActivity {
    private static final String PERSONAL_INFO_TAG = "PERSONAL_INFO_TAG";
    
    /**
     * One key serves as both the intent extra name and the fragment argument name.
     */
    public static final String PROFILE_USER = "profile_user";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_container);
		UserProfileFragment personalInfoFragment = (UserProfileFragment) getSupportFragmentManager()
				.findFragmentByTag(UserProfileActivity.PERSONAL_INFO_TAG);
		// After recreation the fragment manager restores the tagged fragment, so this check keeps
		// a second copy from being added.
		if (personalInfoFragment == null) {
		    Bundle args = new Bundle();
		    // If the intent has no such extra, null is stored under the key.
		    args.putSerializable(PROFILE_USER,
		            getIntent().getSerializableExtra(PROFILE_USER));
			personalInfoFragment = new UserProfileFragment();
			personalInfoFragment.setArguments(args);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add(R.id.frag_container, personalInfoFragment,
					PERSONAL_INFO_TAG);
			transaction.commit();
		}
	}
}

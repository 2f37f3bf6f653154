/*
 * Marks the tour as seen, then shows a four-page ViewPager whose pages are TourFragment instances.
 * The back button and the fragment's onTourFinish callback both lead to the same exit logic. That
 * logic checks authentication through ApiManager: an authenticated user goes to LoginGuideHelper's
 * launch check, while anyone else is sent to login and the activity finishes.
 */
package com.ixronex.xiandan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.util.LoginGuideHelper;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.setting.XDSettings;

public class TourActivity extends BaseActivity implements TourFragment.TourCallback{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is set before any page is shown, so leaving the tour at once still counts as
		// having seen it.
		XDSettings.getInstance().setSeenTour();
		setContentView(R.layout.tour_screen);
		ViewPager page = (ViewPager)findViewById(R.id.pager);
		page.setAdapter(new MyAdapter(getSupportFragmentManager()));
	}

    private void handleBackPressed() {
        LoginGuideHelper helper = new LoginGuideHelper(this);
        boolean hasValidateToken = ApiManager.getInstance().isAuthenticated();
        // This method calls finish() itself only in the unauthenticated branch.
        if (hasValidateToken) {
            helper.checkForLaunch();
        } else {
            helper.intentToLogin();
            finish();
        }
    }

    @Override
	public void onTourFinish() {
		handleBackPressed();
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }
	public static class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Must match the indices TourFragment handles, 0 through 3; page 3 carries the join
			// button.
			return 4;
		}

		@Override
		public Fragment getItem(int position) {
			return TourFragment.newInstance(position);
		}
	}
}

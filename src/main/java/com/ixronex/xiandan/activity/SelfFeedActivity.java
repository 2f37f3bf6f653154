/*
 * Hosts one SelfFeedFragment in frag_container and copies the launching intent's FEED_TYPE_TAG
 * extra into its arguments. The fragment is looked up by tag first, so a re-created activity
 * reuses the existing instance instead of adding a second one.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;

public class SelfFeedActivity extends BaseActivity {

    private static final String FEED_LIST_FRAGMENT_TAG = "FEED_LIST_FRAGMENT_TAG";
    /**
     * Holds a SelfFeedFragment.FEED_TYPE name; the fragment uses PUBLIC when the name is missing
     * or invalid.
     */
    public static final String FEED_TYPE_TAG = "FEED_TYPE_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_container);
        FragmentManager fm = getSupportFragmentManager();
        SelfFeedFragment listFragment = (SelfFeedFragment) fm
                .findFragmentByTag(FEED_LIST_FRAGMENT_TAG);
        if (listFragment == null) {
            listFragment = new SelfFeedFragment();
            Intent intent = getIntent();
            Bundle args = new Bundle();
            args.putString(FEED_TYPE_TAG, intent.getStringExtra(FEED_TYPE_TAG));
            listFragment.setArguments(args);
            // A retained instance survives configuration changes, which is why the tag lookup
            // above can find it.
            listFragment.setRetainInstance(true);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.frag_container, listFragment, FEED_LIST_FRAGMENT_TAG);
            transaction.commit();
        }
    }
}

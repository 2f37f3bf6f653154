/*
 * Lets the user pick a good and returns it to the caller as an activity result. It hosts a
 * SelfFeedFragment over the public feed in browse mode, adding it only if none with the tag
 * exists. The fragment reports the pick through the GoodSelectedCallback interface, and onSeleted
 * then returns the good under GOOD_SELECTED.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Feed;

public class GoodSelectActivity extends BaseActivity implements SelfFeedFragment.GoodSelectedCallback {
    public static final String GOOD_SELECTED = "selected_good";

    private static final String GOOD_LIST_FRAGMENT_TAG = "GOOD_LIST_FRAGMENT_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_container);

        FragmentManager fm = getSupportFragmentManager();
        SelfFeedFragment fragment = (SelfFeedFragment) fm
                .findFragmentByTag(GOOD_LIST_FRAGMENT_TAG);
        if (fragment == null) {
            Bundle argsBundle = new Bundle();
            // The feed type is passed as the enum constant's name string.
            argsBundle.putString("FEED_TYPE_TAG", SelfFeedFragment.FEED_TYPE.PUBLIC.name());
            argsBundle.putBoolean("browse_mode", true);
            fragment = new SelfFeedFragment();
            fragment.setArguments(argsBundle);
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.frag_container, fragment, GOOD_LIST_FRAGMENT_TAG);
            trans.commit();
        }
    }

    @Override
    public void onSeleted(Feed.Good good) {
        Intent data = new Intent();
        data.putExtra(GOOD_SELECTED, good);
        // RESULT_OK is set only when a good is picked; leaving any other way gives the caller
        // Android's default RESULT_CANCELED.
        setResult(RESULT_OK, data);
        finish();
    }

}

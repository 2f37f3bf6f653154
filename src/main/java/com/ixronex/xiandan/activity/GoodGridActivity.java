/*
 * Hosts a GoodGridFragment that lists the goods of the category passed in the intent, and changes
 * back navigation when the screen was opened from a notification. The fragment is added only when
 * none with the tag exists yet. After the activity is recreated, the retained instance is reused
 * instead of a second one being stacked on top.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;

public class GoodGridActivity extends BaseActivity {
    public static final String GOOD_CATEGORY = "GOOD_CATEGORY";

    private static final String GOOD_LIST_FRAGMENT_TAG = "GOOD_LIST_FRAGMENT_TAG";

    private boolean mFromPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_container);

        Intent data = getIntent();
        // Any intent that carries "notification_type" counts as a push launch, whatever its value.
        mFromPush = data.hasExtra("notification_type");

        // first time to show category fragment
        FragmentManager fm = getSupportFragmentManager();
        GoodGridFragment f = (GoodGridFragment) fm
                .findFragmentByTag(GOOD_LIST_FRAGMENT_TAG);
        if (f == null) {
            f = new GoodGridFragment();
            Bundle argsBundle = new Bundle();
            // The category is forwarded unchanged. The fragment reads it in onCreate and uses it
            // right away, so the starting intent must carry it.
            argsBundle.putSerializable(GOOD_CATEGORY,
                    data.getSerializableExtra(GOOD_CATEGORY));
            f.setArguments(argsBundle);
            f.setRetainInstance(true);

            FragmentTransaction trans = fm.beginTransaction();
            trans.add(R.id.frag_container, f, GOOD_LIST_FRAGMENT_TAG);
            trans.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // After a push launch, back opens the main tab screen and then finishes, instead of
        // returning to whatever started this screen.
        if (mFromPush) {
            Intent intent = new Intent();
            intent.setClass(GoodGridActivity.this, TabMainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

}

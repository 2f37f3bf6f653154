/*
 * Hosts one AttentionListFragment and passes the caller's object id and type to it as arguments.
 * The fragment is looked up by tag first, so after recreation the restored instance is kept and no
 * second copy is added.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;

public class AttentionListActivity extends BaseActivity {
    private static final String ATTENTION_TAG = "ATTENTION_TAG";

    public static final String OBJECT_ID = "object_id";

    public static final String OBJECT_TYPE = "object_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_container);
        AttentionListFragment fragment = (AttentionListFragment)getSupportFragmentManager()
                .findFragmentByTag(ATTENTION_TAG);
        if (fragment == null) {
            Bundle args = new Bundle();
            Intent intent = getIntent();
            args.putString(OBJECT_ID, intent.getStringExtra(OBJECT_ID));
            // The object type defaults to 1 when the caller omits it.
            args.putInt(OBJECT_TYPE, intent.getIntExtra(OBJECT_TYPE, 1));

            fragment = new AttentionListFragment();
            fragment.setArguments(args);
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.frag_container, fragment, ATTENTION_TAG);
            trans.commit();
        }
    }

}

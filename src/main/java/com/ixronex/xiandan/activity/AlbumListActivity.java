/*
 * Hosts a single retained AlbumListFragment that shows the list of albums.
 */
package com.ixronex.xiandan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;

public class AlbumListActivity extends BaseActivity {

    private static final String LIST_FRAGMENT_TAG = "LIST_FRAGMENT_TAG";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_container);
        FragmentManager fragmentManager = getSupportFragmentManager();
        AlbumListFragment albumListFragment = (AlbumListFragment) fragmentManager
                .findFragmentByTag(LIST_FRAGMENT_TAG);
        // The fragment is added only on first creation. After a configuration change the retained
        // fragment is found by its tag, which prevents a second copy stacking in the container.
        if (albumListFragment == null) {
            albumListFragment = new AlbumListFragment();
            albumListFragment.setRetainInstance(true);

            FragmentTransaction trans = fragmentManager
                    .beginTransaction();
            trans.add(R.id.frag_container,
                    albumListFragment, LIST_FRAGMENT_TAG);
            trans.commit();
        }
    }
}

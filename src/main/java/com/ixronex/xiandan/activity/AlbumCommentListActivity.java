/*
 * Hosts a CommentListFragment for one album, copying the album from the launching intent into the
 * fragment's arguments.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;

public class AlbumCommentListActivity extends BaseActivity {
    
    /**
     * Key for the serialized Album in both the intent extra and the fragment arguments.
     * AlbumContentFragment uses this constant when it starts this screen.
     */
    public final static String ALBUM_TAG = "ALBUM_TAG"; 
    private static final String COMMENT_LIST_FRAGMENT_TAG = "COMMENT_LIST_FRAGMENT_TAG";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_container);
        FragmentManager fragmentManager = getSupportFragmentManager();
        CommentListFragment commentListFragment = (CommentListFragment) fragmentManager
                .findFragmentByTag(COMMENT_LIST_FRAGMENT_TAG);
        // The fragment is retained and tagged, so after a configuration change it is found by tag
        // and is neither recreated nor re-added.
        if (commentListFragment == null) {
            commentListFragment = new CommentListFragment();
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            // If the intent lacks the extra, null is stored and the fragment receives no album.
            bundle.putSerializable(ALBUM_TAG, intent
                    .getSerializableExtra(ALBUM_TAG));
            commentListFragment.setArguments(bundle);
            commentListFragment.setRetainInstance(true);

            FragmentTransaction trans = fragmentManager
                    .beginTransaction();
            trans.add(R.id.frag_container,
                    commentListFragment, COMMENT_LIST_FRAGMENT_TAG);
            trans.commit();
        }
    }
}

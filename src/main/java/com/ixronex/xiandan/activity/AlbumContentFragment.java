/*
 * Shows the goods in one album as a load-more list and wires up the album screen's buttons. The
 * album comes from the arguments set by newInstance. onCreate hands the album's id to the
 * AlbumDataContract built by initDataContract, and onActivityCreated triggers the first refresh.
 * Loaded GoodEntry data then reaches AlbumContentListAdapter through setData. The host activity
 * must implement OnListViewCallback: it receives the list view once the view exists and handles
 * the public button. Comment taps open AlbumCommentListActivity, and item taps open
 * FeedDetailAcitivity.
 */
package com.ixronex.xiandan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDMoreListFragment;
import com.ixronex.xiandan.activity.contract.AlbumDataContract;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Album;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.GoodEntry;
import com.ixronex.xiandan.wdiget.AlbumContentListAdapter;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;

public class AlbumContentFragment extends
        XDMoreListFragment<GoodEntry> {

    private OnListViewCallback mCallback;
    private Album mAlbum;

    public static AlbumContentFragment newInstance(Album album) {
        AlbumContentFragment f = new AlbumContentFragment();
        Bundle args = new Bundle();
        // Same string as AlbumCommentListActivity.ALBUM_TAG, so the album is forwarded under one
        // key.
        args.putSerializable("ALBUM_TAG", album);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement OnListViewCallback.
        mCallback = (OnListViewCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast holds because initDataContract returns an AlbumDataContract. The album id is
        // set here, before the refresh in onActivityCreated, so that the first load targets this
        // album.
        mAlbum = (Album) getArguments().get(
                "ALBUM_TAG");
        ((AlbumDataContract) mDataContract)
                .setAlbumId(mAlbum.id);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host receives the list view each time the view is created.
        mCallback.onListView(mListView);
        View buttonLayout = view.findViewById(R.id.button_layout);
        // Registering a listener makes the bar clickable, so taps on its empty area are consumed
        // instead of falling through to views behind it.
        buttonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        View commentButton = view.findViewById(R.id.comment_button);
        View publicButton = view.findViewById(R.id.public_button);
        publicButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mCallback.onPublicClicked(mAlbum.listName);
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(AlbumCommentListActivity.ALBUM_TAG, mAlbum);
                intent.setClass(getActivity(), AlbumCommentListActivity.class);
                startActivity(intent);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions map straight to adapter items with no header offset, and a position at
                // or past getCount, such as a footer row, is ignored. With 10 items, positions 0
                // to 9 open details and position 10 does nothing.
                if (position < mAdapter.getCount()) {
                    Feed.Good good = (Feed.Good) mAdapter
                            .getItem(position);
                    Intent intent = new Intent(getActivity(),
                            FeedDetailAcitivity.class);
                    // The detail screen is given the good's id and object type under these keys.
                    intent.putExtra("good_id",
                            good.id);
                    intent.putExtra("good_type",
                            good.objectType);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int layoutResId() {
        return R.layout.base_list_screen_more;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryToRefresh();
    }

    @Override
    protected XDBaseAdapter initAdapter() {
        return new AlbumContentListAdapter(getActivity());
    }

    @Override
    protected XDDataContract<GoodEntry> initDataContract() {
        return new AlbumDataContract(
                ((BaseActivity) getActivity()).getHelper(), this, 10);
    }

    /**
     * Passes each loaded GoodEntry to the adapter as a whole.
     */
    @Override
    protected void setData(GoodEntry t) {
        ((AlbumContentListAdapter) mAdapter)
                .setGoodEntry(t);
    }
    
    /**
     * Host activities must implement this, because onAttach casts the activity to it.
     */
    public interface OnListViewCallback {
        public void onListView(ListView listView);
        public void onPublicClicked(String listName);
    }
}

/*
 * Shows a list of albums. A back button finishes the host activity, and item taps open
 * AlbumPagerActivity for the chosen album. AlbumListContract loads the data, the first refresh
 * runs in onActivityCreated, and each loaded list reaches AlbumListAdapter through setData.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListFragment;
import com.ixronex.xiandan.activity.contract.AlbumListContract;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Album;
import com.ixronex.xiandan.wdiget.AlbumListAdapter;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;

import java.util.List;

public class AlbumListFragment extends XDListFragment<List<Album>> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView)view.findViewById(R.id.title_text)).setText(R.string.feed_history_album_title);
        View leftButton = view.findViewById(R.id.title_left_layout);
        leftButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The back button closes the whole host activity, not just this fragment.
                AlbumListFragment.this.getActivity().finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position 0 is not an item row, so positions are shifted by one. With 5 albums,
                // positions 1 to 5 map to adapter items 0 to 4, while positions 0 and 6 are
                // ignored.
                if (position > 0 && position <= mAdapter.getCount()) {
                    Album album = (Album) mAdapter.getItem(position - 1);
                    Intent intent = new Intent();
                    // Passed under the same "ALBUM_TAG" key that the album fragments read from
                    // their arguments.
                    intent.putExtra("ALBUM_TAG", album);
                    intent.setClass(getActivity(), AlbumPagerActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts once the host activity exists.
        tryToRefresh();
    }

    @Override
    protected XDBaseAdapter initAdapter() {
        return new AlbumListAdapter(getActivity(), false);
    }

    @Override
    protected XDDataContract<List<Album>> initDataContract() {
        return new AlbumListContract(
                ((BaseActivity) getActivity()).getHelper(), this, 10);
    }

    @Override
    protected void setData(List<Album> t) {
        ((AlbumListAdapter) mAdapter).setData(t);
    }

    @Override
    protected int layoutResId() {
        return R.layout.base_pull_list_screen;
    }
}

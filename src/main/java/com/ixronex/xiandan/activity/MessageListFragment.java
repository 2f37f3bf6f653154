/*
 * Inflates the shared list layout, shows a loading state and, once the activity exists, starts a
 * CursorLoader on the provider's all-sessions URI. Each load result is swapped into
 * MessageListAdapter and switches the empty view between loading, empty and hidden. The tap and
 * long-press handlers both read the peer columns from the adapter's cursor row at the touched
 * position. A tap turns the peer into an Account for ChatActivity, and the context menu's delete
 * item passes the peer id to DelMessageAsyncTask.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.util.ListEmptyView;
import com.ixronex.xiandan.asynctask.DelMessageAsyncTask;
import com.ixronex.xiandan.base.fragment.BaseFragment;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.provider.IMMessageProvider;
import com.ixronex.xiandan.wdiget.MessageListAdapter;

/**
 * Messages tab: one row per conversation, read from IMMessageProvider. A tap opens the chat with
 * that peer, a long press offers to delete the conversation.
 */
public class MessageListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    // Columns of the session cursor (IMMessageManager.getCachedSession).
    private static final int COLUMN_PEER_ID = 1;
    private static final int COLUMN_PEER_NAME = 2;
    private static final int COLUMN_PEER_URL = 3;

    private ListView mListView;
    private MessageListAdapter mAdapter;
    private ListEmptyView mListEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_list_screen, container, false);
        // Hides the title bar's left control on this tab.
        view.findViewById(R.id.title_left_layout).setVisibility(View.GONE);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText("消息");

        mListEmptyView = new ListEmptyView(view.findViewById(R.id.empty_layout), null);
        // Stays in the loading state until the first onLoadFinished.
        mListEmptyView.showLoading();

        mListView = (ListView) view.findViewById(R.id.list_view);
        mAdapter = new MessageListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so the position is the cursor row.
                Cursor cursor = (Cursor) mAdapter.getItem(position);
                // Builds the Account from the peer id, name and URL columns; the column indexes
                // depend on the provider's default projection used by the loader.
                Account user = new Account(cursor.getString(COLUMN_PEER_ID),
                        cursor.getString(COLUMN_PEER_NAME), cursor.getString(COLUMN_PEER_URL));
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChatActivity.class);
                intent.putExtra(ChatActivity.CHAT_USER_INFO, user);
                startActivity(intent);
            }
        });
        // A long press on a row opens the menu built in onCreateContextMenu, and the row position
        // then arrives in AdapterContextMenuInfo.
        registerForContextMenu(mListView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 with no args; initLoader reuses a running loader with the same id instead of
        // querying again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu's one entry, R.id.a_item, is the delete action checked in
        // onContextItemSelected.
        menu.add(0, R.id.a_item, 0, "删除");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The other tabs' fragments are asked too; only a menu opened on this list is handled here.
        if (item.getItemId() == R.id.a_item && menuInfo != null && menuInfo.targetView.getParent() == mListView) {
            Cursor cursor = (Cursor) mAdapter.getItem(menuInfo.position);
            // The task notifies the provider's URI when it is done, which reloads this list.
            new DelMessageAsyncTask(getActivity(), cursor.getString(COLUMN_PEER_ID)).execute();
            return true;
        }
        // Items this list does not handle go to the superclass, which returns false so another
        // fragment can handle them.
        return super.onContextItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null projection, selection and sort order take the provider's defaults, which the
        // COLUMN_ indexes assume.
        return new CursorLoader(getActivity(), IMMessageProvider.ALL_CONTENT_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mAdapter.swapCursor(cursor);
        // A null or empty cursor shows the empty state; any rows hide the empty view.
        if (cursor == null || cursor.getCount() == 0) {
            mListEmptyView.showEmpty();
        } else {
            mListEmptyView.hide();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the old cursor.
        mAdapter.swapCursor(null);
    }
}

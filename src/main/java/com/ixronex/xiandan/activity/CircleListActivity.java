/*
 * Shows the user's friend categories and lets the user open one, sync contacts or go to the friend
 * list. onCreate wires the buttons and the list, then loadData starts CircleAsyncTask. Its
 * onLoadFinish callback switches the ListEmptyView between the error, empty and hidden states and
 * fills the adapter. Contact sync runs separately through SyncContactTask and only reports success
 * or failure as a toast.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.util.ListEmptyView;
import com.ixronex.xiandan.asynctask.CircleAsyncTask;
import com.ixronex.xiandan.asynctask.SyncContactTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.FriendCircle;
import com.ixronex.xiandan.util.Toaster;
import com.ixronex.xiandan.wdiget.CircleListAdapter;

import java.util.List;

public class CircleListActivity extends BaseActivity implements
        CircleAsyncTask.FriendCircleLoadCallback, SyncContactTask.SyncContactCallback {

    private ListEmptyView mListEmptyView;

    private ListView mListView;

    private CircleListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_circle_list_screen);
        TextView titleTV = (TextView)findViewById(R.id.title_text);
        titleTV.setText("好友分类");
        View leftButton = findViewById(R.id.title_left_layout);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The empty view's click action reruns loadData, so a failed load can be retried from the
        // error state.
        mListEmptyView = new ListEmptyView(findViewById(R.id.empty_layout),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }

                });
        Button syncContact = (Button)findViewById(R.id.contact_sync_btn);
        syncContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SyncContactTask(CircleListActivity.this, "同步中,请稍候...").execute();
            }
        });
        Button inviteFriendBtn = (Button)findViewById(R.id.invite_friend_btn);
        inviteFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CircleListActivity.this, FriendListActivity.class);
                startActivity(intent);
            }

        });
        mAdapter = new CircleListAdapter(this);
        mListView = (ListView)findViewById(R.id.list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as the adapter index; the circle's name and
                // relation key go to CommonUserListActivity.
                FriendCircle friendCircle = (FriendCircle)mAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(CircleListActivity.this, CommonUserListActivity.class);
                intent.putExtra("user_circle_name", friendCircle.name);
                intent.putExtra("user_circle_key", friendCircle.relationKey);
                startActivity(intent);
            }
        });
        // The adapter is attached before loadData, so results arriving in onLoadFinish have a list
        // to fill.
        mListView.setAdapter(mAdapter);
        loadData();
    }

    private void loadData() {
        // The loading state is shown on every call, including each retry.
        mListEmptyView.showLoading();
        new CircleAsyncTask(this).execute();
    }

    @Override
    public void onLoadFinish(List<FriendCircle> circleList) {
        // Null means the load failed and shows the error state with retry, and an empty list shows
        // the empty state. Only a non-empty list hides the overlay and hands the circles to the
        // adapter.
        if (circleList == null) {
            mListEmptyView.showError();
        } else if (circleList.size() == 0) {
            mListEmptyView.showEmpty();
        } else {
            mListEmptyView.hide();
            mAdapter.setCircleList(circleList);
        }
    }

    @Override
    public void onSyncFinish(boolean isSucess) {
        // Only the outcome is reported; the category list is not reloaded after a successful sync.
        if (!isSucess) {
            Toaster.getInstance().displayToast("同步失败，请重试!");
        } else {
            Toaster.getInstance().displayToast("同步成功");
        }
    }
}

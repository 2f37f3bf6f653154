/*
 * Onboarding screen that loads suggested friends from the contacts, shows their count and list,
 * and lets the user submit a sync or skip. LoadContactAsyncTask reports through onLoadFinish, and
 * SyncContactTask reports through onSyncFinish. Skip, back and a successful sync all end in
 * LoginGuideHelper.checkForSyncContact, which decides what comes next.
 */
package com.ixronex.xiandan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.util.LoginGuideHelper;
import com.ixronex.xiandan.asynctask.LoadContactAsyncTask;
import com.ixronex.xiandan.asynctask.SyncContactTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.ContactEntry;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.util.Toaster;
import com.ixronex.xiandan.wdiget.SyncContactsListAdapter;

public class SyncContactsActivity extends BaseActivity implements LoadContactAsyncTask.LoadContactCallback,
        SyncContactTask.SyncContactCallback {

    private SyncContactsListAdapter mAdapter;

    private View mResultView;
    private ProgressBar mLoadingProgressBar;
    private TextView mNumText;
    private TextView mDescText;

    private LoginGuideHelper mGuideHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_contacts_screen);
        mGuideHelper = new LoginGuideHelper(this);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("同步通讯录");
        // The left title button is hidden, so leaving the screen goes through skip, back or
        // submit.
        findViewById(R.id.title_left_layout).setVisibility(View.GONE);
        TextView nextText = (TextView) findViewById(R.id.title_right_text);
        nextText.setText("跳过");
        nextText.setVisibility(View.VISIBLE);
        nextText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The screen is marked as shown before the helper moves on.
                XDSettings.getInstance().setShowSyncContact();
                mGuideHelper.checkForSyncContact();
            }
        });
        mResultView = findViewById(R.id.result_layout);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        mNumText = (TextView) findViewById(R.id.friend_num);
        mDescText = (TextView) findViewById(R.id.friend_desc);
        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new SyncContactsListAdapter(this);
        listView.setAdapter(mAdapter);
        Button submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                new SyncContactTask(SyncContactsActivity.this, getResources().getString(R.string.sync_waiting))
                        .execute();
            }
        });
        loadContacts();
    }

    private void loadContacts() {
        // The result area is hidden while the spinner runs. Retry calls this again, so the same
        // reset applies each time.
        mResultView.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        new LoadContactAsyncTask(this).execute();
    }

    /**
     * super is not called; back is passed to the guide helper the same way as skip.
     */
    public void onBackPressed() {
        mGuideHelper.checkForSyncContact();
    }

    @Override
    public void onLoadFinish(ContactEntry result) {
        if (result != null) {
            mAdapter.setData(result.mUsers);
            mNumText.setText(String.valueOf(result.count));
            // The count fills the placeholder in the sync_mayknow_desc format string.
            mDescText.setText(String.format(getResources().getString(R.string.sync_mayknow_desc),
                    result.count));
            // Clears any retry listener left from an earlier failed load, so tapping a good result
            // does not reload.
            mResultView.setOnClickListener(null);
        } else {
            mDescText.setText(R.string.sync_mayknow_load_error);
            // On failure the whole result area becomes a retry button.
            mResultView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    loadContacts();
                }
            });
        }
        mResultView.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSyncFinish(boolean result) {
        if (result) {
            mGuideHelper.checkForSyncContact();
        } else {
            // A failed sync keeps the user here with a toast, so submit can be pressed again.
            Toaster.getInstance().displayToast(R.string.sync_result_failed);
        }
    }
}

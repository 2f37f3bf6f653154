/*
 * Shows an invite-friends screen that puts the phone's contacts and the user's remote friend list
 * into one adapter. onCreate wires the back button, the letter index, list clicks and the
 * adapter's invite callback, then starts two background loads. loadLocalUser reads phone contacts
 * in sort-key order, drops numbers that fail formatting or repeat, and builds a letter-to-position
 * map. loadRemoteList fetches the remote friend map. Each worker hands its result to the main
 * thread through mHandler, so the adapter and the letter map are only changed there.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.util.PhoneUtils;
import com.ixronex.xiandan.util.StringUtil;
import com.ixronex.xiandan.util.ThreadUtil;
import com.ixronex.xiandan.wdiget.FriendListAdapter;
import com.ixronex.xiandan.wdiget.view.PinyinIndexView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendListActivity extends BaseActivity {

    private FriendListAdapter mAdapter;

    private ListView mListView;

    /**
     * Maps the first letter of a sort key to the position of the first kept contact with that
     * letter. It is built on a worker thread, set on the main thread and read when the letter
     * index is touched.
     */
    private HashMap<String, Integer> mAlphaIndexer = new HashMap<String, Integer>();

    private Handler mHandler = new Handler();

    /**
     * Id of the signed-in account, read once in onCreate and appended to every invite link sent
     * from this screen.
     */
    private String mSelfId;

    /**
     * Base of the invite link; the invite callback appends the self id and a trailing slash.
     */
    private static final String URL = "http://invite.example/invite/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_list_screen);
        mSelfId = XDSettings.getInstance().getAccount().id;

        ((TextView) findViewById(R.id.title_text)).setText("邀请好友");

        View leftButton = findViewById(R.id.title_left_layout);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PinyinIndexView indexView = (PinyinIndexView) findViewById(R.id.letter_index);
        indexView.setOnItemSelectedListener(new PinyinIndexView.OnItemSelectedListener() {

            @Override
            public void onTouchDown() {
            }

            @Override
            public void onSelected(int id, String item) {
                // The index view can offer letters that no kept contact starts with; those have no
                // entry and are ignored, so the list does not move.
                if (mAlphaIndexer.get(item) != null) {
                    int position = mAlphaIndexer.get(item);
                    mListView.setSelection(position);
                }
            }
        });

        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long id) {
                // The adapter holds more than one item type; only Account items open a profile,
                // and clicks on any other item are ignored.
                Object object = mAdapter.getItem(position);
                if (object instanceof Account) {
                    Intent intent = new Intent();
                    intent.setClass(FriendListActivity.this,
                            UserProfileActivity.class);
                    intent.putExtra("profile_user", (Account) object);
                    startActivity(intent);
                }
            }
        });

        mAdapter = new FriendListAdapter(this, new FriendListAdapter.OnFriendInviteClickListener() {

            @Override
            public void onFriendInviteCilck(String phoneNum, String userName) {
                // For example, a self id of 42 gives the base followed by "42/".
                String url = URL + mSelfId + "/";
                // MessageFormat puts the contact's name into the resource string's argument 0 and
                // the link into argument 1.
                String info = MessageFormat.format(
                        getResources().getString(R.string.friend_invite_info),
                        userName, url);
                PhoneUtils.sendMsg(FriendListActivity.this, phoneNum, info);
            }
        });

        mListView.setAdapter(mAdapter);
        // Both loads run off the main thread, so each part of the list stays empty until its
        // result is posted back.
        loadLocalUser();
        loadRemoteList();

    }

    private void loadLocalUser() {
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                // Column order matters: the loop reads the name at 0, the number at 1 and the sort
                // key at 3; the contact id at 2 is not read.
                final String[] PHONES_PROJECTION = new String[] {
                        Phone.DISPLAY_NAME, Phone.NUMBER,
                        Phone.CONTACT_ID, "sort_key" };
                // Ordering by sort_key makes equal first letters come in runs, which is what lets
                // the loop record only the first position of each new letter.
                Cursor phoneCursor = getContentResolver().query(
                        Phone.CONTENT_URI, PHONES_PROJECTION, null, null,
                        "sort_key");
                final List<LocalFriend> userList = new ArrayList<LocalFriend>();
                final HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
                // Formatted numbers already kept. A contact listed twice, or two contacts sharing
                // a number, yields one entry, and the first in sort order wins.
                List<String> allUsers = new ArrayList<String>();

                if (phoneCursor != null) {
                    String preIndex = null;
                    // Counts only kept rows, so it matches positions in userList rather than
                    // cursor rows. If rows 0 and 1 share a number, row 2 gets index 1.
                    int index = 0;
                    try {
                        while (phoneCursor.moveToNext()) {
                            String contactName = phoneCursor.getString(0);
                            String phoneNumber = phoneCursor.getString(1);

                            // A null from formatting skips the row without advancing index.
                            phoneNumber = PhoneUtils.formatPhoneNum(phoneNumber);
                            if (phoneNumber != null
                                    && !allUsers.contains(phoneNumber)) {
                                allUsers.add(phoneNumber);

                                LocalFriend localFriend = new LocalFriend(
                                        contactName, phoneNumber);
                                userList.add(localFriend);
                                String sortKey = phoneCursor.getString(3);
                                String fristLetter = StringUtil
                                        .getFristLetter(sortKey);
                                // A letter is recorded only when it differs from the previous kept
                                // row's letter. Letters A, A, B give A→0 and B→2. If a letter
                                // comes back after a different one, put overwrites it with the
                                // later position.
                                if (!fristLetter.equals(preIndex)) {
                                    preIndex = fristLetter;
                                    alphaIndexer.put(fristLetter, index);
                                }
                                index += 1;
                            }
                        }
                    } finally {
                        // Closing in finally releases the cursor even if reading a row throws.
                        phoneCursor.close();
                    }
                }
                // Posted even when the query returned null, so the adapter then gets an empty list
                // and the index map stays empty.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The finished map replaces the field in one step on the main thread, so
                        // the index listener never reads a half-built map.
                        mAlphaIndexer = alphaIndexer;
                        mAdapter.setLocalUser(userList);
                    }
                });
            }
        });

    }

    private void loadRemoteList() {
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Runs on a worker thread; the returned map reaches the adapter only through
                    // the posted Runnable.
                    final Map<String, Account> userMap = ApiManager.getInstance()
                            .api
                            .myFriendList("1st_friends");
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mAdapter.setRemoteUserMap(userMap);
                        }
                    });
                } catch (XDException e) {
                    e.printStackTrace();
                    // On failure the adapter still gets an empty map, so it receives a remote
                    // result either way.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mAdapter.setRemoteUserMap(new HashMap<String, Account>());
                        }
                    });

                }
            }
        });

    }

    /**
     * Display name and formatted phone number of one kept contact. As a non-static inner class,
     * each instance holds a reference to the activity.
     */
    public class LocalFriend {
        public String name;

        public String phone;

        public LocalFriend(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }
    }
}

/*
 * Hosts one ChatFragment and forwards the good, user and mode extras from the launching intent as
 * its arguments. The tag lookup keeps a fragment restored after recreation instead of adding
 * another. After a notification launch, back returns to the main tab screen with tab 2 selected.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;

public class ChatActivity extends BaseActivity {
    public static final String CHAT_USER_INFO = "chat_user_info";

    public static final String CHAT_GOOD_INFO = "chat_good_info";

    public static final String CHAT_MODE_INFO = "chat_mode";


    private static final String CHAT_FRAGMENT_TAG = "CHAT_FRAGMENT_TAG";

    private boolean mFromPush;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_container);
        Intent intent = getIntent();
        // Any notification_type extra marks a notification launch, whatever its value.
        mFromPush = intent.hasExtra("notification_type"); 
        ChatFragment fragment = (ChatFragment)getSupportFragmentManager().findFragmentByTag(
                CHAT_FRAGMENT_TAG);
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putSerializable(CHAT_GOOD_INFO, intent.getSerializableExtra(CHAT_GOOD_INFO));
            args.putSerializable(CHAT_USER_INFO, intent.getSerializableExtra(CHAT_USER_INFO));
            args.putString(CHAT_MODE_INFO, intent.getStringExtra(CHAT_MODE_INFO));

            fragment = new ChatFragment();
            fragment.setArguments(args);
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.frag_container, fragment, CHAT_FRAGMENT_TAG);
            trans.commit();
        }
    }

    @Override
    public void onBackPressed() {
    	// Instead of the default pop, a notification launch opens TabMainActivity with
    	// TAB_SELECTED_NUM set to 2 and closes the chat.
    	if(mFromPush){
    		Intent intent = new Intent();
			intent.setClass(this, TabMainActivity.class);
			intent.putExtra("TAB_SELECTED_NUM", 2);
			startActivity(intent);
			finish();
    	} else {
    		super.onBackPressed();
    	}
	}
    
    
}

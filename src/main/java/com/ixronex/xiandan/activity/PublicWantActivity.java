/*
 * Collects a want-post description, shows a live character count, and submits it with the latest
 * known location. onCreate registers this activity with the LocationManager singleton and stores
 * requestLocation's result, and onLocationChange replaces that state until onDestroy unregisters.
 * The send button checks the trimmed text, hides the keyboard and starts PublicWantAsyncTask,
 * which calls back onPublicFinish. On success that forwards the share data and friend count to
 * TabMainActivity; on failure it shows a toast.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.util.WeixinShareUtil;
import com.ixronex.xiandan.analytics.Analytics;
import com.ixronex.xiandan.asynctask.PublicWantAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.PublicGood;
import com.ixronex.xiandan.service.LocationManager;
import com.ixronex.xiandan.util.InputMethodUtil;
import com.ixronex.xiandan.util.Toaster;

public class PublicWantActivity extends BaseActivity implements PublicWantAsyncTask.PublicWantCallback,
        LocationManager.LocationChangeListener {

    /**
     * The singleton outlives this activity, so the registration made in onCreate must be undone in
     * onDestroy.
     */
    private LocationManager mLocationManager = LocationManager.getInstance();
    private TextView mNumTextView;
    private TextView mDescTextView;
    private Button mSendButton;
    /**
     * Null until a state arrives; publicWant then sends no position or city.
     */
    private LocationManager.LocationState mLocationState;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_want_desc_screen);
        Analytics.publicWant(this);

        mLocationManager.registerListener(this);
        // The returned state is only the starting value; later updates come through
        // onLocationChange.
        mLocationState = LocationManager.getInstance().requestLocation();

        View titleLeftLy = findViewById(R.id.title_left_layout);
        titleLeftLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNumTextView = (TextView) findViewById(R.id.num_text);
        mDescTextView = (TextView) findViewById(R.id.want_desc);
        mDescTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count is of the trimmed text, so "  ab " shows "2/100".
                String content = s.toString().trim();
                if(TextUtils.isEmpty(content)) {
                    mNumTextView.setText("0/100");
                } else {
                    mNumTextView.setText(new StringBuilder()
                            .append(content.length())
                            .append("/100")
                            .toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSendButton = (Button) findViewById(R.id.send_submit);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to empty and is rejected with a toast.
                String descString = mDescTextView.getText().toString().trim();
                if(TextUtils.isEmpty(descString)) {
                    Toaster.getInstance().displayToast("请填写描述！");
                } else {
                    hideSoftKeyboard();
                    publicWant(descString);
                }
            }
        });

        // Posted to a main-thread handler so the keyboard opens 300 ms after creation rather than
        // during onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtil.showInputMethod(PublicWantActivity.this);
            }
        }, 300);
    }

    @Override
    public void onPublicFinish(PublicGood publicGood) {
        if(publicGood != null) {
            Feed.Good good = publicGood.good;
            Intent intent = new Intent();
            intent.putExtra(TabMainActivity.PURPOSE_TAG, TabMainActivity.PURPOSE_PUBLIC_WANT);
            WeixinShareUtil.ShareBean shareBean = new WeixinShareUtil.ShareBean();
            shareBean.title = good.shareTitle;
            shareBean.message = good.shareDesc;
            shareBean.url = good.shareUrl;
            intent.putExtra("SHARE_BEAN", shareBean);
            intent.putExtra("SHARE_FRIEND_COUNT", publicGood.friendCount);
            intent.setClass(this, TabMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Toaster.getInstance().displayToast("发布失败，请重试！");
        }
    }

    /**
     * The position is sent as "latitude,longitude", for example 31.2 and 121.5 give "31.2,121.5".
     * Both position and city stay null when no location state is known. The task shows the given
     * progress text while it runs.
     */
    private void publicWant(String summary) {
        String mode = null;
        String city = null;
        if(mLocationState != null) {
            mode = new StringBuilder()
                .append(mLocationState.getLatitude()).append(",")
                .append(mLocationState.getLongitude())
                .toString();
            city = mLocationState.getCity();
        }
        PublicWantAsyncTask publicWantTask = new PublicWantAsyncTask(this, "发布中，请稍候...", summary, mode, city);
        publicWantTask.execute();
    }

    @Override
    public void onLocationChange(LocationManager.LocationState newState) {
        // Each update replaces the previous state, so the next send uses the newest one.
        mLocationState = newState;
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops the singleton from holding or calling back into this destroyed
        // activity.
        mLocationManager.unRegisterListener(this);
        super.onDestroy();
    }
}

/*
 * Verifies a mobile number with a texted code and then opens the withdrawal result. The send
 * button calls loadData, which starts MobileCodeSendAsyncTask. Its onCodeSended callback starts a
 * countdown through mHandler that keeps the button disabled until a new code may be requested. The
 * confirm button submits the typed code through MobileCheckAsyncTask. onMobileCheckFinish then
 * either reports failure or opens OutResultActivity with the returned amount. mIndex is shared by
 * reCount and the handler, and onDestroy stops the countdown.
 */
package com.ixronex.xiandan.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.asynctask.MobileCheckAsyncTask;
import com.ixronex.xiandan.asynctask.MobileCodeSendAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.util.InputMethodUtil;
import com.ixronex.xiandan.util.Toaster;

public class MobileCheckActivity extends BaseActivity implements MobileCodeSendAsyncTask.MobileCodeSendCallback, MobileCheckAsyncTask.MobileCheckCallback {
    public static final String MOBILE_INFO_KEY = "mobile_info_key";
    private static final int TAG_COUNTING = 0;

    /**
     * Seconds left in the resend countdown; reCount resets it to 60 and each handler tick lowers
     * it by one.
     */
    private int mIndex = 60;
    // Counts down once per second until the code can be resent
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int tag = msg.what;
            switch (tag) {
                case TAG_COUNTING:
                    // Zero is tested before decrementing. After reCount the label shows 60, then
                    // 59 down to 0, and the button is re-enabled on the tick after 0, about 61
                    // seconds after the send.
                    if (mIndex==0) {
                        mSendButton.setEnabled(true);
                        mSendButton.setText("重新发送");
                    } else {
                        mIndex--;
                        mSendButton.setText("重新发送（" + mIndex + "）");
                        // Each tick schedules the next one, so the countdown is a self-renewing
                        // chain that ends only at zero or when the message is removed.
                        mHandler.sendEmptyMessageDelayed(TAG_COUNTING, 1000);
                    }
                    break;
            }
        }
    };

    private EditText mCodeEditText;
    private TextView mSendButton;
    /**
     * Tells loadData whether any send has happened yet.
     */
    private boolean mFirstSend = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_check_screen);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("验证手机号");
        View leftBtn = findViewById(R.id.title_left_layout);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String mobile = getIntent().getStringExtra(MOBILE_INFO_KEY);
        TextView infoText = (TextView) findViewById(R.id.mobile_info_text);
        infoText.setText(mobile+"，请注意查收");

        mSendButton = (TextView)findViewById(R.id.resend_code_button);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mCodeEditText = (EditText) findViewById(R.id.check_code);

        Button loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mCodeEditText .getText().toString().trim();
                // A code that is empty after trimming only shows a toast and starts no request.
                if (TextUtils.isEmpty(code) ) {
                    Toaster.getInstance().displayToast("请输入正确的验证码");
                } else {
                    // The keyboard is closed before the check starts.
                    InputMethodUtil.closeInputMethod(v);
                    new MobileCheckAsyncTask(MobileCheckActivity.this, "验证中，请稍候...",code).execute();
                }
            }
        });
    }

    private void loadData() {
        // Only the first send is reported to the task as not a resend; every later tap passes
        // isResend as true.
        boolean isResend = true;
        if (mFirstSend) {
            mFirstSend = false;
            isResend = false;
        }
        new MobileCodeSendAsyncTask(MobileCheckActivity.this, getResources().getString(R.string.login_code_send_waiting), isResend).execute();
    }

    private void reCount() {
        // Dropping any pending tick first keeps a single chain alive; otherwise a second
        // successful send would run two chains and the count would fall by two each second.
        mHandler.removeMessages(TAG_COUNTING);
        mIndex = 60;
        mSendButton.setEnabled(false);
        mSendButton.setText("重新发送（60）");
        mHandler.sendEmptyMessageDelayed(TAG_COUNTING, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftKeyboard();
    }

    @Override
    protected void onDestroy() {
        // Removing pending ticks stops the handler from updating the views of a destroyed
        // activity.
        mHandler.removeMessages(TAG_COUNTING);
        super.onDestroy();
    }

    @Override
    public void onCodeSended(boolean isSuccess) {
        // Only a successful send starts the countdown; on failure the button is left as it was, so
        // the user can try again at once.
        if (isSuccess) {
            reCount();
            Toaster.getInstance().displayToast(R.string.login_code_send_success);
        } else {
            Toaster.getInstance().displayToast(R.string.login_code_send_failed);
        }
    }

    @Override
    public void onMobileCheckFinish(Long amount) {
        // An amount of 0 means the check failed. Any other value is passed to OutResultActivity
        // under "out_price", the key it reads, and this screen finishes so Back does not return to
        // it.
        if (amount.longValue() == 0) {
            Toaster.getInstance().displayToast("验证失败，请重试！");
        } else {
            Intent intent = new Intent();
            intent.setClass(MobileCheckActivity.this, OutResultActivity.class);
            intent.putExtra("out_price", amount.longValue());
            startActivity(intent);
            MobileCheckActivity.this.finish();
        }
    }
}

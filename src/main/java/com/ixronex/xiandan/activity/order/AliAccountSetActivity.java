/*
 * Collects the name and account for withdrawals, prefilled from the ALI_NAME and ALI_ACCOUNT
 * extras that AccountInfoActivity supplies. The next button requires both fields and sends them
 * with AccountSetAsyncTask. In onAccountSetFinish, a result with code 1 opens
 * AliAccountSureActivity with the returned AliAccount and closes this form. A null result or any
 * other code only shows a toast and keeps the form open.
 */
package com.ixronex.xiandan.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.asynctask.AccountSetAsyncTask;
import com.ixronex.xiandan.asynctask.AccountSetAsyncTask.AccountSetCallback;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.AliAccount;
import com.ixronex.xiandan.util.Toaster;

public class AliAccountSetActivity extends BaseActivity implements
        AccountSetCallback {

    /**
     * Extra keys for the prefilled name and account; a missing extra leaves that field empty.
     */
    public static final String ALI_NAME = "ali_name";
    public static final String ALI_ACCOUNT = "ali_account";

    private EditText mNameEditText;
    private EditText mAccountEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ali_account_set_screen);

        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("设置提现账号");

        View backButton = findViewById(R.id.title_left_layout);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        String name = intent.getStringExtra(ALI_NAME);
        String account = intent.getStringExtra(ALI_ACCOUNT);

        mNameEditText = (EditText) findViewById(R.id.user_name);
        mAccountEditText = (EditText) findViewById(R.id.user_account);

        mNameEditText.setText(name);
        mAccountEditText.setText(account);
        
        Button nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mNameEditText.getText().toString().trim();
                String account = mAccountEditText.getText().toString().trim();

                // Both fields are required after trimming, so input made only of spaces counts as
                // empty.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account)) {
                    Toaster.getInstance().displayToast("支付宝账号信息有误！");
                    return;
                }

                new AccountSetAsyncTask(AliAccountSetActivity.this,
                        "提交中，请稍候...", name, account).execute();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        hideSoftKeyboard();
    }

    @Override
    public void onAccountSetFinish(AliAccount result) {
        // Null means the request failed. A code other than 1 shows the returned errorMsg and keeps
        // the form open for correction.
        if (result == null) {
            Toaster.getInstance().displayToast("操作失败，请重试！");
            return;
        }

        if (result.code != 1) {
            Toaster.getInstance().displayToast(result.errorMsg);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, AliAccountSureActivity.class);
        intent.putExtra(AliAccountSureActivity.ALI_ACCOUNT_INFO, result);
        startActivity(intent);

        // Closing here keeps this form out of the back stack once the confirmation screen is
        // shown.
        finish();
    }
}

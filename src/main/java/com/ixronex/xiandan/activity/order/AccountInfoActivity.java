/*
 * Shows the user's balance, default address and coupon count, and starts the withdrawal flow.
 * onCreate wires the buttons and calls loadAccountInfo, which runs AccountLoadAsyncTask with this
 * activity as its callback. onAccountLoadFinish fills the views and keeps the result in mInfo. The
 * withdraw button reads mInfo, so it only sends AccountOutInfoAsyncTask once a load has succeeded
 * with a positive balance. onAccountOutInfoFinish then opens AliAccountSetActivity with the
 * returned name and account.
 */
package com.ixronex.xiandan.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.asynctask.AccountLoadAsyncTask;
import com.ixronex.xiandan.asynctask.AccountLoadAsyncTask.AccountLoadCallback;
import com.ixronex.xiandan.asynctask.AccountOutInfoAsyncTask;
import com.ixronex.xiandan.asynctask.AccountOutInfoAsyncTask.AccountOutInfoCallback;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.AccountInfo;
import com.ixronex.xiandan.client.entity.AliAccount;
import com.ixronex.xiandan.client.entity.OrderEntry.Address;
import com.ixronex.xiandan.util.Toaster;

public class AccountInfoActivity extends BaseActivity implements
        AccountLoadCallback, AccountOutInfoCallback {

    private TextView mAccountText;
    private TextView mAddressText;
    private TextView mCouponText;

    /**
     * Last successfully loaded account. It stays null until a load succeeds, and the withdraw
     * button does nothing but show a toast while it is null.
     */
    private AccountInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.self_account_screen);

        mAccountText = (TextView) findViewById(R.id.account_text);
        mAddressText = (TextView) findViewById(R.id.address_text);
        mCouponText = (TextView) findViewById(R.id.coupon_num_text);

        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("我的账户");

        View backButton = findViewById(R.id.title_left_layout);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 提现
        View extraBtn = findViewById(R.id.right_button);
        extraBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Covers a tap before the first load finishes or after a failed load, since
                // mInfo.balance is read just below.
                if (mInfo == null) {
                    Toaster.getInstance().displayToast("数据获取失败！");
                    return;
                }

                // Zero or negative balances stop here, so the withdrawal request is only sent with
                // a positive balance; for example, a balance of 0 only shows a toast.
                if (mInfo.balance <= 0) {
                    Toaster.getInstance().displayToast("当前账户金额为0，无法提现");
                    return;
                }

                new AccountOutInfoAsyncTask(AccountInfoActivity.this, "提交中，请稍候...")
                        .execute();
            }
        });

        Button detailBtn = (Button) findViewById(R.id.left_button);
        detailBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Toaster.getInstance().displayToast("此功能开发中...");
            }
        });

        // 优惠列表
        View couponBtn = findViewById(R.id.self_coupon_layout);
        couponBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AccountInfoActivity.this,
                        CouponListActivity.class);
                startActivity(intent);
            }
        });

        // 地址管理
        View addressBtn = findViewById(R.id.self_address_layout);
        addressBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AccountInfoActivity.this,
                        AddressListActivity.class);
                startActivity(intent);
            }
        });

        loadAccountInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reloading here too means an intent delivered to an already running instance refreshes
        // the figures instead of leaving stale ones.
        loadAccountInfo();
    }

    /**
     * Puts a loading text in the balance field and starts the load task. The activity passes
     * itself so the task can report to onAccountLoadFinish. The retry listener set after a failure
     * calls this method again.
     */
    private void loadAccountInfo() {
        mAccountText.setText("加载中");
        new AccountLoadAsyncTask(this).execute();
    }

    @Override
    public void onAccountLoadFinish(AccountInfo result) {
        // A null result means the load failed, so the balance text becomes a retry prompt. That
        // listener is never removed, so after a later success, tapping the balance still reloads.
        if (result == null) {
            mAccountText.setText("点击重试");
            mAccountText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadAccountInfo();
                }
            });

            return;
        }
        mInfo = result;
        mAccountText.setText("￥" + String.valueOf(result.balance));

        Address address = result.address;
        // With no address, the address text keeps whatever the layout gave it.
        if (address != null) {
            mAddressText.setText(address.address);
        }

        mCouponText.setText(String.valueOf(result.couponCount));
    }

    @Override
    public void onAccountOutInfoFinish(AliAccount result) {
        // Null means the request itself failed. A code other than 1 is a refusal, and its errorMsg
        // is shown as it is.
        if (result == null) {
            Toaster.getInstance().displayToast("操作失败，请重试！");
            return;
        }

        if (result.code != 1) {
            Toaster.getInstance().displayToast(result.errorMsg);
            return;
        }

        // On success, the returned name and account prefill the account setup screen.
        Intent intent = new Intent();
        intent.setClass(this, AliAccountSetActivity.class);
        intent.putExtra(AliAccountSetActivity.ALI_NAME, result.name);
        intent.putExtra(AliAccountSetActivity.ALI_ACCOUNT, result.account);
        startActivity(intent);
    }
}

/*
 * Confirms a withdrawal by showing the name, account and balance from the AliAccount passed under
 * ALI_ACCOUNT_INFO. The next button hands that account's mobile number to MobileCheckActivity and
 * closes this screen. The extra is required, because its fields are read as soon as the screen is
 * created.
 */
package com.ixronex.xiandan.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.AliAccount;

public class AliAccountSureActivity extends BaseActivity {

    public static final String ALI_ACCOUNT_INFO = "account_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ali_account_sure_screen);

        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("提现");

        View backButton = findViewById(R.id.title_left_layout);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // Read once in onCreate and captured by the next button's handler, so the same object
        // supplies both the displayed values and the mobile number.
        final AliAccount account = (AliAccount) intent
                .getSerializableExtra(ALI_ACCOUNT_INFO);

        TextView nameText = (TextView) findViewById(R.id.account_name);
        TextView accountText = (TextView) findViewById(R.id.account_value);
        TextView balanceText = (TextView) findViewById(R.id.account_balance);

        nameText.setText(account.name);
        accountText.setText(account.account);
        balanceText.setText("￥" + account.balance);

        Button nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AliAccountSureActivity.this,
                        MobileCheckActivity.class);
                // The mobile number goes under the literal key "mobile_info_key", which has to
                // match the key MobileCheckActivity reads.
                intent.putExtra("mobile_info_key",
                        account.mobile);
                startActivity(intent);

                // Finishing here takes the confirmation screen off the back stack once the check
                // screen has started.
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        hideSoftKeyboard();
    }
}

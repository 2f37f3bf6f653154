/*
 * Shows the amount of a successful withdrawal and sends both back actions to AccountInfoActivity.
 */
package com.ixronex.xiandan.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;

public class OutResultActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.out_result_screen);
        // A missing extra shows as 0.
        long price = getIntent().getLongExtra("out_price",0);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("提现成功");

        View leftBtn = findViewById(R.id.title_left_layout);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        TextView priceText = (TextView) findViewById(R.id.price_text);
        // The amount is shown as a plain whole number after the currency sign, for example 150
        // becomes "￥150".
        priceText.setText("￥" + price);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * The title button and the system Back both land here. FLAG_ACTIVITY_CLEAR_TOP removes any
     * activities above an existing AccountInfoActivity so that it comes to the front instead of
     * the previous screen, and then this screen finishes.
     */
    private void handleBack() {
        Intent intent = new Intent();
        intent.setClass(this, AccountInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}

package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.util.AppUtil;

/**
 * About screen opened from the Me tab: the app's name and version, and a feedback mail.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_screen);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("关于");
        View leftButton = findViewById(R.id.title_left_layout);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final String version = AppUtil.getVersionCode(this);
        TextView versionText = (TextView) findViewById(R.id.version_text);
        versionText.setText(getString(R.string.app_name) + " " + version);

        View feedbackButton = findViewById(R.id.feed_back_button);
        feedbackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The user's mail app is opened with the subject filled in and no fixed address.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈 " + version);
                startActivity(Intent.createChooser(intent, "意见反馈"));
            }
        });
    }
}

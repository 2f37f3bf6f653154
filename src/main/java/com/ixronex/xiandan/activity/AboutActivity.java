/*
 * Builds a static screen from the about_screen layout: the shared title bar gets its label and a
 * back control, and one text line shows the version.
 */
package com.ixronex.xiandan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.util.AppUtil;

/**
 * About screen opened from the Me tab: the app's name and version.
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
                // Closes the screen and returns to whatever started it.
                finish();
            }
        });

        TextView versionText = (TextView) findViewById(R.id.version_text);
        // Joins the app name string and AppUtil's version name with one space, so a version name
        // of "1.0" shows as the app name followed by " 1.0".
        versionText.setText(getString(R.string.app_name) + " " + AppUtil.getVersionName(this));
    }
}

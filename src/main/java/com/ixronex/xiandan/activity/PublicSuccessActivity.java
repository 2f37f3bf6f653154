/*
 * Shows the confirmation screen after a post is published and offers two share buttons. onCreate
 * reads the intent extras and picks the good or want texts from the PUBLIC_TYPE flag. It wires the
 * close and share clicks and, when a local image path is given, hands a downscaled decode of that
 * image to ThreadUtil.executeNoNetwork, which stores the result in mShareBitmap. share() attaches
 * a bitmap to the ShareBean from the intent and passes it to WeixinShareUtil as a session or
 * timeline share.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.util.WeixinShareUtil;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.util.ThreadUtil;

public class PublicSuccessActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate; PUBLIC_TYPE true means a good, false a want post.
     */
    public static final String PUBLIC_TYPE = "public_type";
    public static final String PUBLIC_GOOD_LOCAL_PATH = "good_local_path";
    public static final String PUBLIC_GOOD_SHARE = "good_share_info";
    public static final String PUBLIC_GOOD_FRIEND_COUNT = "good_share_friend_count";

    private WeixinShareUtil mShareUtil;
    /**
     * Written by the decode runnable and read or replaced in share(); a good shared before the
     * decode finishes gets the launcher icon instead.
     */
    private Bitmap mShareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_success_screen);

        final Intent intent = getIntent();
        // With no PUBLIC_TYPE extra the good texts are shown, and a missing friend count shows as
        // 0.
        final boolean isGood = intent.getBooleanExtra(PUBLIC_TYPE, true);
        final String localPath = intent.getStringExtra(PUBLIC_GOOD_LOCAL_PATH);
        final WeixinShareUtil.ShareBean shareBean = (WeixinShareUtil.ShareBean) intent.getParcelableExtra(PUBLIC_GOOD_SHARE);
        int friendCount = intent.getIntExtra(PUBLIC_GOOD_FRIEND_COUNT, 0);

        TextView resultText = (TextView) findViewById(R.id.public_result_text);
        TextView resultSubText = (TextView) findViewById(R.id.public_result_sub_text);
        TextView shareTitleText = (TextView) findViewById(R.id.share_title);
        if (isGood) {
            resultText.setText("宝贝发布成功!");
            // For example a friend count of 5 gives "5" followed by the fixed suffix.
            resultSubText.setText(new StringBuilder().append(friendCount).append("位好友将看到你的宝贝").toString());
            shareTitleText.setText("把宝贝分享到");
        } else {
            resultText.setText("求购发布成功!");
            resultSubText.setText(new StringBuilder().append(friendCount).append("位好友将看到你的求购").toString());
            shareTitleText.setText("把求购分享到");
        }

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("发布成功");

        ImageView titleLeftImg = (ImageView) findViewById(R.id.title_left_button);
        titleLeftImg.setImageResource(R.drawable.camera_close_button);

        View titleLeftLy = findViewById(R.id.title_left_layout);
        titleLeftLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView shareCircleButton = (ImageView) findViewById(R.id.icon_left);
        shareCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(isGood, shareBean, false);
            }
        });

        ImageView shareWeixinButton = (ImageView) findViewById(R.id.icon_right);
        shareWeixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(isGood, shareBean, true);
            }
        });

        // share() dereferences mShareUtil, and clicks are only delivered after onCreate returns,
        // so creating it after the listeners is still in time.
        mShareUtil = new WeixinShareUtil(this);

        // Without a path no thumbnail is decoded, so a good is shared with the launcher icon.
        if(localPath != null) {
            ThreadUtil.executeNoNetwork(new Runnable() {
                @Override
                public void run() {
                    // The first pass with inJustDecodeBounds only fills outWidth and outHeight and
                    // allocates no pixels.
                    BitmapFactory.Options justBounds = new BitmapFactory.Options();
                    justBounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(localPath, justBounds);
                    int w = justBounds.outWidth;
                    int h = justBounds.outHeight;
                    int shareThumbSize = 160;
                    // The sample size is the smaller rounded ratio of each side to 160. For
                    // example 1280x960 gives s1 8 and s2 6, so 6 is used and the image comes out
                    // near 213x160; BitmapFactory may lower it to a power of two.
                    int s1 = (int) Math.round(w / (double) shareThumbSize);
                    int s2 = (int) Math.round(h / (double) shareThumbSize);
                    int inSampleSize = Math.min(s1, s2);

                    // Images under about 80 pixels on a side, or an unreadable file whose bounds
                    // are -1, round to 0; this clamps them to 1, meaning no downsampling.
                    if (inSampleSize < 1) {
                        inSampleSize = 1;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;
                    // Decoding can return null for an unreadable file, and share() then falls back
                    // to an icon.
                    mShareBitmap = BitmapFactory.decodeFile(localPath, options);
                }
            });
        }
    }

    /**
     * A null bean does nothing. For goods the decoded thumbnail is kept, or the launcher icon is
     * used when none exists. For wants the want icon replaces mShareBitmap on every tap. session
     * true sends to a chat session (right button) and false to the timeline (left button).
     */
    private void share(boolean isGood, WeixinShareUtil.ShareBean bean, boolean session) {
        if(bean != null) {
            if (isGood){
                if(mShareBitmap == null) {
                    mShareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                }
            } else {
                mShareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_want_prifle);
            }
            // The bean is mutated in place, so each tap overwrites its bitmap.
            bean.bitmap = mShareBitmap;
            if(session) {
                mShareUtil.shareToSession(bean);
            } else {
                mShareUtil.shareToTimeline(bean);
            }
        }
    }
}

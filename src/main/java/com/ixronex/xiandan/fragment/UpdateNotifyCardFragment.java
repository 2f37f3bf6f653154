/*
 * Shows a colored update card whose buttons behave according to the UPDATE_FORCE argument. In
 * forced mode only the left button gets a listener: it starts a download through
 * UpdateDataManager, ignores further taps while mUpdating is set, and posts the listener callbacks
 * through ThreadUtil to change the caption or dismiss the card. In optional mode the left button
 * stores the version as ignored in XDSettings and closes, and the right button starts a download
 * with no listener and closes. getCardFragmentArgs builds the matching arguments, including a
 * left-only caption set for forced mode.
 */
package com.ixronex.xiandan.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.fragment.SimpleColoredCardFragment;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.taskqueue.Task;
import com.ixronex.xiandan.update.UpdateDataManager;
import com.ixronex.xiandan.util.ThreadUtil;

public class UpdateNotifyCardFragment extends SimpleColoredCardFragment {

    private String mDownloadUrl;
    private String mNewVersion;
    /**
     * Chooses between the forced and optional button wiring.
     */
    private boolean mForce;
    /**
     * Set when a forced download starts and cleared on error or completion, always inside a posted
     * runnable.
     */
    private boolean mUpdating;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults, so mForce is false and the optional
        // wiring runs with a null URL and version.
        if(bundle != null) {
            mDownloadUrl = bundle.getString("DOWNLOAD_URL");
            mNewVersion = bundle.getString("UPDATE_VERSION");
            mForce = bundle.getBoolean("UPDATE_FORCE");
        }
        if(mForce) {
            final Button leftButton = leftButton();
            leftButton.setTypeface(Typeface.DEFAULT_BOLD);
            leftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps during a running download are dropped. After onError clears
                    // the flag, the next tap starts a fresh download.
                    if(!mUpdating) {
                        mUpdating = true;
                        UpdateDataManager.getInstance().downloadNewApp(mDownloadUrl, new Task.Listener() {
                            @Override
                            public void onStart(Task task) {
                                // Listener callbacks touch the button only through ThreadUtil.post
                                // runnables.
                                ThreadUtil.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        leftButton.setText("下载中,请稍候...");
                                    }
                                });
                            }
                            @Override
                            public void onProgress(Task task, long progress, long total) { }
                            @Override
                            public void onError(final Task task, final Task.Status errorCode) {
                                ThreadUtil.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mUpdating = false;
                                        // The caption is replaced with retry text. Because
                                        // mUpdating was cleared just before, the same button
                                        // restarts the download.
                                        leftButton.setText("下载失败，点击重试");
                                    }
                                });
                            }
                            @Override
                            public void onComplete(Task task) {
                                ThreadUtil.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mUpdating = false;
                                        dismiss();
                                    }
                                });
                            }
                            @Override
                            public void onCancel(Task task) { }
                        });
                    }
                }
            });
        }else {
            final Button leftButton = leftButton();
            leftButton.setTypeface(Typeface.DEFAULT);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The version from UPDATE_VERSION is saved as ignored before the card exits.
                    XDSettings.getInstance().setIgnoreVersion(mNewVersion);
                    exitDialog();
                }
            });
            final Button rightButton = rightButton();
            rightButton.setTypeface(Typeface.DEFAULT_BOLD);
            rightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener this card gets no progress or result, so it exits at
                    // once.
                    UpdateDataManager.getInstance().downloadNewApp(mDownloadUrl, null);
                    exitDialog();
                }
            });
        }
    }

    /**
     * Left empty, so touching outside the popover does not close this card.
     */
    @Override
    public void onPopoverTouchClose() {
        
    }

    /**
     * Returning true reports every back press as handled.
     */
    @Override
    public boolean handleBackPressed() {
        return true;
    }

    /**
     * Forced mode stores only a left caption, the update button. Optional mode puts cancel on the
     * left and update on the right. The title is a fixed prefix followed by newVersion.
     */
    public static Bundle getCardFragmentArgs(String newVersion, String updateMessage, String downloadUrl, boolean forceUpdate) {
        Bundle bundle = new Bundle();
        bundle.putString("DOWNLOAD_URL", downloadUrl);
        bundle.putString("TITLE_RES_ID", "发现新版本：" + newVersion);
        bundle.putString("MESS_RES_ID", updateMessage);
        bundle.putBoolean("UPDATE_FORCE", forceUpdate);
        bundle.putString("UPDATE_VERSION", newVersion);
        if(forceUpdate) {
            bundle.putInt("LEFT_BUTTON_ACTION_CAPTION_ID", R.string.public_result_dialog_button);
        }else {
            bundle.putInt("LEFT_BUTTON_ACTION_CAPTION_ID", R.string.public_result_dialog_cancel);
            bundle.putInt("RIGHT_BUTTON_ACTION_CAPTION_ID", R.string.public_result_dialog_button);
        }
        return bundle;
    }

    @Override
    protected int getBackgroundColor() {
        return getResources().getColor(R.color.xd_red);
    }
    
    @Override
    protected int messageTextColor() {
        return getResources().getColor(R.color.card_message_color);
    }
    
}

/*
 * Shows a small "复制" popup above a view and copies a given text to the clipboard when it is
 * tapped. The popup is built once per instance in initPopupWindow and reused. Each showClipWindow
 * call reinitializes it, installs a click handler bound to the latest text, and positions it. The
 * handler then copies the text and dismisses the popup.
 */
package com.ixronex.xiandan.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixronex.xiandan.R;

public class ClipUtil {
    private Context mContext;
    private PopupWindow mPopupWindow;

    public ClipUtil(Context context) {
        this.mContext = context;
    }

    @SuppressWarnings("deprecation")
    private void initPopupWindow() {
        if (mPopupWindow == null) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setGravity(Gravity.CENTER);
            layout.setBackgroundResource(R.drawable.copy_popup_bg);
            TextView text = new TextView(mContext);
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            text.setTextColor(Color.WHITE);
            text.setText("复制");
            layout.addView(text);
            mPopupWindow = new PopupWindow(layout,
                    mContext.getResources().getDimensionPixelSize(R.dimen.copy_popup_widht),
                    mContext.getResources().getDimensionPixelSize(R.dimen.copy_popup_height));
            // Focusable and outside-touchable with a background drawable set, so a tap outside
            // dismisses it.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            // An already showing popup is dismissed so the next showAtLocation can place it at the
            // new anchor.
            if (mPopupWindow.isShowing())
                mPopupWindow.dismiss();
        }
    }

    public void showClipWindow(View v, final String text) {
        initPopupWindow();
        // The listener is replaced on each call so the copied text is always the one passed most
        // recently.
        mPopupWindow.getContentView().setOnClickListener(new OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) mContext
                        .getSystemService(Activity.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copy", text);
                clipboard.setPrimaryClip(clip);
                mPopupWindow.dismiss();
            }
        });
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        // Centers horizontally over v and puts the popup's bottom on v's top: a view at x=100 and
        // 200 wide with an 80-wide popup gives x=100+(200-80)/2=160.
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                loc[0] + (v.getWidth() - mPopupWindow.getWidth()) / 2,
                loc[1] - mPopupWindow.getHeight());
    }

}

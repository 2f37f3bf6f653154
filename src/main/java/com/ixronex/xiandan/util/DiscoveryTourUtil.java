/*
 * Shows a guide popup carrying the discovery hint text just below a view. The popup is created on
 * the first showTourWindow call and reused afterwards. A later show first dismisses it if it is
 * still visible, and dismissTour closes it from outside.
 */
package com.ixronex.xiandan.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixronex.xiandan.R;

public class DiscoveryTourUtil {
    private Context mContext;
    private PopupWindow mPopupWindow;

    public DiscoveryTourUtil(Context context) {
        this.mContext = context;
    }

    private void initPopupWindow() {
        if (mPopupWindow == null) {
            // Any exception during construction is swallowed, leaving mPopupWindow null.
            try {
                LinearLayout layout = new LinearLayout(mContext);
                layout.setGravity(Gravity.CENTER);
                layout.setBackgroundResource(R.drawable.tab_public_leading_bg_top);
                TextView text = new TextView(mContext);
                text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                text.setTextColor(Color.WHITE);
                text.setText(R.string.discovery_leading_text);
                text.setGravity(Gravity.CENTER);
                layout.addView(text);
                mPopupWindow = new PopupWindow(layout, mContext.getResources()
                        .getDimensionPixelSize(R.dimen.dis_leading_popup_widht), mContext
                        .getResources().getDimensionPixelSize(R.dimen.dis_leading_popup_height));
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setAnimationStyle(R.style.PopupAnimation_DOWN);
            } catch (Exception e) {
            }
        } else {
            // Reusing an instance hides a visible popup before it is shown again.
            if (mPopupWindow.isShowing())
                mPopupWindow.dismiss();
        }
    }

    public void showTourWindow(View v) {
        initPopupWindow();
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        // x centers the popup on v; y = loc[1] + v.getHeight() puts its top edge on v's bottom
        // edge, e.g. a view at y=300 and 48 tall gives y=348.
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                loc[0] + (v.getWidth() - mPopupWindow.getWidth()) / 2, loc[1] + v.getHeight());
    }

    /**
     * Does nothing when the popup was never built or is not showing.
     */
    public void dismissTour() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

}

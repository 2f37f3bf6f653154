/*
 * Shows a guide popup with the public-tab hint text just above a view, using the upward animation
 * style. Construction happens on the first showTourWindow call inside a try that swallows errors,
 * so showTourWindow checks for null before positioning. Later calls reuse the window after
 * dismissing it if it is still visible.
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

public class PublicTourUtil {
    private Context mContext;
    private PopupWindow mPopupWindow;

    public PublicTourUtil(Context context) {
        this.mContext = context;
    }

	private void initPopupWindow() {
		if (mPopupWindow == null) {
			try {
				LinearLayout layout = new LinearLayout(mContext);
				layout.setGravity(Gravity.CENTER);
				layout.setBackgroundResource(R.drawable.tab_public_leading_bg);
				TextView text = new TextView(mContext);
				text.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				text.setTextColor(Color.WHITE);
				text.setText(R.string.public_leading_text);
				text.setGravity(Gravity.CENTER);
				layout.addView(text);
				mPopupWindow = new PopupWindow(
						layout,
						mContext.getResources().getDimensionPixelSize(
								R.dimen.public_leading_popup_widht),
						mContext.getResources().getDimensionPixelSize(
								R.dimen.public_leading_popup_height));
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setAnimationStyle(R.style.PopupAnimation_UP);
			} catch (Exception e) {
			}
		} else {
			if (mPopupWindow.isShowing())
				mPopupWindow.dismiss();
		}
	}

	public void showTourWindow(View v){
		initPopupWindow();
		// Skipped when construction failed and the field stayed null.
		if (mPopupWindow!=null) {
			int[] loc = new int[2];
			v.getLocationOnScreen(loc);
			// Centered horizontally on v with its bottom on v's top: a 100-tall popup over a view
			// at y=500 gets y=400.
			mPopupWindow.showAtLocation(
					v,
					Gravity.NO_GRAVITY,
					loc[0] + (v.getWidth() - mPopupWindow.getWidth()) / 2,
					loc[1] - mPopupWindow.getHeight());
		}
    }
	
    /**
     * No-op unless a popup exists and is currently showing.
     */
    public void dismissTour(){
    	if (mPopupWindow!=null&&mPopupWindow.isShowing()) {
    		mPopupWindow.dismiss();
		}
    }

}

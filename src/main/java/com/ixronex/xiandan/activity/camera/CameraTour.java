/*
 * Shows the camera_tour_screen layout in a popup that fills the window, and dismisses it when its
 * close icon is tapped.
 */
package com.ixronex.xiandan.activity.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.view.SafePopupWindow;

public class CameraTour extends SafePopupWindow {

    public CameraTour(Context context, ViewGroup root) {
        super(context);

        // The layout is inflated with root for layout parameters but not attached to it, because
        // the popup holds the content view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.camera_tour_screen, root, false);
        setContentView(contentView);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView closeIcon = (ImageView) contentView.findViewById(R.id.tour_close_icon);
        closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}

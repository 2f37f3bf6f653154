/*
 * Wraps a list footer that runs the given listener when tapped and can be shown with an optional
 * message or hidden.
 */
package com.ixronex.xiandan.activity.util;

import android.view.View;
import android.widget.TextView;

import com.ixronex.xiandan.R;

public class ListFootView {

    private View mContainer;
    private TextView mInfoText;

    /**
     * The container must be non-null because it is dereferenced immediately.
     */
    public ListFootView(View conatiner, View.OnClickListener l) {
        mContainer = conatiner;
        mContainer.setOnClickListener(l);

        mInfoText = (TextView) conatiner.findViewById(R.id.foot_text);
    }

    public void setVisibility(boolean show, int rid) {
        if (show) {
            mContainer.setVisibility(View.VISIBLE);
            // A rid of zero or below keeps the current text, e.g. setVisibility(true, 0) only
            // shows the footer.
            if (rid > 0) {
                mInfoText.setText(rid);
            }
        } else {
            mContainer.setVisibility(View.GONE);
        }
    }
}

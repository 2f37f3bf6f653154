/*
 * Manages a placeholder that stands in for list content, switching one container between loading,
 * error and empty states or hiding it. With a null container every method does nothing, and isNull
 * reports that case so callers can check for it.
 */
package com.ixronex.xiandan.activity.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixronex.xiandan.R;

public class ListEmptyView {

    private View mContainer;
    private ImageView mIconView;
    private ProgressBar mProgressBar;
    private TextView mInfoText;
    private View.OnClickListener mClickListener;

    /**
     * With a null container all fields stay null. Listener l is attached to the icon only in the
     * error state, as a tap-to-retry action.
     */
    public ListEmptyView(View container, View.OnClickListener l) {
        if (container != null) {
            mContainer = container;
            mIconView = (ImageView) container.findViewById(R.id.empty_icon);
            mProgressBar = (ProgressBar) container
                    .findViewById(R.id.loading_bar);
            mInfoText = (TextView) container.findViewById(R.id.empty_text);
            mClickListener = l;
        }
    }

    public boolean isNull() {
        return mContainer == null;
    }

    public void hide() {
        if (mContainer != null && mContainer.getVisibility() != View.GONE) {
            mContainer.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (mContainer != null) {
            // The icon is hidden while loading so only the progress bar and the loading text show.
            mIconView.setVisibility(View.GONE);
            mInfoText.setText(R.string.list_empty_loading);
            mProgressBar.setVisibility(View.VISIBLE);
            // The visibility checks skip redundant setVisibility calls; each state method follows
            // the same pattern.
            if (mContainer.getVisibility() != View.VISIBLE) {
                mContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showError() {
        if (mContainer != null) {
            mIconView.setImageResource(R.drawable.list_load_error);
            // The error state is the only one in which tapping the icon does anything.
            mIconView.setOnClickListener(mClickListener);
            mInfoText.setText(R.string.list_empty_failed);
            mProgressBar.setVisibility(View.GONE);
            mIconView.setVisibility(View.VISIBLE);
            if (mContainer.getVisibility() != View.VISIBLE) {
                mContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showEmpty() {
        if (mContainer != null) {
            // Clears any listener left by an earlier showError so the empty-state icon cannot be
            // tapped.
            mIconView.setOnClickListener(null);
            mIconView.setImageResource(R.drawable.list_load_empty);
            mInfoText.setText(R.string.list_empty_none);
            mProgressBar.setVisibility(View.GONE);
            mIconView.setVisibility(View.VISIBLE);
            if (mContainer.getVisibility() != View.VISIBLE) {
                mContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}

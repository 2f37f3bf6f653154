package com.ixronex.xiandan.wdiget.pull.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixronex.xiandan.R;

/**
 * The pull header: pull_to_refresh_header shown through a window whose height follows the pull.
 * The content sits at the bottom of the window, so it comes into view from below the top edge.
 */
public class LoadingLayout extends FrameLayout {

    /**
     * Window height meaning "the whole content".
     */
    private static final int FULL_HEIGHT = -1;

    private final View mContentView;
    private final ImageView mHeaderImage;
    private final ProgressBar mHeaderProgress;

    private int mVisibleHeight = 0;

    public LoadingLayout(Context context) {
        super(context);
        mContentView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this,
                false);
        addView(mContentView);
        mHeaderImage = (ImageView) mContentView.findViewById(R.id.pull_to_refresh_image);
        mHeaderProgress = (ProgressBar) mContentView.findViewById(R.id.pull_to_refresh_progress);
        reset();
    }

    /**
     * Height of the header content, measured now if no layout pass has measured it yet.
     */
    public int getContentHeight() {
        if (mContentView.getMeasuredHeight() == 0) {
            int width = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mContentView.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return mContentView.getMeasuredHeight();
    }

    public void setVisibleHeight(int height) {
        if (mVisibleHeight != height) {
            mVisibleHeight = height;
            requestLayout();
        }
    }

    /**
     * Pulled less than the content height: the arrow points down.
     */
    public void pullToRefresh() {
        mHeaderImage.setRotation(0);
    }

    /**
     * Pulled past the content height: releasing now refreshes, the arrow points up.
     */
    public void releaseToRefresh() {
        mHeaderImage.setRotation(180);
    }

    /**
     * Shows the whole header with the progress instead of the arrow.
     */
    public void refreshing() {
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.VISIBLE);
        setVisibleHeight(FULL_HEIGHT);
    }

    /**
     * Hides the header and puts the arrow back.
     */
    public void reset() {
        mHeaderImage.setRotation(0);
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
        setVisibleHeight(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mContentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mVisibleHeight == FULL_HEIGHT ? mContentView.getMeasuredHeight() : mVisibleHeight;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int height = bottom - top;
        mContentView.layout(0, height - mContentView.getMeasuredHeight(), right - left, height);
    }
}

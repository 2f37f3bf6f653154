/*
 * Draws one dot per adapter page of the bound ViewPager in a centred row, and fills the current
 * page's dot with the second paint. setViewPager makes the indicator the pager's page-change
 * listener. onPageSelected then records the page and redraws, and every page callback is passed on
 * to the listener given through setOnPageChangeListener. The page count is read from the adapter
 * on each draw, so notifyDataSetChanged only needs to redraw.
 */
package com.ixronex.xiandan.wdiget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.ixronex.xiandan.R;

/**
 * A row of dots, one per page of the bound ViewPager, centred in the view; the current page's dot
 * is filled with the selected colour.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Three density-independent pixels, for example 6 px at density 2.
     */
    private final float mRadius;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(getResources().getColor(R.color.page_ind_noramal));
        mPaintSelected.setStyle(Paint.Style.FILL);
        mPaintSelected.setColor(getResources().getColor(R.color.page_ind_selected));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before setViewPager is called, or while the pager has no adapter or no
        // pages.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        final int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // Dots are one diameter apart: with 3 dots of radius r the row is 5 diameters wide.
        final float step = mRadius * 4;
        final float rowWidth = step * (count - 1);
        // Worked example: width 100, no padding, radius 6 and three pages give step 24, row width
        // 48 and left 26, so the dots sit at 26, 50 and 74 around the centre 50.
        final float left = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        final float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // If the current page lies outside 0..count-1, every dot is drawn unfilled.
            canvas.drawCircle(left + step * i, cy, mRadius,
                    i == mCurrentPage ? mPaintSelected : mPaintPage);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // This replaces any listener already set on the pager, so outside code must register
        // through setOnPageChangeListener to keep getting page events.
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        // Must only be called after setViewPager, because mViewPager is used here without a null
        // check.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}

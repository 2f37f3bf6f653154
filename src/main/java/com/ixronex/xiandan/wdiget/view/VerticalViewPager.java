package com.ixronex.xiandan.wdiget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager whose pages follow each other from top to bottom. It pages like ViewPager does: the
 * page transformer moves each page from its horizontal slot to the vertical one, and touch events
 * reach ViewPager with x and y swapped, so a vertical drag turns the pages.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        // The edge glow would be drawn at the left and right sides.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Keeps the pages this many pixels below the pager's top, for example under a title bar that
     * lies over the pager.
     */
    public void setPaddingTopSize(int size) {
        setPadding(getPaddingLeft(), size, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Maps a point of this view to the point ViewPager would see if the pages ran sideways: the
     * relative position on one axis becomes the relative position on the other.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        final float width = getWidth();
        final float height = getHeight();
        if (width > 0 && height > 0) {
            final float newX = (ev.getY() / height) * width;
            final float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapped back so that callers and children see the event as it came.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return handled;
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // Cancels the sideways slot and moves the page down by as many page heights.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }
}

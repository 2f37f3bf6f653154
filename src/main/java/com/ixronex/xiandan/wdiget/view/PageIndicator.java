/*
 * Contract for an indicator driven by a ViewPager. It listens to page changes, binds to a pager
 * with an optional start page, refreshes on data changes and can forward page events.
 */
package com.ixronex.xiandan.wdiget.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    public abstract void setViewPager(ViewPager view);

    public abstract void setViewPager(ViewPager view, int initialPosition);

    public abstract void notifyDataSetChanged();

    public abstract void setCurrentItem(int item);

    public abstract void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}

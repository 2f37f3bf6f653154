/*
 * Vertical pager for a screen that may hold a ListView. On the first page it intercepts touches as
 * its superclass decides. On later pages it intercepts only when the attached list is at its top
 * and the finger drags downward. Paging can be switched off entirely.
 */
package com.ixronex.xiandan.wdiget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 相册界面顶部的ViewPager，作用和VerticalViewPager差不多，
 * 不同之处在于当它所托管的view存在ListView时，
 * 将通过GestureDetector识别出用户是想纵向滑动列表还是切换页面
 * 而纵向的VerticalViewPager在竖向滑动时会遮蔽proxy给ListView的onTouchEvent
 */
public class AlbumVerticalViewPager extends VerticalViewPager {

	private GestureDetector mGestureDetector;
	private ListView mListView;
	private boolean mPagingEnabled = true;

	public AlbumVerticalViewPager(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, new ShouldSwipeDetector());
	}

	public AlbumVerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new ShouldSwipeDetector());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With paging disabled this returns false, so the touch is not consumed here.
		return mPagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (mPagingEnabled) {
			ret = super.onInterceptTouchEvent(ev);
			// Past the first page the superclass verdict is discarded. A drag is taken from the
			// list only when the list is at its top and the detector sees a downward scroll.
			if (getCurrentItem() != 0) {
				ret = isListViewScrolledUp() && mGestureDetector.onTouchEvent(ev);
			}
		}
		return ret;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	private boolean isListViewScrolledUp() {
		// A missing list or an empty list counts as not scrolled up. Otherwise the first row must
		// be position 0 and its top edge must not sit above the list's top.
		return (mListView != null) && (mListView.getChildAt(0) != null) && (mListView.getFirstVisiblePosition() == 0)
				&& (mListView.getChildAt(0).getTop() >= 0);
	}

	public void setPagingEnabled(boolean mPagingEnabled) {
		this.mPagingEnabled = mPagingEnabled;
	}

	public boolean isPagingEnabled() {
		return mPagingEnabled;
	}

	private class ShouldSwipeDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the previous y minus the current y. A value below -5 means the finger
			// moved down more than 5 pixels, for example from 100 to 107 gives -7.
			return (distanceY < -5);
		}
	}
}

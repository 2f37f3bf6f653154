package com.ixronex.xiandan.wdiget.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.wdiget.pull.internal.LoadingLayout;

/**
 * Wraps a refreshable view and refreshes it when the user pulls it down from its top. The pull
 * header (a LoadingLayout) is handed to the subclass, which places it inside the refreshable view.
 * Only pulling down from the top is handled.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * The header grows by half the distance the finger moves.
     */
    static final float FRICTION = 2.0f;

    static final int PULL_TO_REFRESH = 0;
    static final int RELEASE_TO_REFRESH = 1;
    static final int REFRESHING = 2;

    /**
     * ptrMode flag for pulling down from the top.
     */
    static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;

    private int mTouchSlop;
    private float mInitialMotionY;
    private float mLastMotionY;
    private boolean mIsBeingDragged = false;

    private int mState = PULL_TO_REFRESH;
    private boolean mPullToRefreshEnabled = true;

    protected T mRefreshableView;
    protected LoadingLayout mHeaderLayout;

    private OnRefreshListener mOnRefreshListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderLayout = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        onRefreshableViewSet(mRefreshableView, mHeaderLayout);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            int mode = a.getInteger(R.styleable.PullToRefresh_ptrMode, MODE_PULL_DOWN_TO_REFRESH);
            mPullToRefreshEnabled = (mode & MODE_PULL_DOWN_TO_REFRESH) != 0;
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
            mHeaderLayout.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground));
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrAdapterViewBackground)) {
            mRefreshableView.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrAdapterViewBackground));
        }
        a.recycle();
    }

    /**
     * Creates the view that gets refreshed. attrs are the wrapper's own, so attributes of the
     * refreshable view written on the wrapper in a layout reach it.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Puts the header inside the refreshable view.
     */
    protected abstract void onRefreshableViewSet(T refreshableView, LoadingLayout header);

    /**
     * Takes the header back out of a refreshable view that is being replaced.
     */
    protected abstract void onRefreshableViewRemoved(T refreshableView, LoadingLayout header);

    /**
     * True when the refreshable view shows its very top, so a downward drag pulls the header.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Replaces the refreshable view with one declared inside this view in a layout.
     */
    protected final void setRefreshableView(T refreshableView) {
        onRefreshableViewRemoved(mRefreshableView, mHeaderLayout);
        removeView(mRefreshableView);
        mRefreshableView = refreshableView;
        if (refreshableView.getParent() == null) {
            addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
        onRefreshableViewSet(refreshableView, mHeaderLayout);
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public final void setPullToRefreshEnabled(boolean enable) {
        mPullToRefreshEnabled = enable;
    }

    /**
     * Shows the header in its refreshing state. The refresh listener is not called.
     */
    public final void setRefreshing() {
        mIsBeingDragged = false;
        mState = REFRESHING;
        mHeaderLayout.refreshing();
    }

    /**
     * Hides the header once the refresh has finished.
     */
    public final void onRefreshComplete() {
        mIsBeingDragged = false;
        mState = PULL_TO_REFRESH;
        mHeaderLayout.reset();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mPullToRefreshEnabled || mState == REFRESHING) {
            return false;
        }
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float y = event.getY();
                // The drag starts once the view is at its top and the finger has gone down past the
                // touch slop; until then the refreshable view scrolls as usual.
                if (isReadyForPull() && y - mLastMotionY > mTouchSlop) {
                    mInitialMotionY = y;
                    mLastMotionY = y;
                    mIsBeingDragged = true;
                } else if (!isReadyForPull()) {
                    mLastMotionY = y;
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mPullToRefreshEnabled || mState == REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                if (isReadyForPull()) {
                    mInitialMotionY = mLastMotionY = event.getY();
                    mIsBeingDragged = true;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == RELEASE_TO_REFRESH) {
                        setRefreshing();
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh();
                        }
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Follows the finger with the header and flips between pull and release once the whole header
     * is in view.
     */
    private void pullEvent() {
        final int height = Math.round(Math.max(mLastMotionY - mInitialMotionY, 0) / FRICTION);
        mHeaderLayout.setVisibleHeight(height);
        final int contentHeight = mHeaderLayout.getContentHeight();
        if (mState == PULL_TO_REFRESH && height >= contentHeight) {
            mState = RELEASE_TO_REFRESH;
            mHeaderLayout.releaseToRefresh();
        } else if (mState == RELEASE_TO_REFRESH && height < contentHeight) {
            mState = PULL_TO_REFRESH;
            mHeaderLayout.pullToRefresh();
        }
    }
}

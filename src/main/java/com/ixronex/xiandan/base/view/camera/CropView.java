/*
 * Shows a bitmap behind a fixed crop frame and turns the user's panning, pinch-zooming and
 * double-tap zooming into a crop rectangle in bitmap pixels. setBitmap and onLayout both lead to
 * initBitmap, which waits for a nonzero view size. initRect then sizes the frame, derives the zoom
 * limits and restores any pending State. Touch handlers change mScale and the offsets, and onDraw
 * clamps them so the image keeps covering the frame. Once a gesture ends above 2x zoom, a delayed
 * worker produces a preview bitmap tagged with mInvalidateIndex, and setPreviewBitmapDrawable
 * drops it if the view was invalidated in the meantime.
 */
package com.ixronex.xiandan.base.view.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ixronex.xiandan.base.util.CropImageController;
import com.ixronex.xiandan.base.view.background.HoleDrawable;

public class CropView extends View implements GestureDetector.OnDoubleTapListener {

    private GestureDetector mGestureDetector;

    private ScaleGestureDetector mScaleGestureDetector;

    private Paint mPaint;

    private RectF mRect;

    private BitmapDrawable mInitBitmapDrawable;

    private BitmapDrawable mBitmapDrawable = null;

    private final Object mPreviewLock = new Object();

    /**
     * Generation counter that every invalidate bumps, wrapping at 100. A preview is accepted only
     * if it carries the current value.
     */
    private int mInvalidateIndex = 0;

    private HoleDrawable mHoleDrawable = new HoleDrawable();

    /**
     * Screen pixels per drawable pixel. mOffsetLeft and mOffsetTop give the screen position of the
     * drawable's top-left corner.
     */
    private float mScale = 1.0f;

    private float mOffsetLeft;

    private float mOffsetTop;

    private CropType cropType = CropType.SQUARE;

    private Bitmap mBitmap;

    private float mLastMotionX;

    private float mLastMotionY;

    private State mState;

    /**
     * Bitmap pixel height divided by the drawable's intrinsic height. It converts drawable units
     * to bitmap pixels in getCropArea and back in initRect.
     */
    private float mRadio;

    private static float MIN_SCALE = 1.0f;

    private static float MAX_SCALE = 100.0f;

    int unusedCounter = 0;

    /**
     * -1 means no pointer is being tracked for panning.
     */
    private int mActivePointerId = -1;

    private CropImageController mCropImageController;

    /**
     * View size at the last layout, so onLayout can tell when the size changes.
     */
    private int mWidth;

    private int mHeight;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHoleDrawable.setColor(0x66000000);
    }

    private int increaseIndex() {
        mInvalidateIndex = (mInvalidateIndex + 1) % 100;
        return mInvalidateIndex;
    }

    Handler mHandler = new Handler();

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * A non-null state overrides cropType and is consumed by initRect. If the view has no size
     * yet, nothing is built until onLayout.
     */
    public void setBitmap(Bitmap bitmap, State state) {
        mBitmap = bitmap;
        mState = state;
        if (state != null) {
            cropType = state.cropType;
        }
        initBitmap();
    }

    public void setController(CropImageController cropImageController) {
        mCropImageController = cropImageController;
    }

    /**
     * Any redraw request throws away the current preview, since it matches an older transform.
     * Bumping the index also makes previews still being produced arrive stale.
     */
    @Override
    public void invalidate() {
        increaseIndex();
        if (mPreviewLock != null) {
            synchronized (mPreviewLock) {
                if (mBitmapDrawable != null) {
                    mBitmapDrawable.getBitmap().recycle();
                    mBitmapDrawable = null;
                }
                super.invalidate();
            }
        }
    }

    /**
     * Keeps the scaled image covering the frame. Example: frame right 900, intrinsic width 1000 at
     * scale 1.2 gives 1200, so mOffsetLeft must lie between -300 and mRect.left.
     */
    private void refreshLayout() {
        mScale = clamp(mScale, MIN_SCALE, MAX_SCALE);
        mOffsetLeft = clamp(mOffsetLeft, mRect.right
                - mInitBitmapDrawable.getIntrinsicWidth() * mScale, mRect.left);
        mOffsetTop = clamp(mOffsetTop, mRect.bottom
                - mInitBitmapDrawable.getIntrinsicHeight() * mScale, mRect.top);
    }

    /**
     * The image is drawn through the translate and scale. The preview, the dimming hole and the
     * frame outline are drawn afterwards in plain view coordinates.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRect != null) {
            refreshLayout();
            canvas.save();
            canvas.translate(mOffsetLeft, mOffsetTop);
            canvas.scale(mScale, mScale);
            mInitBitmapDrawable.draw(canvas);
            canvas.restore();
            synchronized (mPreviewLock) {
                if (mBitmapDrawable != null) {
                    mBitmapDrawable.draw(canvas);
                }
                mHoleDrawable.draw(canvas);
                canvas.drawRect(mRect, mPaint);
            }
        }
    }

    private void initBitmap() {
        if (mBitmap != null && getWidth() != 0 && getHeight() != 0) {
            // Detectors and paint are created only on the first call, while the drawable is
            // rebuilt for each new bitmap.
            if (mInitBitmapDrawable == null) {
                mScaleGestureDetector = new ScaleGestureDetector(getContext(),
                        new ScaleListener());
                mGestureDetector = new GestureDetector(getContext(),
                        new GestureDetector.SimpleOnGestureListener());
                mGestureDetector.setOnDoubleTapListener(this);
                mPaint = new Paint();
                mPaint.setColor(0xFFFFFFFF);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(3.0f);
            }
            mInitBitmapDrawable = new BitmapDrawable(getResources(), mBitmap);
            mInitBitmapDrawable.setBounds(0, 0, mInitBitmapDrawable.getIntrinsicWidth(),
                    mInitBitmapDrawable.getIntrinsicHeight());
            initRect();
        }
    }

    private void initRect() {
        if (mBitmap != null && getWidth() != 0 && getHeight() != 0) {
            // RECT uses the full width and a height of 0.833333 of the width, centred vertically;
            // a width of 1080 gives a height of about 900. SQUARE uses 90% of the shorter side,
            // centred; 1080x1920 gives 972, with left 54 and top 474.
            if (cropType == CropType.RECT) {
                float width = getWidth();
                float height = getWidth() * 0.833333f;
                float topoffset = (getHeight() - height) / 2.0f;
                mRect = new RectF(0.0f, topoffset, width, topoffset + height);
            } else {
                float width = Math.min(getWidth(), getHeight()) * 0.9f;
                float left = (getWidth() - width) / 2.0f;
                float top = (getHeight() - width) / 2.0f;
                mRect = new RectF(left, top, left + width, top + width);
            }
            // Smallest scale at which the image covers the frame on both axes. Example: a 972
            // frame and a 2000x1000 drawable give max(0.486, 0.972) = 0.972.
            MIN_SCALE = Math.max(mRect.width() / mInitBitmapDrawable.getIntrinsicWidth(),
                    mRect.height() / mInitBitmapDrawable.getIntrinsicHeight());
            MAX_SCALE = 10.0f * MIN_SCALE;
            mRadio = ((float) mBitmap.getHeight()) / mInitBitmapDrawable.getIntrinsicHeight();
            if (mState != null) {
                // This inverts getCropArea. The scale is chosen so the saved width fills the
                // frame, the limits widen so that scale is not clamped, and the offsets put the
                // saved left/top corner at the frame corner.
                if (mState.rected()) {
                    mScale = mRect.width() * mRadio / mState.width;
                    MIN_SCALE = Math.min(mScale, MIN_SCALE);
                    MAX_SCALE = Math.max(mScale, MAX_SCALE);
                    mOffsetLeft = mRect.left - mState.left * mScale / mRadio;
                    mOffsetTop = mRect.top - mState.top * mScale / mRadio;
                }
                // The pending state is applied once only, so later layouts do not restore it
                // again.
                mState = null;
            }
            mHoleDrawable.setRect(mRect);
            invalidate();
            refreshCropView();
        }
    }

    /**
     * Runs only with a controller and above 2x zoom. mInvalidateIndex is read when the delayed
     * task fires 400 ms later, so any invalidate after that point makes the result stale.
     */
    private void refreshCropView() {
        if (mCropImageController != null && mScale > 2) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Thread(new RefreshCropViewRunnable(mInvalidateIndex)).start();
                }
            }, 400);
        }
    }

    /**
     * Repaints without bumping the index or dropping the preview. It is used once a preview has
     * been accepted.
     */
    public void directInvalidate() {
        super.invalidate();
    }

    /**
     * Called from the worker thread. The bitmap is kept only if no invalidate has happened since
     * the index was captured; it is stretched to the frame bounds and the repaint is posted to the
     * handler's thread.
     */
    public void setPreviewBitmapDrawable(Bitmap bitmap, int index) {
        synchronized (mPreviewLock) {
            if (index == mInvalidateIndex) {
                mBitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                mBitmapDrawable.setBounds((int)mRect.left, (int)mRect.top,
                        (int)mRect.right, (int)mRect.bottom);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        directInvalidate();
                    }
                });
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // If the size changes after a frame exists, the current crop is saved as State. initRect
        // then shows the same region in the resized frame.
        if (mRect != null
                && mState == null
                && (mWidth != getWidth() || mHeight != getHeight())) {
            mState = getState();
        }
        initBitmap();
        mWidth = getWidth();
        mHeight = getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (mScaleGestureDetector != null && mGestureDetector != null) {
            // Both detectors see every event. Panning follows the single pointer in
            // mActivePointerId.
            mScaleGestureDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = event.getX();
                    mLastMotionY = event.getY();
                    mActivePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int pointerIndex = event.findPointerIndex(mActivePointerId);
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    // Panning pauses during a pinch, but the last position is still updated so the
                    // image does not jump when the pinch ends.
                    if (!mScaleGestureDetector.isInProgress()) {
                        mOffsetLeft += (x - mLastMotionX);
                        mOffsetTop += (y - mLastMotionY);
                        invalidate();
                    }
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;
                // When the gesture ends, a preview refresh is scheduled.
                case MotionEvent.ACTION_UP:
                    mActivePointerId = -1;
                    invalidate();
                    refreshCropView();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mActivePointerId = -1;
                    invalidate();
                    refreshCropView();
                    break;
                // If the tracked pointer lifts, tracking moves to pointer index 0 or 1. The last
                // position resets to that pointer so the drag continues without a jump.
                case MotionEvent.ACTION_POINTER_UP:
                    int pointerIndex2 = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex2);
                    if (pointerId == mActivePointerId) {
                        final int newPointerIndex = pointerIndex2 == 0 ? 1 : 0;
                        mLastMotionX = event.getX(newPointerIndex);
                        mLastMotionY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
            }
            // Returns true whenever the detectors exist, so the view takes the whole gesture.
            handled = true;
        }
        return handled;
    }

    public State getState() {
        return new State(mScale, getCropArea(), cropType);
    }

    /**
     * The frame's offset from the image origin divided by the scale gives drawable units, and
     * mRadio turns those into bitmap pixels. Example: left 54, offset -100, scale 0.5, mRadio 2
     * gives 616. Right and bottom are built from the rounded left and top.
     */
    public Rect getCropArea() {
        Rect ret;
        if (mRect == null) {
            ret = null;
        } else {
            ret = new Rect();
            ret.left = Math.round((mRect.left - mOffsetLeft) / mScale * mRadio);
            ret.top = Math.round((mRect.top - mOffsetTop) / mScale * mRadio);
            ret.right = Math.round(ret.left + mRect.width() * mRadio / mScale);
            ret.bottom = Math.round(ret.top + mRect.height() * mRadio / mScale);
        }
        return ret;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    /**
     * Zooms 2x around the tap, clamped to the scale limits.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        zoomAt(e.getX(), e.getY(), 2.0f);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Keeps the image point under the focus fixed. Example: offset 0, focus 100, scale 1 to 2
     * gives dx -100, and that image point is drawn at -100 + 100*2 = 100 again.
     */
    private void zoomAt(float x, float y, float scaleFactor) {
        float newScale = clamp(mScale * scaleFactor, MIN_SCALE, MAX_SCALE);
        float deltaScale = newScale / mScale;
        float focusFromLeft = x - mOffsetLeft;
        float focusFromTop = y - mOffsetTop;
        float dx = focusFromLeft * (1.0f - deltaScale);
        float dy = focusFromTop * (1.0f - deltaScale);
        mOffsetLeft += dx;
        mOffsetTop += dy;
        mScale = newScale;
        invalidate();
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomAt(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
            return true;
        }
    };

    /**
     * Fields of -1 mean no rectangle was saved. rected is true only when all four fields are
     * nonnegative, which the zoom-only constructor never produces.
     */
    public static class State {
        public int width = -1;
        public int height = -1;
        public int left = -1;
        public int top = -1;
        public float zoom;
        CropType cropType;
        public State(float zoom, Rect rect, CropType cropType) {
            this.zoom = zoom;
            left = rect.left;
            top = rect.top;
            width = rect.width();
            height = rect.height();
            this.cropType = cropType;
        }

        public State(float zoom, CropType cropType) {
            this.zoom = zoom;
            this.cropType = cropType;
        }

        public boolean rected() {
            return left > -1 && top > -1 && width > -1 && height > -1;
        }
    }

    /**
     * max is checked before min, so when min exceeds max, values above max return max.
     */
    public static float clamp(float x, float min, float max) {
        if (x > max)
            return max;
        if (x < min)
            return min;
        return x;
    }

    public static enum CropType {
        SQUARE, RECT
    }

    /**
     * Runs off the main thread. It gets a target size from the controller and gives up if that
     * size exceeds the frame or there is no crop area. Otherwise it creates an ARGB_8888 bitmap of
     * that size, capped to the rounded frame size and at least 1x1, and submits it with its
     * captured index.
     */
    class RefreshCropViewRunnable implements Runnable {
        int index;

        RefreshCropViewRunnable(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            int[] cropSize = mCropImageController.getScaledCropSize();
            if (cropSize != null) {
                Rect cropRect = getCropArea();
                if (cropRect == null || cropSize[0] > mRect.width()
                        || cropSize[1] > mRect.height()) {
                    return;
                }

                int width = Math.min(
                        cropSize[0],
                        Math.round(mRect.width()));
                int height = Math.min(
                        cropSize[1],
                        Math.round(mRect.height()));
                if (cropSize != null && width >= 1 && height >= 1) {
                    Bitmap bitmap = Bitmap.createBitmap(width, height,
                            Bitmap.Config.ARGB_8888);
                    setPreviewBitmapDrawable(bitmap, index);
                }
            }
        }
    }
}

/*
 * Vertical strip showing "#" and the letters A to Z. A touch maps its y position to a letter,
 * highlights it, reports it to the listener and shows the letter in a floating overlay window. The
 * strip is fully transparent until touched, dims in while the finger is down, and fades out on up
 * or cancel. The overlay is added through the WindowManager and removed 800 ms after the last
 * selection or on detach. mOverlayIsShowing keeps addView and removeView paired.
 */
package com.ixronex.xiandan.wdiget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;

public class PinyinIndexView extends View {

    public final static String OCCUPY_LEETER = "#";
    String[] letterArray = {OCCUPY_LEETER, "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };

    private ImageView mOverlayImageView;
    private TextView mOverlayTextView;
    private OnItemSelectedListener mListener;
    private Paint mPaint = new Paint();
    private float mTextSize;
    private View mOverlayView;
    /**
     * -1 means nothing is highlighted. Otherwise it holds the last touched slot, which may be out
     * of range when the finger leaves the strip.
     */
    private int mTouchIndex = -1;
    private boolean mIsHighApi;
    /**
     * True while mOverlayView is added to the window manager. It prevents a second addView and a
     * removeView of a view that is not attached.
     */
    private boolean mOverlayIsShowing = false;
    private Handler mHandler = new Handler();
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;

    public PinyinIndexView(Context context) {
        super(context);

        init();
    }

    public PinyinIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PinyinIndexView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        init();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private void init() {

        mIsHighApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

        // The view starts invisible and becomes visible only on touch down.
        setAlpha(0.0f);

        mTextSize = getResources().getDimension(R.dimen.letter_size);

        mOverlayView = LayoutInflater.from(getContext()).inflate(
                R.layout.pinyin_overlay, null);
        mOverlayTextView = (TextView) mOverlayView.findViewById(R.id.text_view);
        mOverlayImageView = (ImageView) mOverlayView.findViewById(R.id.image_view);


        // The overlay window wraps its content and is neither focusable nor touchable, so it does
        // not take focus or touches from the strip.
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int size = letterArray.length;
        if (size == 0) {
            return;
        }

        final int height = getHeight();
        final int width = getWidth();
        // Integer division gives each letter an equal slot. For example, height 540 with 27
        // letters gives 20 px per slot.
        int unitHeight = height / size;
        for (int i = 0; i < size; i += 1) {
            mPaint.setColor(Color.parseColor("#77736B"));

            mPaint.setTextSize(mTextSize);
            mPaint.setAntiAlias(true);
            if (i == mTouchIndex) {
                mPaint.setColor(Color.parseColor("#e74c3c"));
            }
            float xPos;
            float yPos;
            xPos = width / 2 - mPaint.measureText(letterArray[i]) / 2;
            // The baseline sits at the bottom of slot i. For example, i = 2 with unitHeight 20
            // gives y = 60.
            yPos = unitHeight * i + unitHeight;
            canvas.drawText(letterArray[i], xPos, yPos, mPaint);

            // reset clears color, size and anti-aliasing, which is why each iteration sets them
            // again.
            mPaint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int size = letterArray.length;
        if (size == 0) {
            return true;
        }

        final int action = ev.getAction();
        float y = ev.getY();
        // Maps y proportionally to a slot. For example, y = 300, height 540 and 27 letters give
        // 15.0, which is index 15, "O".
        final int index = (int) (y / getHeight() * size);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (mIsHighApi) {
                    setAlpha(0.3f);
                } else {
                    // Below Honeycomb the background drawable is faded instead, here to 70 out of
                    // 255.
                    getBackground().setAlpha(70);
                }
                if (mListener != null) {
                    mListener.onTouchDown();
                }
                performSelected(index);
                mTouchIndex = index;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                // The listener fires only when the finger crosses into a different slot, not on
                // every move event.
                if (mTouchIndex != index) {
                    performSelected(index);
                    mTouchIndex = index;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                if (mIsHighApi) {
                    setAlpha(0.0f);
                } else {
                    getBackground().setAlpha(0);
                }
                // Only the highlight is cleared here; the overlay is left to its dismiss timer.
                mTouchIndex = -1;
                invalidate();
                break;
        }
        // Every event is consumed here and the superclass dispatch is never called.
        return true;
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
        // Applies the alpha to the background drawable and reports it as handled.
        getBackground().setAlpha(alpha);
        return true;
    }

    private void performSelected(int index) {
        // Touches above or below the strip produce out-of-range indexes, which are ignored.
        if (index < 0 || index >= letterArray.length) {
            return;
        }
        String letter = letterArray[index];
        showOverlay(letter);
        if (mListener != null) {
            mListener.onSelected(index, letter);
        }

    }

    private void showOverlay(String letter) {
        mOverlayImageView.setVisibility(View.GONE);
        mOverlayTextView.setVisibility(View.VISIBLE);
        mOverlayTextView.setText(letter);
        // Cancelling the pending dismissal lets rapid selections keep the overlay up, with 800 ms
        // counted from the latest one.
        mHandler.removeCallbacks(mDismissOverlayRunnable);
        if (!mOverlayIsShowing) {
            mWindowManager.addView(mOverlayView, mLayoutParams);
            mOverlayIsShowing = true;
        }
        mHandler.postDelayed(mDismissOverlayRunnable, 800);
    }

    private Runnable mDismissOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            mWindowManager.removeView(mOverlayView);
            mOverlayIsShowing = false;
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // The pending dismissal is cancelled first so it cannot remove the overlay again after
        // this removal.
        mHandler.removeCallbacks(mDismissOverlayRunnable);
        if (mOverlayIsShowing) {
            mWindowManager.removeView(mOverlayView);
            mOverlayIsShowing = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * onTouchDown fires once per gesture, before the first onSelected. The position passed to
     * onSelected indexes letterArray, so 0 is "#".
     */
    public interface OnItemSelectedListener {
        public void onSelected(int position, String letter);

        public void onTouchDown();
    }
}

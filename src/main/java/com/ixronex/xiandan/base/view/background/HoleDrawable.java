/*
 * Paints one color over the canvas except for a rectangular hole set through setRect, or over the
 * whole canvas when no hole is set. The paint starts as opaque black, and setColor, setAlpha and
 * setColorFilter all change that single paint. An inner drawable, when present, is drawn inside
 * the hole with the paint's alpha.
 */
package com.ixronex.xiandan.base.view.background;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class HoleDrawable extends Drawable {
    private final String TAG = HoleDrawable.class.getSimpleName();

    private Paint        mPaint;
    private Rect         mRect;
    private Drawable     mDrawable;

    public HoleDrawable() {
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
    }

    @Override
    public void draw(Canvas canvas) {
        // Four bands cover everything outside the hole. On a 100x200 canvas with hole
        // (20,50)-(80,150), the top band covers y 0-50 and the bottom band y 150-200. The side
        // bands cover x 0-20 and 80-100 between y 50 and 150.
        if (mRect != null) {
            canvas.drawRect(0, 0, canvas.getWidth(), mRect.top, mPaint);
            canvas.drawRect(0, mRect.bottom, canvas.getWidth(), canvas.getHeight(), mPaint);
            canvas.drawRect(0, mRect.top, mRect.left, mRect.bottom, mPaint);
            canvas.drawRect(mRect.right, mRect.top, canvas.getWidth(), mRect.bottom, mPaint);
            if (mDrawable != null) {
            	mDrawable.setBounds(mRect);
            	mDrawable.setAlpha(mPaint.getAlpha());//取绘制Rect效果一致
            	mDrawable.draw(canvas);
            }
            
        } else {
            canvas.drawPaint(mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    /**
     * Keeps the caller's Rect object, so later changes to it appear on the next draw; passing null
     * removes the hole.
     */
    public void setRect(Rect rect) {
        mRect = rect;
        if (mRect == null) {
            invalidateSelf();
        } else {
            Log.d(TAG, rect.left + ", " + rect.right + ",    " + rect.top + ", " + rect.bottom);
            invalidateSelf();
        }
    }

    public void setRect(RectF rectF) {
        // Each coordinate is truncated toward zero, so 10.7 becomes 10.
        setRect(new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
    }

}

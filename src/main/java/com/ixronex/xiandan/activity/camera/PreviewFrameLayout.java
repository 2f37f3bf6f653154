/*
 * Sizes a camera preview container: onMeasure derives a box from the available space and
 * mAspectRatio, has RelativeLayout measure its children at exactly that size, then overrides the
 * measured height with the measured width times mRectRatio. setAspectRatio updates both ratios and
 * requests a new layout only when either changed.
 */
package com.ixronex.xiandan.activity.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class PreviewFrameLayout extends RelativeLayout {

    public interface OnSizeChangedListener {
        public void onSizeChanged();
    }

    private double mAspectRatio = 3.0 / 4; // 预览宽高比
    private double mRectRatio = 0.833333; // 测量高度与宽度之比

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(double ratio, double rectRotio) {

        Log.d("Camera_li", "setAspectRatio : " + ratio);
        // Rejected because onMeasure divides by this ratio; the rect ratio is not checked.
        if (ratio <= 0.0) throw new IllegalArgumentException();

        boolean changed = false;

        if (mAspectRatio != ratio) {
            mAspectRatio = ratio;
            changed = true;
        }

        if (mRectRatio != rectRotio) {

            mRectRatio = rectRotio;
            changed = true;
        }

        if (changed) requestLayout();
    }

    public void showBorder(boolean enabled) {
        // Toggles the activated state, which a state-list background can use to draw the border.
        setActivated(enabled);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int previewWidth = View.MeasureSpec.getSize(widthSpec);
        int previewHeight = View.MeasureSpec.getSize(heightSpec);

        // Get the padding of the border background.
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();

        // Resize the preview frame with correct aspect ratio.
        int newPreviewWidth = previewWidth - hPadding;
        int newPreviewHeight = previewHeight - vPadding;

        // 根据比例调整 预览尺寸
        if (newPreviewWidth < previewHeight) {

            // The test compares the inner width with the full height: a 1080x1920 spec with no
            // padding and ratio 0.75 keeps width 1080 and gives height 1440.
            previewWidth = newPreviewWidth + hPadding;

            previewHeight = (int) ((double) (newPreviewWidth) / mAspectRatio + 0.5) + vPadding;

        } else {

            previewWidth = newPreviewHeight + hPadding;

            previewHeight = (int) ((double) (newPreviewHeight) / mAspectRatio + 0.5) + vPadding;
        }

        // The final height then replaces that result: 1080 wide times 0.833333 gives 899 after
        // truncation.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(previewWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(previewHeight, View.MeasureSpec.EXACTLY));


        // 高度按宽度乘以 mRectRatio
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * mRectRatio));
    }
}

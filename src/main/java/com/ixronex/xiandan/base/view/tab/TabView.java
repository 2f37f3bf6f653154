/*
 * Draws a bottom tab itself on a canvas: the icon, the title, a numeric badge and a new-tip dot,
 * with no child views. The constructor reads sizes, colors, title and icon from the TabView
 * styleable. setMode picks one of three modes, and onMeasure and onDraw both branch on it. A click
 * goes through performClick, which checks an unchecked tab or, if the tab is already checked,
 * calls the OnTabCheckedClickListener. setChecked marks the change so drawableStateChanged pushes
 * the checked state to the icon.
 */
package com.ixronex.xiandan.base.view.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixronex.xiandan.R;

public class TabView extends View implements View.OnClickListener {

    public interface OnTabCheckedClickListener {
        void onTabChecked(TabView tabView);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChange(TabView tabView, boolean checked);
    }

    /**
     * Merged into the drawable state while checked, so a state-list icon shows its checked
     * variant.
     */
    private int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    /**
     * DEFAULT puts the icon below the top padding and the title near the bottom. STATUS_BAR draws
     * no title and takes its height from the background. BG centers the icon and takes its height
     * from the measure spec.
     */
    public static final int TAB_MODE_DEFAULT = 1;
    public static final int TAB_MODE_STATUS_BAR = 2;
    public static final int TAB_MODE_BG = 3;

    private Drawable mButtonDrawable;
    private Drawable mBadgeDrawable;

    private boolean mChecked;
    private String mTitle;

    private Paint mPaint;

    private int mTextColor;
    private int mTextSelColor;

    private int mTextSize;
    private int mBadgeTextSize;

    private int mDrawablePadding;
    private int mToastType;
    private int mToastBackgroundType;

    private int mTabMode = TAB_MODE_DEFAULT;
    /**
     * Set by setChecked and cleared by drawableStateChanged, so only a check change reapplies the
     * icon state and invalidates there.
     */
    private boolean mChanged = false;
    // 动态的消息计数
    private int mNewMessageCount = 0;

    private boolean mShowNewTip;

    private OnCheckedChangeListener mCheckedChangeListener;
    private OnTabCheckedClickListener mTabCheckedClickListener;

    public TabView(Context context) {
        this(context, null, 0);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabView);
        if (a != null) {
            // A missing attribute gives size 0. The paint size is set here too, so measuring works
            // before the first draw.
            mTextSize = a.getDimensionPixelSize(R.styleable.TabView_textSize, 0);
            mPaint.setTextSize(mTextSize);
            mDrawablePadding = a.getDimensionPixelSize(R.styleable.TabView_drawablePadding, 0);
            mBadgeTextSize = a.getDimensionPixelSize(R.styleable.TabView_toastTextSize, 0);
            setText(a.getString(R.styleable.TabView_text));
            mToastBackgroundType = a.getInteger(R.styleable.TabView_toastBackgroundType, 0);
            // Both colors default to xd_black, so without these attributes checked and unchecked
            // titles look the same.
            mTextColor = a.getColor(R.styleable.TabView_textColor, context.getResources().getColor(R.color.xd_black));
            mTextSelColor = a.getColor(R.styleable.TabView_selectedTextColor, context.getResources().getColor(R.color.xd_black));
            mButtonDrawable = a.getDrawable(R.styleable.TabView_tabDrawable);
            a.recycle();
        }
        initButtonDrawable();
    }

    // 初始化按钮图片，控制是否需要气泡
    private void initButtonDrawable() {
        // onClick is empty; all click handling happens in performClick.
        setOnClickListener(this);
        initBadgeDrawable();
    }

    private void initBadgeDrawable() {
        mBadgeDrawable = getResources().getDrawable(R.drawable.tab_badge);
    }

    @Override
    public int getPaddingBottom() {
        // Every call to getPaddingBottom or getPaddingTop returns the dimension resource, whatever
        // padding was set on the view.
        return getResources().getDimensionPixelSize(R.dimen.bottom_tab_padding_down);
    }

    @Override
    public int getPaddingTop() {
        return getResources().getDimensionPixelSize(R.dimen.bottom_tab_padding_up);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Drawable buttonDrawable = mButtonDrawable;
        if (buttonDrawable != null) {
            int verticalOffset = 0;

            final int drawableHeight = buttonDrawable.getIntrinsicHeight();
            final int drawableWidht = buttonDrawable.getIntrinsicWidth();
            // For example, a 120 px wide view with a 48 px icon gives an offset of 36.
            final int horizontalOffset = (getWidth() - drawableWidht) / 2; // 位于中心
            if (mTabMode == TAB_MODE_DEFAULT) {
                // 默认情况的padding
                verticalOffset += getPaddingTop();
            } else {
                // Non-default modes center the icon vertically: height 100 and icon 48 give 26.
                verticalOffset += (getHeight() - drawableHeight) / 2;
            }
            // The state is applied on every draw, so the icon matches pressed and checked states
            // even outside drawableStateChanged.
            buttonDrawable.setState(getDrawableState());
            buttonDrawable.setBounds(horizontalOffset, verticalOffset, buttonDrawable
                    .getIntrinsicWidth() + horizontalOffset, verticalOffset + drawableHeight);
            buttonDrawable.draw(canvas);
        }

        drawTitle(canvas);

        // Only a tab titled exactly "Home" with more than 50 messages shows the dot instead of a
        // number. A count of 51 gives the dot, and 50 draws "50". A count of zero or less draws
        // nothing.
        if (mNewMessageCount > 0) {
            if ("Home".equals(mTitle)) {
                if (mNewMessageCount > 50) {
                    drawBadgeDrawable(canvas);
                } else {
                    drawBadgeText(canvas);
                }
            } else {
                drawBadgeText(canvas);
            }
        }

        // Drawn separately from the count, so the dot and the badge can both appear.
        if (mShowNewTip) {
            drawBadgeDrawable(canvas);
        }
    }

    private void drawBadgeText(Canvas canvas) {
        // 画气泡
        int x = 0;
        int y = 0;
        int padding = getResources().getDimensionPixelSize(R.dimen.bottom_tab_padding_drawable);
        y += padding;
        int textRadius = 0;
        int drawableRadius = 0;
        // Changes the shared paint size; drawTitle resets it on the next draw.
        mPaint.setTextSize(mBadgeTextSize);
        if (mNewMessageCount > 0) {
            textRadius = calRadius(mPaint, mNewMessageCount);
        }
        drawableRadius = calRadius(mPaint);
        if (mBadgeDrawable != null) {
            int badgeDrawabledH = mBadgeDrawable.getIntrinsicHeight();
            int badgeDrawabledW = mBadgeDrawable.getIntrinsicWidth();
            int tmpRadius = Math.max(badgeDrawabledH, badgeDrawabledW);
            tmpRadius = tmpRadius / 2;
            // The badge radius is at least half the drawable's larger side. A 36x30 drawable gives
            // 18 when the text radius of "0" is smaller.
            if (drawableRadius <= tmpRadius) {
                drawableRadius = tmpRadius;
            }
        }

        int maxRadius = textRadius > drawableRadius ? textRadius : drawableRadius;
        int bkgWidth = drawableRadius * 2;
        int top = y;
        int bottom = y + maxRadius * 2;
        int baseY = top + maxRadius;
        // Caps the badge height at bkgWidth while keeping its width. With y 10, maxRadius 25 and
        // drawableRadius 18, 50 - 10 = 40 > 36, so the badge is 36 high and the text is centered
        // 18 below the top.
        if (maxRadius * 2 - y > bkgWidth) {
            baseY = top + bkgWidth / 2;
            bottom = top + bkgWidth;
        }
        if (mButtonDrawable != null) {
            x = mButtonDrawable.getBounds().right - getResources().getDimensionPixelSize(R.dimen
                    .mst_toast_padding_icon_left);
            // The badge starts near the icon's right edge and is pulled left so it never runs past
            // the view width.
            if (x + maxRadius * 2 > getWidth()) x = getWidth() - maxRadius * 2;
        } else {
            x = getWidth() - maxRadius * 2 - padding;
        }

        if (mBadgeDrawable != null) {
            mBadgeDrawable.setBounds(x, y, x + maxRadius * 2, bottom);
            mBadgeDrawable.draw(canvas);
        }

        // 消息计数
        mPaint.setTextAlign(Paint.Align.CENTER);
        String msgCount = mNewMessageCount + "";
        mPaint.setColor(Color.WHITE);
        float cx = x + maxRadius;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Centers the text vertically on baseY. Ascent is negative, so ascent -20 and descent 5
        // give textY = baseY + 7.5.
        float textY = baseY - (fm.ascent + fm.descent) / 2;
        canvas.drawText(msgCount, cx, textY, mPaint);
    }

    /**
     * Only default and background modes draw a title, and only when the title is non-null.
     * Status-bar mode draws none.
     */
    private void drawTitle(Canvas canvas) {
        // Resets alignment, size and color, because badge drawing leaves the paint centered, at
        // the badge size and white.
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(mTextSize);
        float y = 0;
        if (isChecked()) mPaint.setColor(mTextSelColor);
        else mPaint.setColor(mTextColor);
        if (getText() == null) return;
        if (mTabMode == TAB_MODE_DEFAULT) {
            float textWidth = mPaint.measureText(getText(), 0, getText().length());
            float startX = (getWidth() - textWidth) / 2;
            // The baseline sits above the bottom by both paddings taken from resources.
            y = getHeight() - getPaddingTop() - getPaddingBottom();
            canvas.drawText(getText(), startX, y, mPaint);
        } else if (mTabMode == TAB_MODE_BG) {
            float textWidth = mPaint.measureText(getText(), 0, getText().length());
            float startX = (getWidth() - textWidth) / 2;
            y = getHeight() / 2 + getPaddingTop();
            canvas.drawText(getText(), startX, y, mPaint);
        }
    }

    private void drawBadgeDrawable(Canvas canvas) {
        Drawable newTipsDrawable = getResources().getDrawable(R.drawable.new_dot);
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.bottom_tab_newtip_padding_right);
        float startX = 0;
        float startY = getPaddingTop();
        float dotWidth = newTipsDrawable.getIntrinsicWidth();
        float dotHeight = newTipsDrawable.getIntrinsicHeight();
        startX = getWidth() - paddingRight - dotWidth;
        // True only when the padding resource is negative. For example, width 120 and padding -4
        // give 124 > 120, so the dot sits flush with the right edge.
        if (getWidth() - paddingRight > getWidth()) {
            startX = getWidth() - dotWidth;
        }
        newTipsDrawable.setBounds((int) startX, (int) startY, (int) (startX + dotWidth), (int)
                (startY + dotHeight));
        newTipsDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width always comes from the spec, whatever the mode.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize;
        heightSize = 0;
        if (mButtonDrawable != null) {
            heightSize = mButtonDrawable.getIntrinsicHeight();
        }
        if (mTabMode == TAB_MODE_DEFAULT) {
            mPaint.setTextSize(mTextSize);
            float textHeight = 0f;
            float descent = mPaint.getFontMetrics().descent;
            float ascent = mPaint.getFontMetrics().ascent;
            textHeight = descent - ascent;
            // Adding a float to an int truncates. An icon of 48, text 28.6, top padding 10 and
            // drawablePadding 4 give 48 + 28 + 10 + 8 = 94.
            heightSize += textHeight;
            heightSize += getPaddingTop();
            heightSize = heightSize + mDrawablePadding * 2;
        } else if (mTabMode == TAB_MODE_BG) {
            // BG mode discards the icon height and uses the parent's spec.
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        } else if (mTabMode == TAB_MODE_STATUS_BAR) {
            Drawable bg = getBackground();
            if (bg != null) {
                int bgHeight = bg.getIntrinsicHeight();
                if (bgHeight > 0) heightSize = bgHeight;
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        // Reserves one extra slot for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mButtonDrawable != null && mChanged) {
            mChanged = false;
            final int[] myDrawableState = getDrawableState();

            mButtonDrawable.setState(myDrawableState);
            invalidate();
        }
    }

    private int calRadius(Paint paint) {
        return calRadius(paint, 0);
    }

    /**
     * 保存斜边的距离（半径的距离）
     */
    private int calRadius(Paint paint, int count) {
        int radiusOffset = getResources().getDimensionPixelSize(R.dimen.mst_toast_radius_offset);
        Rect bounds = new Rect();
        String msgCount = count + "";
        paint.getTextBounds(msgCount, 0, msgCount.length(), bounds);
        float textRadius = (float) Math.hypot(bounds.centerX(), bounds.centerY()) + radiusOffset;
        return Math.round(textRadius);
    }

    @Override
    public boolean performClick() {
        // The checked state updates before super.performClick runs the click listener.
        refreshCheckedState();
        return super.performClick();
    }

    public void setButtonDrawable(final Drawable d) {
        // A null drawable keeps the current icon. The old icon is detached from this view before
        // the new one gets the callback, the current state and visibility.
        if (d != null) {
            if (mButtonDrawable != null) {
                mButtonDrawable.setCallback(null);
                unscheduleDrawable(mButtonDrawable);
            }
            d.setCallback(this);
            d.setState(getDrawableState());
            d.setVisible(true, true);
            mButtonDrawable = d;
            setMinimumHeight(mButtonDrawable.getIntrinsicHeight());
        }
        invalidate();
    }

    public void setChecked(boolean checked) {
        // Acts only on a real change, so the listener never hears repeated values.
        // refreshDrawableState runs while mChanged is true, so drawableStateChanged updates the
        // icon.
        if (mChecked != checked) {
            mChanged = true;
            mChecked = checked;
            refreshDrawableState();
            if (mCheckedChangeListener != null) mCheckedChangeListener.onCheckedChange(this, mChecked);
            if (mButtonDrawable != null) scheduleDrawable(mButtonDrawable, null, 0);
        }
    }

    public void setMode(int type) {
        // Only stores the mode. Nothing is re-measured or redrawn until the next layout or
        // invalidate.
        mTabMode = type;
    }

    /**
     * 显示大红点
     */
    public void setNewTipMsg(boolean isNewTip) {
        mShowNewTip = isNewTip;
        invalidate();
    }

    public void onTabCheckedClickListener(OnTabCheckedClickListener listener) {
        mTabCheckedClickListener = listener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mCheckedChangeListener = listener;
    }

    public void setText(String s) {
        mTitle = s;
        invalidate();
    }

    public void setTextColor(int textCol) {
        mTextColor = textCol;
        // drawTitle picks the color by checked state on each draw, so this paint color lasts only
        // until then.
        mPaint.setColor(mTextColor);
        invalidate();
    }

    public void setTextSelectedColor(int textSelCol) {
        // Does not invalidate; the new color appears on the next redraw.
        mTextSelColor = textSelCol;
    }

    public void setToastType(int type) {
        mToastType = type;
    }

    /**
     * 设置计数
     */
    public void setNewMessageCount(int msgCount) {
        // Zero or a negative count hides the number badge.
        mNewMessageCount = msgCount;
        invalidate();
    }

    public boolean isChecked() {
        return mChecked;
    }

    private void refreshCheckedState() {
        // A click never unchecks a tab. Clicking a tab that is already checked only notifies the
        // OnTabCheckedClickListener.
        if (!mChecked) {
            setChecked(true); // 设置当前节点为选中状态
        } else {
            if (mTabCheckedClickListener != null) {
                mTabCheckedClickListener.onTabChecked(this); // 对于已经选中的节点，再次点击需要回调
            }
        }
    }

    public String getText() {
        return mTitle;
    }

    public int getNewMessageCount() {
        return mNewMessageCount;
    }

    public boolean showNewTip() {
        return mShowNewTip;
    }
}

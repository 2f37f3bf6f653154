/*
 * Button that draws its own background and text colors for two looks: normal, and a disabled look
 * that is also used while pressed. Both looks are built as rectangle drawables. The constructors
 * fill the color, alpha, radius and stroke fields, either from resource defaults or from XML
 * attributes. refreshBackground then turns those fields into a StateListDrawable and a
 * ColorStateList. Subclasses can read more attributes in readExtraAttributes and supply the corner
 * radius through getRadius. After any field changes, refreshBackground must run again for the
 * change to show.
 */
package com.ixronex.xiandan.base.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.ixronex.xiandan.R;

public class BasicButton extends Button {

	private int textNormalColor;

	/**
	 * Corner radius in pixels; it stays -1 in the code-only constructor, which reads no
	 * attributes.
	 */
	private float mRadiu = -1;

	private GradientDrawable disabledBackground;

	private GradientDrawable normalBackground;

	/**
	 * Fraction applied to the alpha of a normal color to derive the matching disabled color when
	 * none is given.
	 */
	private float disabledAlpha = 0.4f;

	private int mButtonBgNormal;

	private int disabledTextColor;

	private int disabledBgColor;

	private int strokeWidth;

	public BasicButton(Context context) {
		super(context);
		// Without attributes, both normal colors come from resources and the disabled colors are
		// derived from them through ColorDrawable alpha.
		textNormalColor = getResources().getColor(
				R.color.basic_button_default_text_normal);
		mButtonBgNormal = getResources().getColor(
				R.color.basic_button_default_bg_normal);

		ColorDrawable disabledDrawable = new ColorDrawable(textNormalColor);
		disabledDrawable
				.setAlpha((int) (disabledAlpha
						* (disabledDrawable.getAlpha() / 255) * 255));
		disabledTextColor = disabledDrawable.getColor();
		disabledDrawable.setColor(mButtonBgNormal);
		disabledDrawable
				.setAlpha((int) (disabledAlpha
						* (disabledDrawable.getAlpha() / 255) * 255));
		disabledBgColor = disabledDrawable.getColor();
		strokeWidth = 0;
		refreshBackground();
	}

	public BasicButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public BasicButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {

		if (null != attrs) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs,
					R.styleable.BasicButton);
			if (null != ta) {
				mRadiu = ta.getDimension(7, 0);
				readAttributes(ta);
				ta.recycle();
			}
			// Runs before refreshBackground so a subclass can set fields that the background then
			// uses.
			readExtraAttributes(attrs);

		}

		refreshBackground();
	}

	private int withDisabledAlpha(int color) {
		ColorDrawable tmp = new ColorDrawable(color);
		// ColorDrawable scales its base alpha by the value given, so for an opaque color and the
		// default 0.4 this passes 102 and yields an alpha near 102.
		tmp.setAlpha((int) (disabledAlpha * tmp.getAlpha()));
		return tmp.getColor();
	}

	private void readAttributes(TypedArray a) {
		disabledAlpha = a.getFloat(6, .4f);

		mButtonBgNormal = a.getColor(
				R.styleable.BasicButton_normalButtonColor,
				getResources().getColor(
						R.color.basic_button_default_bg_normal));
		// Taken from the colors the Button constructor has already resolved, so an XML textColor
		// becomes the normal text color.
		textNormalColor = getTextColors().getDefaultColor();
		
		// hasValue tells an unset attribute apart from one set to 0 (transparent), so only unset
		// ones fall back to a derived color.
		boolean isSetDisabledBg = a.hasValue(R.styleable.BasicButton_pressedButtonColor);
		
		disabledBgColor = a.getColor(R.styleable.BasicButton_pressedButtonColor, 0);

		boolean isSetDisabledText = a.hasValue(R.styleable.BasicButton_pressedButtonTextColor);
		
		disabledTextColor = a.getColor(R.styleable.BasicButton_pressedButtonTextColor, 0);
		
		if (!isSetDisabledText) {
			disabledTextColor = withDisabledAlpha(textNormalColor);
		}
		
		if (!isSetDisabledBg) {
			disabledBgColor = withDisabledAlpha(mButtonBgNormal);
		}
		strokeWidth = a.getDimensionPixelSize(5, 0);
	}

	protected void readExtraAttributes(AttributeSet attrs) {
	}

	/**
	 * 刷新背景状态值
	 */
	public void refreshBackground() {

		// Fresh drawables are built on each call so every field changed since the last call takes
		// effect.
		disabledBackground = new GradientDrawable();
		disabledBackground.setShape(GradientDrawable.RECTANGLE);
		disabledBackground.setColor(disabledBgColor);

		normalBackground = new GradientDrawable();
		normalBackground.setShape(GradientDrawable.RECTANGLE);
		normalBackground.setColor(mButtonBgNormal);
		// Needs both drawables to exist, since it sets the radius on each.
		applyCornerRadius();

		if (strokeWidth > 0) {
			// Each border takes the text color of the same state.
			normalBackground.setStroke(strokeWidth, textNormalColor);
			disabledBackground.setStroke(strokeWidth, disabledTextColor);
		}

		StateListDrawable stateDrawable = new StateListDrawable();
		// A state list uses the first entry that matches, so the empty catch-all set must come
		// last; pressed buttons reuse the disabled background.
		stateDrawable.addState(
				new int[] { -android.R.attr.state_enabled },
				disabledBackground);
		stateDrawable.addState(new int[] { android.R.attr.state_pressed },
				disabledBackground);
		stateDrawable.addState(new int[] {}, normalBackground);


		setBackgroundDrawable(stateDrawable);

		// Same order as the background states, so text and background switch together.
		int[][] states = new int[][] {
				new int[] { -android.R.attr.state_enabled }, 
				new int[] { android.R.attr.state_pressed },
				new int[] {}, };
		int[] colors = new int[] { disabledTextColor, disabledTextColor,
				textNormalColor };

		setTextColor(new ColorStateList(states, colors));

	}

	protected void applyCornerRadius() {
		float radiu = getRadius();
		disabledBackground.setCornerRadius(radiu);
		normalBackground.setCornerRadius(radiu);
	}

	/**
	 * Override point; applyCornerRadius reads the radius only through this method.
	 */
	protected float getRadius() {
		return mRadiu;
	}

	protected int getButtonRadiusResource() {
		return R.dimen.basic_button_radius;
	}

}

/*
 * Hosts a pop-up chooser over an inflated plus button: a column of main category items, a header,
 * and a four-column grid of sub-category items. All of these are added in code and moved only by
 * translation, scale and alpha animations. setChooserItems creates the views, and onLayout then
 * schedules a one-shot pre-draw pass that sets their margins and parks them off-screen. Taps on
 * the plus button or on the bare background toggle between open (items rise from below and the
 * background dims) and closed. Choosing the first main item slides the main column out to the left
 * and brings the sub grid in from the right. The flags mRotated (open) and mPaged (sub grid shown)
 * are shared by every animation path and by touch handling, and the selection flags block toggling
 * until a chosen item's animation ends and its category goes to the listener.
 */
package com.ixronex.xiandan.base.view.chooser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.client.entity.CateList.Category;

import java.util.ArrayList;
import java.util.List;

public class ChooserLayout extends FrameLayout {

	/**
	 * Background whose alpha setDimAmount drives; it is only applied to the layout once
	 * setDimAmount runs.
	 */
	private ColorDrawable mColorDrawable = new ColorDrawable(0xFFFFFFFF);

	private View mChooserPlusButton;
	private View mChooserAddIcon;
	private ChooserHeaderView mChooserHeaderView;

	/**
	 * True while the chooser counts as open; dispatchTouchEvent reads it to keep all touches in
	 * this layout.
	 */
	private boolean mRotated;
	/**
	 * True while the sub grid has replaced the main column; closeChooserLayout uses it to pick
	 * which set to drop.
	 */
	private boolean mPaged;
	private float mBgAlpha;

	private ChooserLayoutListener mChooserLayoutListener;

	/**
	 * Set when a main item is tapped and cleared when its selection animation ends; while it is
	 * set, refreshChooserState ignores toggles.
	 */
	private boolean mItemClicked;
	/**
	 * List position of the main item whose category is reported after its animation; -1 means
	 * nothing to report.
	 */
	private int mSelectIndex = -1;

	private int mItemSize;
	private int mItemIntervalSize;
	private int mItemHeaderIntervalSize;
	private int mItemHeaderWidth;
	private int mItemHeaderHeight;
	private List<ChooserItemView> mChooserItemViewList = new ArrayList<ChooserItemView>();
	private List<ChooserSubItemView> mSubItemViewList = new ArrayList<ChooserSubItemView>();

	private int mSubItemWidth;
	private int mSubItemHeight;
	private int mSubItemIntervalH;
	private int mSubItemIntervalV;
	private boolean mSubItemClicked;
	private int mSelectSubIndex = -1;

	/**
	 * Set in layoutChooserItems; the translation helpers use the top margins to push views below
	 * the bottom edge.
	 */
	private int mItemMarginTop;
	private int mItemMarginLeft;
	private int mSubItemMarginTop;
	private int mSubItemMarginLeft;

	public ChooserLayout(Context context) {
		super(context);
		init(context, null);
	}

	public ChooserLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ChooserLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * The button stays VISIBLE and is hidden only by scale 0, so its layout bounds, which the hit
	 * test in dispatchTouchEvent uses, are unchanged.
	 */
	public void setPlusButtonVisiable(boolean visiable) {
		mChooserPlusButton.setVisibility(VISIBLE);
		mChooserPlusButton.setRotation(0);
		if (visiable) {
			mChooserPlusButton.setScaleX(1F);
			mChooserPlusButton.setScaleY(1F);
		} else {
			mChooserPlusButton.setScaleX(0F);
			mChooserPlusButton.setScaleY(0F);
		}
	}

	public boolean isRotated() {
		return mRotated;
	}

	private void init(Context context, AttributeSet attrs) {

	}

	/**
	 * Main items are inserted at child positions 0..n-1, ahead of any existing children, so
	 * indexOfChild in chooseItem equals their list position; the header and sub items are appended
	 * after them. Positions are set later by the pre-draw pass, and dimension values are truncated
	 * to whole pixels.
	 */
	public void setChooserItems(List<Category> list, List<Category> subList) {
		mItemSize = (int) getResources().getDimension(R.dimen.chooser_item_size);
		mItemIntervalSize = (int) getResources().getDimension(R.dimen.chooser_item_interval_size);
		mItemHeaderIntervalSize = (int) getResources().getDimension(R.dimen.chooser_header_interval_size);
		mItemHeaderWidth = (int) getResources().getDimension(R.dimen.chooser_header_width);
		mItemHeaderHeight = (int) getResources().getDimension(R.dimen.chooser_header_height);

		mSubItemWidth = (int) getResources().getDimension(R.dimen.chooser_sub_item_width);
		mSubItemHeight = (int) getResources().getDimension(R.dimen.chooser_sub_item_height);
		mSubItemIntervalV = (int) getResources().getDimension(R.dimen.chooser_sub_item_Interval_v);
		mSubItemIntervalH = (int) getResources().getDimension(R.dimen.chooser_sub_item_Interval_h);

		// Sharing one params object works because FrameLayout's addView replaces plain
		// LayoutParams with a fresh FrameLayout.LayoutParams per child, which the later
		// MarginLayoutParams casts rely on.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mItemSize, mItemSize);
		for (int i = 0; i < list.size(); i++) {
			Category chooserItem = list.get(i);
			ChooserItemView chooserItemView = new ChooserItemView(getContext());
			chooserItemView.setChooserItem(chooserItem);
			chooserItemView.setOnClickListener(mOnClickListener);
			addView(chooserItemView, i, lp);
			mChooserItemViewList.add(chooserItemView);
		}

		ViewGroup.LayoutParams headerLp = new ViewGroup.LayoutParams(mItemHeaderWidth, mItemHeaderHeight);
		mChooserHeaderView = new ChooserHeaderView(getContext());
		addView(mChooserHeaderView, headerLp);

		ViewGroup.LayoutParams subLp = new ViewGroup.LayoutParams(mSubItemWidth, mSubItemHeight);
		for (int i = 0; i < subList.size(); i++) {
			Category subItem = subList.get(i);
			ChooserSubItemView subItemView = new ChooserSubItemView(getContext());
			subItemView.setChooserItem(subItem);
			subItemView.setOnClickListener(mOnClickListener);
			addView(subItemView, subLp);
			mSubItemViewList.add(subItemView);
		}
	}

	private void layoutChooserItems() {
		// Centres a block of header, header gap, two item rows and one item gap vertically; e.g.
		// height 1000, item 100, gap 20, header gap 30, header 50 gives (1000-200-20-30-50)/2 =
		// 350.
		int headerMarginTop = (getHeight() - mItemSize * 2 - mItemIntervalSize - mItemHeaderIntervalSize - mItemHeaderHeight) / 2;
		MarginLayoutParams heaerLp = (MarginLayoutParams) mChooserHeaderView.getLayoutParams();
		heaerLp.leftMargin = (getWidth() - mItemHeaderWidth) / 2;
		heaerLp.topMargin = headerMarginTop;
		mChooserHeaderView.setLayoutParams(heaerLp);
		// The header stays hidden until openChooserLayout fades it in.
		mChooserHeaderView.setAlpha(0F);

		// With the example above, items start at 350+30+50 = 430.
		mItemMarginTop = headerMarginTop + mItemHeaderIntervalSize + mItemHeaderHeight;
		mItemMarginLeft = (getWidth() - mItemSize) / 2;
		for (int i = 0; i < mChooserItemViewList.size(); i++) {
			initChooserItem(mChooserItemViewList.get(i), i);
		}

		// Centres a four-column, three-row grid; e.g. width 1080, cell 200, gap 40 gives
		// (1080-800-120)/2 = 80.
		mSubItemMarginLeft = (getWidth() - mSubItemWidth * 4 - mSubItemIntervalH * 3) / 2;
		mSubItemMarginTop = (getHeight() - mSubItemHeight * 3 - mSubItemIntervalV * 2) / 2;
		for (int i = 0; i < mSubItemViewList.size(); i++) {
			initSubChooserItem(mSubItemViewList.get(i), i);
		}
	}

	/**
	 * Each item sits one item plus one gap below the previous one, then rests in place when open
	 * or is parked below the bottom edge when closed.
	 */
	private void initChooserItem(ChooserItemView chooserItemView, int index) {
		MarginLayoutParams lp = (MarginLayoutParams) chooserItemView.getLayoutParams();
		lp.leftMargin = mItemMarginLeft;
		lp.topMargin = mItemMarginTop + (mItemSize + mItemIntervalSize) * index;
		chooserItemView.setLayoutParams(lp);
		chooserItemView.setTranslationX(0);
		chooserItemView.setTranslationY(mRotated ? 0 : getItemTranslationY());
	}

	private void initSubChooserItem(ChooserSubItemView chooserItemView, int index) {
		MarginLayoutParams lp = (MarginLayoutParams) chooserItemView.getLayoutParams();
		// Column is index%4 and row is index/4, so index 6 lands in column 2, row 1; unless paged,
		// the cell is parked one full width to the right.
		lp.leftMargin = mSubItemMarginLeft + (mSubItemWidth + mSubItemIntervalH) * (index % 4);
		lp.topMargin = mSubItemMarginTop + (mSubItemHeight + mSubItemIntervalV) * (index / 4);
		chooserItemView.setLayoutParams(lp);
		chooserItemView.setTranslationX(mPaged ? 0 : getWidth());
		chooserItemView.setTranslationY(0);
	}

	public void setListener(ChooserLayoutListener chooserLayoutListener) {
		mChooserLayoutListener = chooserLayoutListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both views must exist among the inflated children; onLayout and dispatchTouchEvent use
		// the plus button unconditionally.
		mChooserPlusButton = findViewById(R.id.chooser_plus_button);
		mChooserAddIcon = findViewById(R.id.chooser_add_icon);
		// The plus button shares the item listener, where its clicks fall through to
		// refreshChooserState.
		mChooserPlusButton.setOnClickListener(mOnClickListener);
	}

	/**
	 * Set on a forwarded ACTION_DOWN and cleared on UP or CANCEL, so a whole gesture keeps going
	 * to the activity even if it moves over the button or the chooser opens midway.
	 */
	private boolean forwardingTouch = false;

	// While closed, touches outside the plus button are passed on to the activity.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled;
		// Kept here when the chooser is open or the touch lies within the plus button's layout
		// bounds.
		if (!forwardingTouch && (mRotated || !((ev.getX() < mChooserPlusButton.getLeft()) || (ev.getX() > mChooserPlusButton.getRight()) || (ev
				.getY() < mChooserPlusButton.getTop()) || (ev.getY() > mChooserPlusButton.getBottom())))) {
			handled = super.dispatchTouchEvent(ev);
		} else {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				forwardingTouch = true;
			} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				forwardingTouch = false;
			}
			BaseActivityHelper.getHelper(getContext()).getActivity().dispatchTouchEvent(ev);
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches no child consumed, so a tap on the dimmed background toggles the
		// chooser closed. Returning true keeps the rest of the gesture here, where it does nothing
		// because closing has already cleared both flags.
		if (mRotated || mPaged) {
			refreshChooserState();
		}
		return true;
	}

	public void setDimAmount(float alpha) {
		mBgAlpha = alpha;
		// 15*16 = 240, so full dim is alpha 240 of 255; 0.5 gives 120. ObjectAnimator's
		// "dimAmount" property resolves to this setter, so renaming it stops the fades.
		mColorDrawable.setAlpha((int) (15 * 16 * mBgAlpha));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(mColorDrawable);
		} else {
			this.setBackgroundDrawable(mColorDrawable);
		}
	}

	private void refreshChooserState() {
		// Ignores the toggle while a chosen item is animating out, so the tap that chose it cannot
		// also toggle; otherwise it notifies the listener first, then opens or closes.
		if (!mItemClicked && !mSubItemClicked) {
			if (mChooserLayoutListener != null) {
				mChooserLayoutListener.onMainButtonClick();
			}
			if (mRotated) {
				closeChooserLayout();
			} else {
				openChooserLayout();
			}
		}
	}

	/**
	 * Jumps to the closed state with no animation, undoing any transform left by selection or
	 * paging, including rotation of the layout itself.
	 */
	public void reset() {
		mRotated = false;
		mPaged = false;
		setRotation(0);
		resetChooserItem();
		resetSubChooserItem();
	}

	/**
	 * Parks main items below the bottom edge and undoes the scale and alpha a selection animation
	 * leaves, on the item and on its icon.
	 */
	private void resetChooserItem() {
		for (int i = 0; i < mChooserItemViewList.size(); i++) {
			ChooserItemView chooserItemView = mChooserItemViewList.get(i);
			chooserItemView.setTranslationX(0);
			chooserItemView.setTranslationY(getItemTranslationY());
			chooserItemView.setScaleX(1F);
			chooserItemView.setScaleY(1F);
			chooserItemView.setAlpha(1F);
			chooserItemView.getIconView().setRotation(0);
			chooserItemView.getIconView().setScaleX(1F);
			chooserItemView.getIconView().setScaleY(1F);
		}
	}

	/**
	 * Parks the sub grid one layout width to the right, ready to slide in.
	 */
	private void resetSubChooserItem() {
		for (int i = 0; i < mSubItemViewList.size(); i++) {
			ChooserSubItemView chooserItemView = mSubItemViewList.get(i);
			chooserItemView.setTranslationX(getWidth());
			chooserItemView.setTranslationY(0);
			chooserItemView.setScaleX(1F);
			chooserItemView.setScaleY(1F);
			chooserItemView.setAlpha(1F);
			chooserItemView.getIconView().setRotation(0);
			chooserItemView.getIconView().setScaleX(1F);
			chooserItemView.getIconView().setScaleY(1F);
		}
	}

	public void openChooserLayout() {
		// Resets first so every item rises from the parked position, even after an earlier
		// selection shrank or faded it.
		resetChooserItem();
		resetSubChooserItem();
		mChooserHeaderView.animate().alpha(1F).setDuration(300).start();
		mRotated = true;
		mChooserAddIcon.setRotation(0F);
		// A view's ViewPropertyAnimator keeps its listener, interpolator and start delay between
		// calls, so the item animations below set all of them on every run.
		mChooserAddIcon.animate().rotation(-135).setDuration(200).setListener(null);

		ObjectAnimator.ofFloat(this, "dimAmount", 0F, 1F).setDuration(200).start();
		int i = 0;
		for (ChooserItemView itemView : mChooserItemViewList) {
			// Item i starts after i*100 ms. Only item 0 carries mOpenAdapter, so onChooserOpen
			// fires once, 350 ms in, when item 0 lands, even while later items still move.
			itemView.animate().translationX(0).translationY(0).setInterpolator(mOvershootInterpolator).setStartDelay(i * 100).setDuration(350)
					.setListener(i == 0 ? mOpenAdapter : null);
			i++;
		}
	}

	public void closeChooserLayout() {
		mRotated = false;
		mChooserAddIcon.setRotation(-135F);
		mChooserAddIcon.animate().rotation(0).setDuration(200).setListener(null);

		mChooserHeaderView.animate().alpha(0F).setDuration(300).start();
		// Main-column close: items drop back below the edge, and the dim waits 500 ms so the
		// background fades after them.
		if (!mPaged) {
			ObjectAnimator ani = ObjectAnimator.ofFloat(this, "dimAmount", 1F, 0F).setDuration(200);
			ani.setStartDelay(500);
			ani.start();

			int i = 0;
			int size = mChooserItemViewList.size();
			for (ChooserItemView itemView : mChooserItemViewList) {
				// A delay of (size-1-i)*100 drops the last item first and item 0 last, so
				// mColoseAdapter fires once after all have fallen; with 3 items, item 0 starts at
				// 200 ms and ends at 550 ms.
				itemView.animate().translationY(getItemTranslationY()).setInterpolator(mAnticipateInterpolator).setStartDelay((size - 1 - i) * 100)
						.setDuration(350).setListener(i == 0 ? mColoseAdapter : null);
				i++;
			}
		} else {
			// Paged close: the main items stay off to the left and only the sub grid drops; the
			// next open's resets bring everything back.
			mPaged = false;
			ObjectAnimator ani = ObjectAnimator.ofFloat(this, "dimAmount", 1F, 0F).setDuration(200);
			ani.setStartDelay(1000);
			ani.start();

			int size = mSubItemViewList.size();
			for (int i = 0; i < mSubItemViewList.size(); i++) {
				ChooserSubItemView chooserItemView = mSubItemViewList.get(i);
				// A delay of (size-i)*70 moves item 0 last; with 12 items it waits 840 ms and ends
				// at 1340 ms, firing onChooserClose, while the dim starts at 1000 ms.
				long delay = (size - i) * 70;
				chooserItemView.animate().translationY(getSubItemTranslationY()).setInterpolator(mAnticipateInterpolator).setStartDelay(delay)
						.setDuration(500).setListener(i == 0 ? mColoseAdapter : null);
			}
		}
	}

	private void chooseItem(ChooserItemView chooserItemView) {
		mItemClicked = true;
		if (mChooserLayoutListener != null) {
			mChooserLayoutListener.onMainItemSelect();
		}
		// This equals the list position because setChooserItems inserted main items at child
		// positions 0..n-1.
		int selectIndex = indexOfChild(chooserItemView);
		if (selectIndex == 0) {
			// mRotated stays true here, so a background tap later closes the chooser through the
			// paged branch.
			mPaged = true;
			mChooserHeaderView.animate().alpha(0F).setDuration(200).start();
			for (ChooserItemView itemView : mChooserItemViewList) {
				boolean selected = (chooserItemView == itemView);
				itemView.setAlpha(1F);
				itemView.setScaleX(1F);
				itemView.setScaleY(1F);
				ViewPropertyAnimator viewPropertyAnimator = itemView.animate().translationX(-getWidth()).setInterpolator(null).setStartDelay(0).setDuration(350);
				if (selected) {
					// mSelectIndex is not set on this path, so the adapter only clears
					// mItemClicked and reports nothing.
					viewPropertyAnimator.setListener(mMainItemClickAdapter);
				} else {
					viewPropertyAnimator.setListener(null);
				}
			}

			for (ChooserSubItemView itemView : mSubItemViewList) {
				itemView.setAlpha(1F);
				itemView.setScaleX(1F);
				itemView.setScaleY(1F);
				// The sub grid slides from one width to the right into its cells, in step with the
				// column leaving.
				itemView.animate().translationX(0).setStartDelay(0).setInterpolator(null).setListener(null).setDuration(350);
			}
		} else {
			// Any other item closes the chooser and is reported by list position once its
			// animation ends.
			mSelectIndex = mChooserItemViewList.indexOf(chooserItemView);
			mRotated = false;
			mChooserAddIcon.setRotation(-135F);
			mChooserAddIcon.animate().rotation(0).setDuration(200).setListener(null);

			mChooserHeaderView.animate().alpha(0F).setDuration(300).start();
			ObjectAnimator ani = ObjectAnimator.ofFloat(this, "dimAmount", 1F, 0F).setDuration(200);
			ani.setStartDelay(300);
			ani.start();
			for (ChooserItemView itemView : mChooserItemViewList) {
				boolean selected = (chooserItemView == itemView);
				itemView.setAlpha(1F);
				itemView.setScaleX(1F);
				itemView.setScaleY(1F);
				// The selected item grows to 3x while fading and the rest shrink to nothing; all
				// finish at 500 ms, when mMainItemClickAdapter reports.
				int scale = selected ? 3 : 0;
				ViewPropertyAnimator viewPropertyAnimator = itemView.animate().alpha(0)
						.scaleX(scale).scaleY(scale).setInterpolator(mOvershootInterpolator).setStartDelay(0).setDuration(500);
				if (selected) {
					viewPropertyAnimator.setListener(mMainItemClickAdapter);
				} else {
					viewPropertyAnimator.setListener(null);
				}
			}
		}
	}

	private void chooseSubItem(ChooserSubItemView chooserItemView) {
		// Both state flags are cleared up front because this animation closes the chooser
		// whichever page was showing.
		mSubItemClicked = true;
		mPaged = false;
		mRotated = false;
		if (mChooserLayoutListener != null) {
			mChooserLayoutListener.onSubItemSelect();
		}

		mChooserHeaderView.animate().alpha(0F).setDuration(300).start();
		mChooserAddIcon.setRotation(-135F);
		mChooserAddIcon.animate().rotation(0).setDuration(300).setListener(null);

		ObjectAnimator ani = ObjectAnimator.ofFloat(this, "dimAmount", 1F, 0F).setDuration(200);
		ani.setStartDelay(300);
		ani.start();

		int i = 0;
		for (ChooserSubItemView itemView : mSubItemViewList) {
			boolean selected = (chooserItemView == itemView);
			itemView.setAlpha(1F);
			itemView.setScaleX(1F);
			itemView.setScaleY(1F);
			int scale = selected ? 3 : 0;
			ViewPropertyAnimator viewPropertyAnimator = itemView.animate().alpha(0F).scaleX(scale).scaleY(scale).setStartDelay(0)
					.setInterpolator(mOvershootInterpolator).setDuration(500);
			if (selected) {
				// The loop position matches the index in mSubItemViewList that
				// mSubItemClickAdapter reads.
				mSelectSubIndex = i;
				viewPropertyAnimator.setListener(mSubItemClickAdapter);
			} else {
				viewPropertyAnimator.setListener(null);
			}
			i++;
		}
	}

	/**
	 * A main-item click also reaches the else branch, where refreshChooserState does nothing
	 * because chooseItem has just set mItemClicked; plus-button clicks only toggle.
	 */
	private final OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof ChooserItemView) {
				chooseItem((ChooserItemView) v);
			}
			if (v instanceof ChooserSubItemView) {
				chooseSubItem((ChooserSubItemView) v);
			} else {
				refreshChooserState();
			}

		}
	};

	/**
	 * Moves the first item's top from its margin down to the layout's bottom edge, e.g. 1000 - 430
	 * = 570; later items end further below.
	 */
	private float getItemTranslationY() {
		return getHeight() - mItemMarginTop;
	}

	/**
	 * Same offset for the first sub row, so all sub rows fall below the bottom edge.
	 */
	private float getSubItemTranslationY() {
		return getHeight() - mSubItemMarginTop;
	}

	/**
	 * Tension 1.2 sets how far items overshoot when landing and pull back before dropping.
	 */
	private final OvershootInterpolator mOvershootInterpolator = new OvershootInterpolator(1.2F);
	private final AnticipateInterpolator mAnticipateInterpolator = new AnticipateInterpolator(1.2F);
	private final AccelerateDecelerateInterpolator mAccelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
	private final AccelerateInterpolator mAccelerateInterpolator = new AccelerateInterpolator();

	/**
	 * Values from the last layout pass; with zero padding the -1 start still makes the first pass
	 * differ and schedule positioning.
	 */
	private int mAllLayoutPadding = -1;
	private int mAllButtonMargin = 0;
	private int mHeight = 0;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int allPadding = getPaddingLeft() + getPaddingRight() + getPaddingTop() + getPaddingBottom();
		MarginLayoutParams lp = (MarginLayoutParams) mChooserPlusButton.getLayoutParams();
		int allMargin = lp.leftMargin + lp.topMargin + lp.rightMargin + lp.bottomMargin;
		int height = bottom - top;

		// Only changes in padding, plus-button margins or height reschedule positioning; a width
		// change alone does not.
		if (allPadding != mAllLayoutPadding || allMargin != mAllButtonMargin || height != mHeight) {
			mAllLayoutPadding = allPadding;
			mAllButtonMargin = allMargin;
			mHeight = height;
			getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
		}

	}

	private final ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			// Removes itself first so each scheduling runs it once.
			getViewTreeObserver().removeOnPreDrawListener(this);
			boolean handled;
			if (mChooserItemViewList.size() == 0) {
				handled = true;
			} else {
				// Returns false to skip this frame, since the new margins request another layout
				// and the next frame draws the items in place.
				layoutChooserItems();
				handled = false;
			}
			return handled;
		}
	};

	/**
	 * Callbacks in order of use: onMainButtonClick before a toggle, onMainItemSelect or
	 * onSubItemSelect when a tap starts, onChooserOpen or onChooserClose when item 0 finishes
	 * moving, and onItemClicked with the chosen category after its selection animation.
	 */
	public interface ChooserLayoutListener {
		public void onMainButtonClick();

		public void onMainItemSelect();

		public void onChooserOpen();

		public void onChooserClose();

		public void onItemClicked(Category category);

		public void onSubItemSelect();
	}

	private final AnimatorListenerAdapter mOpenAdapter = new AnimatorListenerAdapter() {

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			if (mChooserLayoutListener != null) {
				mChooserLayoutListener.onChooserOpen();
			}
		}

	};

	/**
	 * Attached to item 0 of whichever set is dropping, which finishes last in both close orders.
	 */
	private final AnimatorListenerAdapter mColoseAdapter = new AnimatorListenerAdapter() {

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			if (mChooserLayoutListener != null) {
				mChooserLayoutListener.onChooserClose();
			}
		}
	};

	private final AnimatorListenerAdapter mMainItemClickAdapter = new AnimatorListenerAdapter() {

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			// Clears the guard first, then reports only if a list position was recorded, then
			// forgets it for the next selection.
			mItemClicked = false;
			if (mChooserLayoutListener != null && mSelectIndex > -1) {
				mChooserLayoutListener.onItemClicked(mChooserItemViewList.get(mSelectIndex).getChooserItem());
			}

			mSelectIndex = -1;
		}
	};

	private final AnimatorListenerAdapter mSubItemClickAdapter = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			// Same sequence as the main adapter, for the chosen sub item.
			mSubItemClicked = false;
			if (mChooserLayoutListener != null && mSelectSubIndex > -1) {
				mChooserLayoutListener.onItemClicked(mSubItemViewList.get(mSelectSubIndex).getChooserItem());
			}

			mSelectSubIndex = -1;
		}
	};

}

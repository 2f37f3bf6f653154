/*
 * Drives a card-style popover: it puts the host's content in a container, centers the shadow view
 * framing it, drops it in from above with a small wobble, re-centers it when the keyboard changes
 * the screen, and slides it off the bottom on exit while animating the window's dim background.
 * setWindow must run first, since it finds the views and windows later methods use. The first
 * screen-size callback seen in state NONE schedules the enter animation; later ones re-pad and
 * resize. State changes go to the behavior, and touches outside the shadow ask it to close.
 */
package com.ixronex.xiandan.base.popover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.OvershootInterpolator;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.view.PopoverContainer;
import com.ixronex.xiandan.base.view.listener.ScreenChangedHelper;
import com.ixronex.xiandan.base.view.listener.ScreenChangedListener;
import com.ixronex.xiandan.util.UIHelper;

public class PopoverAnimationHelper {

	/**
	 * Handles size changes of the popover frame: while still in NONE it prepares and schedules the
	 * first entry; afterwards a resizing popover is re-padded and animated back into place, and
	 * the keyboard state is reported.
	 */
	private final ScreenChangedListener screenChangedListener = new ScreenChangedListener() {

		@Override
		public void onScreenChanged(boolean keyboardShown, boolean switched, int dt) {
			if (mState == AnimationState.NONE) {
				mPopoverShadow.setVisibility(View.INVISIBLE);
				// A popover that keeps its size ignores the keyboard appearing; entry waits for a
				// callback with the keyboard hidden.
				if (!mPopoverCustomBehavior.shouldResizeForKeyboard() && keyboardShown) {
					// 不随软键盘调整大小且软键盘弹起时,不做处理
					return;
				}

				// 更换Padding
				if (mPopoverCustomBehavior.shouldResizeForKeyboard() == false) {
					// A non-resizing popover needs only one callback, so it stops listening; a
					// resizing one recomputes the shadow margins.
					mScreenChangedHelper.clearListener();
				} else {
					mPopoverCustomBehavior.updatePadding();
				}

				// onPreDraw回调中,延迟执行Runnable
				mPopoverContainer.getViewTreeObserver().addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {

							@Override
							public boolean onPreDraw() {
								// The listener removes itself so it fires once, and returning
								// false cancels this draw so the shadow is not drawn before the
								// animation.
								mPopoverContainer.getViewTreeObserver().removeOnPreDrawListener(this);
								// 防止暴利触发时,多次执行动画.
								mHandler.removeCallbacks(mRunable);
								// Callbacks within 150 ms of each other collapse into a single
								// entry, since each cancels the pending run.
								mHandler.postDelayed(mRunable, 150);
								return false;
							}
						});
			} else {
				// 更换Padding
				if (mPopoverCustomBehavior.shouldResizeForKeyboard() == false) {
					mScreenChangedHelper.clearListener();
				} else {
					mPopoverCustomBehavior.updatePadding();
					// Skipped once exit has begun, so a resize cannot pull a leaving popover back
					// into place.
					if (mState != AnimationState.ANIMATING_EXIT && mState != AnimationState.ANIMATION_EXIT_DONE) {
						animateResize(0f);
					}
				}

				// 软键盘Pop up/Hide 回调
				mPopoverCustomBehavior.onKeyboardStateChanged(keyboardShown);
			}
		}
	};

	/**
	 * Deferred first entry: shows the hidden shadow and starts the drop-in unless the behavior is
	 * finishing.
	 */
	private final Runnable mRunable = new Runnable() {

		@Override
		public void run() {
			mHandler.removeCallbacks(this);
			// 如果当前已经Finish()掉,则不执行任何操作
			if (mPopoverCustomBehavior != null && !mPopoverCustomBehavior.isFinishing()) {
				mPopoverShadow.setVisibility(View.VISIBLE);
				animateEnter();
			}
		}
	};

	private final Handler mHandler = new Handler();

	/**
	 * 当前bg颜色
	 */
	private ColorDrawable mColorDrawable;

	private boolean dismissed = false;

	private PopoverCustomBehavior mPopoverCustomBehavior;

	private int mPopoverViewId = 0;

	private Window mDialogWindow;
	private AnimationState mState = AnimationState.NONE;
	private float mDimAmount = 0.0f;
	private Window mWindow;

	private View mPopoverContentView;
	private View mPopoverFrame;
	private View mPopoverShadow;
	private PopoverContainer mPopoverContainer;
	private ScreenChangedHelper mScreenChangedHelper;

	public static interface PopoverCallBack {

		/**
		 * 返回弹窗的Layout
		 */
		public View inflatePopoverContent(PopoverContainer parent);

		public Context getContext();

		public void refreshInjection();

		public View popoverFindViewById(int id);

		public void removeAnyPaddingOnWindow();
	}

	/**
	 * Host contract used by the helper for sizes, dimming policy, view lookup and close, state and
	 * keyboard notifications.
	 */
	public static interface PopoverCustomBehavior extends PopoverCallBack {

		public void onPopoverTouchClose();

		public void onAnimationStateChanged(AnimationState newState);

		public void onKeyboardStateChanged(boolean keyboardShown);

		public void overridePendingTransition(int animIn, int animOut);

		public void finish();

		public boolean isFullScreen();

		public int computeAlphaEffect(float dimAmount);

		public boolean shouldDimWhileResizing();

		public boolean shouldDimWhileEntering();

		public boolean shouldDimWhileExiting();

		public boolean shouldResizeForKeyboard();

		public void updatePadding();

		public boolean delegateOnTouchToParent(MotionEvent ev);

		public void calculateMaxHeight(int displayWidth, int displayHeight);

		public void calculateMaxWidth(int displayWidth, int displayHeight);

		public void hideKeyboard();

		public boolean isFinishing();
	}

	private float touchStartX;
	private float touchStartY;

	/**
	 * Cached maximum popover size; 0 means not set, which makes the getters ask the behavior to
	 * compute it again.
	 */
	private int maxWidth;
	private int maxHeight;

	private float dragOffsetX = -1;
	private float dragOffsetY = -1;
	private int defaultHeightMarginPercent = 20;
	private int keyboardHeightMarginPercent = 10;

	private int finalLayerType = View.LAYER_TYPE_NONE;
	private VelocityTracker velocityTracker;
	private boolean animating = false;

	// Popover View的ID不为0,则使用自定义的Layout,否则使用默认Popover_View
	public PopoverAnimationHelper(PopoverCustomBehavior popoverCustomBehavior, int popoverViewId, int dimColor) {
		mPopoverCustomBehavior = popoverCustomBehavior;
		// An id of 0 selects the built-in popover layout.
		if (popoverViewId == 0) {
			mPopoverViewId = R.layout.popover_view;
		} else {
			mPopoverViewId = popoverViewId;
		}
		mColorDrawable = new ColorDrawable(dimColor);
	}

	public PopoverAnimationHelper(PopoverCustomBehavior popoverCustomBehavior) {
		this(popoverCustomBehavior, 0, Color.BLACK);
	}

	public int resolveViewId(int fullScreenViewId) {
		if (mPopoverCustomBehavior.isFullScreen()) {
			return fullScreenViewId;
		}
		return mPopoverViewId;
	}

	public interface OnRequestFinishEndListener {

		void onRequestFinish();

	}

	public void refreshBehaviorPadding() {
		mPopoverCustomBehavior.updatePadding();
	}

	public void animateExit() {
		animateExit(0f, null);
	}

	/**
	 * Must run before the other view methods: it records both windows and, for non-full-screen
	 * hosts, finds the container, shadow and frame, adds the inflated content and starts watching
	 * screen size. Full-screen hosts get no dim and start at ANIMATION_DONE.
	 */
	public void setWindow(Window dialogWindow, Window window) {
		mDialogWindow = dialogWindow;
		mWindow = window;
		if (mPopoverCustomBehavior.isFullScreen()) {
			setDimAmount(0f);
			setAnimationState(AnimationState.ANIMATION_DONE);
		} else {
			mPopoverCustomBehavior.removeAnyPaddingOnWindow();

			// 获得Popover容器以及用来显示动画的Shadow
			mPopoverContainer = (PopoverContainer) mPopoverCustomBehavior.popoverFindViewById(R.id.popover_container);
			mPopoverShadow = mPopoverCustomBehavior.popoverFindViewById(R.id.popover_shadow);
			if (!mPopoverCustomBehavior.isFullScreen()) {
				mPopoverShadow.setVisibility(View.INVISIBLE);
			}

			// 获得Popover_frame用来监控屏幕尺寸改变
			mPopoverFrame = mPopoverCustomBehavior.popoverFindViewById(R.id.popover_frame);
			mScreenChangedHelper = new ScreenChangedHelper(mPopoverFrame);
			mPopoverContentView = mPopoverCustomBehavior.inflatePopoverContent(mPopoverContainer);
			// 将Content灌入到Popover
			mPopoverContainer.addView(mPopoverContentView);

			// 设置Listener(监控屏幕尺寸改变)
			mScreenChangedHelper.setScreenChangedListener(screenChangedListener);
		}
	}

	/**
	 * 销毁时释放屏幕尺寸监控
	 */
	public void onDestroy() {
		if (!mPopoverCustomBehavior.isFullScreen()) {
			mScreenChangedHelper.onDestroy();
		}
	}

	/**
	 * 动态改变Padding(Shadow的宽高由Content的宽高作为最终参考)
	 */
	public void updatePadding() {
		// Horizontal margin is half the width left beside the maximum width, e.g. 1080 wide with a
		// 972 maximum gives 54 per side. A content with a fixed pixel width (above 0) gets no
		// horizontal margins.
		if (mPopoverContentView != null) {
			boolean isFixedWidth = false;
			ViewGroup.LayoutParams layoutParams = mPopoverContentView.getLayoutParams();
			if (layoutParams.width > 0) {
				isFixedWidth = true;
			}
			int displayWidth = UIHelper.getDisplayWidth(mPopoverCustomBehavior.getContext());
			// With keyboard resizing the height comes from the dialog window's measured decor view
			// instead of the display.
			int height = mPopoverCustomBehavior.shouldResizeForKeyboard() ? mDialogWindow.getDecorView()
					.getMeasuredHeight() : UIHelper.getDisplayHeight(mPopoverCustomBehavior.getContext());
			int margin = (displayWidth - getMaxWidth()) / 2;
			int heightMargin = (height - getMaxHeight()) / 2;
			// 设置Shadow的margin, 使其居中
			ViewGroup.MarginLayoutParams popoverShadowParams = (ViewGroup.MarginLayoutParams) mPopoverShadow.getLayoutParams();
			margin = isFixedWidth ? 0 : margin;
			if (isFixedWidth) {
				popoverShadowParams.setMargins(margin, heightMargin, 0, heightMargin);
			} else {
				popoverShadowParams.setMargins(margin, heightMargin, margin, heightMargin);
			}

			// 根据Content的宽高来设置Container默认宽高
			if (mPopoverContentView.getLayoutParams().width == -1) {
				popoverShadowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				ViewGroup.LayoutParams containerParams = mPopoverContainer.getLayoutParams();
				containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			if (mPopoverContentView.getLayoutParams().height == -1) {
				popoverShadowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				ViewGroup.LayoutParams containerParams = mPopoverContainer.getLayoutParams();
				containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}

			// 最终更新shadow的margin值
			mPopoverShadow.setLayoutParams(popoverShadowParams);
		}

	}

	public int getMaxHeight() {
		if (maxWidth == 0 || maxHeight == 0) {
			calculateFrame();
		}
		return maxHeight;
	}

	public int getMaxWidth() {
		if (maxWidth == 0 || maxHeight == 0) {
			calculateFrame();
		}
		return maxWidth;
	}

	/**
	 * 计算最大宽高
	 */
	private void calculateFrame() {
		int screenWidth = UIHelper.getDisplayWidth(mPopoverCustomBehavior.getContext());
		int screenHeight = mPopoverCustomBehavior.shouldResizeForKeyboard() ? mDialogWindow.getDecorView()
				.getMeasuredHeight() : UIHelper.getDisplayHeight(mPopoverCustomBehavior.getContext());
		// A zero size, such as an unmeasured decor view, leaves the cached maximums unchanged.
		if (screenWidth > 0 && screenHeight > 0) {
			mPopoverCustomBehavior.calculateMaxWidth(screenWidth, screenHeight);
			mPopoverCustomBehavior.calculateMaxHeight(screenWidth, screenHeight);
		}
	}

	public void setMaxWidth(int screenWidth, int screenHeight) {
		// Landscape keeps half the width, portrait 90%: 1920×1080 gives 960 and 1080×1920 gives
		// 972. Multiplying before dividing keeps integer division from rounding the percent to 0.
		if (screenWidth > screenHeight) {
			maxWidth = (screenWidth - 50 * screenWidth / 100);
		} else {
			maxWidth = (screenWidth - 10 * screenWidth / 100);
		}
	}

	public void setMaxHeight(int screenWidth, int screenHeight) {
		// Landscape keeps 90% of the height; portrait keeps 95% when resizing for the keyboard and
		// 80% otherwise, so a 1920-high portrait screen gives 1824 or 1536.
		if (screenWidth > screenHeight) {
			maxHeight = (screenHeight - keyboardHeightMarginPercent * screenHeight / 100);
		} else {
			// 竖屏下, 随键盘调整大小时只留5%空位, 否则需留20%空位
			maxHeight = mPopoverCustomBehavior.shouldResizeForKeyboard() ? (screenHeight - 5 * screenHeight / 100)
					: (screenHeight - defaultHeightMarginPercent * screenHeight / 100);
		}
	}

	/**
	 * Target of the "dimAmount" property animators: each frame converts the 0–1 amount to an alpha
	 * through the behavior and sets the drawable as the window background again.
	 */
	public void setDimAmount(float dimAmount) {
		mDimAmount = dimAmount;
		int alpha = mPopoverCustomBehavior.computeAlphaEffect(mDimAmount);
		mColorDrawable.setAlpha(alpha);
		mWindow.setBackgroundDrawable(mColorDrawable);
	}

	public void setAnimationState(AnimationState newState) {
		mState = newState;
		mPopoverCustomBehavior.onAnimationStateChanged(newState);
	}

	/**
	 * Maps a 0–1 dim amount onto 0–127, so 0.5 gives 63 and full dim is about half opacity.
	 */
	public int getAlpha(float dimAmount) {
		return (int) (127.0f * dimAmount);
	}

	/**
	 * Returns the shadow to its layout top with no tilt after a size change, optionally dimming
	 * fully. A speed of 1 or less gives 300 ms with overshoot tension 0.01; speed 3 gives 100 ms
	 * and 0.03.
	 */
	private void animateResize(float speed) {
		// Hardware layers are held only while animating and dropped in the end listener.
		mPopoverShadow.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		mPopoverContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(mPopoverShadow, "y",
				new float[] { mPopoverShadow.getTop() });
		ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(mPopoverShadow, "rotation", new float[] { 0.0f });
		AnimatorSet set = new AnimatorSet();
		if (mPopoverCustomBehavior.shouldDimWhileResizing()) {
			ObjectAnimator dimAnimator = ObjectAnimator.ofFloat(this, "dimAmount", new float[] { 1.0f });
			set.playTogether(translateAnimator, rotationAnimator, dimAnimator);
		} else {
			set.playTogether(translateAnimator, rotationAnimator);
		}
		float rate = Math.max(1.0f, speed);
		set.setDuration((long) (300.0f / rate));
		set.setInterpolator(new OvershootInterpolator(rate / 100));
		set.start();
		set.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				mPopoverShadow.setLayerType(View.LAYER_TYPE_NONE, null);
				mPopoverContainer.setLayerType(finalLayerType, null);
				animating = false;
				setAnimationState(AnimationState.ANIMATION_DONE);
			}
		});
	}

	/**
	 * Drops the shadow from above the screen to its layout top over 500 ms with slight overshoot,
	 * tilting to −2° at 90% of the time and back to 0, fading the dim in if asked.
	 */
	private void animateEnter() {
		setAnimationState(AnimationState.ANIMATING_ENTER);
		mPopoverShadow.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		mPopoverContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		OvershootInterpolator interpolator = new OvershootInterpolator(0.8f);
		// Start y places the shadow fully above the top edge: an 800-high shadow with top 100 goes
		// from −900 to 100.
		ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(
				mPopoverShadow,
				"y",
				new float[] { -mPopoverShadow.getMeasuredHeight() - mPopoverShadow.getTop(),
						(float) mPopoverShadow.getTop() });
		translateAnimator.setInterpolator(interpolator);
		AnimatorSet set = new AnimatorSet();

		// 旋转抖动
		final PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofKeyframe("rotation",
				Keyframe.ofFloat(0f, 0), Keyframe.ofFloat(0.9f, -2), Keyframe.ofFloat(1f, 0));
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mPopoverShadow, propertyValuesHolder);
		animator.setInterpolator(interpolator);
		if (mPopoverCustomBehavior.shouldDimWhileEntering()) {
			ObjectAnimator dimAnimator = ObjectAnimator.ofFloat(this, "dimAmount", new float[] { 0.0f, 1.0f });
			set.playTogether(translateAnimator, animator, dimAnimator);
		} else {
			set.playTogether(translateAnimator, animator);
		}
		set.setDuration(500L);
		set.start();
		set.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				mPopoverShadow.setLayerType(View.LAYER_TYPE_NONE, null);
				mPopoverContainer.setLayerType(finalLayerType, null);
				setAnimationState(AnimationState.ENTER_ANIMATION_DONE);
			}
		});
	}

	/**
	 * 退出动画
	 * 
	 * @param speed
	 * @param listener
	 */
	private void animateExit(float speed, final OnRequestFinishEndListener listener) {
		// The state changes even without a context, but then nothing animates and finish is not
		// called.
		setAnimationState(AnimationState.ANIMATING_EXIT);
		if (mPopoverCustomBehavior.getContext() != null) {
			mPopoverShadow.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			mPopoverContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			AnimatorSet dismissSet = new AnimatorSet();
			ObjectAnimator alphaAnimator = null;
			// Target y is the display height, moving the shadow's top to the screen's bottom edge.
			float slideTo = UIHelper.getDisplayHeight(mPopoverCustomBehavior.getContext());
			ObjectAnimator dismissTranslate = ObjectAnimator.ofFloat(mPopoverShadow, "y", new float[] { slideTo });
			ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(mPopoverShadow, "rotation",
					new float[] { calRotation() });
			// The dim fades to 0 only when shouldDimWhileExiting returns false; otherwise the
			// current dim stays.
			if (!mPopoverCustomBehavior.shouldDimWhileExiting()) {
				alphaAnimator = ObjectAnimator.ofFloat(this, "dimAmount", new float[] { 0f });
				dismissSet.playTogether(dismissTranslate, rotationAnimator, alphaAnimator);
			} else {
				dismissSet.playTogether(dismissTranslate, rotationAnimator);
			}

			float rate = Math.max(1.0f, speed);
			dismissSet.setDuration((long) (300.0f / rate));
			dismissSet.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					// The caller's listener runs before the state changes and before the behavior
					// is finished.
					if (listener != null) {
						listener.onRequestFinish();
					}
					mPopoverShadow.setLayerType(View.LAYER_TYPE_NONE, null);
					mPopoverContainer.setLayerType(finalLayerType, null);
					setAnimationState(AnimationState.ANIMATION_EXIT_DONE);
					mPopoverCustomBehavior.finish();

				}
			});

			dismissSet.start();
		}
	}

	/**
	 * Exit tilt in degrees, 8 × dragOffsetX / width − 4: an offset at mid-width gives 0, at the
	 * right edge 4, and the initial −1 just under −4.
	 */
	private float calRotation() {
		float percent = dragOffsetX / mPopoverShadow.getMeasuredWidth();
		float rotationValue = percent * 4f;
		return 2 * rotationValue - 4;
	}

	/**
	 * Only non-full-screen popovers that resize for the keyboard turn the window transition off
	 * with (0, 0).
	 */
	public void overridePendingTransition(PopoverCustomBehavior popoverCustomBehavior) {
		if (!popoverCustomBehavior.isFullScreen() && popoverCustomBehavior.shouldResizeForKeyboard()) {
			popoverCustomBehavior.overridePendingTransition(0, 0);
		}
	}

	/**
	 * Down events go to the behavior, as do up or cancel strictly inside the shadow's bounds; up
	 * or cancel outside asks the behavior to close. Every other action is consumed without effect.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			return mPopoverCustomBehavior.delegateOnTouchToParent(ev);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			float touchPointY = ev.getY();
			float touchPointX = ev.getX();
			// These are layout edges and ignore any translation or rotation an animation left on
			// the shadow.
			int popoverTop = mPopoverShadow.getTop();
			int popoverbottom = mPopoverShadow.getBottom();
			int popoverLeft = mPopoverShadow.getLeft();
			int popoverRight = mPopoverShadow.getRight();
			if ((touchPointX > popoverLeft && touchPointX < popoverRight && touchPointY > popoverTop && touchPointY < popoverbottom)) {
				// 如果点击在Shadow范围内,交给其代理处理
				return mPopoverCustomBehavior.delegateOnTouchToParent(ev);
			} else {
				mPopoverCustomBehavior.onPopoverTouchClose();
			}
		}
		return true;
	}

}

/*
 * A dialog fragment shown as an animated popover card. onCreateView inflates the card layout from
 * getCardLayout() and fills its optional upper, progress, button and divider slots; onViewCreated
 * then sets their visibility and captions from flags that setButtonText may have set. Touches,
 * back presses and outside-touch closes go to a PopoverAnimationHelper, which animates the exit.
 * finish() hands over any pending result code, runs the onFinishing and onFinished hooks around
 * dismissal, and marks the fragment finishing. Subclasses supply the helper and the upper layout
 * resource.
 */
package com.ixronex.xiandan.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.popover.AnimationState;
import com.ixronex.xiandan.base.popover.PopoverAnimationHelper;
import com.ixronex.xiandan.base.util.card.CardLayoutInformation;
import com.ixronex.xiandan.base.util.card.CardUtil;
import com.ixronex.xiandan.base.view.PopoverContainer;
import com.ixronex.xiandan.util.AnimationsUtils;

public abstract class BaseCardFragment extends BaseDialogFragment
        implements PopoverAnimationHelper.PopoverCustomBehavior {

    private String mLeftButtonText;
    private String mRightButtonText;
    private boolean mIsFinishing;
    private boolean exitRequested;
    private boolean mShowLeftButton;
    private boolean mShowRightButton;
    /**
     * Set once setButtonText runs, so onCreateView no longer resets the show flags to true.
     */
    private boolean mButtonTextSet;

    /* Layout information */
    private CardLayoutInformation mCardLayout = getDefaultCardLayout();

    private View mView;


    private View focusedView;
    private View mUpperDivider;
    private View mButtonDivider;
    private ViewGroup mButtonLayout;
    private ViewGroup mUpperLayout;
    private ProgressBar mProgressBar;
    private ViewGroup mProgressLayout;
    private Button mLeftButton;
    private Button mRightButton;
    private OnTouchCloseCancelTask mOnTouchCloseCancelTask;
    /**
     * Built during construction through the abstract factory, so a subclass's getAnimationHelper
     * runs before that subclass's own field initializers.
     */
    PopoverAnimationHelper mAnimationHelper = getAnimationHelper();
    private int pendingResultCode = Activity.RESULT_CANCELED;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme set here is what BaseDialogFragment.onCreateDialog reads through getTheme().
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Path_Transparent_NoAnim_Nux);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // resolveViewId may map the card layout id to another resource; the view is inflated
        // unattached and the dialog frame supplies the parent.
        mView = inflater.inflate(mAnimationHelper.resolveViewId(getCardLayout().layout()),
                container, false);
        // Needs getDialog() to be non-null; the DialogFragment creates its dialog before
        // onCreateView runs.
        mAnimationHelper.setWindow(getDialogWindow(), getWindow());

        // A slot id of 0 or less means the card layout has no such view, so its field stays null
        // and the init methods skip it.
        if (getCardLayout().upperLayout() > 0) {
            mUpperLayout = (ViewGroup) mView.findViewById(getCardLayout().upperLayout());
            // Subclass content goes into the upper slot; returning 0 from upperLayout hides the
            // slot instead.
            if (upperLayout() > 0) {
                mUpperLayout.addView(inflater.inflate(upperLayout(), mUpperLayout, false));
            } else {
                mUpperLayout.setVisibility(ViewGroup.GONE);
            }
        }

        if (getCardLayout().progressLayout() > 0) {
            mProgressLayout = (ViewGroup) mView.findViewById(getCardLayout().progressLayout());
        }

        if (getCardLayout().progressBar() > 0) {
            mProgressBar = (ProgressBar) mView.findViewById(getCardLayout().progressBar());
        }

        if (getCardLayout().leftButton() > 0) {
            mLeftButton = (Button) mView.findViewById(getCardLayout().leftButton());
        }

        if (getCardLayout().rightButton() > 0) {
            mRightButton = (Button) mView.findViewById(getCardLayout().rightButton());
        }

        if (getCardLayout().buttonDivider() > 0) {
            mButtonDivider = mView.findViewById(getCardLayout().buttonDivider());
        }

        if (getCardLayout().upperDivider() > 0) {
            mUpperDivider = mView.findViewById(getCardLayout().upperDivider());
        }

        // Buttons may not be defined on the layout. It may be expected to be handled in the
        // upper layout.
        if (getCardLayout().buttonLayout() > 0) {
            mButtonLayout = (ViewGroup)mView.findViewById(getCardLayout().buttonLayout());
        }

        // A button present in the layout starts out shown unless setButtonText already set the
        // flags; setButtonText called after this can still change the flags.
        if (mLeftButton != null && !mButtonTextSet) {
            mShowLeftButton = true;
        }

        if (mRightButton != null && !mButtonTextSet) {
            mShowRightButton = true;
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAnimationHelper.updatePadding();

        final View popView = view.findViewById(R.id.popover_shadow);
        // A color resource read as a drawable gives a flat clear fill for the shadow view;
        // setBackground exists only from API 16, so older devices use the deprecated setter.
        final Drawable drawable = getResources().getDrawable(R.color.clear);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            popView.setBackground(drawable);
        } else {
            popView.setBackgroundDrawable(drawable);
        }

        // initButtonLayout reads the show flags settled in onCreateView and by setButtonText;
        // initButtonText then applies any stored captions.
        initProgressLayout();
        initButtonLayout();
        initButtonText();
    }

    @Override
    public void onDestroy() {
        // The helper is torn down before the fragment's own destroy runs.
        mAnimationHelper.onDestroy();
        super.onDestroy();
    }

    /**
     * Default is to exit the dialogbox, when back pressed, but can be overridden, if
     * certain fields are available.
     */
    @Override
    public boolean handleBackPressed() {
        // Always consumes the back press, so the dialog's default cancel never runs; the card
        // leaves through the exit animation instead.
        exitDialog();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // BaseDialogForFragment sends dialog touches here; a false result lets the Dialog handle
        // the event itself.
        return mAnimationHelper.onTouchEvent(ev);
    }

    /**
     * Override this if you need something to happen before we exit
     * Ex: Grab user info from the UI for something else
     */
    protected void onExitStarted() {

    }

    public void exitDialog() {
        // The hook runs before the exit animation starts, while the views are still in place.
        onExitStarted();
        exitRequested = true;
        mAnimationHelper.animateExit();
    }

    protected CardLayoutInformation getCardLayout() {
        return mCardLayout;
    }

    protected CardLayoutInformation getDefaultCardLayout() {
        return CardUtil.BasiceCard;
    }

    protected abstract PopoverAnimationHelper getAnimationHelper();

    /**
     * Initialize the progress layout. This may just hide the layouts.
     */
    protected void initProgressLayout() {
        // Hide the progress layout if it is visible
        if (mProgressLayout != null && mProgressLayout.getVisibility() != View.GONE) {
            // Only animates when the layout is not already GONE, so a second call does nothing.
            AnimationsUtils.animateVisibility(mProgressLayout, View.GONE, null);
        }
    }

    /**
     * Layout resource inflated into the upper layout, or 0 to hide the upper layout.
     */
    protected abstract int upperLayout();


    @Override
    public void removeAnyPaddingOnWindow() { }

    @Override
    protected final int getContentViewResId() {
        // Uses getCardLayout(), so a subclass override also changes the layout id
        // BaseDialogFragment sees.
        return getCardLayout().layout();
    }

    @Override
    public Context getContext() {
        // Returns null once the dialog is gone or the activity is finishing, so callers must check
        // for null. The support library asks too while it tears the view down, and gets the host.
        if (getDialog() == null || getActivity() == null || getActivity().isFinishing()) {
            return isResumed() ? null : super.getContext();
        } else {
            return getDialog().getContext();
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void calculateMaxHeight(int screenWidth, int screenHeight) {
        mAnimationHelper.setMaxHeight(screenWidth, screenHeight);
    }

    @Override
    public void calculateMaxWidth(int totalWindowWidth, int totalWindowHeight) {
        mAnimationHelper.setMaxWidth(totalWindowWidth, totalWindowHeight);
    }

    /**
     * Called from finish() with the pending result code, if one was set.
     */
    protected void onResultCodeTaken(int resultCode) {
    }

    /**
     * Called from finish() before the dialog is dismissed.
     */
    protected void onFinishing() {
    }

    protected void onFinished() {
    }

    private final Window getDialogWindow() {
        // Throws NullPointerException when called before the dialog exists or after it is gone.
        return getDialog().getWindow();
    }

    protected Window getWindow() {
        return getDialogWindow();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        if (getActivity() != null) {
            getActivity().overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    public int computeAlphaEffect(float dimAmount) {
        return mAnimationHelper.getAlpha(dimAmount);
    }

    @Override
    public boolean delegateOnTouchToParent(MotionEvent ev) {
        // Goes to BaseDialogFragment.onTouchEvent, which returns false, skipping this class's
        // forwarding to the helper so the helper can pass a touch on without looping back to
        // itself.
        return super.onTouchEvent(ev);
    }

    protected final int takePendingResultCode() {
        int result = pendingResultCode;
        // Resets after reading, so a second take returns RESULT_CANCELED; e.g. a pending 2 is
        // returned once, then 0.
        pendingResultCode = Activity.RESULT_CANCELED;
        return result;
    }

    protected boolean shouldDismissOnFinish() {
        return true;
    }

    protected void showKeyboardForFocusedView() {
        if (getFocusedView() != null) {
            getHelper().showSoftInput(getFocusedView());
            // Cleared after use so the keyboard is requested only once for that view.
            setFocusedView(null);
        }
    }

    public View getFocusedView() {
        return focusedView;
    }

    public void removeTouchCloseCancelTask() {
        mOnTouchCloseCancelTask = null;
    }

    @Override
    public void onAnimationStateChanged(AnimationState state) {
        // getHelper() is null when no BaseActivity is attached; the keyboard is requested only
        // after the enter animation ends.
        if (getHelper() != null) {
            if (state == AnimationState.ENTER_ANIMATION_DONE) {
                showKeyboardForFocusedView();
            }
        }
    }

    @Override
    public void onKeyboardStateChanged(boolean isOpen) {

    }

    @Override
    public void onPopoverTouchClose() {
        exitDialog();
    }

    @Override
    public void finish() {
        // The transition is set before the dialog is dismissed.
        mAnimationHelper.overridePendingTransition(this);

        // RESULT_CANCELED is 0 and RESULT_OK is -1, so only codes from 1 upward reach
        // onResultCodeTaken; e.g. 2 is passed on and reset to 0, while -1 stays pending.
        if (pendingResultCode > Activity.RESULT_CANCELED) {
            onResultCodeTaken(takePendingResultCode());
        }

        onFinishing();
        // Marked finishing even when shouldDismissOnFinish keeps the dialog open; onFinished runs
        // only after an actual dismiss.
        setFinishing(true);

        if (shouldDismissOnFinish()) {
            dismiss();
            onFinished();
        }
    }

    @Override
    public void hideKeyboard() {
        getFragmentHelper().hideSoftKeyboard(getView());
    }

    @Override
    public boolean isFinishing() {
        return mIsFinishing;
    }

    @Override
    public boolean shouldDimWhileEntering() {
        return true;
    }

    @Override
    public boolean shouldDimWhileExiting() {
        return true;
    }

    @Override
    public boolean shouldResizeForKeyboard() {
        return true;
    }

    @Override
    public boolean shouldDimWhileResizing() {
        return true;
    }

    @Override
    public void updatePadding() {
        mAnimationHelper.updatePadding();
    }

    public void setFinishing(boolean isFinishing) {
        mIsFinishing = isFinishing;
    }

    public void setFocusedView(View view) {
        focusedView = view;
    }

    /**
     * Sets the button captions; a null caption hides that button.
     * @param leftButtonText
     * @param rightButtonText
     */
    protected void setButtonText(String leftButtonText, String rightButtonText) {
        // A null caption hides the button but leaves any earlier stored text in place; the flags
        // and text take effect on the views when onViewCreated runs.
        mButtonTextSet = true;
        if (leftButtonText != null) {
            mShowLeftButton = true;
            mLeftButtonText = leftButtonText;
        } else {
            mShowLeftButton = false;
        }

        if (rightButtonText != null) {
            mShowRightButton = true;
            mRightButtonText = rightButtonText;
        } else {
            mShowRightButton = false;
        }
    }

    /**
     *  Init button layouts (show left, right, divider etc).
     *  You may want to override this if you set button texts differently.
     */
    protected void initButtonLayout() {
        if (leftButton() != null) {
            if (showLeftButton()) {
                leftButton().setVisibility(View.VISIBLE);
            } else {
                leftButton().setVisibility(View.GONE);
            }

            // A lone left button is bold; next to a visible right button it is plain, and the
            // right button is always bold.
            if (!showRightButton()) {
                leftButton().setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                leftButton().setTypeface(Typeface.DEFAULT);
            }
        }

        if (rightButton() != null) {
            if (showRightButton()) {
                rightButton().setVisibility(View.VISIBLE);
            } else {
                rightButton().setVisibility(View.GONE);
            }

            rightButton().setTypeface(Typeface.DEFAULT_BOLD);
        }

        // The upper divider is hidden when neither button shows but is never made visible here, so
        // otherwise it keeps the layout's setting.
        if (mUpperDivider != null && !showLeftButton() && !showRightButton()) {
            mUpperDivider.setVisibility(View.GONE);
        }

        if (mButtonDivider != null) {
            // The divider between the buttons shows only when both buttons do.
            if (showLeftButton() && showRightButton()) {
                mButtonDivider.setVisibility(View.VISIBLE);
            } else {
                mButtonDivider.setVisibility(View.GONE);
            }
        }
    }

    private void initButtonText() {
        // A button with no stored caption keeps the text from the layout.
        if (leftButton() != null && mLeftButtonText != null) {
            leftButton().setText(mLeftButtonText);
        }

        if (rightButton() != null && mRightButtonText != null) {
            rightButton().setText(mRightButtonText);
        }
    }

    public Button leftButton() {
        return mLeftButton;
    }

    public Button rightButton() {
        return mRightButton;
    }

    public boolean showLeftButton() {
        return mShowLeftButton;
    }

    public boolean showRightButton() {
        return mShowRightButton;
    }

    public OnTouchCloseCancelTask getTouchCloseCancelTask() {
        return mOnTouchCloseCancelTask;
    }

    @Override
    public View popoverFindViewById(int id) {
        // mView is null until onCreateView has run.
        return mView.findViewById(id);
    }

    @Override
    public View inflatePopoverContent(PopoverContainer popoverContainer) {
        // Inflated unattached so the container only supplies layout parameters; needs an attached
        // activity for its inflater.
        return getActivity().getLayoutInflater().inflate(
                getCardLayout().layout(), popoverContainer, false);
    }

    @Override
    public void refreshInjection() {

    }

    /**
     * Held in mOnTouchCloseCancelTask, exposed by getTouchCloseCancelTask and dropped by
     * removeTouchCloseCancelTask.
     */
    interface OnTouchCloseCancelTask {
        void cancel();
    }
}

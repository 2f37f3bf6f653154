package com.ixronex.xiandan.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;

/**
 * A toast built from its own layout and added straight to the WindowManager. Showing, queueing and
 * removal are left to ManagerSuperToast.
 */
public class SuperToast {

    private ImageView mIconImageView;
    private TextView mMessageTextView;
    private WindowManager mWindowManager;

    /**
     * Layout params used when adding the <code>SuperToast</code> view.
     */
    private WindowManager.LayoutParams mWindowManagerParams;

    private Context mContext;
    private Duration mDuration = Duration.SHORT;
    private View mToastView;

    /**
     * Interface definition for a callback to be invoked when a toast is dismissed.
     */
    public interface OnDismissListener {
        /**
         * Called when the toast is removed from the screen.
         * 
         * @param view The toast view, for reference.
         */
        public void onDismiss(View view);
    }

    /**
     * The durations we have defined.
     */
    public enum Duration {
        /**
         * Values are in milliseconds.
         */
        SHORT(2000L), LONG(3500L);

        private long duration;

        Duration(long duration) {
            this.duration = duration;
        }

        public long duration() {
            return duration;
        }
    }

    /*
     * Listener notified when the SuperToast is dismissed.
     */
    private OnDismissListener mOnDismissListener;

    /**
     * iconResId is a drawable resource id, passed to the icon view.
     */
    public SuperToast(Context context, String msg, int iconResId, Duration duration) {
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mToastView = inflater.inflate(R.layout.toast_layout, null);

        // Set up the global WindowManager instance
        mWindowManager = (WindowManager) mToastView.getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        mIconImageView = (ImageView) mToastView.findViewById(R.id.toast_icon);
        mMessageTextView = (TextView) mToastView.findViewById(R.id.toast_msg);

        // An iconResId of 0 clears the icon image.
        mIconImageView.setImageResource(iconResId);
        mMessageTextView.setText(msg);

        mDuration = duration;
    }

    public void show() {
        // Display in the center of the screen
        mWindowManagerParams = new WindowManager.LayoutParams();
        mWindowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not touchable and not focusable, so touches and key input go to the window below. The
        // screen is kept on while the toast is showing.
        mWindowManagerParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowManagerParams.format = PixelFormat.TRANSLUCENT;

        // Applied by the window manager when the view is added and removed.
        mWindowManagerParams.windowAnimations = getAnimation();

        // The toast window type lets the view show without an activity window token.
        mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mWindowManagerParams.gravity = Gravity.CENTER;

        // Only builds the layout params and queues the toast; the manager adds the view. Before
        // show() is called, getWindowManagerParams() returns null.
        ManagerSuperToast.getInstance().add(this);
    }

    public long getDuration() {
        // Milliseconds, taken from the Duration given to the constructor.
        return mDuration.duration;
    }

    /**
     * Returns the inflated toast view.
     * 
     * @return The toast view
     */
    public View getView() {
        return mToastView;
    }

    /**
     * Sets an {@link OnDismissListener} for the Toast, which if specified, will be called when the
     * toast has dismissed itself.
     * 
     * @param listener The listener to attach.
     * @see OnDismissListener
     */
    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * Gets the {@link OnDismissListener} you may have set, or null if you haven't set any.
     * 
     * @return The OnDismissListener that may have been set.
     * @see OnDismissListener
     * @see SuperToast#setOnDismissListener(OnDismissListener listener) setOnDismissListener
     */
    public OnDismissListener getOnDismissListener() {
        return mOnDismissListener;
    }

    /**
     * Dismisses this toast from the screen even if the duration hasn't expired.
     */
    public void dismiss() {
        // Removal also goes through the manager, which owns attaching and detaching the view.
        ManagerSuperToast.getInstance().removeSuperToast(this);
    }

    /**
     * Returns whether or not this toast is showing on screen or not.
     * 
     * @return Whether or not this toast is showing on screen.
     */
    public boolean isShowing() {
        // False until the manager has attached the view and it is visible.
        return mToastView != null && mToastView.isShown();

    }

    public WindowManager getWindowManager() {
        return mWindowManager;
    }

    public WindowManager.LayoutParams getWindowManagerParams() {
        return mWindowManagerParams;
    }

    private int getAnimation() {
        return R.style.XD_Animation_Toast;
    }

    /**
     * Cancels all SuperToasts.
     */
    public static void cancelAllSuperToasts() {
        // Acts on every toast the manager holds, not just this one.
        ManagerSuperToast.getInstance().cancelAllSuperToasts();
    }

    public interface OnClickListener {
        /**
         * Called when the toast view is clicked
         * 
         * @param view Returns the View that was clicked.
         */
        public void onClick(View view, Parcelable token);
    }
}

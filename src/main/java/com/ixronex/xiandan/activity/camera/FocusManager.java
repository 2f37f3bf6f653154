package com.ixronex.xiandan.activity.camera;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * Tracks autofocus around the shutter. The states run IDLE -> FOCUSING -> SUCCESS/FAIL; a snap
 * requested during focusing moves to SNAP_ON_FINISH, and the capture then fires from onAutoFocus.
 */
public class FocusManager {
    private static final String TAG = "FocusManager";

    private static final int STATE_IDLE = 0;                    // focus not started
    private static final int STATE_FOCUSING = 1;                // focusing
    private static final int STATE_FOCUSING_SNAP_ON_FINISH = 2; // focusing, take picture when done

    private static final int STATE_SUCCESS = 3;                 // focus successful
    private static final int STATE_FAIL = 4;                    // focus failed

    private String mDefaultFocusMode;
    private String mOverrideFocusMode;
    private Camera.Parameters mParameters;
    Listener mListener;

    private boolean mInitialized;
    private String mFocusMode;
    private int mState = STATE_IDLE;

    public interface Listener {
        public void autoFocus();

        public void cancelAutoFocus();

        public boolean capture();

    }

    public FocusManager(String defaultFocusMode) {
        this.mDefaultFocusMode = defaultFocusMode;
    }

    /**
     * Until this runs, the shutter and snap methods do nothing. Without an override, getFocusMode
     * needs parameters set here.
     */
    public void initialize(Camera.Parameters parameters, Listener listener) {


        mListener = listener;
        mInitialized = true;
        mParameters = parameters;

    }

    // Begin the auto focus.
    public void onShutterDown() {
        if (!mInitialized) {
            return;
        }

        if (!needAutoFocusCall()) {
            // focus mode is infinity, edof, or fixed
            return;
        }
        // 聚焦已成功或失败时不再重新聚焦
        if (mState != STATE_SUCCESS && mState != STATE_FAIL) {

            autoFocus();

        }
    }

    // Ends the auto focus.
    public void onShutterUp() {
        if (!mInitialized) {
            return;
        }
        if (!needAutoFocusCall()) {
            // Auto focus is not needed (focus mode is infinity, edof, or fixed).
            return;
        }

        // Cancelling returns to IDLE so the next press refocuses. A pending SNAP_ON_FINISH is not
        // cancelled, so its capture still fires.
        if (mState == STATE_FOCUSING || mState == STATE_SUCCESS || mState == STATE_FAIL) {
            cancelAutoFocus();
        }
    }

    // Focusing is done, take the picture.
    public void doSnap() {
        if (!mInitialized) {
            return;
        }

        // If focus is completed, we can take the photo right away. If the
        // focus mode needs no auto focus, we can also take the photo.
        if (!needAutoFocusCall() || (mState == STATE_SUCCESS || mState == STATE_FAIL)) {
            capture();
        } else if (mState == STATE_FOCUSING) {
            // Auto focus is already running, so just request capture on
            // focus here.
            mState = STATE_FOCUSING_SNAP_ON_FINISH;
        } else if (mState == STATE_IDLE) {
            // We didn't do focus, so we just do a snapshot without focusing.
            capture();
        }
    }

    /**
     * Results are ignored unless focusing, so a callback arriving after a cancel leaves the state
     * unchanged.
     */
    public void onAutoFocus(boolean focused) {

        if (mState == STATE_FOCUSING_SNAP_ON_FINISH) {
            // Take the picture no matter focus succeeds or fails.
            if (focused) {

                mState = STATE_SUCCESS;

            } else {

                mState = STATE_FAIL;

            }

            capture();
        } else if (mState == STATE_FOCUSING) {
            if (focused) {

                mState = STATE_SUCCESS;

            } else {

                mState = STATE_FAIL;
            }
        }

    }

    public void onPreviewStarted() {
        mState = STATE_IDLE;

    }

    public void onPreviewStopped() {
        mState = STATE_IDLE;

    }

    public void onCameraReleased() {
        onPreviewStopped();
    }

    private void autoFocus() {

        Log.v(TAG, "Start autofocus.");


        mListener.autoFocus();
        mState = STATE_FOCUSING;
    }

    private void cancelAutoFocus() {

        Log.v(TAG, "Cancel autofocus.");


        mListener.cancelAutoFocus();
        mState = STATE_IDLE;

    }

    /**
     * The state resets only when the listener reports that capture started. If it does not, the
     * focus result is kept for the next snap.
     */
    private void capture() {
        if (mListener.capture()) {
            mState = STATE_IDLE;
        }
    }

    /**
     * The fallback order is override, then default if supported, then AUTO, then the camera's
     * current mode. It is recomputed on every call.
     */
    public String getFocusMode() {

        if (mOverrideFocusMode != null) {

            return mOverrideFocusMode;

        } else {

            mFocusMode = mDefaultFocusMode;

            if (!isSupported(mFocusMode, mParameters.getSupportedFocusModes())) {

                if (isSupported(Camera.Parameters.FOCUS_MODE_AUTO, mParameters.getSupportedFocusModes())) {
                    mFocusMode = Camera.Parameters.FOCUS_MODE_AUTO;

                } else {

                    mFocusMode = mParameters.getFocusMode();

                }

            }

            return mFocusMode;
        }

    }

    public boolean isFocusCompleted() {

        return (mState == STATE_SUCCESS || mState == STATE_FAIL);
    }


    public void overrideFocusMode(String focusMode) {

        mOverrideFocusMode = focusMode;
    }

    /**
     * A null list counts as unsupported.
     */
    private static boolean isSupported(String value, List<String> supported) {
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    private boolean needAutoFocusCall() {
        String focusMode = getFocusMode();
        return !(focusMode.equals(Camera.Parameters.FOCUS_MODE_INFINITY)
                || focusMode.equals(Camera.Parameters.FOCUS_MODE_FIXED)
                || focusMode.equals(Camera.Parameters.FOCUS_MODE_EDOF));
    }

}

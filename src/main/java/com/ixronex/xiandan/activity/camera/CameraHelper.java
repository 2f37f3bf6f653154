/*
 * Runs one Android camera for a host activity, which must implement
 * BaseActivityHelper.HelperGetter and CameraOperationListener. The activity lifecycle drives it:
 * onResume opens the camera with mCameraId, and onPause stops the preview and releases the camera.
 * startPreview attaches the cached SurfaceHolder, applies focus, picture, preview and flash
 * settings, and starts the preview. Shots and focus go through FocusManager, which acts on the
 * camera through the Listener methods autoFocus, cancelAutoFocus and capture. mCameraState records
 * where the preview is, and clickShutterButton and capture check it to reject a second shot while
 * one is in progress.
 */
package com.ixronex.xiandan.activity.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;

import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.util.UIHelper;

import java.util.List;

public class CameraHelper extends BaseActivityHelper.SimpleActivityLifecycleCallback implements
        SurfaceHolder.Callback, FocusManager.Listener {
    private static final String TAG = CameraHelper.class.getSimpleName();

    /**
     * Values of mCameraState. startPreview, restartPreview and cancelAutoFocus set IDLE, autoFocus
     * sets FOCUSING, capture sets SNAPSHOT_IN_PROGRESS, switchCamera sets SWITCH_CAMERA while it
     * reopens, and stopPreview and closeCamera go back to PREVIEW_STOPPED.
     */
    private static final int PREVIEW_STOPPED = 0;
    private static final int IDLE = 1; // preview is active
    // Focus is in progress.
    private static final int FOCUSING = 2;
    /**
     * While this state holds, clickShutterButton and capture do nothing, so another shot waits for
     * a path back to IDLE, such as restartPreview.
     */
    private static final int SNAPSHOT_IN_PROGRESS = 3;
    private static final int SWITCH_CAMERA = 4;

    // cached surface holder, cleared when the surface is destroyed
    private SurfaceHolder mSurfaceHolder = null;

    private int mCameraState = PREVIEW_STOPPED;

    protected Camera mCameraDevice;

    /**
     * Stays null until setCameraParameters first runs, so getPreviewSize, getPicSize,
     * setFlashState and capture need a started preview.
     */
    private Parameters mParameters;

    /**
     * Set first in onPause, so picture and autofocus callbacks that arrive during or after
     * teardown are dropped, and start paths return early.
     */
    private boolean mPausing;

    // 0 = flash off, 1 = flash auto
    private int mCurrentFlashState = 0;
    /**
     * Set again for each camera opened. clickFlashButton turns the flash on only when this is
     * true.
     */
    private boolean mSupportAutoFlash;

    /**
     * One instance is reused for every autoFocus request.
     */
    private final AutoFocusCallback mAutoFocusCallback =
            new AutoFocusCallback();

    BaseActivityHelper mHelper;

    CameraOperationListener mCameraOperationListener;

    private FocusManager mFocusManager;

    /**
     * These three values are read from the CameraHolder singleton once, at construction, and are
     * not refreshed later.
     */
    private int mNumberOfCameras;
    private int mBackCameraId;
    private int mFrontCameraId;

    /**
     * Starts at the int default of 0 and is changed only by switchCamera. onResume reopens
     * whichever id this holds.
     */
    private int mCameraId;

    /**
     * Both casts throw ClassCastException if the host lacks either interface. Registering for
     * lifecycle and surface callbacks here is what makes the onResume, onPause and surface methods
     * below run.
     */
    public CameraHelper(Context host, SurfaceHolder holder) {
        mHelper = ((BaseActivityHelper.HelperGetter) host).getHelper();

        mHelper.addActivityLifecycleCallback(this);

        mCameraOperationListener = (CameraOperationListener) host;

        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mFocusManager = new FocusManager(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        mNumberOfCameras = CameraHolder.instance().getNumberOfCameras();
        mBackCameraId = CameraHolder.instance().getBackCameraId();
        mFrontCameraId = CameraHolder.instance().getFrontCameraId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        mPausing = false;

        if (mCameraState == PREVIEW_STOPPED) {
            try {
                mCameraDevice = CameraUtil.openCamera(mHelper.getActivity(), mCameraId);

                mFocusManager.initialize(mCameraDevice.getParameters(), this);

                startPreview();
            } catch (Exception e) {
                // ingore for now
            }
        }
    }

    @Override
    public void onPause() {
        mPausing = true;
        stopPreview();
        closeCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering means the helper makes no further lifecycle calls into this object after
        // destroy.
        mHelper.removeActivityLifecycleCallback(this);
    }

    public boolean isFrontCamera() {
        return mCameraId == mFrontCameraId;
    }

    public Size getPreviewSize() {
        return mParameters.getPreviewSize();
    }

    public Size getPicSize() {
        return mParameters.getPictureSize();
    }

    /**
     * Rejects a click only during a snapshot. Otherwise FocusManager.doSnap decides whether to
     * focus first or to capture.
     */
    public void clickShutterButton() {
        Log.d(TAG, "Take---------------------------->click");
        if (mCameraState == SNAPSHOT_IN_PROGRESS) {
            return;
        }
        Log.d(TAG, "Take---------------------------->click 1");

        mFocusManager.doSnap();
    }

    /**
     * Toggles between off (0) and auto (1). When auto flash is unsupported and the flash is off, a
     * click does nothing.
     */
    public void clickFlashButton() {
        if (mCurrentFlashState == 0 && mSupportAutoFlash) {
            setFlashState(true);
        } else if (mCurrentFlashState == 1) {
            setFlashState(false);
        }
    }

    public boolean isDoubleCamera() {
        return mNumberOfCameras >= 2;
    }

    /**
     * Unlike startPreview, this keeps the current parameters and display and only restarts the
     * frames. Android stops the preview after takePicture, so this is how a new shot becomes
     * possible, because it sets the state back to IDLE.
     */
    public void restartPreview() {
        Log.d(TAG, "restartPreview------------------------>");

        if (mPausing || mHelper.getActivity().isFinishing()) return;

        try {
            Log.v(TAG, "startPreview");
            mCameraDevice.startPreview();
        } catch (Throwable ex) {
            closeCamera();
            throw new RuntimeException("startPreview failed", ex);
        }
        mCameraState = IDLE;
        mFocusManager.onPreviewStarted();
    }

    /**
     * Toggles between the front and back ids. For example, with back 0 and front 1, an mCameraId
     * of 0 becomes 1, and any id other than the front id becomes the front id. It then opens the
     * new camera and starts its preview the same way onResume does.
     */
    public void switchCamera() {
        // A state other than PREVIEW_STOPPED makes startPreview call stopPreview first, which
        // resets FocusManager before the new camera is set up.
        mCameraState = SWITCH_CAMERA;

        if (mCameraId == mFrontCameraId) {
            mCameraId = mBackCameraId;
        } else {
            mCameraId = mFrontCameraId;
        }

        try {
            mCameraDevice = CameraUtil.openCamera(mHelper.getActivity(), mCameraId);

            mFocusManager.initialize(mCameraDevice.getParameters(), this);

            startPreview();
        } catch (Exception e) {
            Log.e(TAG, "switchCamera failed", e);
            // Flips the id back so that mCameraId again names the camera used before the switch.
            mCameraId = (mCameraId == mFrontCameraId) ? mBackCameraId : mFrontCameraId;
            closeCamera();
            mCameraState = PREVIEW_STOPPED;
        }
    }

    /**
     * Runs these steps in order: return if pausing or finishing, stop any running preview, attach
     * the display, rotate, configure, then start. Each device failure releases the camera and is
     * rethrown as a RuntimeException, so callers see the camera already closed.
     */
    private void startPreview() {
        if (mPausing || mHelper.getActivity().isFinishing()) {
            return;
        }

        if (mCameraState != PREVIEW_STOPPED) {
            stopPreview();
        }

        Log.d(TAG, "startPreview------------------------>" + (mSurfaceHolder == null));

        setPreviewDisplay(mSurfaceHolder);

        // Fixed at 90 degrees whatever the camera facing or display rotation, unlike
        // CameraUtil.getDisplayOrientation.
        mCameraDevice.setDisplayOrientation(90);

        setCameraParameters();

        // In continuous-picture mode, cancelAutoFocus clears any focus lock left by an earlier
        // autoFocus call.
        if (Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mParameters.getFocusMode())) {
            // Set continuous autofocus.
            mCameraDevice.cancelAutoFocus();
        }

        try {
            mCameraDevice.startPreview();
        } catch (Throwable ex) {
            closeCamera();
            throw new RuntimeException("startPreview failed", ex);
        }

        mCameraState = IDLE;
        mFocusManager.onPreviewStarted();
    }

    private void setPreviewDisplay(SurfaceHolder holder) {
        try {
            mCameraDevice.setPreviewDisplay(holder);
        } catch (Throwable ex) {
            closeCamera();
            throw new RuntimeException("setPreviewDisplay failed", ex);
        }
    }

    /**
     * Touches the device only if it is open and previewing, but always resets the state and
     * notifies FocusManager, so repeated calls only repeat that reset.
     */
    private void stopPreview() {
        Log.d(TAG, "stopPreview------------------------>");
        if (mCameraDevice != null && mCameraState != PREVIEW_STOPPED) {
            mCameraDevice.cancelAutoFocus();
            mCameraDevice.stopPreview();
        }
        mCameraState = PREVIEW_STOPPED;
        mFocusManager.onPreviewStopped();
    }

    /**
     * Releases through the CameraHolder singleton and not through mCameraDevice itself. Does
     * nothing when no camera is open.
     */
    private void closeCamera() {
        if (mCameraDevice != null) {
            CameraHolder.instance().release();
            mCameraDevice = null;
            mCameraState = PREVIEW_STOPPED;
            mFocusManager.onCameraReleased();
        }
    }

    /**
     * Reads fresh parameters from the device and picks continuous-picture focus if it is listed.
     * The picture size is the one nearest the display dimensions by Euclidean distance. For a 1080
     * by 1920 display, 1920x1080 is about 1188 away and 1280x720 about 1217, so 1920x1080 wins.
     * The preview size is then chosen to match the picture's aspect ratio.
     */
    private void setCameraParameters() {
        mParameters = mCameraDevice.getParameters();

        List<String> supportedFocusModes = mParameters.getSupportedFocusModes();
        for (String focusMode : supportedFocusModes) {
            if (Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode)) {
                mParameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                break;
            }
        }

        Activity activity = mHelper.getActivity();
        int displayWidth = UIHelper.getDisplayWidth(activity);
        int displayHeight = UIHelper.getDisplayHeight(activity);

        Size bestPictureSize = CameraUtil.getBestSize(
                mParameters.getSupportedPictureSizes(), displayWidth, displayHeight);

        if (bestPictureSize != null) {
            mParameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);
        }

        Size picSzie = mParameters.getPictureSize();

        Log.d(TAG, "picSzie = " + picSzie.width + ", " + picSzie.height + ", "
                + ((double) picSzie.height / picSzie.width));

        // Width and height are swapped because the preview is rotated 90 degrees. A 1920x1080
        // picture is reported as (1080, 1920).
        mCameraOperationListener.onPreviewSizeChanged(picSzie.height, picSzie.width);

        // For a 1920x1080 picture the ratio is about 1.778, so a 1280x720 preview matches within
        // 0.001. Among the sizes that match, the one whose height is closest to the display's
        // smaller side wins. If none match, the height alone decides.
        Size bestPreviewSize = CameraUtil.getOptimalPreviewSize(
                activity, mParameters.getSupportedPreviewSizes(),
                (double) picSzie.width / picSzie.height);
        mParameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);

        Size previewSize = mParameters.getPreviewSize();

        Log.d(TAG, "previewSize = " + previewSize.width + ", " + previewSize.height
                + ", " + ((double) previewSize.height / previewSize.width));

        List<String> supportedFlashModes = mParameters.getSupportedFlashModes();

        // The supported flash modes list is null when the camera has no flash, as on many front
        // cameras.
        if (supportedFlashModes != null
                && supportedFlashModes.indexOf(Parameters.FLASH_MODE_AUTO) >= 0) {
            mSupportAutoFlash = true;
            mParameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
        } else {
            mSupportAutoFlash = false;
        }
        // Each camera starts with the flash on auto when it supports that and off otherwise, and
        // the listener is told which.
        setFlashState(mSupportAutoFlash);

        mCameraDevice.setParameters(mParameters);
    }

    /**
     * Turning the flash on means FLASH_MODE_AUTO. Turning it off sets FLASH_MODE_OFF only if the
     * camera lists it, but the state becomes 0 and the listener is told either way. Every call
     * also pushes mParameters to the device.
     */
    private void setFlashState(boolean enable) {
        if (enable) {
            mCurrentFlashState = 1;
            mParameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
            mCameraOperationListener.onFlashStateChanged(true);

        } else {
            mCurrentFlashState = 0;
            List<String> flashModes = mParameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(Parameters.FLASH_MODE_OFF)) {
                mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            }
            mCameraOperationListener.onFlashStateChanged(false);
        }

        mCameraDevice.setParameters(mParameters);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // we can do nothing
    }

    /**
     * Caches the holder for later startPreview calls. If the camera is open but stopped, this
     * starts the preview. If the preview was already started without a surface, as when onResume
     * ran first, a newly created surface is attached to it.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged------------------------>");
        if (holder.getSurface() == null) {
            Log.d(TAG, "holder.getSurface() == null");
            return;
        }
        mSurfaceHolder = holder;

        if (mCameraDevice != null && !mPausing && !mHelper.getActivity().isFinishing()) {
            if (mCameraState == PREVIEW_STOPPED) {
                Log.d(TAG, "surfaceChanged : startPreview");
                startPreview();
            } else {
                Log.d(TAG, "surfaceChanged : holder.isCreating = " + holder.isCreating());
                if (holder.isCreating()) {
                    setPreviewDisplay(holder);
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, startPreview passes a null holder until surfaceChanged supplies a new one.
        mSurfaceHolder = null;
    }

    @Override
    public void autoFocus() {
        mCameraDevice.autoFocus(mAutoFocusCallback);
        mCameraState = FOCUSING;
    }

    @Override
    public void cancelAutoFocus() {
        mCameraDevice.cancelAutoFocus();
        mCameraState = IDLE;
    }

    @Override
    public boolean capture() {
        Log.d(TAG, "Take---------------------------->capture");
        // async operation; returns whether the picture was requested
        boolean setSuccess = false;

        if (mCameraState != SNAPSHOT_IN_PROGRESS && mCameraDevice != null) {
            mCameraOperationListener.onEnableCameraControls(false);

            if (!isFrontCamera()) {
                // rotate the picture for the back camera
                mParameters.setRotation(90);
                mCameraDevice.setParameters(mParameters);
            }

            mCameraDevice.takePicture(
                    new ShutterCallback() {
                        public void onShutter() {

                        }
                    }, null, null, new JpegPictureCallback());

            mCameraState = SNAPSHOT_IN_PROGRESS;
            setSuccess = true;
        }

        return setSuccess;
    }

    /**
     * Hands the JPEG bytes to the listener unless the activity is pausing. The preview stays
     * stopped until restartPreview is called.
     */
    private final class JpegPictureCallback implements PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (mPausing) {
                return;
            }
            mCameraOperationListener.onPictureTaken(data);
        }
    }

    /**
     * Passes each focus result to FocusManager, and turns the host's controls back on once
     * FocusManager reports that focus is complete.
     */
    private final class AutoFocusCallback implements
            android.hardware.Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean focused, Camera camera) {
            if (mPausing) {
                return;
            }
            mFocusManager.onAutoFocus(focused);
            if (mFocusManager.isFocusCompleted()) {
                mCameraOperationListener.onEnableCameraControls(true);
            }
        }
    }

    /**
     * The host activity implements this and receives pictures, flash changes, requests to enable
     * or disable controls, and the picture size.
     */
    public static interface CameraOperationListener {
        void onPictureTaken(byte[] data);

        void onFlashStateChanged(boolean newState);

        void onEnableCameraControls(boolean enabled);

        /**
         * setCameraParameters passes the picture's height as width and its width as height, so
         * values arrive in portrait order.
         */
        void onPreviewSizeChanged(final int width, final int height);
    }
}

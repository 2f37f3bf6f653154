package com.ixronex.xiandan.activity.camera;

import android.hardware.Camera;

/**
 * Owns the one open camera device of the app. Opening another camera releases the open one
 * first, so switching between the back and the front camera never holds two devices.
 */
public class CameraHolder {

    private static CameraHolder sHolder;

    private final int mNumberOfCameras;
    private int mBackCameraId = -1;
    private int mFrontCameraId = -1;

    private Camera mCameraDevice;
    private int mCameraId = -1;

    public static synchronized CameraHolder instance() {
        if (sHolder == null) {
            sHolder = new CameraHolder();
        }
        return sHolder;
    }

    private CameraHolder() {
        mNumberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first camera facing each way is the one used; -1 means the device has none.
        for (int i = 0; i < mNumberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (mBackCameraId == -1 && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mBackCameraId = i;
            }
            if (mFrontCameraId == -1 && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mFrontCameraId = i;
            }
        }
    }

    public int getNumberOfCameras() {
        return mNumberOfCameras;
    }

    public int getBackCameraId() {
        return mBackCameraId;
    }

    public int getFrontCameraId() {
        return mFrontCameraId;
    }

    /**
     * Returns the open device when cameraId is already open. Camera.open's RuntimeException is
     * passed on when the device cannot be opened.
     */
    public synchronized Camera open(int cameraId) {
        if (mCameraDevice != null && mCameraId != cameraId) {
            release();
        }
        if (mCameraDevice == null) {
            mCameraDevice = Camera.open(cameraId);
            mCameraId = cameraId;
        }
        return mCameraDevice;
    }

    public synchronized void release() {
        if (mCameraDevice != null) {
            mCameraDevice.release();
            mCameraDevice = null;
            mCameraId = -1;
        }
    }
}

package com.ixronex.xiandan.activity.camera;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.view.Display;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public class CameraUtil {

    /**
     * Throws a plain Exception when device policy disables the camera. Open failures are rethrown,
     * wrapped in RuntimeException only on eng builds.
     */
    public static Camera openCamera(Activity activity, int cameraId) throws Exception {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) activity.getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        // A null admin checks whether any admin has disabled the camera.
        if (devicePolicyManager.getCameraDisabled(null)) {
            // Camera is disabled by DevicePolicyManager.
            throw new Exception();
        }
        Camera camera;
        try {
            camera = CameraHolder.instance().open(cameraId);
        } catch (Exception e) {
            // In eng builds, wrap the exception in a RuntimeException
            if ("eng".equals(Build.TYPE)) {
                throw new RuntimeException("openCamera failed", e);
            } else {
                throw e;
            }
        }

        return camera;
    }

    /**
     * Returns the rotation of the screen from its "natural" orientation. The
     * returned value can be 0, 90, 180 or 270. For example, if a device's
     * natural orientation is portrait, then the rotation is 90 when the
     * rotation is in landscape.
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        // Unknown rotation values are treated as 0.
        return 0;
    }

    /**
     * Compute the display orientation for the given camera.
     *
     * @param degrees the angle that the camera image is rotated clockwise from
     *            the display.
     * @return the angle that the camera image needs to be rotated to be viewed
     *         upright.
     */
    public static int getDisplayOrientation(int degrees, int cameraId) {
        // See android.hardware.Camera.setDisplayOrientation for documentation.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front example: orientation 270 and degrees 90 give (270+90)%360 = 0, then
            // (360-0)%360 = 0. Back example: orientation 90 and degrees 0 give 90.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Finds the best width match and the best height match separately, then returns whichever
     * ratio is closer to the display ratio. An empty list throws NullPointerException in
     * calculateRatioDiff.
     */
    public static Size getBestPreviewSize(List<Size> supportSizes, int displayWidth, int displayHeight) {
        Size bestWidthSize = null;
        Size bestHeightSize = null;

        int bestWidth = Integer.MAX_VALUE;
        int bestHeight = Integer.MAX_VALUE;

        double targetRatio = 1.0 * displayWidth / displayHeight;
        for (Size size : supportSizes) {
            int gap = Math.abs(size.width - displayWidth);
            if (gap < bestWidth) {
                bestWidth = gap;
                bestWidthSize = size;
            } else if (gap == bestWidth) {
                double oldRatio = calculateRatioDiff(bestWidthSize, targetRatio);
                double newRatio = calculateRatioDiff(size, targetRatio);

                if (newRatio < oldRatio) {
                    bestWidthSize = size;
                }
            }

            gap = Math.abs(size.height - displayHeight);

            if (gap < bestHeight) {
                bestHeightSize = size;
                bestHeight = gap;
            } else if (gap == bestHeight) {
                double oldRatio = calculateRatioDiff(bestHeightSize, targetRatio);
                double newRatio = calculateRatioDiff(size, targetRatio);

                if (newRatio < oldRatio) {
                    bestHeightSize = size;
                }
            }
        }

        double widthRatio = calculateRatioDiff(bestWidthSize, targetRatio);
        double heightRatio = calculateRatioDiff(bestHeightSize, targetRatio);

        // On equal ratio differences the height match wins.
        return widthRatio < heightRatio ? bestWidthSize : bestHeightSize;
    }

    private static double calculateRatioDiff(Size size, double targetRatio) {
        // Example: 1280x960 against a 16:9 target gives |1.333 - 1.778| = 0.444.
        return Math.abs(1.0 * size.width / size.height - targetRatio);
    }

    public static Size getOptimalPreviewSize(final Activity currentActivity,
            List<Size> sizes, double targetRatio) {
        // Use a very small tolerance because we want an exact match.
        final double ASPECT_TOLERANCE = 0.001;
        if (sizes == null)
            return null;

        Size optimalSize = null;

        // Start with max value and refine as we iterate over available preview
        // sizes. This is the minimum difference between view and camera height.
        double minDiff = Double.MAX_VALUE;

        // Target view height
        Display display = currentActivity.getWindowManager()
                .getDefaultDisplay();
        // The shorter screen side is used because preview sizes are landscape; a 1080x1920 display
        // gives 1080.
        int targetHeight = Math.min(display.getHeight(), display.getWidth());

        // Fall back to the display height
        if (targetHeight <= 0) {
            targetHeight = display.getHeight();
        }

        // Try to find the size which matches the aspect ratio, and has the
        // height closest to the target height
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            // Example: 1280x720 (1.7778) passes a 16:9 target, while 1280x960 (1.333) is skipped.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            // Strict comparison, so the first of two equally close heights wins.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio,
        // so we just rely on the height.
        if (null == optimalSize) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    public static Size getBestSize(List<Size> supportedSizes, int displayWidth, int displayHeight) {
        double minGap = Integer.MAX_VALUE;
        Size bestSize = null;
        for (Size size : supportedSizes) {
            // Example: 1280x960 against a 1280x720 display gives a gap of 240. An empty list
            // returns null.
            double gap = Math.sqrt(Math.pow(size.width - displayWidth, 2) + Math.pow(size.height - displayHeight, 2));
            if (gap < minGap) {
                bestSize = size;
                minGap = gap;
            }
        }

        return bestSize;
    }

    public static Size getBestPictureSize(List<Size> supports, int displayWidth, int displayHeight, ExpectPictureSize expect) {
        List<Size> supportsSize = new ArrayList<Camera.Size>(supports);
        Size bestSize = null;
        int bestMatchValue = Integer.MAX_VALUE;
        double targetRatio = 1.0 * displayWidth / displayHeight;
        // Widens the ratio tolerance by 0.1 per pass (about 0.1 to 0.4) and stops at the first
        // pass with a match. Returns null if nothing is within 0.4.
        for (double threshold = 0.1; bestSize == null && threshold < 0.5; threshold += 0.1) {
            // Iterates backwards so that remove(i) does not shift unvisited entries. Removal works
            // on the copy, so each size is judged in one pass only.
            for (int i = supportsSize.size() - 1; i >= 0; i--) {
                Size size = supportsSize.get(i);
                double ratioDiff = calculateRatioDiff(size, targetRatio);
                if (ratioDiff <= threshold) {
                    supportsSize.remove(i);

                    switch (expect) {
                        case Target:
                            int target = Math.abs(size.width - displayWidth);
                            if (target < bestMatchValue) {
                                bestMatchValue = target;
                                bestSize = size;
                            }
                            break;
                        case Biggest:
                            if (bestSize == null || size.width > bestSize.width) {
                                bestSize = size;
                            }
                            break;
                        case Smallest:
                            if (bestSize == null || size.width < bestSize.width) {
                                bestSize = size;
                            }
                            break;
                    }
                }
            }
        }

        return bestSize;
    }

    public static enum ExpectPictureSize {
        /**
         * return the biggest size
         */
        Biggest,
        /**
         * return the smallest size
         */
        Smallest,
        /**
         * return the size whose width is most like the target width
         */
        Target
    }
}

/*
 * Decodes a camera JPEG at reduced size, rotates it (270 degrees and mirrored for the front
 * camera, 90 for a landscape back-camera frame), crops a portrait result to its top square and
 * writes it to the camera cache directory. A 160x160 center-cropped thumbnail is then made from
 * the same bitmap. The background pass fills mStoredFile and mScaledBitmap, and after hands both
 * to the activity when it implements the nested callback.
 */
package com.ixronex.xiandan.activity.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 *  裁剪拍出的照片为正方形
 *
 */
public class CropCameraImageTask extends BackgroundTask<Void, Void, Void> {


    /**
     * Keeps the raw JPEG bytes and the camera facing for the background pass; the progress message
     * goes to the base task.
     */
    public CropCameraImageTask(Activity activity,Camera.Size picSize,
                               boolean isFront,byte[] data, String progressMsg) {
        super(activity, progressMsg);

        this.mData = data;
        this.isFontCamera = isFront;
        this.mSize = picSize;

    }

    /**
     * 图像数据
     */
    private byte[] mData;

    /**
     * 是否为前置摄像头
     */
    private boolean isFontCamera;

    /**
     * 图片尺寸
     */
    private Camera.Size mSize;

    /**
     * 裁剪保存好的照片文件
     */
    private File mStoredFile;

    /**
     * 缩放后的bitmap
     */
    private Bitmap mScaledBitmap;



    @Override
    protected Void doCheckedInBackground(Activity acitivty, Void... params) {

        // 目标照片宽高
        int picWidth = 640;
        int picHeight = 640;


        // 照片旋转角度
        int degree;

        // Degree is always 90 or 270, so the sample-size step below always takes its first,
        // dimension-swapped branch.
        if (isFontCamera){
            degree = 270;
        }else {
            degree = 90;
        }

        int inSampleSize = 1;
        final int ROTATION_90 = 90;
        final int ROTATION_270 = 270;

        Bitmap bitmap;
        BitmapFactory.Options dimenOptions = new BitmapFactory.Options();
        dimenOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(mData, 0, mData.length, dimenOptions);

        int width =  dimenOptions.outWidth;
        int height =  dimenOptions.outHeight;

        // 根据拍摄出来的照片尺寸与目标图片宽高进行比值
        if (degree == ROTATION_90 || degree == ROTATION_270) {

            // Example: a 3264x2448 capture gives round(5.1)=5 and round(3.825)=4, so inSampleSize
            // is 4.
            inSampleSize = Math.min((int)Math.round((double)width / (double)picHeight),
                    (int)Math.round((double)height / (double)picWidth));
        } else {
            inSampleSize = Math.min((int)Math.round((double)width / (double)picWidth),
                    (int)Math.round((double)height / (double)picHeight));
        }

        // A capture under about 320 pixels on a side rounds to 0 here; clamping to 1 decodes it at
        // full size.
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }

        dimenOptions.inJustDecodeBounds = false;
        dimenOptions.inSampleSize = inSampleSize;

        bitmap = BitmapFactory.decodeByteArray(mData, 0, mData.length,dimenOptions);

        Bitmap rotatedBitmap = null;

        // 前置摄像头或者 图片宽度 > 图片高度 需进行旋转
        if ((isFontCamera) ||
                (bitmap.getWidth() > bitmap.getHeight())) {

            // On OutOfMemoryError the helper returns null; the source is recycled either way, and
            // the task then ends with neither field set.
            rotatedBitmap = createBitmap(bitmap, degree, isFontCamera);

            bitmap.recycle();

            System.gc();

            if (rotatedBitmap == null) {
                return null;
            }
        } else {
            rotatedBitmap = bitmap;
        }

        bitmap = null;

        int imageHeight = rotatedBitmap.getHeight();
        int imageWidth = rotatedBitmap.getWidth();

        // 裁剪
        if (imageWidth < imageHeight) {

            // A portrait image keeps its full width and its top square, e.g. 612x816 becomes
            // 612x612 starting at y 0; a landscape or square image is saved uncropped.
            int cropHeight = imageWidth;
            int startX = 0;
            int startY = 0;

            bitmap = Bitmap.createBitmap(rotatedBitmap, startX, startY, imageWidth, cropHeight, null, true);
            rotatedBitmap.recycle();
            System.gc();

            rotatedBitmap = null;

        } else {

            bitmap = rotatedBitmap;
        }

        // 文件名
        String filename = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // 文件目录
        File dir = FileUtils.localCameraMediaCacheRoot();
        FileUtils.mkdirs(dir);
        String imageFileName = "Image_" + filename + ".jpg";
        // The name has one-second resolution, so two captures in the same second write to the same
        // file.
        mStoredFile = new File(dir, imageFileName);


        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(mStoredFile);
            // Failing to open or to close the stream clears mStoredFile, so the callback then
            // receives a null file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (FileNotFoundException ex) {

            ex.printStackTrace();
            mStoredFile = null;

        } finally {

            // clean up
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ex) {
                    mStoredFile = null;
                }
            }
        }

        int scaleDimen = 160;

        int finalWidth = bitmap.getWidth();
        int finalHeight = bitmap.getHeight();

        // This test uses the dimensions from the bounds pass, i.e. the raw capture, not the
        // cropped bitmap.
        if (width > scaleDimen ||
                height > scaleDimen) {

            int startX = 0;
            int startY = 0;

            if (finalWidth > finalHeight) {
                // Centers a square on the longer side, e.g. 816x612 gives startX 102 and a 612x612
                // region.
                startX = (finalWidth - finalHeight) / 2;
                finalWidth = finalHeight;
            } else {
                startY = (finalHeight - finalWidth) / 2;
                finalHeight = finalWidth;
            }


            RectF source = new RectF(0, 0, finalWidth, finalHeight);
            RectF target = new RectF(0, 0, scaleDimen, scaleDimen);

            Matrix matrix = new Matrix();
            // CENTER fit maps the square region onto 160x160, e.g. a 640x640 region gets scale
            // 0.25.
            matrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);


            mScaledBitmap = Bitmap.createBitmap(bitmap, startX, startY, finalWidth, finalHeight, matrix, true);

            // The full-size bitmap is freed here; only the saved file and the thumbnail remain.
            bitmap.recycle();

        } else {

            mScaledBitmap = bitmap;
        }


        return null;
    }

    @Override
    protected void after(Activity activity, Void result) {

        // Results reach the activity only when it implements the callback; otherwise they are
        // dropped.
        if (activity instanceof CropCameraImageCallBack) {

            ((CropCameraImageCallBack) activity).onCropCameraImageResult(mStoredFile, mScaledBitmap);
        }
    }

    /**
     * Draws the bitmap into a new ARGB_8888 bitmap, rotated by degree and, when mirror is set,
     * mirrored. For 90/270 the output width and height are swapped. Returns null on
     * OutOfMemoryError.
     */
    private Bitmap createBitmap(Bitmap bitmap, int degree, boolean mirror) {

        try {


            Matrix matrix = new Matrix();
            matrix.setRotate(degree);

            float width = (float) bitmap.getWidth();
            float height = (float) bitmap.getHeight();

            RectF source = new RectF(0, 0, width, height);

            if (degree == 90 || degree == 270) {

                float f = width;
                width = height;
                height = f;
            }

            Bitmap result = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            RectF target = new RectF();

            if (mirror) {

                if (degree == 90 || degree == 270) {

                    // For 90 or 270 the mirror is applied after rotation, flipping the rotated
                    // image horizontally.
                    matrix.postScale(-1, 1);

                } else if (degree == 0 || degree == 180) {

                    matrix.postScale(1, -1);
                }
            }

            // Rotating about the origin moves the bounds into negative coordinates, e.g. a 4x3
            // source at 90 degrees maps to left -3, top 0; translating by -left and -top puts the
            // drawing back on the canvas.
            matrix.mapRect(target, source);
            matrix.postTranslate(-target.left, -target.top);
            canvas.drawBitmap(bitmap, matrix, null);
            return result;

        } catch (OutOfMemoryError ex) {
            return null;
        }
    }

    /**
     * Implemented by the hosting activity; the file argument is null when writing the JPEG failed.
     */
    public static interface CropCameraImageCallBack {

        public void onCropCameraImageResult(File file, Bitmap bitmap);

    }
}

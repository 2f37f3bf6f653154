/*
 * Loads an image file into a CropView and later writes the view's crop rectangle back out as a
 * JPEG. Both steps run in BackgroundTask subclasses behind a progress dialog. createBitmap decodes
 * the file downsampled toward the view's size and then shows it with the given state;
 * saveCropBitmap crops whatever bitmap the view holds at that time. Each outcome reaches a
 * CommandListener as onSuccess or onFailure, but only if the Activity is still started when the
 * task ends. The constructor registers the controller with the view, so each refers to the other.
 */
package com.ixronex.xiandan.base.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.base.view.camera.CropView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 封装截图、创建Bitmap的操作
 */
public class CropImageController {
    private CropView mCropView;

    /**
     * Multiplier in getScaledCropSize; its products are truncated by the int casts.
     */
    private int scale = 1;

    public CropImageController(CropView view) {
        mCropView = view;
        view.setController(this);
    }

    /**
     * The view is made visible here because a decoded bitmap is about to be shown.
     */
    private void setBitmap(Bitmap b, CropView.State state) {
        mCropView.setVisibility(View.VISIBLE);
        mCropView.setBitmap(b, state);
    };

    /**
     * Returns null unless a state exists and reports rected(); otherwise it returns {width,
     * height} multiplied by scale.
     */
    public int[] getScaledCropSize() {
        CropView.State state = getState();
        int[] ret = null;
        if (state != null && state.rected()) {
            int w = (int) (state.width * scale);
            int h = (int) (state.height * scale);
            ret = new int[] { w, h };
        }
        return ret;
    }

    public CropView.State getState() {
        return mCropView.getState();
    }

    /**
     * @param dstPath
     *            输出目标地址
     */
    public void saveCropBitmap(Activity activity, String dstPath, CommandListener listener) {
        // Runs asynchronously, and the listener hears nothing if the Activity has stopped or is
        // finishing when the task ends.
        new BitmapCropTask(activity, "剪切中...", false, listener, dstPath).execute();
    }

    public void createBitmap(Activity activity, String path, final int rotation, final CropView.State state,
            CommandListener l, RectF originRectf) {
        // The state reaches the view only after a successful decode.
        new BitmapCreateTask(activity, "加载中...", false, state, l, path, rotation, originRectf).execute();
    }

    private int getInSampleSize(FileInputStream fis) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // Bounds-only decode: it fills outWidth and outHeight from the header without allocating
        // pixels, and it consumes the stream, which is why the caller reopens the file for the
        // real decode.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(fis, null, op);

        int sampleSize = 1;
        // Doubles from 1 while the view is smaller than the image in either dimension, capped at
        // 8. A 4000x3000 image in a 1080x1500 view: 1080<4000 gives 2, 2160<4000 gives 4, then
        // 4320 and 6000 both fit, so 4. A view not yet laid out reports 0, which drives the loop
        // to 8.
        for (; sampleSize < 8 && (mCropView.getWidth() * sampleSize < op.outWidth || mCropView.getHeight() * sampleSize < op.outHeight); sampleSize *= 2) {
            /* empty */
        }

        return sampleSize;
    }

    /**
     * Returns false when the view has no bitmap, the file cannot be opened or compress fails. The
     * rectangle must lie inside the bitmap, because Bitmap.createBitmap rejects one that does not.
     */
    private boolean cropAndWriteBitmap(String destination, int left, int top, int width, int height) {
        boolean ret = false;
        if (mCropView.getBitmap() != null) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(destination);
                Bitmap cropped = Bitmap.createBitmap(mCropView.getBitmap(), left, top, width, height);
                ret = cropped.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    // swallow exception
                }
            }
        }
        return ret;
    }

    /**
     * Decode task for createBitmap: the work runs on the background thread, and the view is
     * updated in after.
     */
    class BitmapCreateTask extends BackgroundTask<Void, Void, Bitmap> {
        public boolean mBool;
        public String mToast;
        public CommandListener mCommandListener;
        public String mPath;
        public int rotation;
        public com.ixronex.xiandan.base.view.camera.CropView.State state;
        public RectF mRectf;
        
        public BitmapCreateTask(Activity activity, String progress, boolean bool, CropView.State state, CommandListener l,
                String path, int rotation, RectF mRectf) {
            super(activity, progress);
            this.mToast = progress;
            this.state = state;
            this.mCommandListener = l;
            this.mPath = path;
            this.rotation = rotation;
            this.mBool = bool;
            this.mRectf = mRectf;
        }

        @Override
        protected Bitmap doCheckedInBackground(Activity acitivty, Void... params) {
            Bitmap bm = null;
            try {
                File file = new File(mPath);
                // This first stream is only for measuring the image; the decode below reads the
                // file again by path.
                FileInputStream fis = new FileInputStream(file);
                int sampleSize = getInSampleSize(fis);
                fis.close();

                BitmapFactory.Options op = new BitmapFactory.Options();
                // Applies the sample size from getInSampleSize, so a sample of 4 decodes a
                // 4000x3000 file to about 1000x750 pixels.
                op.inSampleSize = sampleSize;
                bm = BitmapFactory.decodeFile(mPath, op);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null, whether from an exception or a file that BitmapFactory cannot decode, becomes
            // onFailure in after.
            return bm;
        }

        @Override
        protected void after(Activity activity, Bitmap result) {
            // setBitmap runs here, on the UI side, because it changes the view's visibility and
            // content.
            if (result != null) {
                setBitmap(result, state);
                mCommandListener.onSuccess();
            } else {
                mCommandListener.onFailure();
            }
        }
    }

    /**
     * Crop task for saveCropBitmap, reporting whether the JPEG was written.
     */
    class BitmapCropTask extends BackgroundTask<Void, Void, Boolean> {
        public boolean mBool;
        public String mToast;
        public CommandListener mCommandListener;
        public String destPath;

        public BitmapCropTask(Activity activity, String progress, boolean bool, CommandListener listener, String dstPath) {
            super(activity, progress);
            this.mToast = progress;
            this.mCommandListener = listener;
            this.destPath = dstPath;
            this.mBool = bool;
        }

        @Override
        protected Boolean doCheckedInBackground(Activity acitivty, Void... params) {
            // The crop area is read when the background work runs, not when saveCropBitmap was
            // called.
            Rect rect = mCropView.getCropArea();
            return cropAndWriteBitmap(destPath, rect.left, rect.top, rect.width(), rect.height());
        }

        @Override
        protected void after(Activity activity, Boolean result) {
            // Unboxing cannot meet null here, because cropAndWriteBitmap returns a primitive
            // boolean.
            if (result) {
                mCommandListener.onSuccess();
            } else {
                mCommandListener.onFailure();
            }
        }
    }

    /**
     * For each task that reaches after, exactly one of these is called; neither is called if the
     * Activity was stopped or finishing when the task ended.
     */
    public interface CommandListener {
        public abstract void onSuccess();

        public abstract void onFailure();
    }
}

/*
 * Reads the file's bounds first, picks a sample size from the smaller of its two ratios to 256,
 * decodes at that size and hands the bitmap and file to an activity that implements the nested
 * callback.
 */
package com.ixronex.xiandan.activity.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixronex.xiandan.base.task.BackgroundTask;

import java.io.File;

/**
 * 缩放图片
 */
public class ScaleBitmapTask extends BackgroundTask<Void, Void, Bitmap> {

    public ScaleBitmapTask(Activity activity, File file, String progressMsg) {
        super(activity, progressMsg);

        mFile = file;
    }

    private File mFile;

    @Override
    protected Bitmap doCheckedInBackground(Activity acitivty, Void... params) {

        final int scaleDimen = 256;

        BitmapFactory.Options dimenOptions = new BitmapFactory.Options();
        dimenOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(mFile.getAbsolutePath(), dimenOptions);

        int width =  dimenOptions.outWidth;
        int height =  dimenOptions.outHeight;

        // E.g. 1280x960 gives min(5, 4) = 4; the decoder rounds sample sizes down to a power of
        // two and treats values at or below 1 as 1, so small files decode at full size.
        int inSampleSize = Math.min((int)Math.round((double)width / (double)scaleDimen),
                (int)Math.round((double)height / (double)scaleDimen));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;

        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(),options);

        return bitmap;
    }

    @Override
    protected void after(Activity activity, Bitmap result) {

        // A null bitmap from a failed decode is passed on as it is.
        if (activity instanceof  ScaleBitmapCallBack){

            ((ScaleBitmapCallBack) activity).onScaleFinish(result, mFile);
        }
    }

    public static interface ScaleBitmapCallBack{

        public void onScaleFinish(Bitmap bitmap, File file);
    }

}

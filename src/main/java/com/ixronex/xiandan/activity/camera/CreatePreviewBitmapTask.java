/*
 * Decodes the image file at a local path into a Bitmap on a background thread through
 * BackgroundTask. The result is then handed to the activity, if it implements
 * CreatePreviewBitmapCallBack.
 */
package com.ixronex.xiandan.activity.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixronex.xiandan.base.task.BackgroundTask;

public class CreatePreviewBitmapTask extends BackgroundTask<Void, Void, Bitmap> {

    private String mLocalPath;

    public CreatePreviewBitmapTask(Activity activity,
            String localPath, String maskTxt) {
        super(activity, maskTxt);

        mLocalPath = localPath;
    }

    @Override
    protected Bitmap doCheckedInBackground(Activity acitivty, Void... params) {

        // decodeFile returns null when the file is missing or cannot be decoded, and that null is
        // passed on to the callback.
        return BitmapFactory.decodeFile(mLocalPath);
    }

    @Override
    protected void after(Activity activity, final Bitmap result) {
        // An activity that does not implement the callback gets no result.
        if (activity instanceof CreatePreviewBitmapCallBack) {
            ((CreatePreviewBitmapCallBack) activity).onCreatePreviewFinish(result);
        }
    }

    public interface CreatePreviewBitmapCallBack {

        void onCreatePreviewFinish(Bitmap previewBitmap);
    }

}

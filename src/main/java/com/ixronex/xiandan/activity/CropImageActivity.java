/*
 * Control passes along a chain of callbacks. onCreate starts a gallery pick, and onActivityResult
 * hands the returned URI to CopyPickedImageTask, which copies the bytes to a temp file off the
 * main thread. The task's after() calls loadImage, and the controller's success callback sets
 * mLoaded; only after that does the title bar's done control call saveCropImage. A failure at the
 * pick, copy or decode step shows a toast where the code has one and closes the screen without
 * setting a result.
 */
package com.ixronex.xiandan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.base.util.CropImageController;
import com.ixronex.xiandan.base.view.camera.CropView;
import com.ixronex.xiandan.util.FileUtils;
import com.ixronex.xiandan.util.Toaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Picks a picture from the gallery and lets the user crop a square of it. The cropped JPEG's path
 * goes back to the caller as "cropped_image_path" with RESULT_OK; a cancelled pick or crop
 * returns RESULT_CANCELED.
 */
public class CropImageActivity extends BaseActivity {

    /**
     * Key of the result extra; callers read the absolute path of the saved JPEG under it.
     */
    public static final String CROPPED_IMAGE_PATH = "cropped_image_path";

    /**
     * Matched in onActivityResult; results for other request codes only reach super.
     */
    private static final int REQUEST_CODE_PICK = 0;

    private CropImageController mCropImageController;

    /**
     * True once a picture is shown, so "done" has something to crop.
     */
    private boolean mLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("裁剪图片");
        View leftButton = findViewById(R.id.title_left_layout);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView doneText = (TextView) findViewById(R.id.title_right_text);
        doneText.setText("完成");
        doneText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps before loadImage's success callback has run do nothing.
                if (mLoaded) {
                    saveCropImage();
                }
            }
        });

        CropView cropView = (CropView) findViewById(R.id.cropView);
        mCropImageController = new CropImageController(cropView);

        // A recreated screen is still waiting for the pick it started before.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK) {
            // A cancelled pick or a result without a URI ends the screen without calling
            // setResult, so the caller gets RESULT_CANCELED.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                // The copy runs as a BackgroundTask with a progress message, so reading a large
                // picture does not block the main thread.
                new CopyPickedImageTask(this, data.getData()).execute();
            } else {
                finish();
            }
        }
    }

    /**
     * Shows the picture at path in the crop view.
     */
    private void loadImage(String path) {
        // Success marks the screen loaded, which arms the done control; failure closes the screen,
        // again without a result.
        mCropImageController.createBitmap(this, path, 0, null,
                new CropImageController.CommandListener() {

                    @Override
                    public void onSuccess() {
                        mLoaded = true;
                    }

                    @Override
                    public void onFailure() {
                        Toaster.getInstance().displayToast("图片加载失败");
                        finish();
                    }
                }, null);
    }

    private void saveCropImage() {
        File dir = FileUtils.localCameraMediaCacheRoot();
        // The cache directory is created first so the controller can write the new file into it.
        FileUtils.mkdirs(dir);
        // The pattern gives names such as Crop_ followed by eight date digits, an underscore and
        // six time digits, then .jpg.
        String filename = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        final File file = new File(dir, "Crop_" + filename + ".jpg");
        mCropImageController.saveCropBitmap(this, file.getAbsolutePath(),
                new CropImageController.CommandListener() {

                    @Override
                    public void onSuccess() {
                        // Only a successful save sends the path back with RESULT_OK and closes the
                        // screen.
                        Intent intent = new Intent();
                        intent.putExtra(CROPPED_IMAGE_PATH, file.getAbsolutePath());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        // On failure the screen stays open, so the user can tap done again.
                        Toaster.getInstance().displayToast(R.string.camera_pic_save_failed);
                    }
                });
    }

    /**
     * Copies the picked picture, which may only be readable through the content resolver, into a
     * temp file that the crop controller can decode by path.
     */
    private static class CopyPickedImageTask extends BackgroundTask<Void, Void, String> {

        /**
         * Content URI returned by the picker, read through the activity's content resolver.
         */
        private final Uri mUri;

        public CopyPickedImageTask(Activity activity, Uri uri) {
            super(activity, "加载中...");
            mUri = uri;
        }

        @Override
        protected String doCheckedInBackground(Activity activity, Void... params) {
            File tmp = FileUtils.newTempFile();
            // A null result leads after() to show the load-failed toast and close the screen.
            if (activity == null || tmp == null) {
                return null;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = activity.getContentResolver().openInputStream(mUri);
                out = new FileOutputStream(tmp);
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Returning here still runs the finally block, so the streams are closed before
                // the path reaches after().
                return tmp.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    // swallow exception
                }
            }
        }

        @Override
        protected void after(Activity activity, String path) {
            // The cast holds because this task is only constructed by CropImageActivity.
            CropImageActivity cropActivity = (CropImageActivity) activity;
            if (path == null) {
                Toaster.getInstance().displayToast("图片加载失败");
                cropActivity.finish();
            } else {
                // The temp file's path is handed to the crop controller on the main thread.
                cropActivity.loadImage(path);
            }
        }
    }
}

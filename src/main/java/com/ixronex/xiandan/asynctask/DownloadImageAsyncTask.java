/*
 * Copies a cached large image for a URL into the app's local store directory and reports success
 * to a DownloadImageCallback activity. The cached file is looked up first, and the loader is asked
 * to fetch it when it is missing. The copy is made only if that File exists afterwards and the
 * store directory can be created.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class DownloadImageAsyncTask extends BackgroundTask<Void, Void, Boolean> {

  private String mUrl;
  private String mTitle;
  private int mPos;

  public DownloadImageAsyncTask(Activity activity, String url, String title, int pos) {
    super(activity);
    mTitle = title;
    mUrl = url;
    mPos = pos;
  }

  public interface DownloadImageCallback {
    public void onLocalStoredFinish(boolean success);
  }

  @Override
  protected Boolean doCheckedInBackground(Activity acitivty, Void... params) {
    Boolean success = false;
    File file = XDImageLoader.getInstance().getLargeGoodFile(mUrl);
    // The same File object is checked again below, so a non-null file that this load call writes
    // is then copied. A null file skips the copy, and the task returns false.
    if (file == null || !file.exists()) {
      XDImageLoader.getInstance().loadLargeGoodImage(mUrl);
    }
    if (file != null && file.exists()) {
      File storeDir = FileUtils.localAppStroreDir();
      // If the store directory cannot be created, nothing is copied and the result stays false.
      if (FileUtils.mkdirs(storeDir)) {
        // For title "Shoes" and position 2, the copy is named Shoes_2.jpg.
        String fileName = mTitle + "_" + mPos + ".jpg";
        File storeFile = new File(storeDir, fileName);
        try {
          FileUtils.copyFile(file, storeFile);
          // An IOException from copyFile is printed, and control falls through to return false.
          return true;
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return success;
  }

  @Override
  protected void after(Activity activity, Boolean result) {
    if (activity instanceof DownloadImageCallback) {
      ((DownloadImageCallback) activity).onLocalStoredFinish(result);
    }
  }
}

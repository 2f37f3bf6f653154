/*
 * Loads one album by id through the API and hands it to an activity implementing
 * AlbumLoadCallback. When an XDException is thrown, the activity receives null instead.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.Album;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class LoadAlbumAsyncTask extends BackgroundTask<Void, Void, Album> {

  private final String mAlbumId;

  public LoadAlbumAsyncTask(Activity activity, String albumId) {
    super(activity);
    mAlbumId = albumId;
  }

  public interface AlbumLoadCallback {
    public void onAlbumLoadFinish(Album album);
  }

  @Override
  protected Album doCheckedInBackground(Activity acitivty, Void... params) {
    Album album = null;
    try {
      // A failure is printed and leaves album null, so the callback has to check for null.
      album = ApiManager.getInstance().api.getAlbum(mAlbumId);
    } catch (XDException e) {
      e.printStackTrace();
    }
    return album;
  }

  @Override
  protected void after(Activity activity, Album result) {
    if (activity instanceof AlbumLoadCallback) {
      ((AlbumLoadCallback) activity).onAlbumLoadFinish(result);
    }
  }

}

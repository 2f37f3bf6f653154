/*
 * Loads the notice list as a FeedEntry and passes it to a NoticeListLoadCallback activity. An
 * XDException is printed and yields null, so the callback must handle a null feed.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.FeedEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class NoticeListAsyncTask extends BackgroundTask<Void, Void, FeedEntry> {

  public NoticeListAsyncTask(Activity activity) {
    super(activity);
  }

  public interface NoticeListLoadCallback {
    public void onNoticeListLoadFinish(FeedEntry feed);
  }

  @Override
  protected FeedEntry doCheckedInBackground(Activity acitivty, Void... params) {
    // The value stays null unless noticeList returns normally.
    FeedEntry feed = null;
    try {
      feed = ApiManager.getInstance().api.noticeList();
    } catch (XDException e) {
      e.printStackTrace();
    }
    return feed;
  }

  @Override
  protected void after(Activity activity, FeedEntry result) {
    if (activity instanceof NoticeListLoadCallback) {
      ((NoticeListLoadCallback) activity).onNoticeListLoadFinish(result);
    }
  }

}

/*
 * Fetches the detail entry for one good, identified by id and type, and passes it to a
 * GoodDetailRefreshCallback activity. An XDException is printed and leaves the result null. The
 * callback therefore sees null both on failure and when goodDetail itself yields null, and it must
 * treat null as a failed load.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.FeedDetailEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class GoodDetailAsyncTask extends BackgroundTask<Void, Void, FeedDetailEntry> {

  private final String mGoodId;
  private final int mGoodType;

  public GoodDetailAsyncTask(Activity activity, String goodId, int goodType) {
    super(activity);
    mGoodId = goodId;
    mGoodType = goodType;
  }

  public interface GoodDetailRefreshCallback {
    public void onGoodDetailRefreshFinish(FeedDetailEntry feeds);
  }

  @Override
  protected FeedDetailEntry doCheckedInBackground(Activity acitivty, Void... params) {
    FeedDetailEntry feedDetail = null;
    try {
      feedDetail = ApiManager.getInstance().api.goodDetail(mGoodId, mGoodType);
    } catch (XDException e) {
      e.printStackTrace();
    }
    return feedDetail;
  }

  @Override
  protected void after(Activity activity, FeedDetailEntry result) {
    // Only an activity implementing the callback interface is notified; other activities get
    // nothing.
    if (activity instanceof GoodDetailRefreshCallback) {
      ((GoodDetailRefreshCallback) activity).onGoodDetailRefreshFinish(result);
    }
  }

}

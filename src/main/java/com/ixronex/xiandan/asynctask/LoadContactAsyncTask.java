/*
 * Fetches a ContactEntry from the mayKnows API call and passes it to a LoadContactCallback
 * activity. Null stands for an XDException. The task needs no input besides the activity.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.ContactEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class LoadContactAsyncTask extends BackgroundTask<Void, Void, ContactEntry> {

  public LoadContactAsyncTask(Activity activity) {
    super(activity);
  }

  public interface LoadContactCallback {
    public void onLoadFinish(ContactEntry contact);
  }

  @Override
  protected ContactEntry doCheckedInBackground(Activity acitivty, Void... params) {
    ContactEntry contact = null;
    try {
      contact = ApiManager.getInstance().api.mayKnows();
    } catch (XDException e) {
      e.printStackTrace();
    }
    // The value is null when mayKnows threw, and otherwise whatever mayKnows returned.
    return contact;
  }

  @Override
  protected void after(Activity activity, ContactEntry result) {
    if (activity instanceof LoadContactCallback) {
      ((LoadContactCallback) activity).onLoadFinish(result);
    }
  }

}

package com.ixronex.xiandan.base.task;

import android.os.AsyncTask;

/**
 * Base of the app's async tasks. execute() runs doInBackground on the platform's serial
 * background executor and onPostExecute on the main thread.
 */
public abstract class BaseAsyncTask<ParameterT, ProgressT, ReturnT> extends
        AsyncTask<ParameterT, ProgressT, ReturnT> {
}

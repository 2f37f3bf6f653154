/*
 * Drives a single download notification, always posted with id 0, so each call replaces the one
 * before. updateStart shows 0 percent, updateProgress draws a bar out of 100, and updateFinish or
 * updateError replace it with a final message and no bar. Every call rebuilds from one shared
 * builder that holds the title and launcher icon, so a ticker set earlier stays on later builds
 * unless it is overwritten.
 */
package com.ixronex.xiandan.base.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ixronex.xiandan.R;

import java.io.File;

/**  
 * 下载通知栏更新工具类
 *    
 */
public class DownloadNotifcationUtil {

	private Context mContext;
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;

	public DownloadNotifcationUtil(Context context) {
		mContext = context;
		mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The builder is kept and mutated across calls, so settings from earlier updates carry
		// into later ones.
		mBuilder = new NotificationCompat.Builder(context);
		String contentTitle = mContext.getString(R.string.newUpdateTitle);
		int icon = R.drawable.ic_launcher;
		mBuilder.setContentTitle(contentTitle).setSmallIcon(icon);
	}

	public void updateStart() {
		mBuilder.setTicker(mContext.getString(R.string.download_start));
		// A maximum of 0 with indeterminate false shows no bar, so the start notice shows only
		// text.
		mBuilder.setContentText(mContext.getString(R.string.download_progress, 0)).setProgress(0, 0, false);
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
		mBuilder.setContentIntent(pi);
		mNotifyManager.notify(0, mBuilder.build());
	}
	
	public void updateProgress(int progress) {
		// progress is a percentage: with a maximum of 100, a value of 45 fills the bar to 45
		// percent and is passed into the download_progress format string.
		mBuilder.setContentText(mContext.getString(R.string.download_progress, progress)).setProgress(100, progress, false);
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
		mBuilder.setContentIntent(pi);
		mNotifyManager.notify(0, mBuilder.build());
	}
	
	public void updateFinish(File appFile) {
		String msgString = mContext.getString(R.string.download_success);
		mBuilder.setTicker(msgString);
		// setProgress(0, 0, false) removes the bar that updateProgress drew.
		mBuilder.setContentText(msgString).setProgress(0, 0, false);
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
		mBuilder.setContentIntent(pi);
		Notification notification = mBuilder.build();
		// Assignment replaces any flags the builder set, leaving only auto-cancel, so a tap
		// dismisses the notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotifyManager.notify(0, notification);
	}
	
	public void updateError() {
		String msgString = mContext.getString(R.string.download_failed);
		mBuilder.setTicker(msgString);
		mBuilder.setContentText(msgString).setProgress(0, 0, false);
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
		mBuilder.setContentIntent(pi);
		mNotifyManager.notify(0, mBuilder.build());
	}
}

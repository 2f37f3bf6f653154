/*
 * Turns a list of feed entries into rows of two kinds: friend-new entries go to user item views
 * and all others to public item views, both built and bound by subclass hooks inside a ViewButton
 * frame. A row gets a date heading when its calendar day differs from the previous entry's day,
 * and the first row always gets one. The heading is a day/month pair measured against the
 * midnights of today and yesterday, which are fixed when the adapter is built. A row's top padding
 * is larger when it shows a heading, and setData swaps the list and refreshes the view.
 */
package com.ixronex.xiandan.wdiget.baseadapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.provider.ActionType;
import com.ixronex.xiandan.util.Format;
import com.ixronex.xiandan.wdiget.view.ViewButton;

import java.util.Calendar;
import java.util.List;

public abstract class BaseProfileListAdapter extends XDBaseAdapter<Feed>
		implements ListAdapter {
	/** 存储数据的集合 */
	protected List<Feed> mFeedList;
	protected final Context mContext;

	public BaseProfileListAdapter(Context context) {
		mContext = context;
		// The midnight boundaries are computed once here, so an adapter kept alive past midnight
		// still labels rows by the day it was created.
		Calendar current = Calendar.getInstance();
		// 创建今天的日历
		mTodayCalendar = Calendar.getInstance();
		mTodayCalendar.set(Calendar.YEAR, current.get(Calendar.YEAR));
		mTodayCalendar.set(Calendar.MONTH, current.get(Calendar.MONTH));
		mTodayCalendar.set(Calendar.DATE, current.get(Calendar.DATE));
		mTodayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mTodayCalendar.set(Calendar.MINUTE, 0);
		mTodayCalendar.set(Calendar.SECOND, 0);
		mTodayCalendar.set(Calendar.MILLISECOND, 0);
		// 创建昨天的日历
		mYestodayCalendar = Calendar.getInstance();
		mYestodayCalendar.set(Calendar.YEAR, current.get(Calendar.YEAR));
		mYestodayCalendar.set(Calendar.MONTH, current.get(Calendar.MONTH));
		// Calendar is lenient by default, so on the 1st the day becomes 0 and rolls back to the
		// last day of the previous month; for example, March 1 becomes February's last day.
		mYestodayCalendar.set(Calendar.DATE, current.get(Calendar.DATE) - 1);
		mYestodayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mYestodayCalendar.set(Calendar.MINUTE, 0);
		mYestodayCalendar.set(Calendar.SECOND, 0);
	}

	@Override
	public int getCount() {
		return mFeedList == null ? 0 : mFeedList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFeedList != null ? mFeedList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEmpty() {
		return mFeedList == null || mFeedList.size() == 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * A recycled convertView matches this row's type because getItemViewType is used here. The
	 * hooks get the frame as parent and bind reads its child 0, so a create hook must add its item
	 * view as the frame's first child.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = null;
		Feed feed = mFeedList.get(position);
		int type = getItemViewType(position);
		ViewGroup layout = null;
		switch (type) {
		case 0: {
			if (convertView != null) {
				retView = convertView;
			} else {
				ViewButton frame = new ViewButton(mContext, null);
				createUserItemView(frame);
				retView = frame;
			}
			layout = ((ViewGroup) retView);
			initLayoutPadding(position, layout);
			bindUserItemView(feed.user, feed.verb, layout.getChildAt(0),
					position, getTimestamp(position));
			break;
		}
		case 1: {
			if (convertView != null) {
				retView = convertView;
			} else {
				ViewButton frame = new ViewButton(mContext, null);
				createPublicItemView(frame);
				retView = frame;
			}
			layout = ((ViewGroup) retView);
			initLayoutPadding(position, layout);
			bindPublicItemView(feed.good, feed.verb, layout.getChildAt(0),
					position, getTimestamp(position));
			break;
		}
		default: {
			throw new RuntimeException("Unsurpport feed type!");
		}
		}
		return retView;
	}

	/**
	 * The top padding uses the small or the large dimension depending on whether this row shows a
	 * date heading; the bottom padding never changes.
	 */
	private void initLayoutPadding(int position, ViewGroup layout) {
		int drawablePaddingTop = 0;
		int drawablePaddingBottom = 0;
		// 设置 正常显示Item的顶部空出多少
		Pair<String, String> timeStamp = getTimestamp(position);
		if (timeStamp == null) {
			// 不需要显示时间戳
			drawablePaddingTop = mContext.getResources().getDimensionPixelSize(
					R.dimen.profile_item_padding_top_small);
		} else {
			// 需要显示时间戳
			drawablePaddingTop = mContext.getResources().getDimensionPixelSize(
					R.dimen.profile_item_padding_top_large);
		}
		// 设置 Item的底部空出多少
		drawablePaddingBottom = mContext.getResources().getDimensionPixelSize(
				R.dimen.profile_item_padding_bottom);
		layout.setPadding(0, drawablePaddingTop, 0, drawablePaddingBottom);
	}

	public abstract View createUserItemView(ViewGroup parent);

	public abstract void bindUserItemView(Account user, Feed.Verb verb, View view,
			int position, Pair<String, String> timeStamp);

	public abstract View createPublicItemView(ViewGroup parent);

	public abstract void bindPublicItemView(Feed.Good good, Feed.Verb verb, View view,
			int position, Pair<String, String> timeStamp);

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Returns 0 for a friend-new verb and 1 for any other verb, which matches the two types in
	 * getViewTypeCount; with no list set it returns -1.
	 */
	@Override
	public int getItemViewType(int position) {
		int ret = -1;
		if (mFeedList != null) {
			Feed feed = mFeedList.get(position);
			ActionType type = ActionType.getActionType(feed.verb.id);
			if (type == ActionType.FRIEND_NEW) {
				ret = 0;
			} else {
				ret = 1;
			}

		}
		return ret;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public boolean isItemEnabled(Cursor cursor) {
		return true;
	}

	/** @return the mFeedList */
	public List<Feed> getFeedList() {
		return mFeedList;
	}

	/**
	 * @param mFeedList
	 *            the mFeedList to set
	 */
	@Override
	public void setData(List<Feed> mFeedList) {
		// Passing the same list instance again returns without notifying, so after changing the
		// list in place the caller must call notifyDataSetChanged itself.
		if (this.mFeedList == mFeedList)
			return;
		this.mFeedList = mFeedList;
		// 通知界面更新
		notifyDataSetChanged();
	}

	/** 被用于给普通数据时间戳显示 */
	private Calendar mTodayCalendar;
	private Calendar mYestodayCalendar;

	/**
	 * 获取时间戳，根据相对前一个数据项的时间差
	 * 
	 * @param position
	 *            数据项的位置
	 * @return 两个字符串组成的 Pair， first : 日，String ，second：月，String
	 */
	private Pair<String, String> getTimestamp(int position) {
		// Row 0 has no row before it, so it always gets a heading; every other row is compared
		// with position - 1. Times are stored in seconds and multiplied by 1000L to get
		// milliseconds in long arithmetic.
		return position == 0 ? getTimestamp(mFeedList.get(position).time * 1000L)
				: getTimestamp(mFeedList.get(position),
						mFeedList.get(position - 1));
	}

	/**
	 * 获取时间戳，根据相对前一个数据项的时间差
	 * 
	 * @param Feed
	 *            数据
	 * @param preFeed
	 *            前一个数据
	 * @return 两个字符串组成的 Pair， first : 日，String ，second：月，String
	 */
	private Pair<String, String> getTimestamp(Feed feed, Feed preFeed) {
		long timeMillis = feed.time * 1000L;
		Calendar curr = Calendar.getInstance();
		curr.setTimeInMillis(timeMillis);
		Calendar prev = Calendar.getInstance();
		prev.setTimeInMillis(preFeed.time * 1000L);
		// Compares year, month and day in the default time zone. Equal dates return null, which
		// hides the heading and selects the small top padding.
		boolean sameDate = curr.get(Calendar.YEAR) == prev.get(Calendar.YEAR)
				&& curr.get(Calendar.MONTH) == prev.get(Calendar.MONTH)
				&& curr.get(Calendar.DATE) == prev.get(Calendar.DATE);
		return sameDate ? null : getTimestamp(timeMillis);
	}

	/**
	 * 获取时间戳
	 * 
	 * @param timeMillis
	 * @return 两个字符串组成的 Pair， first : 日，String ，second：月，String
	 */
	private Pair<String, String> getTimestamp(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		String day = null, month = null;
		// Today and yesterday leave month null; only older dates get a day number and a month
		// string. For example, the 5th of a month three days ago gives ("5", the month from
		// Format). A time exactly at today's midnight is neither after nor before it, so it goes
		// to the last branch.
		if (calendar.after(mTodayCalendar)) {
			day = "今天";
		} else if (calendar.before(mTodayCalendar) && calendar.after(mYestodayCalendar)) {
			day = "昨天";
		} else {
			day = String.valueOf(calendar.get(Calendar.DATE));
			month = Format.getChineseMonth(calendar
					.get(Calendar.MONTH));
		}
		return new Pair<String, String>(day, month);
	}
}

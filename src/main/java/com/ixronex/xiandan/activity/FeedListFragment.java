/*
 * Shows the signed-in account's feed list, where like, diffuse and comment actions update the
 * shown goods at once while background tasks send them. The host activity may supply callbacks for
 * the first feed id after a refresh and for showing or hiding comment input. The fragment records
 * which row was commented on or opened. Later results, such as new comment text or the detail
 * screen's result, then update that row in place. A sliding banner announces new messages and
 * opens the notice list when tapped. A layout listener scrolls the commented row above the input
 * once the window frame changes, and the next scroll hides the input again.
 */
package com.ixronex.xiandan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListFragment;
import com.ixronex.xiandan.activity.contract.FeedDataContract;
import com.ixronex.xiandan.activity.web.WebViewAcitivity;
import com.ixronex.xiandan.asynctask.DiffuseAsyncTask;
import com.ixronex.xiandan.asynctask.LikeAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Album;
import com.ixronex.xiandan.client.entity.Banner;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.FeedEntry;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.util.Toaster;
import com.ixronex.xiandan.wdiget.FeedListAdapter;
import com.ixronex.xiandan.wdiget.baseadapter.BaseFeedListAdapter;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the like and diffuse task callbacks, but both handlers ignore the result, so the
 * local counts stay changed even if a task fails.
 */
public class FeedListFragment extends XDListFragment<FeedEntry> implements
		DiffuseAsyncTask.DiffuseCallback, LikeAsyncTask.LikeCallback {

	private final static String TAG = FeedListFragment.class.getSimpleName();
	/**
	 * Only this request code, with RESULT_OK, is acted on in onActivityResult.
	 */
	private final static int REQUEST_CODE_VIEW_DETAIL = 0;
	/**
	 * Extra keys read back from the detail screen's result; the string values differ from the
	 * constant names and must match whatever the detail screen writes.
	 */
	public final static String TAG_DETAIL_ADD_DIFFUSE = "TAG_DETAIL_DIFFUSED";
	public final static String TAG_DETAIL_ADD_LIKE = "TAG_DETAIL_LIKED";
	public final static String TAG_DETAIL_ADD_COMMENT = "TAG_DETAIL_COMMENT";
	public final static String TAG_DETAIL_ADD_DEL = "TAG_DETAIL_DELT";
	private Resources mResources;
	/**
	 * Count shown in the banner; it outlives the view so onActivityCreated can show it again, and
	 * it is zeroed when the banner is tapped.
	 */
	private int mNewCount;
	private FeedOperationCallBack mCallback;
	private Account mSelfUser;
	private ViewGroup mCroutonLayout;
	private TextView mCroutonText;

	/**
	 * Pending comment state, set by the comment click handlers and used by the layout listener and
	 * addNewComment; the index stays -1 until a comment is clicked.
	 */
	private View mCommentItemView;
	/**
	 * True from a comment click until the layout listener has scrolled the row; mShowInput then
	 * stays true until the list starts scrolling.
	 */
	private boolean mShowComment;
	private boolean mShowInput;
	private int mCommentItemIndex = -1;
	private int mCommentItemHeight = -1;
	/**
	 * Last visible window frame, compared on every layout pass to detect the input appearing.
	 */
	private Rect mSizeRect;

	/**
	 * Row opened in the detail screen, -1 and null when none; any scroll clears it, so
	 * refreshCurrentView then skips the update.
	 */
	private View mCurrentView = null;
	private int mCurrentPosition = -1;

	/**
	 * True only until the first onActivityCreated; later calls, with the view recreated, restore
	 * state instead of refreshing.
	 */
	private boolean isFirst = true;
	private Handler mHandler = new Handler();

	private OnFeedRefreshCallback mFeedRefreshCallback;

	/**
	 * Both callbacks stay null when the activity does not implement them, and every use checks for
	 * null; mSelfUser is read here because initAdapter and initDataContract dereference its id.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnFeedRefreshCallback) {
			mFeedRefreshCallback = (OnFeedRefreshCallback) activity;
		}
		mSelfUser = XDSettings.getInstance().getAccount();
		if (activity instanceof FeedOperationCallBack) {
			mCallback = (FeedOperationCallBack) activity;
		}
	}

	/**
	 * The text is updated on every call, but the slide runs only while the banner is not visible,
	 * so repeated calls just change the number.
	 */
	public void showCroutonView(int newFeedCount) {
		mNewCount = newFeedCount;
		mCroutonText.setText(String.format(
				mResources.getString(R.string.feed_new_message_text),
				newFeedCount));
		if (mCroutonLayout.getVisibility() != View.VISIBLE) {
			TranslateAnimation animation = new TranslateAnimation(0, 0,
					-mCroutonLayout.getMeasuredHeight(), 0);
			animation.setDuration(300);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// Made visible as the slide starts, so the banner enters from above rather
					// than popping in.
					mCroutonLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

			mCroutonLayout.startAnimation(animation);
		}
	}

	/**
	 * Zeroes the count and slides the banner up; it is hidden and the notice list is opened only
	 * after the animation ends.
	 */
	public void hideCroutonView() {
		mNewCount = 0;
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
				-mCroutonLayout.getMeasuredHeight());
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mCroutonLayout.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setClass(getActivity(), NoticeListActivity.class);
				startActivity(intent);

			}
		});

		mCroutonLayout.startAnimation(animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResources = getResources();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mCroutonLayout = (ViewGroup) view.findViewById(R.id.crouton_layout);
		mCroutonText = (TextView) view.findViewById(R.id.crouton_text);

		mCroutonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCroutonView();
			}
		});

		View frientLayout = view.findViewById(R.id.title_left_layout);
		ImageView leftButton = (ImageView) view
				.findViewById(R.id.title_left_button);
		leftButton.setImageResource(R.drawable.title_icon_friend);
		frientLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CircleListActivity.class);
				startActivity(intent);
			}

		});

		// when the visible frame changes after a comment click, keep the commented item above the input
		mTitleView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						mTitleView.getWindowVisibleDisplayFrame(rect);
						// Acts only on the first frame change after a comment click; the frame is
						// stored on every pass, so later changes compare against the latest one.
						if (!rect.equals(mSizeRect) && mShowComment) {
							mSizeRect = rect;
							// Offset is the visible height minus two title heights minus the row
							// height plus one divider, e.g. a 1000 px frame, 48 px title, 300 px
							// row and 1 px divider give 1000 - 96 - 300 + 1 = 605 px from the top.
							int scrollTo = (rect.bottom - rect.top)
									- getResources().getDimensionPixelSize(
											R.dimen.title_height) * 2
									- mCommentItemHeight
									+ getResources().getDimensionPixelSize(
											R.dimen.feed_divider_height);
							// Header rows are added because the recorded position is an adapter
							// position without them.
							mListView.setSelectionFromTop(mCommentItemIndex
									+ mListView.getHeaderViewsCount(), scrollTo);
							mShowInput = true;
							mShowComment = false;
						}
						mSizeRect = rect;
					}

				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Binds the entry the data contract already holds before deciding whether to refresh.
		FeedEntry entry = mDataContract.getEntry();
		((FeedListAdapter) mAdapter).setFeed(entry);

		if (isFirst) {
			isFirst = false;

			// With no cached rows the refresh runs at once; otherwise the cached list shows first
			// and the refresh follows one second later.
			if (mAdapter.isEmpty()) {
				tryToRefresh();
			} else {
				// refresh after 1 second
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tryToRefresh();
					}
				}, 1000);
			}
		} else {
			if (mNewCount > 0) {
				showCroutonView(mNewCount);
			}
			restoreViewState();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("tab1");
	}

	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd("tab1");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Reports the first feed's id after a refresh, or null when the entry is null or has no feeds,
	 * and does nothing without a callback.
	 */
	private void checkFirstFeed(FeedEntry data) {
		if (mFeedRefreshCallback == null) {
			return;
		}
		if (data != null && data.feeds.size() > 0) {
			Feed feed = data.feeds.get(0);
			mFeedRefreshCallback.onNewFeed(feed.id);
		} else {
			mFeedRefreshCallback.onNewFeed(null);
		}
	}

	@Override
	protected void listRefreshFinish(FeedEntry data) {
		checkFirstFeed(data);
	}

	@Override
	protected int layoutResId() {
		return R.layout.base_feed_list_screen;
	}

	@Override
	protected XDOnScrollListener initScrollListener() {
		return new FeedOnScrollListener();
	}

	@Override
	protected XDBaseAdapter initAdapter() {
		return new FeedListAdapter(getActivity(), mSelfUser.id,
				mOnItemOperationClickListener);
	}

	@Override
	protected XDDataContract<FeedEntry> initDataContract() {
		// Casts the host to BaseActivity for its helper, so any other host fails here with
		// ClassCastException.
		return new FeedDataContract(((BaseActivity) getActivity()).getHelper(),
				mSelfUser, this, 10);
	}

	@Override
	protected void setData(FeedEntry data) {
		((FeedListAdapter) mAdapter).setFeed(data);
	}

	/**
	 * Each handler changes the good object in place or starts a screen, then refreshes only that
	 * row's view instead of reloading the list.
	 */
	private FeedListAdapter.OnItemOperationClickListener mOnItemOperationClickListener = new FeedListAdapter.OnItemOperationClickListener() {

		@Override
		public void onItemLikeClick(View view, int position, Feed.Good good) {
			// The like is counted locally right after the task starts; likeUser is appended
			// without a duplicate check, while photoUser gets the current user at its front only
			// once.
			new LikeAsyncTask(getActivity(), good.id, good.objectType)
					.execute();

			good.liked = true;
			good.likeCount++;
			good.likeUser.add(mSelfUser.id);
			if (!good.photoUser.contains(mSelfUser.id)) {
				good.photoUser.add(0, mSelfUser.id);
			}
			((FeedListAdapter) mAdapter).refreshView(position, view,
					BaseFeedListAdapter.FEED_OPER.LIKE);

		}

		@Override
		public void onItemCommentClick(View view, int position, Account user,
				Account replyUser) {
			// Records the row so the layout listener can scroll it and addNewComment can refresh
			// it; the host is asked to show input.
			mShowComment = true;
			mCommentItemView = view;
			mCommentItemIndex = position;
			mCommentItemHeight = view.getHeight();
			if (mCallback != null) {
				mCallback.onFeedItemComment(user, replyUser);
			}
		}

		@Override
		public void onItemCommentClick(View view, int position, Feed.Good good,
				Account replyUser) {
			mShowComment = true;
			mCommentItemView = view;
			mCommentItemIndex = position;
			mCommentItemHeight = view.getHeight();
			if (mCallback != null) {
				mCallback.onFeedItemComment(good, replyUser);
			}
		}

		@Override
		public void onItemWantOfferClick(View view, int position, Feed.Good good,
				Account user) {
			// A good whose status is not NONE shows that status message; the user's own good shows
			// a notice; only otherwise is a chat opened.
			if (good.status != Feed.Good.GOOD_STATUS.NONE) {
				Toaster.getInstance().displayToast(good.status.getMessage());
			} else if (mSelfUser.id.equals(good.userId)) {
				Toaster.getInstance().displayToast(
						R.string.feed_operation_self_notify);
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChatActivity.class);
				intent.putExtra("chat_good_info", good);
				intent.putExtra("chat_user_info", user);
				startActivity(intent);
			}
		}

		@Override
		public void onItemUserClick(View view, int position, Account user) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserProfileActivity.class);
			intent.putExtra("profile_user", user);
			startActivity(intent);
		}

		@Override
		public void onItemDeffuseClick(View view, int position,
				String targetUserId, Feed.Good good) {

			// Same local update as a like, applied to the diffuse fields.
			new DiffuseAsyncTask(getActivity(), targetUserId, good.id,
					good.objectType).execute();

			good.diffused = true;
			good.diffuseCount++;
			good.diffuseUser.add(mSelfUser.id);
			if (!good.photoUser.contains(mSelfUser.id)) {
				good.photoUser.add(0, mSelfUser.id);
			}
			((FeedListAdapter) mAdapter).refreshView(position, view,
					BaseFeedListAdapter.FEED_OPER.DIFFUSE);
		}

		@Override
		public void onItemDetailClick(View view, int position, Feed.Good good) {
			// Recorded so refreshCurrentView can update this row when the detail screen returns.
			mCurrentPosition = position;
			mCurrentView = view;
			jumpToDetail(good, false);
		}

		@Override
		public void onItemCommentMoreClick(View view, int position, Feed.Good good) {
			mCurrentPosition = position;
			mCurrentView = view;
			jumpToDetail(good, true);

		}

		@Override
		public void onItemMoreUserClick(View view, int position, Feed.Good good) {
			Intent intent = new Intent();
			intent.putExtra("object_id", good.id);
			intent.putExtra("object_type", good.objectType);
			intent.setClass(getActivity(), AttentionListActivity.class);
			startActivity(intent);
		}

		@Override
		public void onItemBannerClick(View view, int position, Banner banner) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), WebViewAcitivity.class);
			intent.putExtra("url", banner.url);
			startActivity(intent);
		}

		@Override
		public void onItemAlbumContentClick(View view, int position,
				Album album) {
			Intent intent = new Intent();
			intent.putExtra("ALBUM_TAG", album);
			intent.setClass(getActivity(), AlbumPagerActivity.class);
			startActivity(intent);
		};

		@Override
		public void onItemAlbumListClick(View view, int position) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), AlbumListActivity.class);
			startActivity(intent);
		};

	};

	@Override
	public void onLikeFinish(boolean success) {

	}

	@Override
	public void onDiffuseFinish(boolean success) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results leave the row untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_VIEW_DETAIL:
				refreshCurrentView(data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Updates the recorded row only if something changed and the row is still recorded; e.g. like
	 * true with two comments raises likeCount by 1 and commentCount by 2, and puts both comments
	 * at the top. Here the user is appended to photoUser, not put at its front.
	 */
	private void refreshCurrentView(Intent data) {
		boolean delStatus = data.getBooleanExtra(TAG_DETAIL_ADD_DEL, false);
		boolean likeStatus = data.getBooleanExtra(TAG_DETAIL_ADD_LIKE, false);
		boolean diffuseStatus = data.getBooleanExtra(TAG_DETAIL_ADD_DIFFUSE,
				false);
		@SuppressWarnings("unchecked")
		List<Feed.Comment> comments = (ArrayList<Feed.Comment>) data
				.getSerializableExtra(TAG_DETAIL_ADD_COMMENT);
		if (delStatus || likeStatus || diffuseStatus
				|| (comments != null && comments.size() > 0)) {
			if (mCurrentPosition > -1 && mCurrentView != null) {
				// Assumes the item at the recorded position is a Feed.
				Feed feed = (Feed) mAdapter.getItem(mCurrentPosition);
				Feed.Good good = feed.good;
				if (delStatus) {
					good.status = Feed.Good.GOOD_STATUS.DEL_USER;
				}
				if (likeStatus) {
					good.liked = true;
					good.likeCount++;
					good.likeUser.add(mSelfUser.id);
				}
				if (diffuseStatus) {
					good.diffused = true;
					good.diffuseCount++;
					good.diffuseUser.add(mSelfUser.id);
				}
				if ((likeStatus || diffuseStatus)
						&& !good.photoUser.contains(mSelfUser.id)) {
					good.photoUser.add(mSelfUser.id);
				}
				if (comments != null && comments.size() > 0) {
					good.commentCount += comments.size();
					good.comments.addAll(0, comments);
				}
				((FeedListAdapter) mAdapter).refreshView(mCurrentPosition,
						mCurrentView, BaseFeedListAdapter.FEED_OPER.NONE);
				// Cleared so a second result cannot apply the same changes twice.
				mCurrentPosition = -1;
				mCurrentView = null;
			}
		}
	}

	/**
	 * Adds a comment only when a comment row is recorded; the timestamp is in seconds and the
	 * comment goes first, matching the newest-first order used in refreshCurrentView.
	 */
	public void addNewComment(Feed.Good good, String prefix, String name,
			String content) {
		if (mCommentItemIndex > -1 && mCommentItemView != null) {
			Feed.Comment comment = new Feed.Comment(mSelfUser.id, prefix, name, content,
					System.currentTimeMillis() / 1000);
			good.commentCount++;
			good.comments.add(0, comment);
			((FeedListAdapter) mAdapter).refreshView(mCommentItemIndex,
					mCommentItemView, BaseFeedListAdapter.FEED_OPER.NONE);
		}
	}
	
	/**
	 * Account variant: the comment is put first in the account's list, and no count is changed.
	 */
	public void addNewComment(Account account, String prefix, String name,
			String content) {
		if (mCommentItemIndex > -1 && mCommentItemView != null) {
			Feed.Comment comment = new Feed.Comment(mSelfUser.id, prefix, name, content,
					System.currentTimeMillis() / 1000);
			account.comments.add(0, comment);
			((FeedListAdapter) mAdapter).refreshView(mCommentItemIndex,
					mCommentItemView, BaseFeedListAdapter.FEED_OPER.NONE);
		}
	}

	/**
	 * Passes the current entry's user map along with the good; the focus-comment extra is added
	 * only when requested.
	 */
	private void jumpToDetail(Feed.Good good, boolean focusComment) {
		Intent intent = new Intent(getActivity(), FeedDetailAcitivity.class);
		intent.putExtra("good_detail", good);
		if (focusComment) {
			intent.putExtra("good_comment", true);
		}
		intent.putExtra("view_mode",
				FeedDetailFragment.VIEW_MODE.FEED.name());
		FeedEntry entry = mDataContract.getEntry();
		intent.putExtra("good_user_map", entry.userDicts);
		// Started through the activity with REQUEST_CODE_VIEW_DETAIL.
		getActivity().startActivityForResult(intent, REQUEST_CODE_VIEW_DETAIL);
	}

	/**
	 * Implemented by the host to learn the first feed id after each refresh.
	 */
	public interface OnFeedRefreshCallback {
		public void onNewFeed(String feedId);
	}

	/**
	 * Implemented by the host to show comment input for a good or an account, and to hide it on
	 * scroll.
	 */
	public interface FeedOperationCallBack {
		public void onHideInput();

		public void onFeedItemComment(Feed.Good good, Account accountReply);

		public void onFeedItemComment(Account goodAccount, Account accountReply);
	}

	private class FeedOnScrollListener extends XDOnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);

			// Hides the input once when the user starts scrolling after the list was positioned
			// for a comment.
			if (mShowInput && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (mCallback != null) {
					mCallback.onHideInput();
				}
				mShowInput = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);

			// The list reports onScroll on each scroll callback, so any reported scroll forgets
			// the detail row.
			mCurrentPosition = -1;
			mCurrentView = null;
		}
	}
}

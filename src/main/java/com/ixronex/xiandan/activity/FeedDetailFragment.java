/*
 * Shows the detail screen for one feed entry and lets the user like it, diffuse it, comment on it,
 * share it and start a purchase chat. An entry of objectType 1 is shown as a good with an image
 * pager and labels; any other type is shown as a text "want" post. The fragment starts either from
 * a full Good in its arguments or from only an id and type. In both cases onActivityCreated asks
 * the hosting activity, which must implement ChatViewGoodCallback, for a refresh, and the activity
 * hands the answer back through setGoodDetailRefreshResult. Likes, diffuses and comments change
 * mGood locally at once, and the mAdd* fields and their getters record what this screen changed.
 */
package com.ixronex.xiandan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.ChatFragment.CHAT_MODE;
import com.ixronex.xiandan.activity.util.BottomInputHolder;
import com.ixronex.xiandan.activity.util.BottomInputHolder.InputCallback;
import com.ixronex.xiandan.activity.util.ListEmptyView;
import com.ixronex.xiandan.activity.util.WeixinShareUtil.ShareBean;
import com.ixronex.xiandan.analytics.Analytics;
import com.ixronex.xiandan.asynctask.DiffuseAsyncTask;
import com.ixronex.xiandan.asynctask.DiffuseAsyncTask.DiffuseCallback;
import com.ixronex.xiandan.asynctask.LikeAsyncTask;
import com.ixronex.xiandan.asynctask.LikeAsyncTask.LikeCallback;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.base.fragment.BaseDialogFragment;
import com.ixronex.xiandan.base.fragment.BaseFragment;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.Feed.Good;
import com.ixronex.xiandan.client.entity.Feed.Good.GOOD_STATUS;
import com.ixronex.xiandan.client.entity.FeedDetailEntry;
import com.ixronex.xiandan.fragment.ShareNotifyCardFragment;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.util.AnimationsUtils;
import com.ixronex.xiandan.util.ClipUtil;
import com.ixronex.xiandan.util.Format;
import com.ixronex.xiandan.util.InputMethodUtil;
import com.ixronex.xiandan.util.ThreadUtil;
import com.ixronex.xiandan.util.Toaster;
import com.ixronex.xiandan.wdiget.FeedCommentListAdapter;
import com.ixronex.xiandan.wdiget.ImagePageAdapter;
import com.ixronex.xiandan.wdiget.LinearImageAdapter;
import com.ixronex.xiandan.wdiget.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedDetailFragment extends BaseFragment implements
		DiffuseCallback, LikeCallback, InputCallback {

	/**
	 * The host activity, cast in onAttach. It receives buy requests in CHAT_VIEW_GOOD mode and
	 * every refresh request, including retries from the empty view.
	 */
	private ChatViewGoodCallback mCallback;

	/**
	 * Bound to the Looper of the thread that constructs the fragment; loadGoodUserThumb posts the
	 * decoded avatar through it so the ImageView is only touched from that thread.
	 */
	private Handler mHandler = new Handler();

	private Account mSelfUser;

	/**
	 * Null until the arguments carry a full good or a refresh result arrives, which is why click
	 * handlers check it before use.
	 */
	private Feed.Good mGood;
	/**
	 * Maps user id to Account for the author, comment writers and photo users; checkUserMap adds
	 * the signed-in user before local actions render that user.
	 */
	private HashMap<String, Account> mUserMap;
	private Account mGoodUser;
	/**
	 * Set only when launched by id, and reused for every retry while mGood is still null.
	 */
	private String mGoodId;
	private int mGoodType;

	/**
	 * When true, a non-animated comment refresh scrolls the list to position 2 so the comments
	 * come into view.
	 */
	private boolean mForComment;
	/**
	 * Comments written in this session, in the order they were added; also prepended to
	 * mGood.comments by onAddComment.
	 */
	private ArrayList<Feed.Comment> mAddComments = new ArrayList<Feed.Comment>();
	private ImagePageAdapter mImagePageAdapter;

	private VIEW_MODE mViewMode;

	/**
	 * Each flag only goes from false to true; likeOper, diffuseOper and refreshGoodStatus(Good)
	 * set them.
	 */
	private boolean mAddDiffused;
	private boolean mAddLiked;
	private boolean mAddDel;

	/**
	 * Fixed in parseArgs from the object type, before the header is built. It decides which
	 * ViewStub initHeaderView inflates, so the views of the other layout stay null.
	 */
	private boolean mIsGood;

	/**
	 * Written by the worker thread in loadGoodthumb for goods, and by the share click as a
	 * fallback.
	 */
	private Bitmap mShareBitmap;

	private ClipUtil mClipUtil;

	public boolean isAddLiked() {
		return mAddLiked;
	}

	public boolean isAddDiffused() {
		return mAddDiffused;
	}

	public boolean isAddDel() {
		return mAddDel;
	}

	public ArrayList<Feed.Comment> getAddComments() {
		return mAddComments;
	}

	/**
	 * Only FEED mode answers true; CHAT_VIEW_GOOD and OTHER, including any unknown name that
	 * parseArgs maps to OTHER, answer false.
	 */
	public boolean shouldReturnModify() {
		return mViewMode == VIEW_MODE.FEED;
	}

	/**
	 * CHAT_VIEW_GOOD makes buyOper hand the good back to the host instead of opening a new chat
	 * screen.
	 */
	public static enum VIEW_MODE {
		CHAT_VIEW_GOOD, FEED, OTHER
	}

	public static interface ChatViewGoodCallback {
		void onGoodBuy(Feed.Good good);

		void onTryGoodRefresh(String goodId, int goodType);
	}

	private ListView mListView;
	private ListEmptyView mListEmptyView;
	private View mGoodLayout;

	private View mUserInfoLayout;
	private ViewPager mPageView;
	private CirclePageIndicator mPagerIndic;
	private View mLabelLayout;
	private TextView mUserNameTextView;
	private TextView mRelationTextView;
	private TextView mSubTextView;
	private ImageView mUserImageView;
	private TextView mLabelBrandTextView;
	private TextView mLabelNewTextView;
	private TextView mLabelPriceTextView;
	private TextView mWantTextView;

	private View mOperCommentView;
	private TextView mCommentCountTextView;
	private View mOperLiketView;
	private TextView mLikeCountTextView;
	private View mOperDeffuseView;
	private TextView mDiffuseCountTextView;
	private ImageView mLikeImage;
	private ImageView mDiffuseImage;
	private ImageView mDiffuseLargeImage;
	private TextView mGoodSummaryTextView;

	private FeedCommentListAdapter mAdapter;

	private ViewGroup mUserListLayout;
	private GridView mUserLinearListView;
	private ImageView mUserMoreButton;

	private View mBottomDividerView;
	private View mOrederView;
	private TextView mOrderNumText;

	private View mLoadingLayout;
	private TextView mLoadingTextView;
	private ProgressBar mLoadingProgressBar;
	private View mBottomAddCommentLayout;

	private View mBottomBuyLayout;
	private TextView mMainBottomPriceText;
	private Button mMainBottomRightButton;
	private Button mMainBottomLeftButton;

	private BottomInputHolder mBottomInputHolder;

	private View mTopShareButton;
	private ImageView mTopShareImage;
	private ImageView mTradeFinishImageView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement ChatViewGoodCallback, so
		// every host must implement it.
		mCallback = (ChatViewGoodCallback) activity;
		mClipUtil = new ClipUtil(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before the fragment is added; parseArgs reads them without a null
		// check.
		parseArgs(getArguments());
		mSelfUser = XDSettings.getInstance().getAccount();
	}

	/**
	 * If both "good_detail" and "good_id" are present, the full good wins and the id keys are
	 * ignored. Without either key the fragment cannot start and throws.
	 */
	private void parseArgs(Bundle args) {
		if (args.containsKey("good_detail")) {
			mGood = (Good) args.get("good_detail");
			Analytics.showDetail(getActivity(), mGood.id, mGood.objectType);
			mForComment = args.getBoolean("good_comment");
			mUserMap = (HashMap<String, Account>) args.get("good_user_map");
			// The author lookup can return null when the map lacks mGood.userId.
			mGoodUser = mUserMap.get(mGood.userId);
			mIsGood = mGood.objectType == 1;
		} else if (args.containsKey("good_id")) {
			mGoodId = args.getString("good_id");
			mGoodType = args.getInt("good_type");
			Analytics.showDetail(getActivity(), mGoodId, mGoodType);
			mIsGood = mGoodType == 1;
		} else {
			throw new IllegalArgumentException("No good key!");
		}
		// Enum.valueOf throws NullPointerException for a missing name and IllegalArgumentException
		// for an unknown one; both land in the catch. For example, "FEED" gives FEED and an absent
		// key gives OTHER.
		String view_mode = args.getString("view_mode");
		try {
			mViewMode = VIEW_MODE.valueOf(view_mode);
		} catch (Exception e) {
			mViewMode = VIEW_MODE.OTHER;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.feed_detail_screen,
				container, false);
		mListView = (ListView) rootView.findViewById(R.id.list_view);
		((TextView) rootView.findViewById(R.id.title_text)).setText("详情");

		// share listener
		mTopShareImage = ((ImageView) rootView
				.findViewById(R.id.title_right_button));
		// Sharing stays disabled, with the disabled icon, until setGoodDetailRefreshResult
		// receives a successful result.
		mTopShareImage.setImageResource(R.drawable.title_icon_share_disable);
		mTopShareImage.setVisibility(View.VISIBLE);
		mTopShareButton = rootView.findViewById(R.id.title_right_layout);
		mTopShareButton.setEnabled(false);
		mTopShareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share content is read from mGood at click time, so it reflects the latest
				// refresh.
				ShareBean shareBean = new ShareBean();
				shareBean.title = mGood.shareTitle;
				shareBean.message = mGood.shareDesc;
				shareBean.url = mGood.shareUrl;
				// A good reuses the thumbnail loaded by loadGoodthumb, falling back to the
				// launcher icon if that has not finished. A want always replaces the bitmap with
				// the want icon.
				if (mGood.objectType == 1) {
					if (mShareBitmap == null) {
						mShareBitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_launcher);
					}
				} else {
					mShareBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_want_prifle);
				}
				shareBean.bitmap = mShareBitmap;
				BaseDialogFragment.showDialog((BaseActivity) getActivity(),
						ShareNotifyCardFragment.class, "",
						ShareNotifyCardFragment.getCardFragmentArgs(shareBean));
			}
		});
		View topLeftButton = rootView.findViewById(R.id.title_left_layout);
		topLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mListEmptyView = new ListEmptyView(
				rootView.findViewById(R.id.empty_layout), new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a good yet, retrying means asking the host again by id; with a
						// good it only redraws the views.
						if (mGood == null) {
							mListEmptyView.showLoading();
							mCallback.onTryGoodRefresh(mGoodId, mGoodType);
							return;
						}
						setGoodData();
					}
				});

		mGoodLayout = rootView.findViewById(R.id.good_layout);
		View headerView = View.inflate(getActivity(),
				R.layout.feed_detail_header_layout, null);
		// The header must be inflated and bound before setGoodData runs, because setGoodData
		// writes straight into its views.
		initHeaderView(headerView);
		// Header and footer are added before setAdapter; older ListView versions reject
		// addHeaderView after an adapter is set.
		mListView.addHeaderView(headerView);
		View footerView = View.inflate(getActivity(),
				R.layout.feed_detail_footer_layout, null);
		mListView.addFooterView(footerView);
		initFooterView(footerView);
		// The holder receives this fragment as its InputCallback, so a submitted comment comes
		// back through onAddComment.
		mBottomInputHolder = new BottomInputHolder(getActivity(), this,
				rootView.findViewById(R.id.bottom_input_layout));

		mAdapter = new FeedCommentListAdapter(getActivity(),
				new FeedCommentListAdapter.OnItemUserClickListener() {
					@Override
					public void onItemUserClick(View view, int pos, Account user) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), UserProfileActivity.class);
						intent.putExtra("profile_user", user);
						startActivity(intent);
					}
				});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header and position count+1 is the footer, so comment i sits
				// at position i+1. With 3 comments, positions 1 to 3 map to items 0 to 2, while 0
				// and 4 are ignored.
				if (position > 0 && position < mAdapter.getCount() + 1) {
					Feed.Comment item = (Feed.Comment) mAdapter
							.getItem(position - 1);
					Account user = mUserMap.get(item.userId);
					// Tapping a comment opens the input as a reply to that comment's author; a
					// writer missing from mUserMap does nothing.
					if (user != null) {
						mBottomInputHolder.show(mGood, user.id, user.nick);
					}
				}
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state, even the return to idle, hides the soft keyboard.
				mBottomInputHolder.hideInput();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// Must come before setGoodData, because refreshGoodStatus writes the bottom price text and
		// buttons.
		initBottomBuyLayout(rootView);
		setGoodData();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With a good already shown, the footer shows a loading line while a fresh copy is
		// requested. Without one, the good layout is hidden behind the loading empty view.
		if (mGood != null) {
			showLoadingView();
			loadGoodUserThumb();
			loadGoodthumb();
			mCallback.onTryGoodRefresh(mGood.id, mGood.objectType);
		} else {
			mGoodLayout.setVisibility(View.GONE);
			mListEmptyView.showLoading();
			mCallback.onTryGoodRefresh(mGoodId, mGoodType);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		InputMethodUtil.closeInputMethod(mGoodLayout);
	}

	/**
	 * Only goods have pictures; this reads the first URL, so picUrls must not be empty. The result
	 * is stored directly from the worker thread for later use by the share click.
	 */
	private void loadGoodthumb() {
		if (mGood != null && mGood.objectType == 1) {
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					mShareBitmap = XDImageLoader.getInstance()
							.loadSmallGoodImage(mGood.picUrls[0]);
				}
			});
		}
	}

	/**
	 * Decodes the avatar on a worker thread and posts it to the UI only when decoding returned a
	 * bitmap, leaving the placeholder otherwise.
	 */
	private void loadGoodUserThumb() {
		if (mGoodUser != null) {
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap thumb = XDImageLoader.getInstance()
							.loadSmallGoodImage(mGoodUser.avatar);
					if (thumb != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mUserImageView.setImageBitmap(thumb);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Closes the comment input on back and returns whatever hideInput reports.
	 */
	public boolean handleBackPressed() {
		return mBottomInputHolder.hideInput();
	}

	private void setGoodData() {
		// Called from onCreateView before any data may exist and from the retry click, so it
		// returns early without a good or when the activity is gone or finishing.
		if (mGood != null && getActivity() != null
				&& !getActivity().isFinishing()) {
			mUserNameTextView.setText(mGoodUser.nick);
			mRelationTextView.setText(mGoodUser.relation);

			String timeText = Format.modTimeAsDiff(getActivity(),
					mGood.createTime);
			if (TextUtils.isEmpty(mGood.city)) {
				mSubTextView.setText(timeText);
			} else {
				// With a city the subtitle reads the city, two spaces, then the relative time;
				// without one it shows only the time.
				mSubTextView.setText(mGood.city + "  " + timeText);
			}
			if (mIsGood) {
				// Clicking a page opens the full-screen viewer at the current page, with every URL
				// and the brand as its title.
				mImagePageAdapter = new ImagePageAdapter(getActivity(),
						mGood.picUrls, new ImagePageAdapter.OnPagerItemClickListener() {
							@Override
							public void onPageItemClicked() {
								Intent intent = new Intent();
								intent.putExtra("url_arrays", mGood.picUrls);
								intent.putExtra("url_current_pos", mPageView.getCurrentItem());
								intent.putExtra("good_title", mGood.brand);
								intent.setClass(getActivity(), ImageDetailActivity.class);
								startActivity(intent);
							}
						});
				mPageView.setAdapter(mImagePageAdapter);

				// The indicator only appears when there are at least two pictures to page through.
				if (mGood.picUrls.length <= 1) {
					mPagerIndic.setVisibility(View.GONE);
				} else {
					mPagerIndic.setViewPager(mPageView);
					mPagerIndic.setVisibility(View.VISIBLE);
				}

				mLabelLayout.setVisibility(View.VISIBLE);
				mLabelBrandTextView.setText(mGood.brand);
				mLabelNewTextView.setText(mGood.newDesc);
				mLabelPriceTextView.setText(String.format(getResources()
						.getString(R.string.feed_good_price), mGood.nowPrice));
				// The summary is shown only when present; it is never hidden again here, since it
				// starts from the layout's own visibility.
				if (!TextUtils.isEmpty(mGood.summury)) {
					mGoodSummaryTextView.setText(mGood.summury);
					mGoodSummaryTextView.setVisibility(View.VISIBLE);
				}
			} else {
				mWantTextView.setText(mGood.summury);
			}
			refreshGoodStatus();
			mBottomBuyLayout.setVisibility(View.VISIBLE);
			// The footer divider only appears when there are comments above it.
			if (mGood.comments.size() == 0) {
				mBottomDividerView.setVisibility(View.GONE);
			} else {
				mBottomDividerView.setVisibility(View.VISIBLE);
			}
			// The order row shows only when the good carries a unique number, which the long-press
			// copy in initFooterView also requires.
			if (mGood.uniqueNum == null) {
				mOrederView.setVisibility(View.GONE);
			} else {
				mOrederView.setVisibility(View.VISIBLE);
				mOrderNumText.setText(mGood.uniqueNum);
			}
			refreshLikeOperationView();
			refreshDiffuseOperationView();
			refreshCommentOperationView(false);
			refreshUserListView();
		}
	}

	/**
	 * Only the status is copied from newGood; other fields keep their current values. mAddDel is
	 * set from the status held before this update.
	 */
	public void refreshGoodStatus(Good newGood) {
		if (mGood.status == Good.GOOD_STATUS.DEL_USER) {
			mAddDel = true;
		}
		mGood.status = newGood.status;
		refreshGoodStatus();
	}

	/**
	 * Each terminal status (traded, deleted by the system or by the user) shows an overlay and
	 * disables the action button. NONE and any other value leave it enabled, labelled buy for
	 * goods or offer for wants.
	 */
	private void refreshGoodStatus() {
		boolean isGood = mGood.objectType == 1;
		switch (mGood.status) {
		case TRADED:
			mTradeFinishImageView
					.setImageResource(R.drawable.default_icon_trade_finish);
			mTradeFinishImageView.setVisibility(View.VISIBLE);
			mMainBottomRightButton
					.setText(R.string.chat_good_status_sold);
			mMainBottomRightButton.setEnabled(false);
			break;
		case DEL_SYS:
			mTradeFinishImageView
					.setImageResource(R.drawable.default_icon_delete);
			mTradeFinishImageView.setVisibility(View.VISIBLE);
			mMainBottomRightButton
					.setText(R.string.chat_good_status_deleted_sys);
			mMainBottomRightButton.setEnabled(false);
			break;
		case DEL_USER:
			mTradeFinishImageView
					.setImageResource(R.drawable.default_icon_delete);
			mTradeFinishImageView.setVisibility(View.VISIBLE);
			mMainBottomRightButton
					.setText(R.string.chat_good_status_deleted_user);
			mMainBottomRightButton.setEnabled(false);
			break;
		case NONE:
		default:
			if (isGood) {
				mMainBottomRightButton.setText(R.string.feed_want_buy);
				mMainBottomRightButton.setEnabled(true);
			} else {
				mMainBottomRightButton.setText(R.string.feed_want_offer);
				mMainBottomRightButton.setEnabled(true);
			}
			break;
		}
		// Goods show their price and hide the left button. Wants hide the price and relabel the
		// left button, which initBottomBuyLayout wires to diffuseOper.
		if (isGood) {
			mMainBottomPriceText.setText(String.format(getResources()
					.getString(R.string.feed_good_price), mGood.nowPrice));
			mMainBottomLeftButton.setVisibility(View.GONE);
		} else {
			mMainBottomLeftButton.setText(R.string.feed_find_help);
			mMainBottomPriceText.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the avatar grid from mGood.photoUser on every call. The column count comes from a
	 * resource, and the more button appears only when users exceed it. For example, with 5
	 * columns, 7 users show the more button and 5 or fewer hide it.
	 */
	private void refreshUserListView() {
		int userCount = mGood.photoUser.size();
		if (userCount > 0) {
			int lineNum = getResources()
					.getInteger(R.integer.line_photo_num);

			if (userCount > lineNum) {
				mUserMoreButton.setVisibility(View.VISIBLE);
				mUserMoreButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mGood != null) {
							Intent intent = new Intent();
							intent.putExtra("object_id", mGood.id);
							intent.putExtra("object_type", mGood.objectType);
		            		intent.setClass(getActivity(), AttentionListActivity.class);
		            		startActivity(intent);
						}
					}
					
				});
			} else {
				mUserMoreButton.setVisibility(View.GONE);
			}
			mUserListLayout.setVisibility(View.VISIBLE);
			mUserLinearListView.setNumColumns(lineNum);
			final LinearImageAdapter adapter = new LinearImageAdapter(
					getActivity(), mGood.photoUser, mUserMap, lineNum);
			mUserLinearListView.setAdapter(adapter);
			mUserLinearListView.setOnItemClickListener(new
					OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Account user = (Account) adapter.getItem(position);
					Intent intent = new Intent();
					intent.setClass(getActivity(), UserProfileActivity.class);
					intent.putExtra("profile_user", user);
					startActivity(intent);
				}
			});
		} else {
			mUserMoreButton.setVisibility(View.GONE);
			mUserListLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The selected state of the icon mirrors mGood.liked, so the drawable state shows whether the
	 * user has liked it.
	 */
	private void refreshLikeOperationView() {
		mLikeCountTextView.setText(String.valueOf(mGood.likeCount));
		if (mGood.liked) {
			mLikeImage.setSelected(true);
		} else {
			mLikeImage.setSelected(false);
		}
	}

	private void refreshDiffuseOperationView() {
		// Both diffuse icons carry the same selected state so they never disagree.
		mDiffuseCountTextView.setText(String.valueOf(mGood.diffuseCount));
		if (mGood.diffused) {
			mDiffuseLargeImage.setSelected(true);
			mDiffuseImage.setSelected(true);
		} else {
			mDiffuseLargeImage.setSelected(false);
			mDiffuseImage.setSelected(false);
		}
	}

	private void refreshCommentOperationView(final boolean incAnimate) {
		// A commentCount of -1 means no total was supplied, so the list size is shown instead. For
		// example, -1 with 4 loaded comments shows 4, while 12 shows 12 whatever the list holds.
		final int commentCount = mGood.commentCount == -1 ? mGood.comments
				.size() : mGood.commentCount;
		mCommentCountTextView.setText(String.valueOf(commentCount));
		if (incAnimate) {
			mAdapter.setComments(mGood.comments, mUserMap);
		} else {
			mAdapter.setComments(mGood.comments, mUserMap);
			// Only the non-animated path jumps to the comments; an added comment leaves the scroll
			// position alone.
			if (mForComment) {
				mListView.setSelection(2);
			}
		}
	}

	/**
	 * Binds every header view and its click handlers. Each ViewStub can be inflated only once, and
	 * only the stub matching mIsGood is inflated.
	 */
	private void initHeaderView(View headerView) {
		mUserInfoLayout = headerView.findViewById(R.id.user_info_layout);
		mUserInfoLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the author row runs the same buy flow as the bottom button.
				buyOper(false);
			}
		});
		mUserNameTextView = (TextView) headerView.findViewById(R.id.user_name);
		mRelationTextView = (TextView) headerView
				.findViewById(R.id.user_relation);
		mUserImageView = (ImageView) headerView
				.findViewById(R.id.user_thumbnail);
		mUserImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickView) {
				if (mGoodUser != null) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), UserProfileActivity.class);
					intent.putExtra("profile_user", mGoodUser);
					startActivity(intent);
				}
			}
		});
		mSubTextView = (TextView) headerView.findViewById(R.id.user_subinfo);

		if (mIsGood) {
			View topicLayout = ((ViewStub) headerView
					.findViewById(R.id.feed_good)).inflate();
			// Both layouts bind the trade overlay, so refreshGoodStatus can use it for either
			// type.
			mTradeFinishImageView = (ImageView) topicLayout
					.findViewById(R.id.good_trade_finish);
			mPageView = (ViewPager) topicLayout.findViewById(R.id.view_pager);
			mPagerIndic = (CirclePageIndicator) topicLayout
					.findViewById(R.id.page_indicator);
			mLabelLayout = topicLayout.findViewById(R.id.good_desc_layout);
			mLabelBrandTextView = (TextView) topicLayout
					.findViewById(R.id.good_label_name);
			mLabelNewTextView = (TextView) topicLayout
					.findViewById(R.id.good_label_new);
			mLabelPriceTextView = (TextView) topicLayout
					.findViewById(R.id.good_label_price);
		} else {
			View topicLayout = ((ViewStub) headerView
					.findViewById(R.id.feed_want)).inflate();
			mWantTextView = (TextView) topicLayout.findViewById(R.id.want_text);
			mTradeFinishImageView = (ImageView) topicLayout
					.findViewById(R.id.good_trade_finish);
		}

		mOperCommentView = headerView.findViewById(R.id.oper_comment_layout);
		mOperCommentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGood != null) {
					// Null user id and nick start a comment on the post itself rather than a
					// reply.
					mBottomInputHolder.show(mGood, null, null);
				}
			}
		});
		mGoodSummaryTextView = (TextView) headerView
				.findViewById(R.id.good_summary_text);
		mCommentCountTextView = (TextView) headerView
				.findViewById(R.id.oper_comment_num);
		mOperLiketView = headerView.findViewById(R.id.oper_like_layout);
		mLikeCountTextView = (TextView) headerView
				.findViewById(R.id.oper_like_num);
		mOperDeffuseView = headerView.findViewById(R.id.oper_diffuse_layout);
		mDiffuseCountTextView = (TextView) headerView
				.findViewById(R.id.oper_diffuse_num);

		mLikeImage = (ImageView) headerView.findViewById(R.id.oper_like_icon);
		mDiffuseImage = (ImageView) headerView
				.findViewById(R.id.oper_diffuse_icon);
		mDiffuseLargeImage = (ImageView) headerView
				.findViewById(R.id.oper_diffuse_large_icon);

		mOperLiketView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				likeOper();
			}
		});

		mOperDeffuseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				diffuseOper();
			}
		});

		// The large icon triggers the same diffuse action as the counter row.
		mDiffuseLargeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				diffuseOper();
			}
		});

		mUserListLayout = (ViewGroup) headerView
				.findViewById(R.id.user_list_layout);
		mUserLinearListView = (GridView) headerView
				.findViewById(R.id.user_list);
		mUserMoreButton = (ImageView) headerView
				.findViewById(R.id.user_more_button);
	}

	private void buyOper(boolean chatVisible) {
		if (mGood != null) {
			// Buying your own entry only shows a notice. In CHAT_VIEW_GOOD mode the host handles
			// the good; otherwise a common-mode chat with the author opens.
			if (mSelfUser.id.equals(mGood.userId)) {
				Toaster.getInstance().displayToast(
						R.string.feed_operation_self_notify);
			} else if(mViewMode == VIEW_MODE.CHAT_VIEW_GOOD){
				mCallback.onGoodBuy(mGood);
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChatActivity.class);
				intent.putExtra("chat_good_info", mGood);
				intent.putExtra("chat_user_info", mGoodUser);
				intent.putExtra("chat_mode",
						CHAT_MODE.COMMON.name());
				startActivity(intent);
			}
		}
	}

	/**
	 * A repeat like only shows a notice. Otherwise the request starts in the background while the
	 * count, the liked flag and the avatar grid change at once; onLikeFinish does nothing with the
	 * outcome.
	 */
	private void likeOper() {
		if (mGood != null) {
			if (mGood.liked) {
				Toaster.getInstance().displayToast(
						R.string.feed_operation_had_liked);
			} else {
				new LikeAsyncTask(getActivity(), mGood.id, mGood.objectType)
						.execute();
				mAddLiked = true;

				AnimationsUtils.playHeartbeatAnimation(mLikeImage);
				mGood.liked = true;
				mGood.likeCount++;
				// The signed-in user is added to the map before the grid rebuild, so the grid can
				// resolve the new id.
				mGood.likeUser.add(mSelfUser.id);
				checkUserMap();
				// The user is prepended at most once, even after both liking and diffusing.
				if (!mGood.photoUser.contains(mSelfUser.id)) {
					mGood.photoUser.add(0, mSelfUser.id);
					refreshUserListView();
				}
				refreshLikeOperationView();
			}
		}
	}

	private void diffuseOper() {
		if (mGood != null) {
			// Any status other than NONE blocks diffusing and shows that status's own message.
			if(mGood.status != GOOD_STATUS.NONE){
				Toaster.getInstance().displayToast(mGood.status.getMessage());
				return;
			}
			
			if (mGood.diffused) {
				Toaster.getInstance().displayToast(
						R.string.feed_operation_had_diffused);
			} else if (mSelfUser.id.equals(mGood.userId)) {
				Toaster.getInstance().displayToast(
						R.string.feed_operation_diffuse_self_notify);
			} else {
				new DiffuseAsyncTask(getActivity(), "", mGood.id,
						mGood.objectType).execute();
				mAddDiffused = true;
				AnimationsUtils.playHeartbeatAnimation(mDiffuseImage);
				mGood.diffused = true;
				mGood.diffuseCount++;
				mGood.diffuseUser.add(mSelfUser.id);

				checkUserMap();
				if (!mGood.photoUser.contains(mSelfUser.id)) {
					mGood.photoUser.add(0, mSelfUser.id);
					refreshUserListView();
				}
				refreshDiffuseOperationView();
			}
		}
	}

	/**
	 * Long-pressing the order row offers the order number for copying; it returns true so the long
	 * press is not also handled as a click.
	 */
	private void initFooterView(View footerView) {
		mBottomDividerView = footerView.findViewById(R.id.bottom_divider);
		mOrederView = footerView.findViewById(R.id.feed_order_layout);
		mOrederView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mGood != null && mGood.uniqueNum != null) {
					mClipUtil.showClipWindow(mOrederView, mGood.uniqueNum);
				}
				return true;
			}
		});
		mOrderNumText = (TextView) footerView.findViewById(R.id.feed_order_num);
		mLoadingLayout = footerView.findViewById(R.id.load_comment_layout);
		mLoadingTextView = (TextView) footerView
				.findViewById(R.id.loading_text_view);
		mLoadingProgressBar = (ProgressBar) footerView
				.findViewById(R.id.loading_progress);
		mBottomAddCommentLayout = footerView
				.findViewById(R.id.add_comment_layout);
		mBottomAddCommentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGood != null) {
					mBottomInputHolder.show(mGood, null, null);
				}
			}
		});
	}

	private void initBottomBuyLayout(View rootView) {
		mBottomBuyLayout = rootView.findViewById(R.id.bottom_operation_layout);
		// consumes clicks so they do not reach the views beneath
		mBottomBuyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mMainBottomPriceText = (TextView) rootView
				.findViewById(R.id.bottom_now_price);
		mMainBottomLeftButton = (Button) rootView
				.findViewById(R.id.bottom_left_button);
		// Visible only for wants, where refreshGoodStatus labels it and hides the price.
		mMainBottomLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				diffuseOper();
			}
		});
		mMainBottomRightButton = (Button) rootView
				.findViewById(R.id.bottom_right_button);
		mMainBottomRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With mGood present, this starts the same buy flow as a tap on the author row.
				if (mGood != null) {
					buyOper(true);
				}
			}
		});
	}

	@Override
	public void onLikeFinish(boolean success) {
	}

	@Override
	public void onDiffuseFinish(boolean success) {
	}

	private void showLoadingView() {
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingTextView.setText(R.string.detail_loading);
	}

	/**
	 * A null entry means the refresh failed. Without a good it shows the empty view's error, whose
	 * click retries; with a good the footer shows a failure text. Success enables sharing in both
	 * cases.
	 */
	public void setGoodDetailRefreshResult(FeedDetailEntry entry) {
		if (entry == null) {
			if (mGood == null) {
				mListEmptyView.showError();
			} else {
				mLoadingProgressBar.setVisibility(View.GONE);
				mLoadingTextView.setText(R.string.detail_failed);
			}
		} else {
			mLoadingLayout.setVisibility(View.GONE);
			// On the first successful result the layout becomes visible, the author and thumbnails
			// are loaded and every view is filled.
			if (mGood == null) {
				mGoodLayout.setVisibility(View.VISIBLE);
				mListEmptyView.hide();
				mGood = entry.good;
				mUserMap = entry.userDicts;
				mGoodUser = mUserMap.get(mGood.userId);
				loadGoodUserThumb();
				loadGoodthumb();
				setGoodData();
			} else {
				// Only the comment count decides whether comments redraw; for example, 5 before
				// and 6 now redraws, while the same size with different text does not. Other
				// fields are replaced without redrawing, and mGoodUser keeps its first value.
				if (mGood.comments.size() != entry.good.comments.size()) {
					mGood = entry.good;
					mUserMap = entry.userDicts;
					refreshCommentOperationView(false);
				} else {
					mGood = entry.good;
					mUserMap = entry.userDicts;
				}
			}
			mTopShareButton.setEnabled(true);
			mTopShareImage.setImageResource(R.drawable.title_icon_share_normal);
		}
	}

	@Override
	public void onInputShow() {
	}

	@Override
	public void onInputHide() {

	}

	@Override
	public void onAddComment(Good good, String prefix, String targetNick,
			String content) {
		// The timestamp is in seconds since the epoch.
		Feed.Comment comment = new Feed.Comment(mSelfUser.id, prefix,
				targetNick, content, System.currentTimeMillis() / 1000);
		mAddComments.add(comment);
		// New comments go to the top of the list.
		mGood.comments.add(0, comment);
		// An unknown count (-1) stays -1; refreshCommentOperationView then shows the list size,
		// which already includes the new comment.
		if (mGood.commentCount != -1) {
			mGood.commentCount++;
		}
		checkUserMap();
		refreshCommentOperationView(true);
	}

	@Override
	public void onAddComment(Account user, String prefix, String targetNick,
			String content) {
	}

	/**
	 * Adds the signed-in user only if absent, so adapters can resolve that id after a local like,
	 * diffuse or comment.
	 */
	private void checkUserMap() {
		if (!mUserMap.containsKey(mSelfUser.id)) {
			mUserMap.put(mSelfUser.id, mSelfUser);
		}
	}
}

package com.ixronex.xiandan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.util.BottomInputHolder;
import com.ixronex.xiandan.activity.util.NoticeManager;
import com.ixronex.xiandan.activity.util.TabChooserButtonWindow;
import com.ixronex.xiandan.activity.util.WeixinShareUtil;
import com.ixronex.xiandan.asynctask.UnlinkAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.base.fragment.BaseDialogFragment;
import com.ixronex.xiandan.base.view.tab.TabView;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.AppUpdateInfo;
import com.ixronex.xiandan.client.entity.CateList;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.fragment.UnlinkNotifyCardFragment;
import com.ixronex.xiandan.fragment.UpdateNotifyCardFragment;
import com.ixronex.xiandan.manager.IMMessageManager;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.update.UpdateDataManager;
import com.ixronex.xiandan.util.AppUtil;
import com.ixronex.xiandan.util.PublicTourUtil;
import com.ixronex.xiandan.util.ThreadUtil;
import com.ixronex.xiandan.util.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the four main tabs in a FragmentTabHost. A TAB constant's position, its tab index and its
 * slot in mTabViews are the same number, and the code relies on that match throughout.
 */
public class TabMainActivity extends BaseActivity implements TabView.OnCheckedChangeListener,
		View.OnClickListener, FeedListFragment.FeedOperationCallBack, BottomInputHolder.InputCallback,
		FeedListFragment.OnFeedRefreshCallback, SelfInfoFragment.UnlinkCallback, UnlinkAsyncTask.UnlinkFinishCallback {
    public static final String PURPOSE_TAG = "PURPOSE_TAG";
    public static final int PURPOSE_PUBLIC_GOOD = 1;
    public static final int PURPOSE_PUBLIC_WANT = 2;
    public static final String SHARE_LOCAL_PATH = "SHARE_LOCAL_PATH";
    public static final String SHARE_BEAN = "SHARE_BEAN";
    public static final String SHARE_FRIEND_COUNT = "SHARE_FRIEND_COUNT";
    public static final String TAB_SELECTED_NUM = "TAB_SELECTED_NUM";

    public static final int HANDLER_TAG_UPDATE = 1;

    private FragmentTabHost mTabHost;
    private BottomInputHolder mBottomInputHolder;
    private TabChooserButtonWindow mChooserButtonWindow;
	private String mCurrentFeedId;
	private NoticeManager mNoticeManager;
    private PublicTourUtil mPublicTourUtil;

	/**
	 * The declaration order must match the addTab order in onCreate. name() is both the tab tag
	 * and the fragment tag that getFeedFragment looks up.
	 */
	enum TAB {
		FEED(R.string.tab_feed_name, R.drawable.audience_family_blue),
		RADOR(R.string.tab_discovery_name, R.drawable.audience_family_blue),
		MSG(R.string.tab_msg_name, R.drawable.audience_family_blue),
		PERSONAL(R.string.tab_personal_name, R.drawable.audience_family_blue);

		private int mNameRes;
		private int mIconRes;

		TAB(int nameRes, int iconRes) {
			this.mNameRes = nameRes;
			this.mIconRes = iconRes;
		}

		public int nameRes() {
			return mNameRes;
		}

		public int iconRes() {
			return mIconRes;
		}
	}

	private TabView[] mTabViews;
	private TabView mCheckedTabView;
    private View mTabLayout;

    private XDSettings mXdSettings;
    /**
     * This handler is created with the activity on the main thread, so background update checks
     * post here to show the update dialog on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TAG_UPDATE: {
                    AppUpdateInfo appUpdateInfo = (AppUpdateInfo) msg.obj;
                    BaseDialogFragment.showDialog(
                            TabMainActivity.this,
                            UpdateNotifyCardFragment.class,
                            "",
                            UpdateNotifyCardFragment.getCardFragmentArgs(
                                    appUpdateInfo.newVersion,
                                    appUpdateInfo.intro,
                                    appUpdateInfo.appUrl,
                                    appUpdateInfo.force == 1));
                    break;
                }
            }
        }
    };

	/**
	 * One action carries three kinds of extras. They are tested in the order unread_num, new_feed,
	 * unlink, and only the first one present is acted on.
	 */
	private BroadcastReceiver mMessageUnreadNumReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("unread_num")) {
				int num = intent.getIntExtra(
						"unread_num", 0);
				if (mTabViews != null) {
					// Slot 2 is the MSG tab.
					mTabViews[2].setNewMessageCount(num);
				}
			} else if (intent.hasExtra("new_feed")) {
				String newFeedId = intent.getStringExtra("new_feed");
				Log.d("NoticeManager", "newFeedId = " + newFeedId + ", mCurrentFeedId = " + mCurrentFeedId);
				// No tip is shown for the feed id the list already shows, which onNewFeed records.
				if (!newFeedId.equals(mCurrentFeedId)) {
					TabView feedTabView = mTabViews[0];
					if (!feedTabView.showNewTip())
						feedTabView.setNewTipMsg(true);
				}
			    int hubCount = intent.getIntExtra(
                        "hub_count", 0);
                // The hub count appears only when the feed list is on screen. Otherwise it is
                // dropped.
                if (hubCount > 0) {
                    FeedListFragment feedListFragment = getFeedFragment();
                    if (feedListFragment != null && feedListFragment.isVisible()) {
                        feedListFragment.showCroutonView(hubCount);
                    }
                }
            } else if (intent.hasExtra("unlink")) {
                boolean needUnlink = intent.getBooleanExtra(
                        "unlink", false);
                if (needUnlink) {
                    new UnlinkAsyncTask(TabMainActivity.this, "账号过期，请重新登录").execute();
                }
            }
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mXdSettings = XDSettings.getInstance();
		setContentView(R.layout.tab_main_screen);

		// The receiver is registered here and unregistered in onDestroy, so it also gets
		// broadcasts while the activity is paused.
		registerIMMessageReceiver();
		mNoticeManager = new NoticeManager(getHelper());

        mTabLayout = findViewById(R.id.main_radio);
        mBottomInputHolder = new BottomInputHolder(this, this,
                findViewById(R.id.main_bottom_input_layout));
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        
        mTabHost.addTab(mTabHost.newTabSpec(TAB.FEED.name())
				.setIndicator(TAB.FEED.name()), FeedListFragment.class, null);
 
        mTabHost.addTab(mTabHost.newTabSpec(TAB.RADOR.name())
				.setIndicator(TAB.RADOR.name()), DiscoveryFragment.class, null);
 
		mTabHost.addTab(mTabHost.newTabSpec(TAB.MSG.name())
				.setIndicator(TAB.MSG.name()), MessageListFragment.class, null);
 
        mTabHost.addTab(mTabHost.newTabSpec(TAB.PERSONAL.name())
				.setIndicator(TAB.PERSONAL.name()), SelfInfoFragment.class,
				null);
 
		// The index order must follow the addTab order, because onCheckedChange turns a view's
		// position in this array into a tab index.
		mTabViews = new TabView[4];
		TabView view0 = (TabView) findViewById(R.id.tab_home);
		view0.setOnCheckedChangeListener(this);
		// Tapping the home tab while the feed list is visible triggers a refresh.
		view0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
 
                FeedListFragment feedFragment = getFeedFragment();
                if (feedFragment != null && feedFragment.isVisible()) {
                    feedFragment.tryToRefresh();
                }
			}
		});
		view0.setButtonDrawable(getResources().getDrawable(
						R.drawable.tab_icon_feed));
		mTabViews[0] = view0;

		TabView view1 = (TabView) findViewById(R.id.tab_fador);
		view1.setOnCheckedChangeListener(this);
		view1.setOnClickListener(this);
		view1.setButtonDrawable(getResources().getDrawable(
				R.drawable.tab_icon_discovery));
		mTabViews[1] = view1;

		TabView view2 = (TabView) findViewById(R.id.tab_message);
		view2.setOnCheckedChangeListener(this);
		view2.setOnClickListener(this);
		view2.setButtonDrawable(getResources().getDrawable(
				R.drawable.tab_icon_message));
		mTabViews[2] = view2;
		view2.setNewMessageCount(IMMessageManager.getInstance()
				.getUnreadNum());

		TabView view3 = (TabView) findViewById(R.id.tab_person);
		view3.setOnCheckedChangeListener(this);
		view3.setOnClickListener(this);
		view3.setButtonDrawable(getResources().getDrawable(
				R.drawable.tab_icon_self));
		mTabViews[3] = view3;

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				Log.d("XDTabActivity", "tab_click : " + tabId);
			}
		});

		// A saved tab index wins over the intent extra. Both must be 0 to 3, or the array lookup
		// throws.
		if (savedInstanceState != null) {
			int position = savedInstanceState.getInt("tab");
			// This is assigned before setChecked so that onCheckedChange, if it fires, sees the
			// same view and does nothing.
			mCheckedTabView = mTabViews[position];
			mCheckedTabView.setChecked(true);
			mTabHost.setCurrentTab(position);
		} else {
            int position = getIntent().getIntExtra(TAB_SELECTED_NUM, 0);
            mCheckedTabView = mTabViews[position];
			mCheckedTabView.setChecked(true);
            mTabHost.setCurrentTab(position);
		}

        View comView = findViewById(R.id.rl_composer);
        mChooserButtonWindow = new TabChooserButtonWindow(getHelper(), (ViewGroup) comView,
                R.layout.center_chooser_layout, getList(),
                UpdateDataManager.getInstance().getCategories());

        // The tour is shown only once. The seen flag is written when the delayed runnable runs,
        // 1000 ms after creation, and onPause dismisses an open tour.
        if (!mXdSettings.seenPublicTour()) {
            mPublicTourUtil = new PublicTourUtil(this);
            mTabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mXdSettings.setSeenPublicTour();
                    mPublicTourUtil.showTourWindow(mTabLayout);
                }
            }, 1000);
        }
	}

    @Override
    protected void onResume() {
        super.onResume();

        // The update check runs on every resume. The dialog goes through the handler like the
        // manual check does.
        AppUpdateInfo appUpdateInfo = AppUtil.needUpdate();
        if (appUpdateInfo != null) {
            mHandler.obtainMessage(HANDLER_TAG_UPDATE, appUpdateInfo)
                    .sendToTarget();
        }
    }

    /**
     * Codes 1 and 2 come back from the publish flow, and any other value is ignored.
     * TAB_SELECTED_NUM is read only in onCreate, so it has no effect here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int purpose = intent.getIntExtra(PURPOSE_TAG, 0);
        switch (purpose) {
            case PURPOSE_PUBLIC_GOOD:
                jumpToSuccess(intent, true);
                break;
            case PURPOSE_PUBLIC_WANT:
                jumpToSuccess(intent, false);
                break;
            default:
                break;
        }
    }
    
    /**
     * Copies the publish extras under the keys PublicSuccessActivity reads. A missing extra
     * becomes null, or 0 for the friend count.
     */
    private void jumpToSuccess(Intent intent, boolean isGood) {
        Intent successIntent = new Intent();
        successIntent.setClass(this, PublicSuccessActivity.class);
        successIntent.putExtra("public_type", isGood);
        
        String good_local_path = intent.getStringExtra(SHARE_LOCAL_PATH);
        successIntent.putExtra("good_local_path", good_local_path);
        
        WeixinShareUtil.ShareBean good_share_info = (WeixinShareUtil.ShareBean) intent.getParcelableExtra(SHARE_BEAN);
        successIntent.putExtra("good_share_info", good_share_info);
        
        int good_share_friend_count = intent.getIntExtra(SHARE_FRIEND_COUNT, 0);
        successIntent.putExtra("good_share_friend_count", good_share_friend_count);
        startActivity(successIntent);
    }
    
    @Override
	protected void onDestroy() {
		unRegisterIMMessageReceiver();
		super.onDestroy();
	}

	private void registerIMMessageReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				"com.ixronex.xiandan.IMMessage.UNREAD_NUM");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageUnreadNumReceiver, intentFilter);
	}

	private void unRegisterIMMessageReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageUnreadNumReceiver);
	}
    
    /**
     * Two fixed entries for the center chooser, sell first and buy second.
     */
    private static List<CateList.Category> getList() {
        List<CateList.Category> categories = new ArrayList<CateList.Category>();
        CateList.Category good = new CateList.Category("我要卖", "", R.drawable.tab_chooser_item_good_icon);
        categories.add(good);
        
        CateList.Category want = new CateList.Category("我要买", "", R.drawable.tab_chooser_item_want_icon);
        categories.add(want);
        
        return categories;
    }
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this key back to restore the selected tab.
		outState.putInt("tab", mTabHost.getCurrentTab());
	}

	@Override
	protected void onPause() {
		super.onPause();
        mBottomInputHolder.hideInput();
        if (mPublicTourUtil != null) {
            mPublicTourUtil.dismissTour();
        }
	}

	@Override
	public void onFeedItemComment(Account user, Account accountToReply) {
		// A null accountToReply means the comment goes to the item itself, not as a reply.
		String replyId = null;
		String replyName = null;
        if (accountToReply != null) {
			replyId = accountToReply.id;
			replyName = accountToReply.nick;
		}
        mBottomInputHolder.show(user, replyId, replyName);
	}

	@Override
	public void onFeedItemComment(Feed.Good good, Account accountToReply) {
		String replyId = null;
		String replyName = null;
        if (accountToReply != null) {
			replyId = accountToReply.id;
			replyName = accountToReply.nick;
		}
        mBottomInputHolder.show(good, replyId, replyName);
	}

	@Override
	public void onHideInput() {
        mBottomInputHolder.hideInput();
	}

	@Override
	public void onBackPressed() {
        // The chooser window gets the back press first, then the input box. Because of the
        // short-circuit, the input is not hidden when the chooser already handled the press. The
        // activity closes only if neither consumed it.
        if (!mChooserButtonWindow.handleBackPressed() 
                && !mBottomInputHolder.hideInput()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCheckedChange(TabView v, boolean isChecked) {
		// Ignores uncheck events and re-checks of the current tab. The previous tab view is
		// unchecked here by hand.
		if (isChecked && v != mCheckedTabView) {
			mCheckedTabView.setChecked(false);
			mCheckedTabView = v;
			int i = 0;
			for (TabView t : mTabViews) {
				if (t == mCheckedTabView)
					break;
				i++;

			}
			mTabHost.setCurrentTab(i);
		}

	}

	@Override
	public void onClick(View v) {
 
	}

	@Override
	public void onInputShow() {
        // INVISIBLE, not GONE, so the tab bar keeps its space while the input is shown.
        mTabLayout.setVisibility(View.INVISIBLE);
        mChooserButtonWindow.setVisiable(false);
			

	}

	@Override
	public void onInputHide() {
        mTabLayout.setVisibility(View.VISIBLE);
        mChooserButtonWindow.setVisiable(true);
	}

    @Override
    public void onAddComment(final Feed.Good good, final String prefix,
            final String name, final String content) {
        // The comment is added only when the feed list is visible. Otherwise it is not shown in
        // the list.
        FeedListFragment feedFragment = getFeedFragment();
        if (feedFragment != null && feedFragment.isVisible()) {
            feedFragment.addNewComment(good, prefix, name, content);
        }
    }

    @Override
	public void onAddComment(final Account user, final String prefix,
            final String name, final String content) {
        FeedListFragment feedFragment = getFeedFragment();
        if (feedFragment != null && feedFragment.isVisible()) {
            feedFragment.addNewComment(user, prefix, name, content);
        }
	}

    /**
     * Returns null when the feed fragment has not been created yet or the tag maps to another
     * type.
     */
    private FeedListFragment getFeedFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                TAB.FEED.name());
        if (fragment instanceof FeedListFragment) {
            return (FeedListFragment) fragment;
        }
        return null;
    }

	@Override
	public void onNewFeed(String id) {
		// Recording the id lets the receiver skip the new-feed tip for this same feed. A null id
		// only restarts the notice manager.
		mNoticeManager.tryStart();
		if (id != null) {
			TabView feedTabView = mTabViews[0];
			if (feedTabView.showNewTip())
				feedTabView.setNewTipMsg(false);
			mCurrentFeedId = id;
		}
	}

    @Override
    public void onUnlink() {
        BaseDialogFragment.showDialog(this, UnlinkNotifyCardFragment.class,
                "",
                UnlinkNotifyCardFragment.getCardFragmentArgs(
                        getResources().getString(R.string.unlink_message),
                        null));
    }

    @Override
    public void onSureUnlink() {
        new UnlinkAsyncTask(this, "注销中...").execute();
    }

    @Override
    public void onUnlinkFinish() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Prevents a second manual check from starting while one is running.
     */
    private boolean isCheckingUpdate;

    @Override
    public void onClickCheckUpdate() {
        if (!isCheckingUpdate) {
            if (UpdateDataManager.getInstance().isDownloadingNewApp()) {
                Toaster.getInstance().displayToast("已在下载新版本的app");
            } else {
                Toaster.getInstance().displayToast("开始检查");
                isCheckingUpdate = true;
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppUpdateInfo appUpdateInfo = UpdateDataManager
                                    .getInstance().checkNewApp();
                            if (TabMainActivity.this == null
                                    || isFinishing()) {
                                return;
                            }
                            // A code of 0 means no newer version. Any other code shows the update
                            // dialog through the main-thread handler.
                            if (appUpdateInfo.code == 0) {
                                Toaster.getInstance().displayToast("当前已是最新版本");
                            } else {
                                mHandler.obtainMessage(HANDLER_TAG_UPDATE,
                                        appUpdateInfo).sendToTarget();
                            }
                        } catch (XDException e) {
                            e.printStackTrace();
                        }
                        isCheckingUpdate = false;
                    }
                });
            }
        }
    }
}

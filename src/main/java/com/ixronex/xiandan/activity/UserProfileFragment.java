/*
 * Shows a user's profile as a header (avatar, blurred backdrop, name, prestige, phone, company,
 * shared friends) above a list of feed entries that a ProfileDataContract loads. The account
 * arrives as the "profile_user" argument: onCreate gives its id to the data contract,
 * onViewCreated inflates the header and fills it from that account, and onActivityCreated starts
 * the avatar load, a background profile sync and the list refresh. The sync replaces mUser and
 * mShareUsers on a worker thread, then posts setHeaderData back through mHandler so the header is
 * redrawn with fresh data. Avatar loading fetches on a worker, posts the sharp bitmap to the view,
 * and then starts a blur job whose result fills the backdrop. A scroll listener fades the title
 * bar in as the header photo scrolls off.
 */
package com.ixronex.xiandan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListFragment;
import com.ixronex.xiandan.activity.contract.ProfileDataContract;
import com.ixronex.xiandan.analytics.Analytics;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.FeedEntry;
import com.ixronex.xiandan.client.entity.UserProfile;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.util.BitmapUtils;
import com.ixronex.xiandan.util.ThreadUtil;
import com.ixronex.xiandan.util.Toaster;
import com.ixronex.xiandan.wdiget.LinearImageAdapter;
import com.ixronex.xiandan.wdiget.ProfileListAdapter;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;

import java.util.ArrayList;

/**
 * mUser is read by click handlers and setHeaderData on the main thread but replaced by
 * syncUserInfo on a worker thread, so handlers always read the field at click time rather than a
 * captured copy.
 */
public class UserProfileFragment extends XDListFragment<FeedEntry> {
    /**
     * Its height is the distance over which the scroll listener fades the title background from
     * clear to opaque.
     */
    private View mHeaderPhotoLayout;
    
    // header views
    private TextView mUserNameTextView;
    private TextView mUserRelationTextView;

    private View mPhoneLayout;
    private TextView mCompanyText;
    private TextView mPhoneText;
    private ImageView mCompanyArrow;
    private View mShareFriendView;

    private TextView mPrestigeTextView;

    private TextView mWealthTextView;

    private ViewGroup mUserListLayout;
    private GridView mUserLinearListView;
    private ImageView mUserMoreButton;

    private ImageView mThumbBgView;
    private ImageView mThumbView;
    /**
     * Read from resources in setHeaderData; it sets the shared-friends grid's column count and the
     * count above which the "more" button shows, so refreshUserListView must run after it is set,
     * as it does when called from setHeaderData.
     */
    private int mMaxNum;

    private Account mUser;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment;
     * worker results are posted through it so views are touched on that thread.
     */
    private Handler mHandler = new Handler();
    private String mSelfId;
    /**
     * Stays null until syncUserInfo succeeds; while it is null refreshUserListView changes
     * nothing, so the shared-friends row keeps whatever visibility the layout gives it.
     */
    public ArrayList<Account> mShareUsers;
    /**
     * Holds the last sharp avatar bitmap set by setUserThumb.
     */
    private Bitmap mUserBitmap;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Compared with mUser.id below to tell the user's own profile from someone else's.
        mSelfId = XDSettings.getInstance().getAccount().id;
        // The fragment must be created with arguments holding an Account under "profile_user";
        // every later step dereferences mUser without a null check.
        mUser = (Account) getArguments().getSerializable("profile_user");
        Analytics.showProfile(getActivity(), mUser.id);
        // The cast matches initDataContract, which builds a ProfileDataContract; the user id has
        // to be set here, before tryToRefresh in onActivityCreated asks it for data.
        ProfileDataContract dataContract = (ProfileDataContract) mDataContract;
        dataContract.setUserId(mUser.id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleTextView.setText(mUser.nick);
        View titleLeftButton = view.findViewById(R.id.title_left_layout);
        titleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The chat button is shown and wired only when viewing another user; on one's own profile
        // it stays as the layout defines it.
        if (!mSelfId.equals(mUser.id)) {
            ImageView titleRightButton = (ImageView) view.findViewById(R.id.title_right_button);
            titleRightButton.setImageResource(R.drawable.title_icon_im);
            titleRightButton.setVisibility(View.VISIBLE);
            View titleRightView = view.findViewById(R.id.title_right_layout);
            titleRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ChatActivity.class);
                    intent.putExtra("chat_user_info", mUser);
                    startActivity(intent);
                }
            });
        }

        // The header is inflated without a parent and added as a list header, so it scrolls with
        // the feed and counts as a list item in the scroll listener's firstVisibleItem.
        View headerView = View.inflate(getActivity(), R.layout.profile_header_layout, null);
        mListView.addHeaderView(headerView);

        initHeaderLayout(headerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The avatar already in the passed account is shown at once; syncUserInfo may load a newer
        // one later.
        if (mUser.avatar != null) {
            loadUserThumb(mUser.avatar);
        }
        // The profile sync and the list refresh run independently; neither waits for the other.
        syncUserInfo();
        tryToRefresh();
    }

    @Override
    protected boolean diablePull() {
        return true;
    }

    @Override
    protected XDOnScrollListener initScrollListener() {
        return new ProfileOnScrollListener();
    }

    @Override
    protected int layoutResId() {
        return R.layout.profile_list_screen;
    }

    @Override
    protected XDBaseAdapter initAdapter() {
        return new ProfileListAdapter(getActivity(), new ProfileListAdapter.OnGoodItemClickListener() {
            @Override
            public void onItemClick(Feed.Good good) {
                Intent intent = new Intent(getActivity(), FeedDetailAcitivity.class);
                intent.putExtra("good_id", good.id);
                intent.putExtra("good_type", good.objectType);
                startActivity(intent);
            }

        });
    }

    @Override
    protected XDDataContract<FeedEntry> initDataContract() {
        // The contract gets the activity's helper and this fragment, so the activity must be a
        // BaseActivity.
        return new ProfileDataContract(((BaseActivity) getActivity()).getHelper(), this, 10);
    }

    @Override
    protected void setData(FeedEntry t) {
        // A null entry leaves the adapter's current data untouched.
        if (t != null) {
            ((ProfileListAdapter) mAdapter).setData(t.feeds);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The scroll listener may have left the title bar transparent with its text hidden; this
        // restores both so the bar is not left faded when the screen is paused.
        mTitleView.getBackground().setAlpha(255);
        mTitleTextView.setVisibility(View.VISIBLE);
    }

    private void initHeaderLayout(View headerView) {
        View thumbFrame = headerView.findViewById(R.id.thumb_frame);
        thumbFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an avatar a toast is shown; otherwise the image viewer opens on a
                // one-element URL array at position 0, titled with the nick.
                if (mUser == null || TextUtils.isEmpty(mUser.avatar)) {
                    Toaster.getInstance().displayToast("该用户未上传头像");
                } else {
                    Intent intent = new Intent();
                    String[] urls = {
                        mUser.avatar
                    };
                    intent.putExtra("url_arrays", urls);
                    intent.putExtra("url_current_pos", 0);
                    intent.putExtra("good_title", mUser.nick);
                    intent.setClass(getActivity(), ImageDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        mHeaderPhotoLayout = headerView.findViewById(R.id.header_photo_layout);
        mThumbBgView = (ImageView) headerView.findViewById(R.id.thumb_bg_view);
        mThumbView = (ImageView) headerView.findViewById(R.id.user_thumbnail);
        mUserNameTextView = (TextView) headerView.findViewById(R.id.user_name);
        mUserRelationTextView = (TextView) headerView.findViewById(R.id.user_relation);

        mPrestigeTextView = (TextView) headerView.findViewById(R.id.prestige_info);
        mWealthTextView = (TextView) headerView.findViewById(R.id.wealth_info);

        mPhoneLayout = headerView.findViewById(R.id.profile_phone_layout);
        View companyView = headerView.findViewById(R.id.company_layout);
        companyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when a company is set, matching the arrow that setHeaderData shows
                // only in that case; the company name is passed both as key and as list title.
                if (mUser != null && mUser.company != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CommonUserListActivity.class);
                    intent.putExtra("company_key", mUser.company);
                    intent.putExtra("user_circle_name", mUser.company);
                    startActivity(intent);
                }
            }
        });
        mCompanyText = (TextView) headerView.findViewById(R.id.profile_company);
        mCompanyArrow = (ImageView) headerView.findViewById(R.id.company_arrow);
        mPhoneText = (TextView) headerView.findViewById(R.id.profile_phone);
        mShareFriendView = headerView.findViewById(R.id.profile_share_friend_layout);

        mUserListLayout = (ViewGroup) headerView.findViewById(R.id.user_list_layout);
        mUserLinearListView = (GridView) headerView.findViewById(R.id.user_list);
        mUserMoreButton = (ImageView) headerView.findViewById(R.id.user_more_button);
        // Opens the full list of shared friends for mUser.id, for when the grid cannot show them
        // all.
        mUserMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUser != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CommonUserListActivity.class);
                    intent.putExtra("user_circle_name", "共同好友");
                    intent.putExtra("friend_id_key", mUser.id);
                    startActivity(intent);
                }
            }
        });
        setHeaderData();
    }

    private void setHeaderData() {
        // setHeaderData also runs from a runnable posted after the sync, when the activity may
        // already be gone or finishing; touching resources and views then is skipped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mMaxNum = getResources().getInteger(R.integer.line_photo_profile_num);
        // 威望
        mPrestigeTextView.setText(new StringBuilder().append(mUser.prestige).toString());
        
        String name;
        // With nick "Tom" and realName "Li" the name shows as "Tom（Li）"; an empty or null realName
        // shows the nick alone.
        if (!TextUtils.isEmpty(mUser.realName)) {
            name = new StringBuilder(String.valueOf(mUser.nick)).append("（").append(mUser.realName).append("）").toString();
        }else {
            name = mUser.nick;
        }
        mUserNameTextView.setText(name);

        // The click listener is set again on each call, replacing the previous one; it reads
        // mUser.mobile at click time.
        if (mUser.mobile != null) {
            mPhoneText.setText(mUser.mobile);
            mPhoneLayout.setVisibility(View.VISIBLE);
            mPhoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + mUser.mobile));
                        startActivity(intent);

                    } catch (Exception e) {

                    }
                }
            });

        } else {
            mPhoneLayout.setVisibility(View.GONE);
        }

        // On one's own profile the shared-friends and relation views are hidden; otherwise the
        // relation text is replaced only when non-null, so a null relation keeps the text set
        // earlier.
        if (mSelfId.equals(mUser.id)) {
            mShareFriendView.setVisibility(View.GONE);
            mUserRelationTextView.setVisibility(View.GONE);
        } else {
           
        	 if (mUser.relation != null) 
        	     mUserRelationTextView.setText(mUser.relation);
            refreshUserListView();
        }

        if (mUser.company != null) {
            mCompanyText.setText(mUser.company);
            mCompanyArrow.setVisibility(View.VISIBLE);

        } else {
            mCompanyText.setText("未填写公司");
            // INVISIBLE rather than GONE keeps the arrow's space so the company text does not
            // shift.
            mCompanyArrow.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * With mMaxNum 4, six shared users show the grid in four columns with the "more" button
     * visible; three users show it without the button; an empty list hides the whole row.
     */
    private void refreshUserListView() {
        if (mShareUsers != null) {
            int size = mShareUsers.size();
            if (size > 0) {
                if (size > mMaxNum) {
                    mUserMoreButton.setVisibility(View.VISIBLE);
                } else {
                    mUserMoreButton.setVisibility(View.GONE);

                }
                mUserListLayout.setVisibility(View.VISIBLE);
                mUserLinearListView.setNumColumns(mMaxNum);

                final LinearImageAdapter adapter = new LinearImageAdapter(getActivity(), mShareUsers, mMaxNum);
                mUserLinearListView.setAdapter(adapter);
                mUserLinearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Tapping a shared friend opens a new profile screen for that account.
                        Account user = (Account) adapter.getItem(position);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), UserProfileActivity.class);
                        intent.putExtra("profile_user", user);
                        startActivity(intent);
                    }
                });

            } else {
                mUserListLayout.setVisibility(View.GONE);

            }
        }
    }

    // 加载用户头像原图用来显示
    private void loadUserThumb(final String url) {
        // The fetch runs on a worker thread; a null bitmap is dropped and the current avatar
        // stays.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = XDImageLoader.getInstance().loadUserImage(url);
                if (bitmap != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setUserThumb(bitmap);
                        }
                    });
                }
            }
        });
    }

    private void loadBlurBitmap(final Bitmap bitmap) {
        // The blur runs off the main thread and only a non-null result is posted to the backdrop.
        ThreadUtil.executeNoNetwork(new Runnable() {
            @Override
            public void run() {
                final Bitmap newBitmap = BitmapUtils.doBlur(bitmap, 5, false);
                if (newBitmap != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setBlurUserThumb(newBitmap);
                        }
                    });
                }
            }
        });
    }

    /**
     * The sharp avatar is shown immediately while the blurred copy is produced asynchronously, so
     * the backdrop updates slightly later.
     */
    private void setUserThumb(Bitmap bitmap) {
        if (bitmap != null) {
            loadBlurBitmap(bitmap);
            mUserBitmap = bitmap;
            mThumbView.setImageBitmap(mUserBitmap);
        }
    }

    private void setBlurUserThumb(Bitmap bitmap) {
        if (bitmap != null) {
            mThumbBgView.setImageBitmap(bitmap);
        }
    }

    // fades the title bar background in as the header photo scrolls away
    class ProfileOnScrollListener extends XDOnScrollListener {
        /**
         * When the header item is first visible, top is how far it has scrolled up; with title
         * height 100, header photo height 400 and top 100, totalHeight is 200 and alpha is 0.5 ×
         * 255 = 127. Past the photo the bar is opaque with its title shown; at the very top it is
         * clear with the title hidden.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            if (firstVisibleItem == 1) {
                View firstView = mListView.getChildAt(0);
                if (firstView != null) {
                    int top = -firstView.getTop();
                    int titleHeight = mTitleView.getHeight();
                    int headerHeight = mHeaderPhotoLayout.getHeight();
                    int totalHeight = top + titleHeight;
                    if (totalHeight <= headerHeight && top >= 0) {
                        if (mTitleTextView.getVisibility() != View.INVISIBLE) {
                            mTitleTextView.setVisibility(View.INVISIBLE);
                        }
                        // Alpha grows linearly from titleHeight/headerHeight to 1 as the photo
                        // scrolls behind the title bar.
                        float bgAlpha = (float) totalHeight / headerHeight;
                        int alpha = (int) (bgAlpha * 255);
                        mTitleView.getBackground().setAlpha(alpha);
                        mTitleView.invalidate();
                    } else {
                        mTitleView.getBackground().setAlpha(255);
                        if (mTitleTextView.getVisibility() != View.VISIBLE) {
                            mTitleTextView.setVisibility(View.VISIBLE);
                        }

                    }
                }
            } else if (firstVisibleItem > 1) {
                mTitleView.getBackground().setAlpha(255);
                if (mTitleTextView.getVisibility() != View.VISIBLE) {
                    mTitleTextView.setVisibility(View.VISIBLE);
                }

            } else {
                mTitleView.getBackground().setAlpha(0);
                if (mTitleTextView.getVisibility() != View.INVISIBLE) {
                    mTitleTextView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void syncUserInfo() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a worker thread; an XDException is only logged, leaving the header
                    // built from the passed account.
                    final UserProfile profile = ApiManager.getInstance().api.userProfile(mUser.id);
                    // 需要更新User用户信息
                    Account syncUser = profile.account;
                    // When the synced avatar is null or differs from the one shown, loadUserThumb
                    // is called with the synced value.
                    if (syncUser.avatar == null || !syncUser.avatar.equals(mUser.avatar)) {
                        loadUserThumb(syncUser.avatar);
                    }
                    // Both fields are written here on the worker and read by setHeaderData on the
                    // main thread through the posted runnable.
                    mUser = profile.account;
                    mShareUsers = profile.users;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setHeaderData();
                        }
                    });
                } catch (XDException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

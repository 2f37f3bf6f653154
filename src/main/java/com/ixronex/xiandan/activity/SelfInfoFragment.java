/*
 * Shows the signed-in account's nickname, prestige, avatar and a blurred copy of the avatar as a
 * header background, and routes taps to order lists, feeds, account, about and profile-edit
 * screens. The account is read from XDSettings in onCreate, and onActivityCreated fills the views,
 * reuses or reloads the bitmaps, and asks UpdateDataManager for a fresh account at most once per
 * interval. That fresh account comes back through onAccountSyncFinish. Image work runs on
 * ThreadUtil threads and posts results through mHandler. Logout and update checks are handed to
 * the host activity through UnlinkCallback.
 */
package com.ixronex.xiandan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.order.AccountInfoActivity;
import com.ixronex.xiandan.activity.order.OrderListActivity;
import com.ixronex.xiandan.activity.order.OrderListFragment;
import com.ixronex.xiandan.base.fragment.BaseFragment;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.update.UpdateDataManager;
import com.ixronex.xiandan.util.BitmapUtils;
import com.ixronex.xiandan.util.ThreadUtil;

import java.lang.ref.WeakReference;

public class SelfInfoFragment extends BaseFragment implements UpdateDataManager.AccountSyncListener {

    public interface UnlinkCallback {
        void onUnlink();
        void onSureUnlink();
        void onClickCheckUpdate();
    }

    /**
     * Minimum gap between account syncs: 3 * 60 * 1000 = 180000 ms, three minutes.
     */
    private static final long UPDATE_INTER = 3 * 60 * 1000;

    private Account mSelfUser;

    private ImageView mThumbBgView;
    private ImageView mThumbView;
    /**
     * Bitmaps live on the fragment rather than the view, so a recreated view can reuse them unless
     * they were recycled.
     */
    private Bitmap mUserBitmap;
    private Bitmap mBlurBitmap;

    private TextView mUserNameTextView;
    private TextView mPrestigeTextView;
    private TextView mWealthTextView;

    /**
     * Time of the last sync request. It starts at 0, so the first onActivityCreated always passes
     * the interval check.
     */
    private long mUpdateTime;
    /**
     * Bitmap results from worker threads are posted here so that view updates run on this
     * handler's thread.
     */
    private Handler mHandler = new Handler();

    private UnlinkCallback mCallback;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement UnlinkCallback, otherwise this cast throws
        // ClassCastException.
        mCallback = (UnlinkCallback) activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is only the starting value; reloadData and onAccountSyncFinish replace it later.
        mSelfUser = XDSettings.getInstance().getAccount();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.self_fragment_screen, container, false);
        View rightButton = view.findViewById(R.id.title_right_layout);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserProfileActivity.class);
                intent.putExtra("profile_user", mSelfUser);
                startActivity(intent);
            }
        });
        View buyOrderView = view.findViewById(R.id.self_order_layout);
        buyOrderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), OrderListActivity.class);
                intent.putExtra("order_type_key", OrderListFragment.ORDER_MODE.BUY.name());
                startActivity(intent);
            }
        });
        View sellOrderView = view.findViewById(R.id.self_sold_layout);
        sellOrderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), OrderListActivity.class);
                intent.putExtra("order_type_key", OrderListFragment.ORDER_MODE.SELL.name());
                startActivity(intent);
            }
        });
        View accountView = view.findViewById(R.id.self_account_layout);
        accountView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AccountInfoActivity.class);
                startActivity(intent);
            }
        });
        View feedView = view.findViewById(R.id.self_public_layout);
        feedView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navigateToFeed(SelfFeedFragment.FEED_TYPE.PUBLIC);
            }
        });
        View wantView = view.findViewById(R.id.self_want_layout);
        wantView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navigateToFeed(SelfFeedFragment.FEED_TYPE.WANT);
            }
        });
        View likeView = view.findViewById(R.id.self_like_layout);
        likeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navigateToFeed(SelfFeedFragment.FEED_TYPE.LIKE);
            }
        });
        View qqView = view.findViewById(R.id.jump_qq_view);
        qqView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                joinQQGroup("IgviGcH8kpe6TNIDh3y8HazYqY1mdQaB");
            }
        });
        View updateView = view.findViewById(R.id.update_view);
        updateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCallback.onClickCheckUpdate();
            }
        });
        View aboutView = view.findViewById(R.id.about_view);
        aboutView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
        });
        mThumbBgView = (ImageView) view.findViewById(R.id.thumb_bg_view);
        mThumbView = (ImageView) view.findViewById(R.id.user_thumbnail);
        mUserNameTextView = (TextView) view.findViewById(R.id.user_name);
        mPrestigeTextView = (TextView) view.findViewById(R.id.prestige_info);
        mWealthTextView = (TextView) view.findViewById(R.id.wealth_info);

        mThumbView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("to_modify", true);
                intent.setClass(getActivity(), InfoAdditionalActivity.class);
                // Request code 0 is the one onActivityResult matches to reload the account after
                // editing.
                startActivityForResult(intent, 0);
            }
        });

        Button logoutButton = (Button) view.findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mCallback.onUnlink();
            }
        });

        return view;
    }

    private void setData() {
        mUserNameTextView.setText(mSelfUser.nick);
        mPrestigeTextView.setText(String.valueOf(mSelfUser.prestige));
        // Wealth is hidden whatever the account holds; only nick and prestige are shown.
        mWealthTextView.setVisibility(View.GONE);
    }

    public void navigateToFeed(SelfFeedFragment.FEED_TYPE feedTyoe) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SelfFeedActivity.class);
        intent.putExtra("FEED_TYPE_TAG", feedTyoe.name());
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing or recycled avatar is fetched again. Otherwise the cached one is shown, and
        // the blur is rebuilt only if its own cache is unusable.
        if (mUserBitmap == null || mUserBitmap.isRecycled()) {
            loadUserThumb(mSelfUser.avatar);
        } else {
            setUserThumb(mUserBitmap);
            if (mBlurBitmap == null || mBlurBitmap.isRecycled()) {
                loadBlurBitmap(mUserBitmap);
            } else {
                setBlurUserThumb(mBlurBitmap);
            }
        }
        setData();
        long cur = System.currentTimeMillis();
        // The timestamp is set before the request, so a failed sync also waits out the interval.
        // For example, with a sync at t, reopening at t+120000 skips it and reopening at t+200000
        // syncs again.
        if (cur - mUpdateTime > UPDATE_INTER) {
            mUpdateTime = cur;
            // The fragment is passed in a WeakReference, so this pending request holds it only
            // weakly.
            UpdateDataManager.getInstance().syncAccount(new WeakReference<>(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same "tab4" name must be used in onPause so that analytics pairs start and end.
        AVAnalytics.onFragmentStart("tab4");
    }

    @Override
    public void onPause() {
        super.onPause();
        AVAnalytics.onFragmentEnd("tab4");
    }

    private void reloadData() {
        Account newInfo = XDSettings.getInstance().getAccount();
        // The avatar is refetched only when the new URL is non-null and differs from the old one.
        // A null avatar keeps the current picture.
        if (newInfo.avatar != null && !newInfo.avatar.equals(mSelfUser.avatar)) {
            loadUserThumb(newInfo.avatar);
        }
        this.mSelfUser = newInfo;
        setData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed edits leave the displayed account as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 0:
                reloadData();
                break;
            }
        }
    }

    /**
     * Fetches on a worker thread. A null result is dropped, so the previous thumbnail stays.
     */
    private void loadUserThumb(final String url) {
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
        // Blurring is local bitmap work, so it goes to the no-network executor.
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
     * Each new avatar starts a fresh blur, so the background always follows the foreground
     * picture. Null input changes nothing.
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
            mBlurBitmap = bitmap;
            mThumbBgView.setImageBitmap(mBlurBitmap);
        }
    }

    /****************
     * 发起手Q客户端申请加群流程。
     *
     * @param key
     *            群的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        // Builds a deep link from a fixed prefix plus the given key. Any exception from
        // startActivity, such as no installed app handling the scheme, is caught and reported as
        // false. The click handler ignores this result.
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onAccountSyncFinish(Account result) {
        // A null sync result keeps the account already shown.
        if (result != null) {
            mSelfUser = result;
            setData();
        }
    }
}

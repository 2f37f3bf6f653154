/*
 * Shows a feed list in a FeedAdapter, filled from a FeedDataLoader, and keeps it up to date with
 * the host activity and a detail screen. Tapping through opens the detail screen with request code
 * 0. An OK result then patches the item recorded in selectedPosition and selectedView and redraws
 * only that row. Any scroll clears that selection, so late results are dropped. onActivityCreated
 * first shows the loader's cached data and loads only on the first call. A crouton bar slides in
 * and out to show a count of new notices.
 */
package com.ixronex.xiandan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.base.DataLoader;
import com.ixronex.xiandan.activity.base.XDListFragment;
import com.ixronex.xiandan.event.VisibilityNotifier.VisibilityListener;
import com.ixronex.xiandan.event.ActivityResultDispatcher.ActivityResultListener;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.data.model.FeedItem;
import com.ixronex.xiandan.data.model.FeedItem.FeedDetail;
import com.ixronex.xiandan.data.model.FeedList;
import com.ixronex.xiandan.data.model.UserInfo;
import com.ixronex.xiandan.manager.AppManager;
import com.ixronex.xiandan.wdiget.FeedAdapter;
import com.ixronex.xiandan.wdiget.adapter.ItemUpdater.UpdateMode;
import com.ixronex.xiandan.wdiget.adapter.BaseListAdapter;
import com.ixronex.xiandan.activity.loader.FeedDataLoader;

import java.util.ArrayList;
import java.util.List;

public class CopyOfFeedListFragment extends XDListFragment<FeedList> implements VisibilityListener, ActivityResultListener {
    private static final String TAG = CopyOfFeedListFragment.class.getSimpleName();
    View titleBarView;
    Rect visibleRect;
    UserInfo currentUser;
    FeedActionListener feedActionListener;
    private TextView croutonText;
    ViewGroup croutonLayout;
    /**
     * Kept outside the view, so a recreated view can show the bar again in onActivityCreated. It
     * is reset to 0 only by hideNewNoticeBar.
     */
    private int newNoticeCount;
    boolean isLoading;
    /**
     * Only the first onActivityCreated starts a load; later calls just reuse cached data.
     */
    private boolean isFirstLoad = true;

    private TitleListener titleListener;

    /**
     * The row waiting for a detail result; -1 and null mean none. It is cleared by every scroll
     * callback and after a result is applied.
     */
    View selectedView = null;
    int selectedPosition = -1;

    int pendingPosition = -1;
    int lastPosition = -1;
    /**
     * When set, the next scroll state change that is not idle is forwarded once to the host's
     * onScroll, and then the flag is cleared.
     */
    boolean hasPendingUpdate;

    private Handler handler = new Handler();

    private FeedAdapter.FeedAdapterListener adapterListener = new AdapterListener(this);

    private class ScrollListener extends ListScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            // ListView recycles row views while scrolling, so the stored view may no longer show
            // selectedPosition; dropping it keeps a later result off the wrong row.
            selectedPosition = -1;
            selectedView = null;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            if (hasPendingUpdate && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                feedActionListener.onScroll();
                hasPendingUpdate = false;
            }
        }
    }

    /**
     * The activity starts the detail screen, so the result goes to the activity's
     * onActivityResult. This fragment's onActivityResult sees it only if the activity passes it
     * on. The code 0 here matches the case handled there.
     */
    private void openDetail(final FeedDetail feedDetail, boolean showComment) {

        Intent intent = new Intent(getActivity(), FeedDetailAcitivity.class);
        intent.putExtra("good_detail", feedDetail);
        if (showComment) {
            intent.putExtra("good_comment", true);
        }

        intent.putExtra("view_mode", FeedDetailFragment.ViewMode.FEED.name());
        // Casts dataLoader to FeedDataLoader and passes the user map of the current list, so the
        // detail screen can resolve users.
        intent.putExtra("good_user_map", ((FeedList) ((FeedDataLoader) dataLoader).getData()).userMap);

        getActivity().startActivityForResult(intent, 0);
    }

    // Applies the changes made on the detail screen to the selected feed item.
    private void handleDetailResult(Intent intent) {
        boolean isDeleted = intent.getBooleanExtra("TAG_DETAIL_DELT", false);
        boolean liked = intent.getBooleanExtra("TAG_DETAIL_LIKED", false);
        boolean diffused = intent.getBooleanExtra("TAG_DETAIL_DIFFUSED", false);
        List addComments = (ArrayList) intent
                .getSerializableExtra("TAG_DETAIL_COMMENT");
        // Changes are applied only if something changed and a selection is still recorded. If the
        // user scrolled before returning, the selection is gone and the change is dropped.
        if ((isDeleted || liked || diffused || (addComments != null && addComments.size() > 0))
                && selectedPosition > -1 && selectedView != null) {
            FeedItem.FeedDetail detail = ((FeedItem) adapter.getItem(selectedPosition)).detail;

            if (isDeleted) {
                detail.status = FeedDetail.FeedStatus.DEL_USER;
            }
            if (liked) {
                detail.liked = true;
                // For example, a likeCount of 4 becomes 5, and the current user is appended to
                // likedUsers.
                ++detail.likeCount;
                detail.likedUsers.add(currentUser.user);
            }
            if (diffused) {
                detail.diffused = true;
                ++detail.diffuseCount;
                detail.diffusedUsers.add(currentUser.user);
            }
            // If the item was both liked and diffused, the contains check keeps the user from
            // being added twice.
            if (liked || diffused) {
                if (!detail.interactedUsers.contains(currentUser.user)) {
                    detail.interactedUsers.add(currentUser.user);
                }
            }
            if (addComments != null && addComments.size() > 0) {
                detail.commentCount += addComments.size();
                // New comments go to the front of the list. With 2 returned comments, a
                // commentCount of 10 becomes 12.
                detail.comments.addAll(0, addComments);
            }
            ((FeedAdapter) adapter).refreshItem(selectedPosition, selectedView, UpdateMode.NONE);

            // Clearing the selection stops a second result from being applied to the same row
            // again.
            selectedPosition = -1;
            selectedView = null;
        }
    }

    private void updateTitle(FeedList result) {
        // The title comes from the first item; a null or empty list sets a null title.
        // titleListener is used without a null check.
        if (result != null && result.items.size() > 0) {
            FeedItem goodItem = result.items.get(0);
            titleListener.setTitle(goodItem.title);
        } else {
            titleListener.setTitle(null);
        }
    }

    @Override
    protected ListScrollListener createScrollListener() {
        return new ScrollListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, and request codes other than 0, are ignored.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 0:
                    handleDetailResult(data);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement these interfaces, the fields stay null. updateTitle
        // and ScrollListener call them without checking.
        if (activity instanceof TitleListener) {
            titleListener = (TitleListener) activity;
        }
        // createAdapter dereferences currentUser.user, and createDataLoader passes currentUser on,
        // so a null user here fails when the adapter is built.
        currentUser = AppManager.getInstance().getCurrentUser();
        if (activity instanceof FeedActionListener) {
            feedActionListener = (FeedActionListener) activity;
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        croutonLayout = (ViewGroup) v.findViewById(R.id.crouton_layout);
        croutonText = (TextView) v.findViewById(R.id.crouton_text);
        // The layout must contain crouton_layout and crouton_text, or these calls throw.
        croutonLayout.setOnClickListener(new CroutonClickListener(this));

        View bLeftLayout = v.findViewById(R.id.title_left_layout);
        ImageView bLeft = (ImageView) v.findViewById(R.id.title_left_button);
        bLeft.setImageResource(R.drawable.title_icon_friend);
        bLeftLayout.setOnClickListener(new TitleLeftClickListener(this));

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new GlobalLayoutListener(this));
    }

    protected void onFeedsLoaded(FeedList data) {
        updateTitle(data);
    }

    public interface TitleListener {
        void setTitle(String title);
    }

    @Override
    protected void setData(FeedList data) {
        setFeeds(data);
    }

    @Override
    public void onVisibilityChanged(boolean v) {

    }

    @Override
    protected BaseListAdapter createAdapter() {

        // The adapter is given the current user and the listener built in the field initializer.
        return new FeedAdapter(getActivity(), currentUser.user, adapterListener);
    }

    protected void setFeeds(FeedList feedList) {
        ((FeedAdapter) adapter).setItems(feedList);
    }

    @Override
    protected void onDataLoaded(Object data) {
        onFeedsLoaded((FeedList) data);
    }

    @Override
    protected DataLoader<FeedList> createDataLoader() {
        return new FeedDataLoader(((BaseActivity) getActivity()).h(), currentUser, this, 3);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_feed_list_screen;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    public void hideNewNoticeBar() {
        newNoticeCount = 0;
        // Slides the bar up by its measured height over 300 ms. HideAnimationListener receives the
        // animation's end.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
                -croutonLayout.getMeasuredHeight());

        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new HideAnimationListener(this));
        croutonLayout.startAnimation(translateAnimation);
    }

    public void showNewNoticeBar(int total) {
        newNoticeCount = total;
        // The text is updated on every call, but the slide-in runs only when the bar is not
        // already visible. For example, showNewNoticeBar(3) on a visible bar only changes the
        // count.
        croutonText.setText("您有" + newNoticeCount + "条新的通知");
        if (croutonLayout.getVisibility() != View.VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                    -croutonLayout.getMeasuredHeight(), 0);
            translateAnimation.setDuration(300);
            translateAnimation.setAnimationListener(new ShowAnimationListener(this));
            croutonLayout.startAnimation(translateAnimation);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows whatever the loader already holds, so a recreated view gets its old items back
        // without waiting for a reload.
        FeedList result = dataLoader.getData();
        ((FeedAdapter) adapter).setItems(result);
        if (isFirstLoad) {
            isFirstLoad = false;
            if (adapter.isEmpty()) {
                loadData();
            } else {
                // Cached items are shown at once, and a refresh starts 1000 ms later; an empty
                // adapter loads immediately instead.
                handler.postDelayed(new DelayedLoadTask(this), 1000);
            }
        } else {
            // On later calls nothing is reloaded. The notice bar is restored if the count is
            // positive, and the base class is told loading is finished.
            if (newNoticeCount > 0) {
                showNewNoticeBar(newNoticeCount);
            }
            onLoadFinished();
        }
    }

    public interface FeedActionListener {
        public void onScroll();

        public void onUserClick(UserInfo userInfo);

        public void onFeedClick(FeedDetail detail);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the "tab1" analytics span that onStart opens.
        AVAnalytics.onFragmentEnd("tab1");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
	public void onStart() {
        super.onStart();
        // Starts a "tab1" analytics span; onStop closes it.
        AVAnalytics.onFragmentStart("tab1");
	}
}

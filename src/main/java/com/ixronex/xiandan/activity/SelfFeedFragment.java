/*
 * Lists the user's own feed items of one FEED_TYPE: published goods, want posts or liked items.
 * The overridden hooks give the XDListFragment base its layout, adapter, data contract and data
 * setter, and the type parsed from the arguments is passed to both the contract and the adapter.
 * Tapping a row either hands the good to a hosting activity that implements GoodSelectedCallback
 * (select mode) or opens FeedDetailAcitivity. PUBLIC and WANT lists also get a delete context
 * menu, which runs DelGoodAsyncTask; on success the good is removed from the contract and the
 * adapter is refreshed.
 */
package com.ixronex.xiandan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListFragment;
import com.ixronex.xiandan.activity.contract.SelfFeedContract;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.util.Toaster;
import com.ixronex.xiandan.wdiget.SelfFeedListAdapter;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;

import java.util.List;

public class SelfFeedFragment extends XDListFragment<List<Feed.Good>> {

    private GoodSelectedCallback mCallback;
    private FEED_TYPE mFeedType;
    /**
     * Read from the BROWSE_MODE argument; it is false when that key is absent.
     */
    private boolean mSelectMode;

    public static final String BROWSE_MODE = "browse_mode";

    public interface GoodSelectedCallback{
        void onSeleted(Feed.Good good);
    }

    public enum FEED_TYPE{
        PUBLIC("我的宝贝"), WANT("我的求购"), LIKE("我喜欢的");

        private String mTitle;

        FEED_TYPE(String title) {
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback is set only when the host implements the interface; otherwise taps in
        // select mode fall through to opening the detail screen.
        if(activity instanceof GoodSelectedCallback) {
            mCallback = (GoodSelectedCallback) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mFeedType is set only here, after super.onCreate, so the contract gets its type through
        // setFeedType; the cast relies on super.onCreate having already created mDataContract.
        parseArgs(getArguments());
        ((SelfFeedContract) mDataContract).setFeedType(mFeedType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTextView = (TextView) view.findViewById(R.id.title_text);
        titleTextView.setText(mFeedType.getTitle());
        View titleLeftLy = view.findViewById(R.id.title_left_layout);
        titleLeftLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Positions are offset by one: position 0 is not an item and is ignored, and
                // position 1 maps to adapter item 0.
                if(position > 0 && position <= mAdapter.getCount()) {
                    Feed.Good good = (Feed.Good) mAdapter.getItem(position-1);
                    if(mSelectMode && mCallback != null) {
                        // In select mode only goods whose status is NONE can be picked; the others
                        // show their status message instead.
                        if(good.status != Feed.Good.GOOD_STATUS.NONE) {
                            Toaster.getInstance().displayToast(good.status.getMessage());
                        } else {
                            mCallback.onSeleted(good);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), FeedDetailAcitivity.class);
                        intent.putExtra("good_id", good.id);
                        intent.putExtra("good_type", good.objectType);
                        startActivity(intent);
                    }
                }
            }
        });

        // Only the PUBLIC and WANT lists get the delete menu; LIKE rows have none.
        if(mFeedType == FEED_TYPE.PUBLIC || mFeedType == FEED_TYPE.WANT) {
            registerForContextMenu(mListView);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryToRefresh();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, R.id.a_item, 0, "删除");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The item id, not the list position, is used as the adapter index, so this relies on the
        // adapter's ids equalling indices; rows reporting id -1 are left to the base class.
        int position = (int) menuInfo.id;

        boolean handled = true;
        if(-1 == position) {
            handled = super.onContextItemSelected(item);
        } else {
            switch (item.getItemId()) {
            case R.id.a_item:
                Feed.Good good = (Feed.Good) mAdapter.getItem(position);
                // The list changes only when the task reports success in after().
                new DelGoodAsyncTask(getActivity(), "删除中...", good).execute();
                break;
            default:
                handled = super.onContextItemSelected(item);
            }
        }
        return handled;
    }

    @Override
    protected int layoutResId() {
        return R.layout.base_pull_list_screen;
    }

    @Override
    protected XDBaseAdapter initAdapter() {
        return new SelfFeedListAdapter(getActivity(), mFeedType);
    }

    @Override
    protected XDDataContract<List<Feed.Good>> initDataContract() {
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException.
        return new SelfFeedContract(((BaseActivity) getActivity()).getHelper(), this, 20);
    }

    @Override
    protected void setData(List<Feed.Good> t) {
        ((SelfFeedListAdapter) mAdapter).setData(t);
    }

    /**
     * args must not be null. A null or unknown name makes valueOf throw, and that is caught and
     * mapped to PUBLIC; the match is case-sensitive, so "WANT" gives WANT but "want" gives PUBLIC.
     */
    private void parseArgs(Bundle args) {
        mSelectMode = args.getBoolean(BROWSE_MODE);
        if(args.containsKey(SelfFeedActivity.FEED_TYPE_TAG)) {
            try {
                mFeedType = FEED_TYPE.valueOf(args.getString(SelfFeedActivity.FEED_TYPE_TAG));
            } catch (Exception e) {
                mFeedType = FEED_TYPE.PUBLIC;
            }
        } else {
            mFeedType = FEED_TYPE.PUBLIC;
        }
    }

    /**
     * An inner, non-static class so that after() can reach the fragment's mDataContract and
     * mAdapter.
     */
    public class DelGoodAsyncTask extends BackgroundTask<Void, Void, Feed.Good>{

        private final Feed.Good mGood;

        public DelGoodAsyncTask(Activity activity, String progressMsg, Feed.Good good) {
            super(activity, progressMsg);
            mGood = good;
        }

        @Override
        protected Feed.Good doCheckedInBackground(Activity acitivty, Void... params) {
            try {
                // An XDException is printed and turned into a null result, which after() reports
                // as a failure.
                return ApiManager.getInstance().api.dealGood(mGood.objectType, mGood.id);
            } catch (XDException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void after(Activity activity, Feed.Good result) {
            // Only a non-null result counts as success, and only then are the local list and the
            // adapter updated.
            if(result != null) {
                Toaster.getInstance().displayToast("删除成功");
                ((SelfFeedContract) mDataContract).removeData(mGood);
                mAdapter.notifyDataSetChanged();
            } else {
                Toaster.getInstance().displayToast("删除失败，请重试");
            }
        }
    }
}

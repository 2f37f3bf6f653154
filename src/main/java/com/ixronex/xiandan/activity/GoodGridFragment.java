/*
 * A paged list fragment that shows one category's goods through a grid adapter. onCreate reads the
 * category from its arguments, logs it to analytics and tells the data contract which list name to
 * load. onViewCreated sets the title and the back button. onActivityCreated gives the contract's
 * current entry to the adapter, then refreshes on first creation or restores view state
 * afterwards. setData is the hook through which newly loaded entries reach the adapter.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListFragment;
import com.ixronex.xiandan.activity.contract.GoodDataContract;
import com.ixronex.xiandan.analytics.Analytics;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.CateList;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.GoodEntry;
import com.ixronex.xiandan.wdiget.GoodGridAdapter;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;

public class GoodGridFragment extends XDListFragment<GoodEntry> {
    private CateList.Category mCategory;

    /**
     * The host activity retains this fragment, so the flag survives recreation and only the first
     * onActivityCreated starts a refresh.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listName is read straight after, so arguments without a category make onCreate throw.
        mCategory = (CateList.Category) getArguments().get(GoodGridActivity.GOOD_CATEGORY);
        Analytics.showCategory(getActivity(), mCategory.listName);
        ((GoodDataContract) mDataContract).setmListName(mCategory.listName);
    }

    @Override
    public void
            onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTextView = (TextView) view
                .findViewById(R.id.title_text);
        titleTextView.setText(mCategory.title);

        View leftButton = view.findViewById(R.id.title_left_layout);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void
            onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Whatever the contract already holds, possibly from before recreation, is shown before
        // deciding whether to refresh.
        GoodEntry goodEntry = mDataContract.getEntry();
        ((GoodGridAdapter) mAdapter).setGoodEntry(goodEntry);
        if (isFirst) {
            isFirst = false;
            tryToRefresh();
        } else {
            restoreViewState();
        }
    }

    @Override
    protected int layoutResId() {
        return R.layout.base_pull_list_screen;
    }

    @Override
    protected XDBaseAdapter initAdapter() {
        return new GoodGridAdapter(getActivity(), new GoodGridAdapter.OnGoodItemClickListener() {

            @Override
            public void onItemClick(Feed.Good good) {
                Intent intent = new Intent(getActivity(), FeedDetailAcitivity.class);
                // The detail screen receives the tapped good's id and object type.
                intent.putExtra("good_id", good.id);
                intent.putExtra("good_type", good.objectType);
                startActivity(intent);
            }
        });
    }

    @Override
    protected XDDataContract<GoodEntry> initDataContract() {
        return new GoodDataContract(((BaseActivity) getActivity()).getHelper(),
                this, 20);
    }

    @Override
    protected void setData(GoodEntry data) {
        ((GoodGridAdapter) mAdapter).setGoodEntry(data);
    }
}

/*
 * Lists users for a given object on top of XDListFragment, with a UserDataContract for loading and
 * an AttentionListAdapter for display. The object id and type arrive as arguments from
 * AttentionListActivity and are pushed into the contract in onCreate. onActivityCreated then
 * triggers the first refresh, and tapping a row opens that user's profile.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListFragment;
import com.ixronex.xiandan.activity.contract.UserDataContract;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.UserDataEntry;
import com.ixronex.xiandan.wdiget.AttentionListAdapter;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;

/**
 * 关注列表
 */
public class AttentionListFragment extends XDListFragment<UserDataEntry> {

    private String mObjectId;

    private int mObjectType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mObjectId = args.getString(AttentionListActivity.OBJECT_ID);
        mObjectType = args.getInt(AttentionListActivity.OBJECT_TYPE);
        ((UserDataContract)mDataContract).setmObjectId(mObjectId);
        ((UserDataContract)mDataContract).setmObjectType(mObjectType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View leftButton = view.findViewById(R.id.title_left_layout);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView titleTV = (TextView)view.findViewById(R.id.title_text);
        titleTV.setText("关注列表");

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of adapter items, so row 0 is skipped and the valid
                // range is 1 up to the item count. With 5 items, position 3 opens item 2 and
                // position 6 is ignored.
                if (position > 0 && position < mAdapter.getCount() + 1) {
                    AttentionListAdapter adapter = (AttentionListAdapter)mAdapter;
                    Account user = (Account)adapter.getItem(position - 1);
                    // A null item is skipped rather than opening a profile with no user.
                    if (user != null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), UserProfileActivity.class);
                        intent.putExtra("profile_user", user);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load once the hosting activity exists and the contract has its id and
        // type.
        tryToRefresh();
    }

    @Override
    protected int layoutResId() {
        return R.layout.base_pull_list_screen_with_divider;
    }

    @Override
    protected XDBaseAdapter initAdapter() {
        return new AttentionListAdapter(getActivity());
    }

    @Override
    protected XDDataContract<UserDataEntry> initDataContract() {
        return new UserDataContract(((BaseActivity)getActivity()).getHelper(), this, 20);
    }

    @Override
    protected void setData(UserDataEntry data) {
        ((AttentionListAdapter)mAdapter).setData(data);
    }

}

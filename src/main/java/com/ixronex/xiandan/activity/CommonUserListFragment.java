/*
 * Lists user accounts for a circle, a friend or a company, depending on which key the arguments
 * carry, and opens a user's profile when a row is tapped. onCreate tells the CommonUserContract
 * which filter to load by, before onActivityCreated triggers the first refresh. Loaded lists reach
 * the CommonUserListAdapter through setData, and the title shows the circle name from the
 * arguments.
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
import com.ixronex.xiandan.activity.contract.CommonUserContract;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.wdiget.CommonUserListAdapter;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;

import java.util.List;

public class CommonUserListFragment extends XDListFragment<List<Account>> {
	/**
	 * These hold the same values as the activity's keys, but onCreate reads the activity's
	 * constants.
	 */
	public static final String USER_CIRCLE_KEY = "user_circle_key";
	public static final String USER_CIRCLE_NAME = "user_circle_name";

	private String mCircleKey;
	private String mCircleName;
	private String mFriendId;
	private String mCompany;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same first-match order as the hosting activity, so at most one of circle key,
		// friend id or company is set on the contract; with none of them present, the contract
		// gets no filter.
		Bundle bundle = getArguments();
		if (bundle.containsKey(CommonUserListActivity.USER_CIRCLE_KEY)) {
			mCircleKey = bundle
					.getString(CommonUserListActivity.USER_CIRCLE_KEY);
			((CommonUserContract) mDataContract).setCircleKey(mCircleKey);
		} else if (bundle.containsKey(CommonUserListActivity.FRIEND_ID_KEY)) {
			mFriendId = bundle.getString(CommonUserListActivity.FRIEND_ID_KEY);
			((CommonUserContract) mDataContract).setFriendId(mFriendId);
		} else if (bundle.containsKey(CommonUserListActivity.COMPANY_KEY)) {
			mCompany = bundle.getString(CommonUserListActivity.COMPANY_KEY);
			((CommonUserContract) mDataContract).setCompany(mCompany);
		}

		mCircleName = bundle
				.getString(CommonUserListActivity.USER_CIRCLE_NAME);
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

		TextView titleTextView = (TextView) view.findViewById(R.id.title_text);
		titleTextView.setText(mCircleName);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions run one ahead of adapter items: with 5 users, positions 1 to 5 open
				// items 0 to 4, and any other position does nothing.
				if (position > 0 && position < (mAdapter.getCount() + 1)) {
					CommonUserListAdapter adapter = (CommonUserListAdapter) mAdapter;
					Account user = (Account) adapter.getItem(position - 1);
					// A null item opens nothing; otherwise the whole Account goes into the extras
					// under "profile_user", so it must be serializable or parcelable for putExtra
					// to accept it.
					if (user != null) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								UserProfileActivity.class);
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
		tryToRefresh();
	}

	@Override
	protected int layoutResId() {
		return R.layout.base_pull_list_screen_with_divider;
	}

	@Override
	protected XDBaseAdapter initAdapter() {
		return new CommonUserListAdapter(getActivity());
	}

	@Override
	protected XDDataContract<List<Account>> initDataContract() {
		// The hosting activity must be a BaseActivity for the helper cast to succeed.
		return new CommonUserContract(
				((BaseActivity) getActivity()).getHelper(), this, 20);
	}

	@Override
	protected void setData(List<Account> t) {
		((CommonUserListAdapter) mAdapter).setData(t);
	}
}

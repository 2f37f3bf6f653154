/*
 * Shows a paged list of the user's buy or sell orders. onCreate turns the type argument into
 * mOrderMode and tells the data contract which side to load; the title and the adapter also follow
 * that mode. onActivityCreated starts the first load through tryToRefresh, and loaded
 * OrderListEntry data reaches the adapter through setData. Tapping a person opens their profile,
 * and tapping an order opens its detail screen.
 */
package com.ixronex.xiandan.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.UserProfileActivity;
import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListFragment;
import com.ixronex.xiandan.activity.contract.SelfBuyOrderContract;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.OrderListEntry;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;
import com.ixronex.xiandan.wdiget.order.OrderListAdapter;

public class OrderListFragment extends XDListFragment<OrderListEntry> {
    /**
     * Set once in onCreate and read by the title, the contract and the adapter, so all of them
     * depend on onCreate having run first.
     */
    private ORDER_MODE mOrderMode;

    public enum ORDER_MODE {
        BUY,
        SELL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String type = bundle.getString(OrderListActivity.ORDER_TYPE_KEY);
        // valueOf throws on a null or unknown name, for example a missing extra or "buy" in lower
        // case; both fall back to BUY.
        try {
            mOrderMode = ORDER_MODE.valueOf(type);
        } catch (Exception e) {
            mOrderMode = ORDER_MODE.BUY;
        }
        ((SelfBuyOrderContract)mDataContract).setIsBuy(mOrderMode== ORDER_MODE.BUY);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        if (mOrderMode == ORDER_MODE.BUY) {
            titleText.setText("购买订单");
        } else {
            titleText.setText("卖出订单");
        }
        View leftBtn = view.findViewById(R.id.title_left_layout);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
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
        return R.layout.base_pull_list_screen;
    }

    @Override
    protected XDBaseAdapter initAdapter() {
        // The adapter also receives mOrderMode, so the mode must already be set when the base
        // class calls this.
        return new OrderListAdapter(getActivity(), mOrderMode, new OrderListAdapter.OnOrderItemClickListener() {
            @Override
            public void onOrderPersonClick(Account account) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserProfileActivity.class);
                // The receiving screens read these extras by key, so "profile_user" and
                // "order_no_key" must stay in step with them.
                intent.putExtra("profile_user", account);
                startActivity(intent);
            }

            @Override
            public void onOrderDetailClick(String no) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), OrderDetailActivity.class);
                intent.putExtra("order_no_key", no);
                startActivity(intent);
            }
        });
    }

    @Override
    protected XDDataContract<OrderListEntry> initDataContract() {
        return new SelfBuyOrderContract(((BaseActivity) getActivity()).getHelper(), this, 10);
    }

    @Override
    protected void setData(OrderListEntry orderListEntry) {
        ((OrderListAdapter) mAdapter).setData(orderListEntry);
    }
}

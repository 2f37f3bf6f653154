/*
 * Loads one page of buy orders or of sell orders into an OrderListEntry, chosen by a flag fixed at
 * construction; size returns the number of orders on that page.
 */
package com.ixronex.xiandan.taskqueue;

import com.ixronex.xiandan.client.entity.OrderListEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

/**
 * 我的买入/卖出订单
 * 
 */
public class SelfBuyOrderLoadTask extends XDDataLoadTask<OrderListEntry> {

    private static final String TAG = SelfBuyOrderLoadTask.class.getName();

    /**
     * When true, execute queries buyOrderList; when false, it queries sellOrderList. Both take the
     * same offset and page size.
     */
    private final boolean mIsBuy;

    public SelfBuyOrderLoadTask(int offset, int psize, int revision,
            boolean isBuy) {
        super(offset, psize, revision);
        mIsBuy = isBuy;
    }

    @Override
    public Status execute() {
        Status status = super.execute();
        try {
            if (mIsBuy) {
                mEntry = ApiManager.getInstance().api.buyOrderList(mOffset,
                        mPsize);
            } else {
                mEntry = ApiManager.getInstance().api.sellOrderList(mOffset,
                        mPsize);
            }
        } catch (XDException e) {
            e.printStackTrace();
            // An exception from either call ends in FAILURE with mEntry unchanged.
            status = Status.FAILURE;
        }
        return status;
    }

    @Override
    public int size() {
        return mEntry == null ? 0 : mEntry.orders.size();
    }

}

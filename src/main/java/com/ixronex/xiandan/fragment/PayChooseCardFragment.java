/*
 * Payment card for an order: it shows the pay price and any coupon discount, lets the user open
 * CouponListActivity to pick a coupon, and hands the order to the host's onAliPaySelected
 * callback. mOrderData is the shared state. It is read from the arguments in onViewCreated,
 * rendered by initPriceData, and changed in onActivityResult when a coupon comes back, after which
 * initPriceData redraws. Whether the payment choices or a single right-hand button appear depends
 * on whether the price is above zero.
 */
package com.ixronex.xiandan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.order.CouponListActivity;
import com.ixronex.xiandan.base.fragment.BaseCardFragment;
import com.ixronex.xiandan.base.popover.PopoverAnimationHelper;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.util.Toaster;

public class PayChooseCardFragment extends BaseCardFragment {

    private View mChooseView;
    private TextView mOriginPriceText;
    private TextView mPayPriceText;
    private TextView mReducePriceText;

    private OrderEntry.OrderData mOrderData;

    private PayChooseCallback mCallback;

    /**
     * The order is stored as a Serializable under ORDER_DATA; no right caption is stored, so
     * onViewCreated gets a null rightText.
     */
    public static Bundle getCardFragmentArgs(OrderEntry.OrderData orderData) {
        Bundle args = new Bundle();
        args.putInt("LEFT_BUTTON_ACTION_CAPTION_ID", R.string.share_button_text);
        args.putSerializable("ORDER_DATA", orderData);
        return args;
    }

    private View.OnClickListener mLeftOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitDialog();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PayChooseCallback, or this cast throws
        // ClassCastException.
        mCallback = (PayChooseCallback) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();

        // Must be set before initPriceData and the click handlers, which all dereference it.
        mOrderData = (OrderEntry.OrderData) args.getSerializable("ORDER_DATA");

        int leftCaptionId = args.getInt("LEFT_BUTTON_ACTION_CAPTION_ID", 0);
        int rightCaptionId = args.getInt("RIGHT_BUTTON_ACTION_CAPTION_ID", 0);
        String leftText = leftCaptionId > 0 ? getString(leftCaptionId) : null;
        String rightText = rightCaptionId > 0 ? getString(rightCaptionId) : null;
        setButtonText(leftText, rightText);
        leftButton().setOnClickListener(mLeftOnClickListener);

        View priceView = view.findViewById(R.id.price_layout);
        priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent couponIntent = new Intent();
                // Request code 0 matches the case handled in onActivityResult; the coupon list
                // receives the order number under order_no_key.
                couponIntent.setClass(PayChooseCardFragment.this.getActivity(), CouponListActivity.class);
                couponIntent.putExtra("order_no_key", mOrderData.orderNo);
                startActivityForResult(couponIntent, 0);
            }
        });
        mChooseView = view.findViewById(R.id.choose_layout);
        mOriginPriceText = (TextView) view.findViewById(R.id.origin_price);
        mPayPriceText = (TextView) view.findViewById(R.id.pay_price);
        mReducePriceText = (TextView) view.findViewById(R.id.coupon_price);
        // Called only after the choose layout and the price views above are looked up, since
        // initPriceData writes to them.
        initPriceData();
        View wxPayView = view.findViewById(R.id.pay_weixin);
        View zfbPayView = view.findViewById(R.id.pay_zhifubao);
        wxPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This option only shows a toast; it neither dismisses the card nor calls back.
                Toaster.getInstance().displayToast("暂不支付");
            }
        });
        zfbPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayChooseCardFragment.this.dismiss();
                mCallback.onAliPaySelected(mOrderData);
            }
        });

        super.onViewCreated(view,savedInstanceState);
    }

    /**
     * Sets the visible controls from the current price. Above zero, it shows the payment choices
     * and removes the right button and its listener. At zero or below, it hides the choices and
     * turns the right button into a confirm action that sends the order to the same callback.
     */
    private void initPriceData() {
        long payPrice = mOrderData.price;

        if (payPrice > 0 ) {
            mChooseView.setVisibility(View.VISIBLE);
            rightButton().setVisibility(View.GONE);
            rightButton().setOnClickListener(null);
        } else {
            mChooseView.setVisibility(View.GONE);
            Button rightButton = rightButton();
            rightButton.setText("确认支付");
            rightButton.setTypeface(Typeface.DEFAULT_BOLD);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayChooseCardFragment.this.dismiss();
                    mCallback.onAliPaySelected(mOrderData);
                }
            });
        }

        // The price is a long shown as is after the ￥ sign, with no formatting.
        mPayPriceText.setText("￥" + mOrderData.price);

        // An order with no coupon yet has no discount.
        long reducePrice = mOrderData.coupon == null ? 0 : mOrderData.coupon.price;
        if (reducePrice <= 0) {
            mReducePriceText.setVisibility(View.GONE);
            mOriginPriceText.setVisibility(View.GONE);
        } else {
            mReducePriceText.setText("￥" + reducePrice);
            mReducePriceText.setVisibility(View.VISIBLE);
            mOriginPriceText.setText("￥" + mOrderData.totalPrice);
            // ORs in the strike-through flag so any other paint flags on the original-price text
            // are kept.
            mOriginPriceText.setPaintFlags(mOriginPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mOriginPriceText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; with RESULT_OK, data must carry a Coupon under
        // coupon_data.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 0:
                    OrderEntry.Coupon coupon = (OrderEntry.Coupon) data.getSerializableExtra("coupon_data");
                    // The pay price is the total minus the coupon, floored at 0. A total of 100
                    // with a 30 coupon gives 70. A total of 50 with an 80 coupon gives -30, which
                    // is stored as 0 and switches initPriceData to the confirm button.
                    long price = mOrderData.totalPrice - coupon.price;
                    if (price <= 0) {
                        mOrderData.price = 0;
                    } else {
                        mOrderData.price = price;
                    }
                    mOrderData.coupon = coupon;
                    initPriceData();
                    break;
            }
    }

    @Override
    protected PopoverAnimationHelper getAnimationHelper() {
        return new PopoverAnimationHelper(this);
    }

    @Override
    protected int upperLayout() {
        return R.layout.pay_choose_layout;
    }

    public interface PayChooseCallback {
        public void onAliPaySelected(OrderEntry.OrderData orderData);
    }


}

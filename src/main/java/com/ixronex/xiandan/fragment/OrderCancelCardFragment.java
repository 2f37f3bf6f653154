/*
 * Card dialog that offers three order-cancel reasons and reports the chosen reason's text to the
 * host activity. getCardFragmentArgs packs three string resource ids and a left caption. onAttach
 * binds the host as the callback. onViewCreated reads the ids back, fills the three rows, and
 * wires each row to dismiss the card and pass on the resolved text.
 */
package com.ixronex.xiandan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.fragment.BaseCardFragment;
import com.ixronex.xiandan.base.popover.PopoverAnimationHelper;

public class OrderCancelCardFragment extends BaseCardFragment {

    private OrderCancelReasonCallback mCallback;

    /**
     * Each reason must be a string resource id, since onViewCreated hands it to setText and
     * getString; no right caption is stored, so the card gets only left button text.
     */
    public static Bundle getCardFragmentArgs(int reason1, int reason2, int reason3) {
        Bundle args = new Bundle();
        args.putInt("LEFT_BUTTON_ACTION_CAPTION_ID", R.string.share_button_text);
        args.putInt("REASON_0", reason1);
        args.putInt("REASON_1", reason2);
        args.putInt("REASON_2", reason3);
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
        // The host activity must implement OrderCancelReasonCallback, or this cast throws
        // ClassCastException on attach.
        mCallback = (OrderCancelReasonCallback)activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();

        int leftCaptionId = args.getInt("LEFT_BUTTON_ACTION_CAPTION_ID", 0);
        // RIGHT_BUTTON_ACTION_CAPTION_ID is never put into these args, so this yields 0 and
        // rightText stays null.
        int rightCaptionId = args.getInt("RIGHT_BUTTON_ACTION_CAPTION_ID", 0);
        String leftText = leftCaptionId > 0 ? getString(leftCaptionId) : null;
        String rightText = rightCaptionId > 0 ? getString(rightCaptionId) : null;
        setButtonText(leftText, rightText);
        leftButton().setOnClickListener(mLeftOnClickListener);

        View reasonView0 = view.findViewById(R.id.reason_0);
        View reasonView1 = view.findViewById(R.id.reason_1);
        View reasonView2 = view.findViewById(R.id.reason_2);

        TextView reasonText0 = (TextView)view.findViewById(R.id.reason_0_text);
        TextView reasonText1 = (TextView)view.findViewById(R.id.reason_1_text);
        TextView reasonText2 = (TextView)view.findViewById(R.id.reason_2_text);

        // Declared final so the click listeners below can capture them; getString turns them into
        // text only when a row is tapped.
        final int reasonRes0 = args.getInt("REASON_0");
        final int reasonRes1 = args.getInt("REASON_1");
        final int reasonRes2 = args.getInt("REASON_2");

        reasonText0.setText(reasonRes0);
        reasonText1.setText(reasonRes1);
        reasonText2.setText(reasonRes2);

        reasonView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the card first, then passes the reason text to the host.
                OrderCancelCardFragment.this.dismiss();
                mCallback.onOrderCancelReasonSelected(getString(reasonRes0));
            }
        });
        reasonView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderCancelCardFragment.this.dismiss();
                mCallback.onOrderCancelReasonSelected(getString(reasonRes1));
            }
        });
        reasonView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderCancelCardFragment.this.dismiss();
                mCallback.onOrderCancelReasonSelected(getString(reasonRes2));
            }
        });

        // The base onViewCreated runs last, after the buttons and rows are set up.
        super.onViewCreated(view,savedInstanceState);
    }

    @Override
    protected PopoverAnimationHelper getAnimationHelper() {
        return new PopoverAnimationHelper(this);
    }

    @Override
    protected int upperLayout() {
        return R.layout.order_cancel_layout;
    }

    public interface OrderCancelReasonCallback {
        public void onOrderCancelReasonSelected(String reason);
    }

}

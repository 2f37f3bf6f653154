/*
 * Confirmation card asking whether the goods were received and inspected. The right button
 * dismisses it and calls the host's onOrderReceiveSure; the left button exits the dialog.
 */
package com.ixronex.xiandan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.fragment.BaseCardFragment;
import com.ixronex.xiandan.base.popover.PopoverAnimationHelper;

public class ReiceiveSureCardFragment extends BaseCardFragment {

    private OrderReceiveSureCallback mCallback;

    private View.OnClickListener mLeftOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitDialog();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OrderReceiveSureCallback, or this cast throws
        // ClassCastException.
        mCallback = (OrderReceiveSureCallback) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The button captions and the message are fixed here, and nothing is read from
        // getArguments, so this card needs no arguments bundle.
        setButtonText("取消", "确定");
        leftButton().setOnClickListener(mLeftOnClickListener);
        rightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReiceiveSureCardFragment.this.dismiss();
                mCallback.onOrderReceiveSure();
            }
        });

        TextView messageText = (TextView) view.findViewById(R.id.nux_card_message);
        messageText.setText("你确定收到宝贝并已完成验货？");
        // The message view is made visible explicitly, and the base onViewCreated then runs last.
        messageText.setVisibility(View.VISIBLE);

        super.onViewCreated(view,savedInstanceState);
    }

    @Override
    protected PopoverAnimationHelper getAnimationHelper() {
        return new PopoverAnimationHelper(this);
    }

    @Override
    protected int upperLayout() {
        return 0;
    }

    public interface OrderReceiveSureCallback {
        public void onOrderReceiveSure();
    }

}

/*
 * Shows a two-button confirmation card for unlinking. getCardFragmentArgs packs the caption
 * resource ids and a message into a Bundle, and onViewCreated reads them back, passes the captions
 * to the base class, wires the buttons and fills in the message. The left button closes the card.
 * The right button calls onSureUnlink on the hosting activity only when that activity implements
 * SelfInfoFragment.UnlinkCallback; with any other activity the tap has no effect.
 */
package com.ixronex.xiandan.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.SelfInfoFragment;
import com.ixronex.xiandan.base.fragment.BaseCardFragment;
import com.ixronex.xiandan.base.popover.PopoverAnimationHelper;

public class UnlinkNotifyCardFragment extends BaseCardFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int upperLayout() {
        return 0;
    }

    private View.OnClickListener mLeftOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitDialog();
        }
    };

    private View.OnClickListener mRightOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = getBaseActivity();
            if(activity instanceof SelfInfoFragment.UnlinkCallback) {
                ((SelfInfoFragment.UnlinkCallback) activity).onSureUnlink();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        int left = bundle.getInt("LEFT_BUTTON_ACTION_CAPTION_ID", 0);
        int right = bundle.getInt("RIGHT_BUTTON_ACTION_CAPTION_ID", 0);
        // A missing key reads back as 0, and any id that is not positive gives null text instead
        // of going to getString.
        final String leftText = left > 0 ? getString(left) : null;
        final String rightText = right > 0 ? getString(right) : null;
        // The captions reach the base class before its onViewCreated runs.
        setButtonText(leftText, rightText);

        super.onViewCreated(view, savedInstanceState);

        // Either button may be null, hence the checks; the left one is bold and the right one uses
        // the normal weight.
        Button btn = leftButton();
        if (btn != null) {
            btn.setTypeface(Typeface.DEFAULT_BOLD);
            btn.setOnClickListener(mLeftOnClickListener);
        }
        btn = rightButton();
        if (btn != null) {
            btn.setTypeface(Typeface.DEFAULT);
            btn.setOnClickListener(mRightOnClickListener);
        }

        // The message view keeps its layout visibility unless a message string was supplied.
        String mess = bundle.getString("MESS_RES_ID");
        if(mess != null) {
            TextView messageTV = (TextView) view.findViewById(R.id.nux_card_message);
            messageTV.setText(mess);
            messageTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected PopoverAnimationHelper getAnimationHelper() {
        return new PopoverAnimationHelper(this);
    }

    /**
     * Both caption ids are fixed to the cancel and confirm strings, and the message becomes the
     * card's body text.
     */
    public static Bundle getCardFragmentArgs(String message, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("LEFT_BUTTON_ACTION_CAPTION_ID", R.string.unlink_button_cancel);
        bundle.putInt("RIGHT_BUTTON_ACTION_CAPTION_ID", R.string.unlink_button_sure);
        bundle.putString("MESS_RES_ID", message);
        return bundle;
    }

}

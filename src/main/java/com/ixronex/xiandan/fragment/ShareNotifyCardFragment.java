/*
 * Card that offers two share targets for a ShareBean passed in the arguments: a timeline share on
 * the left icon and a session share on the right, each of which dismisses the card first. The
 * share helper is built in onActivityCreated from the host activity, and the icon listeners read
 * it only when tapped.
 */
package com.ixronex.xiandan.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.util.WeixinShareUtil;
import com.ixronex.xiandan.base.fragment.BaseCardFragment;
import com.ixronex.xiandan.base.popover.PopoverAnimationHelper;

public class ShareNotifyCardFragment extends BaseCardFragment {

    private WeixinShareUtil.ShareBean mShareBean;
    private WeixinShareUtil mShareUtil;

    /**
     * The bean travels as a Parcelable under SHARE_BEAN; as in the other cards, no right caption
     * is stored.
     */
    public static Bundle getCardFragmentArgs(WeixinShareUtil.ShareBean shareBean) {
        Bundle args = new Bundle();
        args.putInt("LEFT_BUTTON_ACTION_CAPTION_ID", R.string.share_button_text);
        args.putParcelable("SHARE_BEAN", shareBean);
        return args;
    }

    private View.OnClickListener mLeftOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitDialog();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // In the fragment lifecycle onActivityCreated follows onViewCreated, so mShareUtil is
        // still null when the listeners are attached but is set before a tap can reach them.
        mShareUtil = new WeixinShareUtil(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();

        // Read before the listeners are wired; they use it through the field at click time.
        mShareBean = (WeixinShareUtil.ShareBean) args.getParcelable("SHARE_BEAN");

        ImageView circleImageView = (ImageView) view.findViewById(R.id.icon_left);
        ImageView sessionImageView = (ImageView) view.findViewById(R.id.icon_right);

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareNotifyCardFragment.this.dismiss();
                mShareUtil.shareToTimeline(mShareBean);
            }
        });
        sessionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareNotifyCardFragment.this.dismiss();
                mShareUtil.shareToSession(mShareBean);
            }
        });

        int leftCaptionId = args.getInt("LEFT_BUTTON_ACTION_CAPTION_ID", 0);
        int rightCaptionId = args.getInt("RIGHT_BUTTON_ACTION_CAPTION_ID", 0);
        String leftText = leftCaptionId > 0 ? getString(leftCaptionId) : null;
        String rightText = rightCaptionId > 0 ? getString(rightCaptionId) : null;
        // With no right caption, rightText is null; the left button only exits the dialog.
        setButtonText(leftText, rightText);
        leftButton().setOnClickListener(mLeftOnClickListener);

        super.onViewCreated(view,savedInstanceState);
    }

    @Override
    protected PopoverAnimationHelper getAnimationHelper() {
        return new PopoverAnimationHelper(this);
    }

    @Override
    protected int upperLayout() {
        return R.layout.share_paperboy_icon;
    }

}

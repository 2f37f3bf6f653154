/*
 * A card fragment that puts a fixed colored upper section into the colored card layout and fills
 * it from the fragment arguments. onCreateView reads the title, message, an optional icon layout
 * and two button caption resource ids, turning the captions into a setButtonText call;
 * onViewCreated then paints the container background and shows the title and message when present.
 * Subclasses supply the background and message colors.
 */
package com.ixronex.xiandan.base.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.popover.PopoverAnimationHelper;
import com.ixronex.xiandan.base.util.card.CardLayoutInformation;
import com.ixronex.xiandan.base.util.card.CardUtil;

/**
 * Simple Card Fragment with background color and its own upper card,
 * so that you just need to update text/images with the given id.
 */
public abstract class SimpleColoredCardFragment extends BaseCardFragment {
    private String title;
    private String message;

    TextView mTitleText;
    TextView mMessageText;
    ViewGroup mPopoverContainer;

    /**
     * Background color of the card.
     */
    protected abstract int getBackgroundColor();

    protected abstract int messageTextColor();


    protected int titleTextColor() {
        return Color.WHITE;
    }

    @Override
    protected int upperLayout() {
        return R.layout.simple_colored_upper_card;
    }

    @Override
    protected PopoverAnimationHelper getAnimationHelper() {
        return new PopoverAnimationHelper(this);
    }

    @Override
    protected CardLayoutInformation getCardLayout() {
        // Overrides the base field, so the base onCreateView and getContentViewResId all use the
        // colored card's ids.
        return CardUtil.ColoredCard;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            title = args.getString("TITLE_RES_ID");
            message = args.getString("MESS_RES_ID");

            // A missing or zero icon id leaves the icon container empty.
            int iconLayoutId = args.getInt("ICON_LAYOUT_ID", 0);
            if (iconLayoutId != 0) {
                ViewGroup iconParent = (ViewGroup) view
                        .findViewById(R.id.colored_upper_card_icon);
                iconParent.addView(inflater.inflate(iconLayoutId, iconParent, false));
            }

            int leftButtonCaptionId = args.getInt("LEFT_BUTTON_ACTION_CAPTION_ID", 0);
            int rightButtonCaptionId = args.getInt("RIGHT_BUTTON_ACTION_CAPTION_ID", 0);

            // Runs after super.onCreateView, so it overrides the default-shown flags; a missing or
            // zero caption id hides that button. E.g. only a right caption gives a visible right
            // button, a hidden left one and a hidden button divider. Without arguments this is
            // skipped and layout buttons stay shown.
            setButtonText(
                    leftButtonCaptionId > 0 ? getString(leftButtonCaptionId) : null,
                    rightButtonCaptionId > 0 ? getString(rightButtonCaptionId) : null);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPopoverContainer = (ViewGroup) view.findViewById(R.id.popover_container);
        mPopoverContainer.setBackgroundColor(getBackgroundColor());
        mTitleText = (TextView) view.findViewById(R.id.simple_colored_card_title);
        mMessageText = (TextView) view.findViewById(R.id.simple_colored_card_message);

        // Without a title the view keeps the visibility from the layout; the color below is
        // applied either way.
        if (title != null) {
            mTitleText.setText(title);
            mTitleText.setVisibility(View.VISIBLE);
        }
        mTitleText.setTextColor(titleTextColor());

        if (message != null) {
            mMessageText.setText(message);
            mMessageText.setVisibility(View.VISIBLE);
        }
        mMessageText.setTextColor(messageTextColor());
    }

    public TextView getTitleText() {
        return mTitleText;
    }
}

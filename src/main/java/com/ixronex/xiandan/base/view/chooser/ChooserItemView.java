package com.ixronex.xiandan.base.view.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.CateList;

/**
 * Main entry of the category chooser: an icon above a title, bound to one CateList.Category.
 */
public class ChooserItemView extends FrameLayout {

    private ImageView mIconImageView;
    private TextView mTitleTextView;

    private CateList.Category mChooserItem;

    public ChooserItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.chooser_item_layout, this);
        mIconImageView = (ImageView) findViewById(R.id.item_icon);
        mTitleTextView = (TextView) findViewById(R.id.item_text);
    }

    public CateList.Category getChooserItem() {
        return mChooserItem;
    }

    public View getIconView() {
        return mIconImageView;
    }

    /**
     * chooserItem must not be null. The main entries carry bundled icons only.
     */
    public void setChooserItem(CateList.Category chooserItem) {
        mIconImageView.setImageResource(chooserItem.resId);
        mTitleTextView.setText(chooserItem.title);
        mChooserItem = chooserItem;
    }
}

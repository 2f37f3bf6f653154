/*
 * Shows one category entry as an icon above or beside a title, inflated from a layout into this
 * FrameLayout. Every constructor runs init, so both child views exist before setChooserItem fills
 * them from a CateList.Category and keeps the item for getChooserItem.
 */
package com.ixronex.xiandan.base.view.chooser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.CateList;
import com.ixronex.xiandan.update.UpdateDataManager;

public class ChooserSubItemView extends FrameLayout {

    private ImageView mIconImageView;
    private TextView mTitleTextView;

    private CateList.Category mChooserItem;

    public ChooserSubItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ChooserSubItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChooserSubItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.chooser_sub_item_layout, this);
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
     * Sets the bundled icon resource first; the remote icon step below runs only after that.
     */
    public void setChooserItem(CateList.Category chooserItem) {
        mIconImageView.setImageResource(chooserItem.resId);
        mTitleTextView.setText(chooserItem.title);
        mChooserItem = chooserItem;

        // Only an item that still carries the default tag drawable and has a url is passed, with
        // its list name, to UpdateDataManager.syncCateIcon for the image view.
        if (chooserItem.resId == R.drawable.public_tag_icon_default && chooserItem.url != null) {
            UpdateDataManager.getInstance().syncCateIcon(mIconImageView, chooserItem.url,
                    chooserItem.listName);
        }
    }
}

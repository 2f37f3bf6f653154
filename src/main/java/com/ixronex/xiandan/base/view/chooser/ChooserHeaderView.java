/*
 * A FrameLayout that fills itself from chooser_header_layout and keeps a reference to the icon
 * view. Whichever constructor the inflater or code uses, each one ends in the same init step.
 */
package com.ixronex.xiandan.base.view.chooser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixronex.xiandan.R;

public class ChooserHeaderView extends FrameLayout{

    private ImageView mImageView;


    public ChooserHeaderView(Context context) {
        super(context);
        init(context);
    }

    public ChooserHeaderView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public ChooserHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated children directly to the frame, so
        // findViewById below can locate them.
        LayoutInflater.from(context).inflate(R.layout.chooser_header_layout, this);


        mImageView = (ImageView) findViewById(R.id.item_icon);

    }
}

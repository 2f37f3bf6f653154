/*
 * Shows up to four photo thumbnails in fixed slots inflated from camera_pannel_item, which start
 * as invisible placeholders. addPicView fills the next slot, makes a tap on the image report its
 * path and a tap on the close view remove the photo from AvosDataManager and recycle the slot,
 * then uploads the file through the manager. Each add or removal reports the manager's path count
 * to the listener.
 */
package com.ixronex.xiandan.activity.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.avos.AvosDataManager;

public class PannelLayout extends LinearLayout{


    public PannelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // All constructors funnel here; init builds the four placeholder slots.
        init(context);


    }

    public PannelLayout(Context context) {
        this(context, null);
    }

    public PannelLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);

    }

    private LayoutInflater mInflater;

    private LayoutParams  mLp;

    private void init(Context context){

        mManager = AvosDataManager.getInstance(getContext());
        mInflater = LayoutInflater.from(context);

        // One shared params object with weight 1 gives each of the four slots an equal share of
        // the layout.
        mLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        addItemView();
        addItemView();
        addItemView();
        addItemView();

    }


    private AvosDataManager mManager;

    /**
     * Counts filled slots, 0 to 4; filled slots are children 0 to mIndex-1 and placeholders the
     * rest.
     */
    private int mIndex = 0;

    private OnPannelItemClickListener mClickListener;

    public void setOnPannelItemClickListener(OnPannelItemClickListener listener){

        mClickListener = listener;
    }


    public boolean isEmpty(){
        return (mIndex == 0);
    }

    public boolean isAddedFull(){
        return mIndex ==4;
    }


    /**
     * 添加照片预览
     */
    public boolean addPicView(final String fileName,
                              final String path, Bitmap bitmap) {

        if (mIndex != 4) {

            // The next empty slot is always child mIndex, because a removal drops a filled slot
            // and appends a fresh placeholder at the end.
            final FrameLayout viewGroup = (FrameLayout) getChildAt(mIndex);


            ImageView image = (ImageView) viewGroup.getChildAt(0);

            image.setTag(path);


            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mClickListener !=null){

                        mClickListener.onPannelItemClick((String)v.getTag());
                    }
                }
            });

            ImageView close = (ImageView) viewGroup.getChildAt(1);
            close.setTag(path);

            close.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Removing the slot and appending a placeholder keeps four children, and later
                    // filled slots shift down so mIndex again names the first empty one.
                    mManager.removeByPath((String) v.getTag());
                    //添加占位
                    removeView((View)v.getParent());
                    addItemView();

                    mIndex --;

                    if (mClickListener !=null){
                        // The reported count is the manager's path list size, not mIndex.
                        mClickListener.onCountChangeListener(mManager.getPaths().size());
                    }

                }
            });

            image.setImageBitmap(bitmap);

            viewGroup.setVisibility(View.VISIBLE);
            mIndex++;

            // Upload starts only after the slot is shown; when all four slots are full nothing is
            // uploaded and false is returned.
            mManager.uploadFile(fileName, path);


            if (mClickListener !=null){

                mClickListener.onCountChangeListener(mManager.getPaths().size());
            }

            return true;
        }


        return false;
    }

    private void addItemView(){

        FrameLayout viewGroup = (FrameLayout)mInflater.inflate
                (R.layout.camera_pannel_item, null);
        viewGroup.setVisibility(View.INVISIBLE);

        viewGroup.setLayoutParams(mLp);

        addView(viewGroup);

    }

    public static interface OnPannelItemClickListener{
        public void onPannelItemClick(String path);

        public void onCountChangeListener(int count);
    }

}

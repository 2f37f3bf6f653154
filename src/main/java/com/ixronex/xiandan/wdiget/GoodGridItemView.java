/*
 * Shows one good as a grid cell with picture, brand, formatted price and owner avatar. Tapping the
 * picture area reports the good to the listener. The constructor attaches the cell to the given
 * parent, inflates the layout and caches its children. bindView fills them each time a good is
 * assigned.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class GoodGridItemView extends FrameLayout{
    private XDImageLoader mImageLoader;
    protected final ImageView mGoodThumb;
    private final View mGoodThumbView;
    protected final TextView mBrandTextView;
    protected final TextView mPriceTextView;
    protected final ImageView mUserThumb;

    protected GoodGridAdapter.OnGoodItemClickListener mListener;


    public GoodGridItemView(Context context, ViewGroup parent,GoodGridAdapter.OnGoodItemClickListener itemClick, XDImageLoader imageloader) {
        super(context);
        mListener = itemClick;
        mImageLoader = imageloader;
        // The cell adds itself to parent while being built, so callers must not add it again:
        // Android rejects adding a view that already has a parent.
        parent.addView(this);
        View layout = inflate(context, R.layout.good_thumb_grid_item, null);
        addView(layout);
        mGoodThumbView = layout.findViewById(R.id.thumb_layout);
        mGoodThumb = (ImageView) layout.findViewById(R.id.gallery_item_thumb);
        mUserThumb = (ImageView) layout.findViewById(R.id.user_thumbnail);
        mBrandTextView = (TextView) layout.findViewById(R.id.brand_label);
        mPriceTextView = (TextView) layout.findViewById(R.id.good_price);
    }

    public void bindView(final Feed.Good good,int pos,Account user) {

        // The listener is replaced on every bind so that a tap reports the good now shown, not an
        // earlier one. mListener has to be non-null.
        mGoodThumbView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onItemClick(good);
            }
        });
        mBrandTextView.setText(good.brand);
        // The price fills the feed_good_price format string resource with nowPrice.
        mPriceTextView.setText(String.format(
                getResources().getString(R.string.feed_good_price), good.nowPrice));
        // Only the first picture is shown, so picUrls needs at least one entry.
        mImageLoader.displayMiddleGoodImage(good.picUrls[0], mGoodThumb, new SimpleImageLoadingListener() {
           
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, LoadedFrom loadedFrom) {
                // Goods fade in over 300 ms, and again only for images that did not come from the
                // memory cache.
                if (loadedImage != null && loadedFrom != LoadedFrom.MEMORY_CACHE) {
                    FadeInBitmapDisplayer.animate(view, 300);
                }
            }
            
        });
        // The owner account must be non-null here. A null avatar falls back to the default icon.
        if (user.avatar == null) {
            mUserThumb.setImageResource(R.drawable.default_icon_user);
        } else {
            // With no listener given, the owner avatar appears without the fade used for the
            // good's picture.
            mImageLoader.displayUserImage(user.avatar, mUserThumb, null);
        }
    }
}

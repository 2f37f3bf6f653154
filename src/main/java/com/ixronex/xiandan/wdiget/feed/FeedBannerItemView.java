/*
 * Shows one promotional banner image in the feed. The constructor inflates the banner layout and
 * caches its image view. bindToEntry sets a tap handler that reports the banner and its list
 * position to the feed listener, then loads the banner image through the injected loader.
 */
package com.ixronex.xiandan.wdiget.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.Banner;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.wdiget.FeedListAdapter;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FeedBannerItemView extends FrameLayout{
    
    private View mItemView;
    private ImageView mThumbView;
    protected FeedListAdapter.OnItemOperationClickListener mClickListener;
    protected String mSelftId;
    private XDImageLoader mImageLoader;

    public FeedBannerItemView(Context context,
            FeedListAdapter.OnItemOperationClickListener l, XDImageLoader loader) {
        super(context);
        mClickListener = l;
        mImageLoader = loader;
        initItemView(context);
    }
    
    private void initItemView(Context context) {
        mItemView = View.inflate(context, R.layout.feed_list_item_banner_view, null);
        addView(mItemView);
        mThumbView = (ImageView) mItemView.findViewById(R.id.banner_image);
    }
    
    /**
     * Expects a non-null listener, since the tap handler calls it without a check.
     */
    public void bindToEntry(final Banner banner, final int position) {
        // The position and banner are captured per bind, so a rebound view reports its current
        // entry.
        mThumbView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mClickListener.onItemBannerClick(FeedBannerItemView.this, position, banner);
            }
        });
        mImageLoader.displayBannerImage(banner.image, mThumbView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage,
                    LoadedFrom loadedFrom) {
                // The 300 ms fade plays only for freshly loaded images; memory-cache hits and null
                // bitmaps appear without animation.
                if (loadedImage != null && loadedFrom != LoadedFrom.MEMORY_CACHE) {
                    FadeInBitmapDisplayer.animate(view, 300);
                }
            };
        });
    }

}

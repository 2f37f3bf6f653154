/*
 * Backs a ViewPager with one full-size, center-cropped image per URL, loading each through the
 * shared image loader and reporting any tap to a single click listener. Pages are built on demand
 * in instantiateItem, remembered by position in a map, and taken out of the pager in destroyItem
 * using that map. The ImageView itself is the page key.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixronex.xiandan.manager.XDImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

public class ImagePageAdapter extends PagerAdapter {

    private final String[] mUrls;

    private final Context mContext;

    /**
     * Live page views keyed by position; an entry exists from instantiateItem until destroyItem is
     * called for the same position.
     */
    private Map<Integer, View> mViewMap = new HashMap<Integer, View>();

    private OnPagerItemClickListener mListener;

    private final XDImageLoader mImageLoader;

    public ImagePageAdapter(Context context,
            String[] urls, OnPagerItemClickListener listener) {
        super();
        mImageLoader = XDImageLoader.getInstance();

        mContext = context;
        mUrls = urls;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mUrls == null ? 0 : mUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ImageView thumbView = new ImageView(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        thumbView.setLayoutParams(lp);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is told only that a page was tapped, not which one.
                mListener.onPageItemClicked();
            }
        });
        mImageLoader.displayLargeGoodImage(mUrls[position], thumbView,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage, LoadedFrom from) {
                        // Fades in only images that came from disk or network over 300 ms; a
                        // memory-cache hit is shown at once, so paging back to a loaded image does
                        // not replay the animation.
                        if (loadedImage != null && from != LoadedFrom.MEMORY_CACHE) {
                            FadeInBitmapDisplayer.animate(view, 300);
                        }
                    }
                });
        mViewMap.put(position, thumbView);
        ViewPager viewPager = (ViewPager) container;
        viewPager.addView(thumbView);

        return thumbView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPager viewPager = (ViewPager) container;
        // The view is looked up by position rather than taken from the object argument; a position
        // with no stored view is ignored.
        View view = mViewMap.remove(position);
        if (view != null) {
            viewPager.removeView(view);
        }
    }

    public interface OnPagerItemClickListener {
        public void onPageItemClicked();
    }

}

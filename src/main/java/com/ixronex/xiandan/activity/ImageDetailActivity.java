/*
 * Shows the URLs from the intent as a full-screen image pager, starting at the given position,
 * with a "current/total" label and a save action. SamplePagerAdapter inflates one page per URL and
 * loads its image through XDImageLoader, showing a progress bar while it loads. Tapping the local
 * layout starts DownloadImageAsyncTask for the current page's URL, and the task reports back
 * through onLocalStoredFinish, which shows a toast.
 */
package com.ixronex.xiandan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.asynctask.DownloadImageAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.util.Toaster;
import com.ixronex.xiandan.wdiget.view.HackyViewPager;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

public class ImageDetailActivity extends BaseActivity implements DownloadImageAsyncTask.DownloadImageCallback {

    public static final String URL_ARRAYS = "url_arrays";

    public static final String URL_CURRENT_POS = "url_current_pos";
    
    public static final String GOOD_TITLE = "good_title";

    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        final TextView positionText = (TextView)findViewById(R.id.pic_pos_text);
        Intent intent = getIntent();
        // The label below reads urls.length, so callers must supply the array even though the
        // adapter alone accepts null.
        final String[] urls = intent.getStringArrayExtra(URL_ARRAYS);
        // Zero-based page index; it defaults to the first page.
        int pos = intent.getIntExtra(URL_CURRENT_POS, 0);
        final String title = intent.getStringExtra(GOOD_TITLE);
        View localView = findViewById(R.id.local_layout);
        localView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The page is read at tap time. pos + 1 is the 1-based image number passed to the
                // task with the title, so page 0 becomes 1.
                int pos = mViewPager.getCurrentItem();
                String url = urls[pos];
                new DownloadImageAsyncTask(ImageDetailActivity.this, url, title, pos + 1).execute();
            }
        });
        mViewPager.setAdapter(new SamplePagerAdapter(this, urls));
        mViewPager.setCurrentItem(pos);
        // The page listener is attached only after setCurrentItem, so the first label is written
        // here. Starting at 2 with 5 URLs shows "3/5".
        positionText.setText(new StringBuilder().append(pos + 1)
                .append("/").append(urls.length).toString());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                positionText.setText(new StringBuilder().append(position + 1)
                        .append("/").append(urls.length).toString());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    static class SamplePagerAdapter extends PagerAdapter {

        private final XDImageLoader mImageLoader = XDImageLoader.getInstance();

        private final Context mContext;

        private final String[] mUrls;

        private LayoutInflater mInflater;

        public SamplePagerAdapter(Context context, String[] urls) {
            mContext = context;
            mUrls = urls;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null array gives zero pages instead of throwing.
            return mUrls == null ? 0 : mUrls.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The layout is not attached on inflation because the pager's container gets it
            // through addView below.
            View layout = mInflater.inflate(R.layout.image_detail_item, container, false);
            final PhotoView photoView = (PhotoView)layout.findViewById(R.id.image_thumbnail);
            final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.loading_bar);
            mImageLoader.displayLargeGoodImage(mUrls[position], photoView, 
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // If the view already has a drawable, it is hidden while the progress
                            // bar shows.
                            if (photoView.getDrawable() != null) {
                                photoView.setVisibility(View.INVISIBLE);
                            }
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage
                                , LoadedFrom from) {
                            // A null bitmap leaves the progress bar as it is.
                            if (loadedImage != null) {
                                if (progressBar.getVisibility() != View.GONE) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                // Images not served from the memory cache fade in over 300 ms;
                                // images from the memory cache appear at once.
                                if (from != LoadedFrom.MEMORY_CACHE) {
                                    FadeInBitmapDisplayer.animate(view, 300);
                                }
                            }
                        }
                    });
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the layout that instantiateItem returned, so it can be removed
            // directly.
            container.removeView((View)object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is plain
            // reference equality.
            return view == object;
        }

    }

    @Override
    public void onLocalStoredFinish(boolean succ) {
        // The failure message is the default; it is replaced only when succ is true.
        String text = "下载失败，请重试";
        if (succ) {
            text = "成功保存到相册";
        } 
        
        Toaster.getInstance().displayToast(text);
    }
}

/*
 * XDImageLoader is a singleton wrapper around Universal Image Loader. init configures the global
 * loader once, with a disk cache, and builds three display option sets that differ only in their
 * loading placeholder. Public methods either load a Bitmap synchronously or display an image
 * asynchronously into an ImageView, and with an empty URL they return null or do nothing. Most of
 * them first append a resize query, "?imageView/2/w/N/h/N/format/jpg", asking for an N-pixel
 * square JPEG. The same formatting decides the cache key, which getLargeGoodFile relies on.
 */
package com.ixronex.xiandan.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.ixronex.xiandan.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class XDImageLoader {
    private static final String TAG = XDImageLoader.class.getSimpleName();
    /**
     * Set once by init; getInstance throws IllegalStateException before that, and calling init
     * again also throws.
     */
    private static XDImageLoader sInstance;

    private DisplayImageOptions mCommonImageOptions;
    private DisplayImageOptions mGoodGridOptions;
    private DisplayImageOptions mUserImageOptions;

    /**
     * Pixel sizes are written as both w and h in the resize query. Users and small goods get 160,
     * middle goods 400 and large images 640.
     */
    private static final int USER_IMAGE_SIZE = 160;
    private static final int GOOD_LARGE_IMAGE_SIZE = 640;
    private static final int GOOD_MIDDLE_IMAGE_SIZE = 400;
    private static final int USER_LARGE_IMAGE_SIZE = GOOD_LARGE_IMAGE_SIZE;
    private static final int GOOD_SMALL_IMAGE_SIZE = 160;

    private static final String FEED_WANT_DEFAULT_ICON = "drawable://" + R.drawable.good_want_default_icon;

    private ImageLoader mImageLoader;

    private final Context mContext;

    public static XDImageLoader getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SyncManager has't been inited");
        }
        return sInstance;
    }

    public static void init(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("SyncManager has been inited");
        }
        sInstance = new XDImageLoader(context);
    }

    private XDImageLoader(Context context) {
        mContext = context.getApplicationContext();
        initImageLoader();
    }

    /**
     * The banner URL is used as given, with no resize query. loadImageSync blocks the calling
     * thread until loading ends.
     */
    public Bitmap loadBannerImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        return mImageLoader.loadImageSync(url, mCommonImageOptions);
    }

    public void displayUserImage(String url, ImageView iv, ImageLoadingListener l) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // For example, "u" becomes "u?imageView/2/w/160/h/160/format/jpg". The user options show
        // the default user icon while the image loads.
        url = formatPhotoUrl(url);
        mImageLoader.displayImage(url, iv, mUserImageOptions, l);
    }

    /**
     *
     * @param url network image url
     * @return bitmap for the url, null if url is empty
     */
    public Bitmap loadUserImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return mImageLoader.loadImageSync(formatPhotoUrl(url), mUserImageOptions);
    }

    /**
     *
     * @param url network image url
     * @return bitmap for the url, null if url is empty
     */
    public Bitmap loadLargeUserImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // This uses the 640 size and the common options, so the gray card background is the
        // placeholder, not the user icon.
        return mImageLoader.loadImageSync(formatLargePhotoUrl(url, USER_LARGE_IMAGE_SIZE), mCommonImageOptions);
    }

    public Bitmap loadSmallGoodImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return mImageLoader.loadImageSync(formatGoodUrl(url, GOOD_SMALL_IMAGE_SIZE), mCommonImageOptions);
    }

    public void loadLargeGoodImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The returned Bitmap is discarded. The call only fills the memory and disk caches under
        // the 640-size URL, which getLargeGoodFile later looks up.
        mImageLoader.loadImageSync(formatGoodUrl(url, GOOD_LARGE_IMAGE_SIZE), mCommonImageOptions);
    }

    public void displayBannerImage(String url, ImageView iv, ImageLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Banner and album images are displayed from the unchanged URL with the gray placeholder.
        mImageLoader.displayImage(url, iv, mCommonImageOptions, listener);
    }

    public void displayAlbumImage(String url, ImageView iv, ImageLoadingListener l) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mImageLoader.displayImage(url, iv, mCommonImageOptions, l);
    }

    public void displayMiddleGoodImage(String url, ImageView iv, ImageLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = formatGoodUrl(url, GOOD_MIDDLE_IMAGE_SIZE);
        // Middle goods use the 400 size and the grid options, which show a white placeholder.
        mImageLoader.displayImage(url, iv, mGoodGridOptions, listener);
    }

    public void displayLargeWantImage(ImageView iv, ImageLoadingListener listener) {
        // Always shows the bundled default icon; no URL is involved, so there is no empty check.
        mImageLoader.displayImage(FEED_WANT_DEFAULT_ICON, iv, mCommonImageOptions, listener);
    }
    public void displayLargeGoodImage(String url, ImageView iv, ImageLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = formatGoodUrl(url, GOOD_LARGE_IMAGE_SIZE);
        // Logs the final resized URL at debug level before display.
        Log.d(TAG, url);
        mImageLoader.displayImage(url, iv, mCommonImageOptions, listener);
    }

    public void displaySmallGoodImage(String url, ImageView iv, ImageLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = formatGoodUrl(url, GOOD_SMALL_IMAGE_SIZE);
        mImageLoader.displayImage(url, iv, mCommonImageOptions, listener);
    }

    private void initImageLoader() {
        // Loader threads run at priority NORM_PRIORITY − 2, which is 3. Disk cache files are named
        // by an MD5 hash of the URL, and the cache is capped at 100 × 1024 × 1024 = 104,857,600
        // bytes. LIFO starts the most recently queued request first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // ImageLoader is a process-wide instance, and the display and load calls here depend on
        // this init having run.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(configuration);

        // RGB_565 stores 2 bytes per pixel with no alpha channel. considerExifParams applies the
        // EXIF orientation, and each option set caches both in memory and on disk.
        mCommonImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.feed_card_bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        mGoodGridOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.feed_card_bg_white)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        mUserImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_icon_user)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * 
     * @param url network image url 
     * @return cache file
     */
    public File getLargeGoodFile(String url) {
        // The URL must be formatted exactly as in loadLargeGoodImage and displayLargeGoodImage, or
        // the disk-cache key will not match. There is no empty check; an empty URL passes through
        // formatGoodUrl unchanged.
        url = formatGoodUrl(url, GOOD_LARGE_IMAGE_SIZE);
        return mImageLoader.getDiskCache().get(url);
    }

    /**
     * An empty URL is returned as is; any other URL gets the resize query at the fixed 160 size.
     */
    private String formatPhotoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int sampleSize = USER_IMAGE_SIZE;
        StringBuilder b = new StringBuilder().append(url).append("?")
                .append("imageView/2/w/").append(sampleSize)
                .append("/h/").append(sampleSize)
                .append("/format/").append("jpg");
        return b.toString();
    }

    /**
     * Same as formatPhotoUrl, but the size comes from the caller; with 640, "u" becomes
     * "u?imageView/2/w/640/h/640/format/jpg".
     */
    private String formatLargePhotoUrl(String url, int sampleSize) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder b = new StringBuilder().append(url).append("?")
                .append("imageView/2/w/").append(sampleSize)
                .append("/h/").append(sampleSize)
                .append("/format/").append("jpg");
        return b.toString();
    }
    
    private String formatGoodUrl(String url, int sampleSize) {
        // A size of 0 or less returns the URL untouched, so no resize query is added.
        if (TextUtils.isEmpty(url) || (sampleSize <= 0)) {
            return url;
        }
        StringBuilder b = new StringBuilder().append(url)
                .append("?").append("imageView/2/w/").append(sampleSize)
                .append("/h/").append(sampleSize)
                .append("/format/").append("jpg");
        return b.toString();
    }
}

// Replaces Universal Image Loader 1.9.5's SimpleImageLoadingListener with the form the app's
// listeners override: onLoadingComplete with the LoadedFrom (memory cache, disk cache or network)
// of the bitmap. 1.9.5 still does the loading and calls the three-argument method, which passes on
// the LoadedFrom that SimpleBitmapDisplayer was handed for that bitmap.
package com.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class SimpleImageLoadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onLoadingComplete(imageUri, view, loadedImage, SimpleBitmapDisplayer.takeLoadedFrom());
    }

    /**
     * from is null only when no bitmap was displayed (an empty uri).
     */
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, LoadedFrom from) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}

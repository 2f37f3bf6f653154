// Replaces Universal Image Loader 1.9.5's SimpleBitmapDisplayer (the default displayer) so that the
// app's listeners learn where a bitmap came from: the loader displays each bitmap, on the thread
// that then tells the listener of it, just before calling onLoadingComplete, and the displayer is
// the one point handed the LoadedFrom. It displays as 1.9.5's does and keeps the LoadedFrom for
// SimpleImageLoadingListener, which the app's listeners extend.
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class SimpleBitmapDisplayer implements BitmapDisplayer {
    private static final ThreadLocal<LoadedFrom> sLoadedFrom = new ThreadLocal<LoadedFrom>();

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        sLoadedFrom.set(loadedFrom);
        imageAware.setImageBitmap(bitmap);
    }

    /**
     * Where the bitmap this thread displayed last came from, once; null when none was displayed
     * since the last call.
     */
    public static LoadedFrom takeLoadedFrom() {
        LoadedFrom loadedFrom = sLoadedFrom.get();
        sLoadedFrom.remove();
        return loadedFrom;
    }
}

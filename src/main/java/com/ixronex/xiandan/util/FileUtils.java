/*
 * Builds file locations and manages them. Shared media caches (tmp, good_thumb, category,
 * user_thumb, camera) sit under Android/data/com.ixronex.xiandan/cache on external storage. The
 * feed and category snapshots live under a data folder in the app's internal cache dir. Paths are
 * rebuilt on each call, so nothing is created until mkdirs, newFileInTemp or the
 * newLocal*CacheFile methods run.
 */
package com.ixronex.xiandan.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * One day in milliseconds; the l suffix keeps the product in long arithmetic.
     */
    private final static long DAY_MSECS = 24l * 60 * 60 * 1000;

    /**
     * add '.nomedia' file to cache dir
     */
    public static void addCacheNomediaFile() {
        // A .nomedia file tells the Android media scanner to skip this folder, so cached images
        // stay out of galleries.
        File nomediaFile = new File(cacheRoot(), ".nomedia");
        if (!nomediaFile.exists()) {
            try {
                // Parent directories are created first since createNewFile fails when they are
                // missing.
                mkdirs(nomediaFile.getParentFile());
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static File appDataRoot() {
        return new File(externalStorageDirectory().getPath() + "/Android/data/com.ixronex.xiandan");
    }

    private static File cacheRoot() {
        return new File(appDataRoot(), "cache");
    }

    public static File localTempRoot() {
        return new File(cacheRoot(), "tmp");
    }

    public static File localGoodThumbCacheRoot() {
        return new File(cacheRoot(), "good_thumb");
    }
    
    public static File localCategoryRoot(){
    	return new File(cacheRoot(), "category");
    }
    
    public static File localUserThumbCacheRoot() {
        return new File(cacheRoot(), "user_thumb");
    }
    
    public static File localCameraMediaCacheRoot() {
        return new File(cacheRoot(), "camera");
    }

    public static File newTempFile() {
        return newFileInTemp("file", DAY_MSECS); // 24 hours
    }

    public static File localAppDownloadDir() {
        return new File(externalStorageDirectory().getPath() + "/Download");
    }

    public static File localAppStroreDir() {
        return new File(externalStorageDirectory().getPath() + "/XianDan");
    }

    /**
     * Returns null only when the temp directory cannot be created; a failed createNewFile is
     * ignored, so the returned file may not exist.
     */
    private static synchronized File newFileInTemp(String prefix, long expiresIn) {
        File tmpDir = localTempRoot();
        if (!tmpDir.exists()) {
            if (!mkdirs(tmpDir)) {
                return null;
            }
        }
        // Example with a 24 h expiry: file0.tmp written 2 h ago is kept and file1.tmp is tried; if
        // file1.tmp is missing it is taken. Had file0.tmp been 30 h old it would be deleted and
        // reused.
        int cntr = 0;
        File tmp = new File(tmpDir, prefix + cntr + ".tmp");
        // reuse the first expired temp file, otherwise take the next free name
        while (tmp.exists()) {
            if (System.currentTimeMillis() - tmp.lastModified() < expiresIn) {
                ++cntr;
                tmp = new File(tmpDir, prefix + cntr + ".tmp");
            } else {
                delete(tmp);
                break;
            }
        }
        try {
            tmp.createNewFile();
        } catch (IOException ignored) {
        }
        return tmp;
    }

    /**
     * Shares the class-level lock with newFileInTemp, so directory creation is not raced within
     * this class; returns true when the directory already exists.
     */
    public static synchronized boolean mkdirs(File dir) {
        if (dir.exists()) {
            return true;
        }
        return dir.mkdirs();
    }

    public static void delete(File file) {
        if (file.exists()) {
            // Children are removed first because File.delete fails on a non-empty directory.
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File child : children) {
                    delete(child);
                }
                file.delete();
            } else {
                file.delete();
            }
        }
    }

    /**
     * Overwrites targetFile with the full contents of sourceFile; the nested finally closes the
     * output channel even when closing the input throws.
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(sourceFile).getChannel();
            outChannel = new FileOutputStream(targetFile).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
            } finally {
                if (outChannel != null) {
                    outChannel.close();
                }
            }
        }
    }

    public static File externalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    private static File localFeedCacheRoot(Context context) {
        return new File(context.getCacheDir(), "data");
    }

    public static File getLocalFeedCacheFile(Context context) {
        return new File(localFeedCacheRoot(context), "feed");
    }

    public static File getLocalCateCacheFile(Context context) {
        return new File(localFeedCacheRoot(context), "cate");
    }

    /**
     * Returns an empty category cache file, replacing any existing one, or null when the folder or
     * file cannot be created.
     */
    public static File newLocalCateCacheFile(Context context) {
        File cacheRoot = localFeedCacheRoot(context);
        if (!cacheRoot.exists()) {
            mkdirs(cacheRoot);
        }
        File cateCache = getLocalCateCacheFile(context);
        if (mkdirs(cateCache.getParentFile())) {
            if (cateCache.exists()) {
                delete(cateCache);
            }
            try {
                cateCache.createNewFile();
                return cateCache;
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Same steps as newLocalCateCacheFile, for the feed file.
     */
    public static File newLocalFeedCacheFile(Context context) {
        File cacheRoot = localFeedCacheRoot(context);
        if (!cacheRoot.exists()) {
            mkdirs(cacheRoot);
        }
        File feedCache = getLocalFeedCacheFile(context);
        if (mkdirs(feedCache.getParentFile())) {
            if (feedCache.exists()) {
                delete(feedCache);
            }
            try {
                feedCache.createNewFile();
                return feedCache;
            } catch (IOException e) {
            }
        }
        return null;
    }

}

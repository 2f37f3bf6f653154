package com.ixronex.xiandan.provider;

import android.content.Context;

import com.ixronex.xiandan.client.entity.FeedEntry;
import com.ixronex.xiandan.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the first page of the home feed in the app's cache dir, as a serialized FeedEntry, so the
 * next start can show it before the network answers.
 */
public class FeedDataProvider {

    /**
     * Null when nothing is stored. A copy that cannot be read is deleted.
     */
    public static synchronized FeedEntry readLocalEntryData(Context context) {
        File cacheFile = FileUtils.getLocalFeedCacheFile(context);
        if (!cacheFile.exists()) {
            return null;
        }
        FeedEntry entry = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cacheFile);
            ois = new ObjectInputStream(fis);
            entry = (FeedEntry) ois.readObject();
        } catch (Exception e) {
            FileUtils.delete(cacheFile);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return entry;
    }

    /**
     * Replaces the stored copy. On a failed write no copy is left.
     */
    public static synchronized void writeCachedData(Context context, FeedEntry entry) {
        File cacheFile = FileUtils.newLocalFeedCacheFile(context);
        if (cacheFile == null) {
            return;
        }
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(cacheFile));
            oos.writeObject(entry);
            oos.flush();
        } catch (Exception e) {
            FileUtils.delete(cacheFile);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
    }
}

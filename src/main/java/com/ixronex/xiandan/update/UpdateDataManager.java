/*
 * Singleton that keeps the app's category list and handles the app's self-update. init must run
 * once with a Context before getInstance can be used. checkUpdate starts two background jobs: one
 * asks the server for a newer app version and stores the answer in XDSettings, the other fetches
 * the category list and serializes it to a local cache file. initCategories and getCategories
 * build the in-memory category list from that cache, or from a bundled string array when the cache
 * is missing or empty. downloadNewApp fetches the new APK, reports progress in a notification and
 * opens the installer when the download finishes.
 */
package com.ixronex.xiandan.update;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.util.DownloadNotifcationUtil;
import com.ixronex.xiandan.util.ThreadLocalBuffers;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.AppUpdateInfo;
import com.ixronex.xiandan.client.entity.CateList;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.client.internal.InternalAPI;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.taskqueue.DownloadTask;
import com.ixronex.xiandan.taskqueue.Task;
import com.ixronex.xiandan.taskqueue.ThumbnailTask;
import com.ixronex.xiandan.util.AppUtil;
import com.ixronex.xiandan.util.FileUtils;
import com.ixronex.xiandan.util.ThreadUtil;
import com.ixronex.xiandan.util.Toaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UpdateDataManager {

    private static final String TAG = UpdateDataManager.class.getSimpleName();

    /**
     * Set only by init, so getInstance throws until init has run.
     */
    private static UpdateDataManager sInstance;

    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * Activity alive.
     */
    private Context mContext;

    private List<CateList.Category> mCategoryList;

    private String mAppVersion;

    /**
     * Volatile because it is set here and cleared in download callbacks that may run on another
     * thread; it blocks a second download from starting.
     */
    private volatile boolean mIsDownloadingNewApp;

    public static interface AccountSyncListener {
        public void onAccountSyncFinish(Account user);
    }

    private UpdateDataManager(Context context) {
        mContext = context.getApplicationContext();
        mAppVersion = AppUtil.getVersionName(context);
    }

    public static UpdateDataManager getInstance() {
        if (null == sInstance) {
            // Guards against use before init; callers must call init first, typically at
            // application start.
            throw new IllegalStateException("UpdateDataManager has't been inited");
        }
        return sInstance;
    }

    public static void init(Context context) {
        if (null != sInstance) {
            // A second init is rejected, so the stored context and version name are fixed for the
            // life of the process.
            throw new IllegalStateException("UpdateDataManager has been inited");
        }

        sInstance = new UpdateDataManager(context);
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    /**
     * Fetches the account on a worker thread; if the API throws, the listener still gets called,
     * but with a null account.
     */
    public void syncAccount(final WeakReference<AccountSyncListener> listenerRef) {
        Log.d(UpdateDataManager.class.getSimpleName(), "syncAccount");
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Account user = null;
                try {
                    user = ApiManager.getInstance().account();
                } catch (XDException e) {
                    e.printStackTrace();
                }

                final Account account = user;
                // The listener is held weakly so a pending sync does not keep it alive; if it has
                // been collected, no callback is made.
                if (listenerRef != null) {
                    final AccountSyncListener listener = listenerRef.get();
                    if (listener != null) {
                        ThreadUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAccountSyncFinish(account);
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * 并发进行 app 升级检查与 catelist 更新
     */
    public void checkUpdate() {
        Log.d(UpdateDataManager.class.getSimpleName(), "checkUpdate");
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    checkNewApp();
                } catch (XDException e) {
                    e.printStackTrace();
                }
            }
        });

        // The category refresh runs as a separate job from the version check, so a failure in one
        // does not stop the other.
        final InternalAPI api = ApiManager.getInstance().api;
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    List<CateList.Category> cateList = api.updateCategoryList();
                    Log.d(TAG, "catelist check success");
                    if (cateList != null && cateList.size() > 0) {
                        File cacheFile = FileUtils.newLocalCateCacheFile(mContext);
                        // The fetched list is written only when the file returned by
                        // newLocalCateCacheFile exists; an empty or null result leaves the old
                        // cache untouched.
                        if (cacheFile.exists()) {
                            ObjectOutputStream oos = null;
                            try {
                                FileOutputStream fos = new FileOutputStream(cacheFile);
                                oos = new ObjectOutputStream(fos);
                                oos.writeObject(cateList);
                                oos.flush();
                                Log.d(TAG, "catelist write success");
                            } catch (Exception e) {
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
                } catch (XDException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void initCategories() {
        List<CateList.Category> categories = readLocalCateList(mContext);
        // Falls back to the bundled array when the cache is missing, empty or could not be read
        // (readLocalCateList returns null in those cases).
        if (categories == null || categories.size() == 0) {
            categories = new ArrayList<CateList.Category>();
            String[] categaries = mContext.getResources().getStringArray(R.array.good_type_list);
            for (String cate : categaries) {
                // Each array entry is split on commas: part 0 becomes the first constructor
                // argument and part 1 the list name that also picks the icon.
                String[] arrays = cate.split(",");
                String listName = arrays[1];
                CateList.Category category = new CateList.Category(arrays[0], listName,
                        getIconResId(listName, null));
                categories.add(category);
            }
        } else {
            // For cached categories the icon id is looked up again from the current drawable
            // resources instead of keeping the stored value.
            for (CateList.Category cate : categories) {
                cate.resId = getIconResId(cate.listName, cate.url);
            }
        }
        mCategoryList = categories;
    }

    public List<CateList.Category> getCategories() {
        // Builds the list lazily on first access; later calls return the same list object.
        if (mCategoryList == null) {
            initCategories();
        }
        return mCategoryList;
    }

    public List<CateList.Category> getDiscoveryCategories() {
        List<CateList.Category> categories = new ArrayList<CateList.Category>();
        List<CateList.Category> categoryList = getCategories();
        // Returns at most 8 entries: with 10 categories it gives the first 7 plus a "more" entry;
        // with exactly 7 the loop ends before i reaches 7, so no "more" entry is added.
        for (int i = 0; i < categoryList.size(); i++) {
            if (i == 7) {
                categories.add(new CateList.Category("更多", "more", R.drawable.public_tag_icon_more));
                break;
            }
            categories.add(categoryList.get(i));
        }
        return categories;
    }

    /**
     * The url argument is not used in the lookup; only listName picks the icon.
     */
    private Integer getIconResId(String listName, String url) {

        int resId = R.drawable.public_tag_icon_default;

        try {
            // Looks up the drawable by name via reflection, for example listName "food" reads the
            // field public_tag_icon_food; if no such field exists the default icon id is kept.
            resId = R.drawable.class.getField("public_tag_icon_" + listName).getInt(null);
        } catch (SecurityException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }

        return resId;
    }

    public void syncCateIcon(final ImageView imageView, final String url, final String listName) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The icon is cached on disk as a file named after listName under the category
                // root.
                File localCateDir = FileUtils.localCategoryRoot();
                final File file = new File(localCateDir, listName);
                boolean isOK = false;
                // A cached file that exists but does not decode to a bitmap falls through to a
                // fresh download below.
                if (file.exists()) {
                    try {
                        final Bitmap bitMap = loadThumbnailFromSD(file);
                        if (bitMap != null) {
                            isOK = true;
                            ThreadUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitMap);
                                }
                            });
                        }
                    } catch (FileNotFoundException e) {
                    }
                }

                if (!isOK) {
                    ThumbnailTask thumbnailTask = new ThumbnailTask(listName, url, file);
                    // The thumbnail task runs synchronously on this worker thread; the image is
                    // decoded again only when the task reports SUCCESS.
                    Task.Status status = thumbnailTask.execute();
                    if (status == Task.Status.SUCCESS) {
                        try {
                            final Bitmap bitMap = loadThumbnailFromSD(file);
                            if (bitMap != null) {
                                ThreadUtil.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(bitMap);
                                    }
                                });
                            }
                        } catch (FileNotFoundException e) {
                        }
                    }
                }

            }
        });
    }

    @SuppressWarnings("unchecked")
    private List<CateList.Category> readLocalCateList(Context context) {
        List<CateList.Category> localList = null;
        File cacheFile = FileUtils.getLocalCateCacheFile(context);
        if (!cacheFile.exists()) {
            return localList;
        }

        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cacheFile);
            ois = new ObjectInputStream(fis);
            localList = (List<CateList.Category>) ois.readObject();
        } catch (Exception e) {
            // 解析异常代表catelist需要更新，先删除当前的catelist
            FileUtils.delete(cacheFile);
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream under it; fis is
            // closed on its own only when the ObjectInputStream could not be created.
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
        return localList;
    }

    public static Bitmap loadThumbnailFromSD(File file) throws FileNotFoundException {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for icons that
        // need no transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Reuses a per-thread scratch buffer for decoding instead of letting BitmapFactory
        // allocate one on each call.
        options.inTempStorage = ThreadLocalBuffers.getBitmapAllocationBuffer();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // Returns null if the file cannot be decoded or reading its descriptor throws; a
            // missing file throws FileNotFoundException to the caller.
            bitmap = BitmapFactory.decodeFileDescriptor(inputStream.getFD(), null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public boolean isDownloadingNewApp() {
        return mIsDownloadingNewApp;
    }

    /**
     * Called by checkUpdate on a worker thread; when called directly the XDException reaches the
     * caller and nothing is stored.
     */
    public AppUpdateInfo checkNewApp() throws XDException {
        AppUpdateInfo appUpdateInfo = ApiManager.getInstance().api.checkAppUpdate(mAppVersion,
                mContext.getResources().getString(R.string.app_channel_id),
                mContext.getResources().getString(R.string.app_platform_id));
        XDSettings.getInstance().setAppUpdateInfo(appUpdateInfo);
        return appUpdateInfo;
    }

    public void downloadNewApp(String appUrl, Task.Listener listener) {

        // Only one download runs at a time; a second request just shows a toast.
        if (mIsDownloadingNewApp) {
            Toaster.getInstance().displayToast("下载任务已开启");
            return;
        }

        mIsDownloadingNewApp = true;

        final DownloadNotifcationUtil util = new DownloadNotifcationUtil(mContext);

        final DownloadTask task = new DownloadTask(mContext, appUrl, new Task.Listener() {

            @Override
            public void onStart(Task task) {
                util.updateStart();
            }

            @Override
            public void onProgress(Task task, long current, long total) {
                // Computed in long before the cast, so 512 of 2048 bytes gives 100 * 512 / 2048 =
                // 25 percent without int overflow on large files.
                int progress = (int) (100 * current / total);
                util.updateProgress(progress);
            }

            @Override
            public void onError(Task task, Task.Status code) {
                util.updateError();
                // Clearing the flag on error, completion and cancel lets the user start a new
                // download afterwards.
                mIsDownloadingNewApp = false;
            }

            @Override
            public void onComplete(Task task) {
                final DownloadTask appTask = (DownloadTask) task;
                util.updateFinish(appTask.getAppFile());
                mIsDownloadingNewApp = false;
                ThreadUtil.post(new Runnable() {
                    public void run() {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // Opens the downloaded file with the APK MIME type so the system package
                        // installer handles it.
                        i.setDataAndType(Uri.fromFile(appTask.getAppFile()),
                                "application/vnd.android.package-archive");
                        // Needed because mContext is the application context, and starting an
                        // activity from a non-Activity context requires a new task.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    }
                });
            }

            @Override
            public void onCancel(Task task) {
                mIsDownloadingNewApp = false;
            }
        });

        if (listener != null) {
            // The caller's listener is added to the same task in addition to the notification
            // listener above, so both receive its events.
            task.addListener(listener);
        }

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }

}

/*
 * Process-wide setup that runs before any activity. It first initialises the app's singletons with
 * the application context. It then sets up the AVOSCloud backend with crash reporting, the IM and
 * location managers, and, only in the main process, MiPush registration. It also keeps an
 * in-memory started flag that XDActivity reads and sets to decide whether first-start work has
 * already run.
 */
package com.ixronex.xiandan;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.manager.IMMessageManager;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.provider.DataBaseHelper;
import com.ixronex.xiandan.service.LocationManager;
import com.ixronex.xiandan.service.NetworkManager;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.update.UpdateDataManager;
import com.ixronex.xiandan.util.FileUtils;
import com.ixronex.xiandan.util.Toaster;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class XDApplication extends Application {

    /**
     * Lives only as long as the process, so a killed and restarted process reports false again.
     */
    private boolean mStarted;

    @Override
    public void onCreate() {
        // These singletons are initialised before anything else in this method, and later code
        // such as XDActivity calls their getInstance methods, so they must stay ahead of any use.
        XDSettings.init(this);
        NetworkManager.init(this);
        ApiManager.init(this);
        DataBaseHelper.init(this);
        Toaster.init(this);
        FileUtils.addCacheNomediaFile();
        XDImageLoader.init(this);
        UpdateDataManager.init(this);

        super.onCreate();

        AVOSCloud.initialize(this,
                "YOUR_AVOS_APP_ID",
                "YOUR_AVOS_APP_KEY");
        AVAnalytics.enableCrashReport(this, true);
        IMMessageManager.init(this);
        LocationManager.init(this);
        
        
        // Push is registered only from the main process
        if (shouldInit()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID",
                    "YOUR_MIPUSH_APP_KEY");
        }
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void setStarted() {
        this.mStarted = true;
    }

    /**
     * Finds this process among the running app processes by pid. It returns true only when the
     * process name equals the package name, which Android uses as the default main process name.
     * It returns false for a secondary process, such as one whose name has a ":remote" suffix, or
     * when the pid is not listed.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am
                .getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

}

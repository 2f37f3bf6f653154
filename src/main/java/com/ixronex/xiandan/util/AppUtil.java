/*
 * Static helpers that read app and device facts: the installed version name, the telephony device
 * ID, and whether a stored update record should be offered. needUpdate weighs the cached update
 * info from XDSettings against the running version from UpdateDataManager and the version stored
 * as ignored.
 */
package com.ixronex.xiandan.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.AppUpdateInfo;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.update.UpdateDataManager;

public class AppUtil {
    public static String getVersionName(Context context) {
        String packageName = context.getPackageName();
        PackageManager manager = context.getPackageManager();
        String version = null;
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            // String.valueOf turns a null versionName into the text "null" rather than returning
            // null.
            version = String.valueOf(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            version = context.getResources().getString(R.string.app_version); // 取不到packagenfo就取这个
        }
        return version;
    }

    /**
     * Returns an empty string when no TelephonyManager is available; otherwise whatever
     * getDeviceId yields.
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        if (tm != null) {
            imei = tm.getDeviceId();
        }
        return imei;
    }

    /**
     * Returns the update info to show, or null. Example with stored newVersion "2.0" and current
     * "1.9": force 1 returns it even if "2.0" is ignored; code 1 returns it unless "2.0" is the
     * ignored version; any other code returns null. A matching current version returns null before
     * force is checked.
     */
    public static AppUpdateInfo needUpdate() {
        XDSettings setting = XDSettings.getInstance();
        AppUpdateInfo appUpdateInfo = setting.getAppUpdateInfo();
        if (appUpdateInfo != null && appUpdateInfo.newVersion != null) {
            // 先判断当前版本是否等于appUpdateInfo中的version
            String curVersion = UpdateDataManager.getInstance().getAppVersion();
            if (appUpdateInfo.newVersion.equals(curVersion)) {
                return null;
            }

            if (appUpdateInfo.force == 1) {
                // 强制更新总是返回更新信息
            } else if (appUpdateInfo.code == 1) {
                String ignoreVersion = setting.getIgnoreVersion();
                if (ignoreVersion != null && appUpdateInfo.newVersion.equals(ignoreVersion)) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        return appUpdateInfo;
    }

}

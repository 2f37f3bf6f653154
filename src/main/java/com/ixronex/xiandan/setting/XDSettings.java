/*
 * Caches and persists the app's user settings in a SharedPreferences backed by DBPreferences: the
 * access token and its timing, the signed-in account, phone number, onboarding tour flags, last
 * location and app update info. init must run once before getInstance, and after that every call
 * returns the one process-wide instance. Most getters load all cached fields from storage on first
 * use through initIfNeeded. Setters update the field and commit the matching keys at once. Phone
 * number and location skip the cache and read storage on every call.
 */
package com.ixronex.xiandan.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Pair;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.AppUpdateInfo;
import com.ixronex.xiandan.client.internal.InternalAPI;
import com.ixronex.xiandan.service.LocationManager;
import com.ixronex.xiandan.service.LocationManager.LocationState;

public class XDSettings {

    /**
     * Store name passed to DBPreferences; every key below lives in this one store.
     */
    private static final String PERSISTENT_PREFS_NAME = "PersistentPrefs";

    private static final String APP_UPDATE_CODE = "app_update_code";
    private static final String APP_UPDATE_FORCE = "app_update_force";
    private static final String APP_UPDATE_URL = "app_update_url";
    private static final String APP_UPDATE_VERSION = "app_update_version";
    private static final String APP_UPDATE_INTRO = "app_update_intro";
    private static final String APP_UPDATE_CHECK_TIME = "app_update_check_time";
    private static final String APP_UPDATE_IGNORE_VERSION = "app_update_ignore_version";

    private static final String KEY_TOKEN_EXPIRE_IN = "token_expire_in";
    private static final String KEY_TOKEN_ACCESS_TIME = "token_access_time";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_PHONE_NUM = "phone_num";
    private static final String KEY_SHOW_SYNC_CONTACT = "key_show_sync_contact";

    private static final String SEEN_TOUR = "seen_tour";
    private static final String SEEN_CAMERA_TOUR = "seen_camera_tour";
    private static final String SEEN_PUBLIC_TOUR = "seen_public_tour";
    private static final String SEEN_DISCOVERY_TOUR = "seen_discovery_tour";

    private static final String LOCATION_CITY = "location_city";
    private static final String LOCATION_LONGITUDE = "location_longitude";
    private static final String LOCATION_LATITUDE = "location_latitude";
    private static final String LOCATION_TIME = "location_time";

    private static final String USER_CONTACT_VERSION = "user_contact_version";
    private static final String USER_ID = "user_id";
    private static final String USER_NAME = "user_name";
    private static final String USER_URL = "user_url";
    private static final String USER_JONED_TIME = "user_joined";
    private static final String USER_PRESTIGE = "user_prestige";
    private static final String USER_COMPANY = "user_company";

    /**
     * Assigned only by init; getInstance throws while it is null.
     */
    private static XDSettings sInstance;

    private final Context mContext;

    private SharedPreferences mPrefs;

    /**
     * Stays false until initPreferences has copied the stored values into the fields below, and
     * guards against loading them twice.
     */
    private boolean mPrefsInit = false;
    /**
     * Token lifetime as returned by the server, and the wall-clock millis at which it was saved;
     * both are 0 when nothing is stored.
     */
    private long mTokenExpireIn;
    private long mTokenAccessTime;
    private String mAccessToken;
    /**
     * Null until an account is set, or loaded because USER_ID is stored.
     */
    private Account mAccount;
    private String mPhoneNum;
    private boolean mHadShowSyncContact;
    private boolean mSeenTour;
    private boolean mSeenCameraTour;
    private boolean mSeenPublicTour;
    private boolean mSeenDiscoveryTour;

    /**
     * Null unless APP_UPDATE_CODE was stored at load time, or setAppUpdateInfo has since run.
     */
    private AppUpdateInfo mUpdateInfo;
    private String mIgnoreVersion;

    /**
     * Private, so init is the only way to create the instance.
     */
    private XDSettings(Context context) {
        mContext = context.getApplicationContext();
    }

    public static XDSettings getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Settings has't been inited");
        }
        return sInstance;
    }

    /**
     * A second call throws instead of replacing the instance, so the fields cached by the first
     * instance stay in use.
     */
    public static void init(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("Settings has been inited");
        }
        sInstance = new XDSettings(context);
    }

    /**
     * Builds the store lazily on first use and reuses that object afterwards.
     */
    private SharedPreferences getPrefs() {
        if (mPrefs == null) {
            mPrefs = new DBPreferences(mContext, PERSISTENT_PREFS_NAME);
        }
        return mPrefs;
    }

    /**
     * Each call returns a fresh editor, which the caller must commit itself; every setter here
     * uses the synchronous commit.
     */
    private SharedPreferences.Editor edit() {
        return getPrefs().edit();
    }

    private void initIfNeeded() {
        if (!mPrefsInit) {
            initPreferences();
        }
    }

    /**
     * Resets only the sync flag, token, account and update fields. Tour flags, token times and
     * phone number keep their values.
     */
    private void setPrefDefaults() {
        mHadShowSyncContact = false;

        mAccessToken = null;
        mAccount = null;

        mUpdateInfo = null;
        mIgnoreVersion = null;
    }

    /**
     * Copies the stored values into the fields a single time. The account is rebuilt only when
     * USER_ID exists, so stored user keys without an id still leave getAccount returning null.
     * Missing user keys fall back to null or 0, and prestige falls back to -1. The ignore version
     * is loaded only together with the update info.
     */
    private void initPreferences() {
        SharedPreferences persistPre = getPrefs();

        if (!mPrefsInit) {
            if (persistPre == null) {
                setPrefDefaults();
            } else {
                mAccessToken = persistPre.getString(KEY_ACCESS_TOKEN, null);
                mTokenExpireIn = persistPre.getLong(KEY_TOKEN_EXPIRE_IN, 0L);
                mTokenAccessTime = persistPre.getLong(KEY_TOKEN_ACCESS_TIME, 0L);

                mHadShowSyncContact = persistPre.getBoolean(KEY_SHOW_SYNC_CONTACT, false);

                mSeenTour = persistPre.getBoolean(SEEN_TOUR, false);
                mSeenCameraTour = persistPre.getBoolean(SEEN_CAMERA_TOUR, false);
                mSeenPublicTour = persistPre.getBoolean(SEEN_PUBLIC_TOUR, false);
                mSeenDiscoveryTour = persistPre.getBoolean(SEEN_DISCOVERY_TOUR, false);

                if (persistPre.contains(USER_ID)) {
                    mAccount = new Account();
                    mAccount.id = persistPre.getString(USER_ID, null);
                    mAccount.nick = persistPre.getString(USER_NAME, null);
                    mAccount.avatar = persistPre.getString(USER_URL, null);
                    mAccount.joinedTime = persistPre.getLong(USER_JONED_TIME, 0L);
                    mAccount.prestige = persistPre.getInt(USER_PRESTIGE, -1);
                    mAccount.company = persistPre.getString(USER_COMPANY, null);
                    mAccount.contactsVer = persistPre.getInt(USER_CONTACT_VERSION, 0);
                }

                if (persistPre.contains(APP_UPDATE_CODE)) {
                    mUpdateInfo = new AppUpdateInfo();
                    mUpdateInfo.code = persistPre.getInt(APP_UPDATE_CODE, 0);
                    mUpdateInfo.force = persistPre.getInt(APP_UPDATE_FORCE, 0);
                    mUpdateInfo.appUrl = persistPre.getString(APP_UPDATE_URL, null);
                    mUpdateInfo.newVersion = persistPre.getString(APP_UPDATE_VERSION, null);
                    mUpdateInfo.intro = persistPre.getString(APP_UPDATE_INTRO, null);

                    mIgnoreVersion = persistPre.getString(APP_UPDATE_IGNORE_VERSION, null);
                }
            }

            // Set after either branch, so later getters return the cached fields without reading
            // storage.
            mPrefsInit = true;
        }
    }

    public long getTokenExpireIn() {
        initIfNeeded();
        return mTokenExpireIn;
    }

    public long getTokenAccessTime() {
        initIfNeeded();
        return mTokenAccessTime;
    }

    public String getAccessToken() {
        initIfNeeded();
        return mAccessToken;
    }

    public Account getAccount() {
        initIfNeeded();
        return mAccount;
    }

    /**
     * Reads storage on every call instead of the cache, so it reflects the last commit even before
     * initIfNeeded has run.
     */
    public String getPhoneNum() {
        mPhoneNum = getPrefs().getString(KEY_PHONE_NUM, null);
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        mPhoneNum = phoneNum;
        Editor editor = edit();
        editor.putString(KEY_PHONE_NUM, mPhoneNum);
        editor.commit();
    }

    /**
     * Saves the token, its lifetime and the current time as the access time. The refresh token is
     * persisted, but no field keeps it.
     */
    public void setAccessToken(InternalAPI.AuthenticateResult token) {
        mAccessToken = token.getAccessToken();
        mTokenAccessTime = System.currentTimeMillis();
        mTokenExpireIn = token.getExpiresIn();

        Editor editor = edit();
        editor.putString(KEY_ACCESS_TOKEN, mAccessToken);
        editor.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
        editor.putLong(KEY_TOKEN_EXPIRE_IN, token.getExpiresIn());
        editor.putLong(KEY_TOKEN_ACCESS_TIME, System.currentTimeMillis());
        editor.commit();
    }

    public boolean hadShowSyncContact() {
        initIfNeeded();
        return mHadShowSyncContact;
    }

    public boolean seenTour() {
        initIfNeeded();
        return mSeenTour;
    }

    /**
     * Tour flags only ever move from false to true here; only clearAll removes the stored keys.
     */
    public void setSeenTour() {
        mSeenTour = true;

        Editor editor = edit();
        editor.putBoolean(SEEN_TOUR, mSeenTour);
        editor.commit();
    }

    public boolean seenCameraTour() {
        initIfNeeded();
        return mSeenCameraTour;
    }

    public void setSeenCameraTour() {
        mSeenCameraTour = true;

        Editor editor = edit();
        editor.putBoolean(SEEN_CAMERA_TOUR, mSeenCameraTour);
        editor.commit();
    }

    public boolean seenPublicTour() {
        initIfNeeded();
        return mSeenPublicTour;
    }

    public void setSeenPublicTour() {
        mSeenPublicTour = true;

        Editor editor = edit();
        editor.putBoolean(SEEN_PUBLIC_TOUR, mSeenPublicTour);
        editor.commit();
    }

    public boolean seenDiscoveryTour() {
        initIfNeeded();
        return mSeenDiscoveryTour;
    }

    public void setSeenDiscoveryTour() {
        mSeenDiscoveryTour = true;

        Editor editor = edit();
        editor.putBoolean(SEEN_DISCOVERY_TOUR, mSeenDiscoveryTour);
        editor.commit();
    }

    /**
     * Marks the sync prompt as shown and bumps the account's contact version, for example from 3
     * to 4, then persists both. It needs an account that has been loaded or set, because mAccount
     * is dereferenced.
     */
    public void setShowSyncContact() {
        initIfNeeded();
        mHadShowSyncContact = true;
        mAccount.contactsVer++;

        Editor editor = edit();
        editor.putBoolean(KEY_SHOW_SYNC_CONTACT, mHadShowSyncContact);
        editor.putInt(USER_CONTACT_VERSION, mAccount.contactsVer);
        editor.commit();
    }

    /**
     * Coordinates are stored as strings using String.valueOf, which Double.parseDouble in
     * getLocation reads back to the same double. The saved time is the moment of saving.
     */
    public void setLocation(LocationManager.LocationState locationState) {
        Editor editor = edit();
        editor.putString(LOCATION_LATITUDE, String.valueOf(locationState.getLatitude()));
        editor.putString(LOCATION_LONGITUDE, String.valueOf(locationState.getLongitude()));
        editor.putString(LOCATION_CITY, locationState.getCity());
        editor.putLong(LOCATION_TIME, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 
     * @return The first of this pair means the accessing time, the second is the locaton state.
     */
    public Pair<Long, LocationState> getLocation() {
        SharedPreferences persistPre = getPrefs();
        String lat = persistPre.getString(LOCATION_LATITUDE, null);
        String lon = persistPre.getString(LOCATION_LONGITUDE, null);
        String city = persistPre.getString(LOCATION_CITY, null);
        long time = persistPre.getLong(LOCATION_TIME, 0L);
        // All three strings must be present, otherwise the method returns null, for example before
        // the first setLocation or after clearAll. The time falls back to 0 if its key is missing.
        if (lat != null && lon != null && city != null) {
            LocationState locationState = new LocationState(Double.parseDouble(lat),
                    Double.parseDouble(lon), city);
            return new Pair<Long, LocationState>(time, locationState);
        }

        return null;
    }

    /**
     * Replaces the cached account and writes every user key. The stored USER_ID is what lets
     * initPreferences rebuild the account on a later load.
     */
    public void setAccount(Account account) {
        mAccount = account;

        Editor editor = edit();
        editor.putString(USER_ID, account.id);
        editor.putString(USER_URL, account.avatar);
        editor.putString(USER_NAME, account.nick);
        editor.putInt(USER_PRESTIGE, account.prestige);
        editor.putLong(USER_JONED_TIME, account.joinedTime);
        editor.putString(USER_COMPANY, account.company);
        editor.putInt(USER_CONTACT_VERSION, account.contactsVer);
        editor.commit();
    }

    public AppUpdateInfo getAppUpdateInfo() {
        initIfNeeded();
        return mUpdateInfo;
    }

    public String getIgnoreVersion() {
        initIfNeeded();
        return mIgnoreVersion;
    }

    /**
     * Stored apart from the update info, but initPreferences reads it back only when
     * APP_UPDATE_CODE is stored too.
     */
    public void setIgnoreVersion(String version) {
        mIgnoreVersion = version;

        Editor editor = edit();
        editor.putString(APP_UPDATE_IGNORE_VERSION, version);
        editor.commit();
    }

    /**
     * Besides the update fields, also records the current time under APP_UPDATE_CHECK_TIME.
     */
    public void setAppUpdateInfo(AppUpdateInfo updateInfo) {
        mUpdateInfo = updateInfo;

        Editor editor = edit();
        editor.putInt(APP_UPDATE_CODE, updateInfo.code);
        editor.putInt(APP_UPDATE_FORCE, updateInfo.force);
        editor.putString(APP_UPDATE_URL, updateInfo.appUrl);
        editor.putString(APP_UPDATE_VERSION, updateInfo.newVersion);
        editor.putString(APP_UPDATE_INTRO, updateInfo.intro);
        editor.putLong(APP_UPDATE_CHECK_TIME, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Removes every stored key, then resets the cached sync, token, account and update fields.
     * mPrefsInit stays true, so getters keep returning the cached values instead of reloading
     * them.
     */
    public void clearAll() {
        edit().clear().commit();
        setPrefDefaults();
    }
}

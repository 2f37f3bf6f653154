/*
 * Opens the SQLite database file named by DATABASE_NAME at schema version 1, and getHelper hands
 * out one shared helper per process. The table and column names are public constants for other
 * code to use, while onCreate and onUpgrade run no statements here.
 */
package com.ixronex.xiandan.setting;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PrefsDBHelper extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "prefs.db";
    static final int DATABASE_VERSION = 1;

    public static final String PREFS_TABLE_NAME = "prefs";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "pref_name";
    public static final String COLUMN_VALUE = "pref_value";

    private static PrefsDBHelper sSingletonHelper;

    private Context mContext;

    public PrefsDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Keeps the application context rather than the caller's context, because the instance can
        // live on in the static singleton field.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Synchronized so that two threads making the first call at the same time still build only one
     * helper. Later calls ignore their context argument and return that same instance.
     */
    public static synchronized PrefsDBHelper getHelper(Context context) {
        if (sSingletonHelper == null) {
            sSingletonHelper = new PrefsDBHelper(context);
        }
        return sSingletonHelper;
    }
}

/*
 * Creates the app's SQLite database and holds one shared helper for it. init must run before
 * getInstance, which otherwise throws IllegalStateException. When the file is first opened,
 * SQLiteOpenHelper calls onCreate, which builds one CREATE TABLE statement per column array
 * through createTableSql.
 */
package com.ixronex.xiandan.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the chat messages (IMMessageDBInfo) and the chat sessions
 * (IMSessionDBInfo).
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "xiandan.db";
    /**
     * SQLiteOpenHelper compares this number with the one stored in the database file to decide
     * whether onCreate or onUpgrade runs.
     */
    static final int DATABASE_VERSION = 1;

    /**
     * IMMessageProvider reads the first nine message columns by position, so this order stays.
     */
    private static final DBColSpec[] MESSAGE_COLUMNS = new DBColSpec[] {
            IMMessageDBInfo.ID, IMMessageDBInfo.OBJECT_ID, IMMessageDBInfo.TO_PEER_ID,
            IMMessageDBInfo.FROM_PEER_ID, IMMessageDBInfo.PEER_NAME, IMMessageDBInfo.TYPE,
            IMMessageDBInfo.CONTENT, IMMessageDBInfo.STATUS, IMMessageDBInfo.TIMESTAMP,
            IMMessageDBInfo.EXT1, IMMessageDBInfo.EXT2 };

    /**
     * ID must stay first here too, because createTableSql makes the first column the key.
     */
    private static final DBColSpec[] SESSION_COLUMNS = new DBColSpec[] {
            IMSessionDBInfo.ID, IMSessionDBInfo.TYPE, IMSessionDBInfo.OTHER_ID,
            IMSessionDBInfo.OTHER_NAME, IMSessionDBInfo.OTHER_AVATAR, IMSessionDBInfo.EXT1,
            IMSessionDBInfo.EXT2 };

    private static DataBaseHelper sInstance;

    private DataBaseHelper(Context context) {
        // Passing the application context keeps this long-lived shared helper from holding on to
        // the given context.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called from the application's onCreate. A later call replaces the instance.
     */
    public static synchronized void init(Context context) {
        sInstance = new DataBaseHelper(context);
    }

    public static DataBaseHelper getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("DataBaseHelper has not been inited");
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql(IMMessageDBInfo.NAME, MESSAGE_COLUMNS));
        db.execSQL(createTableSql(IMSessionDBInfo.NAME, SESSION_COLUMNS));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The first column is the integer primary key.
     */
    private static String createTableSql(String table, DBColSpec[] columns) {
        StringBuilder sb = new StringBuilder("CREATE TABLE ").append(table).append(" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            // For columns ID INTEGER and TYPE TEXT this yields "ID INTEGER PRIMARY KEY
            // AUTOINCREMENT, TYPE TEXT". SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY
            // KEY, so the first column's type must be INTEGER.
            sb.append(columns[i].name).append(' ').append(columns[i].type.name());
            if (i == 0) {
                sb.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        return sb.append(")").toString();
    }
}

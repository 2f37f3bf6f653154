/*
 * Keeps an in-memory map of key to text that mirrors the prefs table: the constructor loads every
 * row, the typed getters parse from the map, and editors batch changes that write() stores in the
 * database first and then copies into the map. Getters and write share the instance's lock, so a
 * reader sees a commit either wholly or not at all. Each value is kept as its string form, so a
 * key may be read with any getter whose parser accepts that text.
 */
package com.ixronex.xiandan.setting;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences kept in the prefs table of PrefsDBHelper's database: one row a key, the value
 * stored as text and parsed back by the typed getters. All values are read into memory when the
 * store opens; an editor's commit writes its changes in one transaction. The app opens a single
 * store, so the name does not enter the table.
 */
public class DBPreferences implements SharedPreferences {

    private final PrefsDBHelper mHelper;

    /**
     * Key to stored text; changed only by load and by write once its database transaction has
     * ended.
     */
    private final Map<String, String> mValues = new HashMap<String, String>();

    public DBPreferences(Context context, String name) {
        mHelper = PrefsDBHelper.getHelper(context);
        // The whole table is read here, so constructing a store does database I/O on the calling
        // thread.
        load();
    }

    private synchronized void load() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // PrefsDBHelper.onCreate creates nothing, so the table is made here.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PrefsDBHelper.PREFS_TABLE_NAME + " ("
                + PrefsDBHelper.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PrefsDBHelper.COLUMN_NAME + " TEXT UNIQUE, "
                + PrefsDBHelper.COLUMN_VALUE + " TEXT)");
        Cursor cursor = db.query(PrefsDBHelper.PREFS_TABLE_NAME,
                new String[] {PrefsDBHelper.COLUMN_NAME, PrefsDBHelper.COLUMN_VALUE},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                mValues.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public synchronized Map<String, ?> getAll() {
        // A copy, so callers can't change the cached map; every value in it is a String, even for
        // keys written with putInt or putBoolean.
        return new HashMap<String, String>(mValues);
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        // containsKey rather than a null check, so a key present with a null value yields null,
        // not defValue.
        return mValues.containsKey(key) ? mValues.get(key) : defValue;
    }

    /**
     * String sets are not stored here; nothing in the app uses them.
     */
    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        throw new UnsupportedOperationException("DBPreferences stores no string sets");
    }

    @Override
    public synchronized int getInt(String key, int defValue) {
        String value = mValues.get(key);
        // The text is parsed on each read; a value that isn't an int, such as one written by
        // putFloat ("1.5"), throws NumberFormatException.
        return value != null ? Integer.parseInt(value) : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        String value = mValues.get(key);
        return value != null ? Long.parseLong(value) : defValue;
    }

    @Override
    public synchronized float getFloat(String key, float defValue) {
        String value = mValues.get(key);
        return value != null ? Float.parseFloat(value) : defValue;
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defValue) {
        String value = mValues.get(key);
        // parseBoolean gives true only for "true" in any case; any other stored text, such as "1",
        // reads as false.
        return value != null ? Boolean.parseBoolean(value) : defValue;
    }

    @Override
    public synchronized boolean contains(String key) {
        return mValues.containsKey(key);
    }

    @Override
    public Editor edit() {
        return new DBEditor();
    }

    /**
     * Change listeners are not supported; nothing in the app registers one.
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
    }

    /**
     * Writes the changes in one transaction and only then mirrors them into mValues; if a database
     * call throws, endTransaction rolls back and the exception leaves the map as it was. A null
     * value means delete.
     */
    private synchronized boolean write(boolean clear, Map<String, String> changes) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            if (clear) {
                // Clearing runs before the changes, so clear() followed by putInt("a", 3) on a
                // store holding a and b leaves only a = 3.
                db.delete(PrefsDBHelper.PREFS_TABLE_NAME, null, null);
            }
            for (Map.Entry<String, String> change : changes.entrySet()) {
                if (change.getValue() == null) {
                    db.delete(PrefsDBHelper.PREFS_TABLE_NAME, PrefsDBHelper.COLUMN_NAME + " = ?",
                            new String[] {change.getKey()});
                } else {
                    ContentValues values = new ContentValues();
                    values.put(PrefsDBHelper.COLUMN_NAME, change.getKey());
                    values.put(PrefsDBHelper.COLUMN_VALUE, change.getValue());
                    // The UNIQUE name column makes REPLACE drop the key's old row and insert a new
                    // one, so a put on an existing key updates it instead of failing.
                    db.insertWithOnConflict(PrefsDBHelper.PREFS_TABLE_NAME, null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (clear) {
            mValues.clear();
        }
        for (Map.Entry<String, String> change : changes.entrySet()) {
            if (change.getValue() == null) {
                mValues.remove(change.getKey());
            } else {
                mValues.put(change.getKey(), change.getValue());
            }
        }
        return true;
    }

    /**
     * Collects changes until commit or apply; a null value removes the key. As with the platform
     * editor, clear() is applied before the other changes, whatever the call order.
     */
    private class DBEditor implements Editor {
        /**
         * Key to new text, or to null for a removal; a later call for the same key overwrites the
         * earlier one, so remove("a") then putInt("a", 1) stores 1.
         */
        private final Map<String, String> mChanges = new HashMap<String, String>();
        private boolean mClear = false;

        @Override
        public Editor putString(String key, String value) {
            mChanges.put(key, value);
            return this;
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            throw new UnsupportedOperationException("DBPreferences stores no string sets");
        }

        @Override
        public Editor putInt(String key, int value) {
            mChanges.put(key, String.valueOf(value));
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            mChanges.put(key, String.valueOf(value));
            return this;
        }

        @Override
        public Editor putFloat(String key, float value) {
            mChanges.put(key, String.valueOf(value));
            return this;
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            mChanges.put(key, String.valueOf(value));
            return this;
        }

        @Override
        public Editor remove(String key) {
            mChanges.put(key, null);
            return this;
        }

        @Override
        public Editor clear() {
            mClear = true;
            return this;
        }

        @Override
        public boolean commit() {
            // write locks the DBPreferences instance, not the editor, whose own fields have no
            // lock. Resetting afterwards lets the same editor be reused for a fresh batch.
            boolean result = write(mClear, mChanges);
            mClear = false;
            mChanges.clear();
            return result;
        }

        /**
         * Writes at once, like commit.
         */
        @Override
        public void apply() {
            write(mClear, mChanges);
            mClear = false;
            mChanges.clear();
        }
    }
}

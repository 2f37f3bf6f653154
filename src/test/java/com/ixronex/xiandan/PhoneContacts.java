package com.ixronex.xiandan;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts provider, which the host lacks: raw contacts and their data rows as a contacts app writes
 * them; phones queried, in the order they were added, with their contact's name, id and sort key.
 */
public class PhoneContacts extends ContentProvider {
    private final List<ContentValues> rawContacts = new ArrayList<ContentValues>();
    private final List<ContentValues> data = new ArrayList<ContentValues>();

    /** Registers an empty phone book as the phone's contacts provider. */
    public static void install() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with one phone number as a phone's contacts app would. */
    public static void addContact(String name, String number) {
        addContact(name, number, null);
    }

    /**
     * Adds a contact with one phone number as a phone's contacts app would, with the sort key the phone derives
     * from the name (a Chinese name's pinyin before each character).
     */
    public static void addContact(String name, String number, String sortKey) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.RawContacts.SORT_KEY_PRIMARY, sortKey);
        long rawId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, contact));
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
            rawContacts.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, rawContacts.size());
        }
        data.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, data.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : data) {
            if (Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = column(row, projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    /** A column of a phone row: the name, id and sort key are its contact's (each raw contact its own contact). */
    private Object column(ContentValues phone, String column) {
        long rawId = phone.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
        if (column.equals(Phone.DISPLAY_NAME)) {
            return name(rawId);
        }
        if (column.equals(Phone.CONTACT_ID)) {
            return rawId;
        }
        if (column.equals(ContactsContract.RawContacts.SORT_KEY_PRIMARY)) {
            return rawContacts.get((int) rawId - 1).getAsString(column);
        }
        return phone.get(column);
    }

    private String name(long rawId) {
        for (ContentValues row : data) {
            if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))
                    && row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID) == rawId) {
                return row.getAsString(StructuredName.DISPLAY_NAME);
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

/*
 * Provides a typed key-value store that reads and writes named SharedPreferences files through
 * SmartContentProvider, addressing each file as CONTENT_URI plus its name. Each put builds
 * ContentValues with key_name, key_type and one or more key_value columns, then inserts them. Each
 * get queries one key and converts the returned row back to the requested type: column 1 for
 * single values, or every column from 1 on for a set. When no row comes back, the default is
 * returned. The provider notifies observers registered here after each insert or delete, and
 * getInstance keeps one shared instance but stores the latest Context on every call.
 */
package com.dradania.cwd.swpartner.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PreferenceStore {
    private static PreferenceStore instance;
    private final Map cache = new HashMap();
    private Context context;

    public PreferenceStore(Context context) {
        this.context = context;
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        // Each call replaces the stored context, so later operations on the shared instance use
        // whichever Context was passed last.
        instance.context = context;
        return instance;
    }

    private void putValue(String prefsName, String key, Object value, String type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("key_name", key);
        contentValues.put("key_type", type);
        // An unknown type string adds no key_value, and SmartContentProvider.insert then writes
        // nothing and returns null.
        switch (type) {
            case "boolean":
                contentValues.put("key_value", (Boolean) value);
                break;
            case "int":
                contentValues.put("key_value", (Integer) value);
                break;
            case "float":
                contentValues.put("key_value", (Float) value);
                break;
            case "long":
                contentValues.put("key_value", (Long) value);
                break;
            case "String":
                contentValues.put("key_value", (String) value);
                break;
            default:
                break;
        }
        context.getContentResolver().insert(Uri.withAppendedPath(SmartContentProvider.CONTENT_URI, prefsName), contentValues);
    }

    private Object getValue(String prefsName, String key, Object defaultValue, String type) {
        Object value = defaultValue;
        // The key goes in selectionArgs. The provider returns a null cursor when the key is
        // absent, which leaves the default in place.
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(SmartContentProvider.CONTENT_URI,
                prefsName), null, null, new String[] {key}, null);
        try {
        if (cursor != null && cursor.moveToNext()) {
            // Column 0 holds the key and column 1 the value. Most types are parsed from their text
            // form, so reading a key stored as the String "abc" with getInt throws
            // NumberFormatException instead of returning the default.
            switch (type) {
                case "boolean":
                    value = Boolean.valueOf(cursor.getString(1));
                    break;
                case "int":
                    value = Integer.valueOf(cursor.getString(1));
                    break;
                case "float":
                    value = Float.valueOf(cursor.getFloat(1));
                    break;
                case "long":
                    value = Long.valueOf(cursor.getString(1));
                    break;
                case "String":
                    value = cursor.getString(1);
                    break;
                case "Set<String>":
                    Set newSet = new HashSet();
                    value = newSet;
                    // Set members occupy columns 1 to the last. An empty stored set yields a
                    // cursor with only the key column, and so an empty HashSet.
                    for (int i = 1; i < cursor.getColumnCount(); i++) {
                        newSet.add(cursor.getString(i));
                    }
                    break;
                default:
                    break;
            }
        }
        } finally {
            // The cursor is closed even when parsing throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    public synchronized void unregisterObserver(ContentObserver contentObserver) {
        context.getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * notifyForDescendants is true because the provider notifies on prefsName/key, one level below
     * the registered URI.
     */
    public synchronized void registerObserver(String prefsName, ContentObserver contentObserver) {
        context.getContentResolver().registerContentObserver(Uri.withAppendedPath(SmartContentProvider.CONTENT_URI,
                prefsName), true, contentObserver);
    }

    /**
     * The key is passed as the only selection argument; the provider removes it only if it is
     * present.
     */
    public void remove(String prefsName, String key) {
        context.getContentResolver().delete(Uri.withAppendedPath(SmartContentProvider.CONTENT_URI, prefsName), null,
                new String[] {key});
    }

    public void putFloat(String prefsName, String key, float value) {
        putValue(prefsName, key, Float.valueOf(value), "float");
    }

    public void putInt(String prefsName, String key, int value) {
        putValue(prefsName, key, Integer.valueOf(value), "int");
    }

    public void putLong(String prefsName, String key, long value) {
        putValue(prefsName, key, Long.valueOf(value), "long");
    }

    public void putString(String prefsName, String key, String str) {
        putValue(prefsName, key, str, "String");
    }

    public void putStringSet(String prefsName, String key, Set set) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("key_name", key);
        contentValues.put("key_type", "Set<String>");
        int i = 0;
        // Members are written as key_value0, key_value1 and so on. The provider collects every
        // column whose name starts with key_value, so the numbering only has to keep the names
        // distinct.
        for (String value : (Set<String>) set) {
            contentValues.put("key_value" + i, value);
            i++;
        }
        context.getContentResolver().insert(Uri.withAppendedPath(SmartContentProvider.CONTENT_URI, prefsName),
                contentValues);
    }

    public void putBoolean(String prefsName, String key, boolean value) {
        putValue(prefsName, key, Boolean.valueOf(value), "boolean");
    }

    public float getFloat(String prefsName, String key, float defaultValue) {
        return ((Float) getValue(prefsName, key, Float.valueOf(defaultValue),
                "float")).floatValue();
    }

    public int getInt(String prefsName, String key, int defaultValue) {
        return ((Integer) getValue(prefsName, key, Integer.valueOf(defaultValue),
                "int")).intValue();
    }

    public long getLong(String prefsName, String key, long defaultValue) {
        return ((Long) getValue(prefsName, key, Long.valueOf(defaultValue),
                "long")).longValue();
    }

    public String getString(String prefsName, String key, String defaultValue) {
        // Returns defaultValue, which may be null, when the key is absent.
        return (String) getValue(prefsName, key, defaultValue, "String");
    }

    public Set getStringSet(String prefsName, String key, Set defaultValue) {
        // Set members come back in HashSet iteration order, not the order in which they were
        // written.
        return (Set) getValue(prefsName, key, defaultValue, "Set<String>");
    }

    public boolean getBoolean(String prefsName, String key, boolean defaultValue) {
        return ((Boolean) getValue(prefsName, key, Boolean.valueOf(defaultValue),
                "boolean")).booleanValue();
    }
}

/*
 * Exposes the app's SharedPreferences files as URIs made of CONTENT_URI plus a preferences file
 * name, for use by PreferenceStore. insert writes one typed value described by the key_name,
 * key_type and key_value columns, and delete removes the keys given as selection arguments. query
 * returns a key's stored value as a one-row MatrixCursor. After each write it notifies
 * CONTENT_URI/name/key, so observers registered on the file URI with descendants see the change.
 * update writes nothing and returns 0, and getType returns null.
 */
package com.dradania.cwd.swpartner.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmartContentProvider extends ContentProvider {
    /**
     * The base URI; callers append a preferences file name as the last path segment.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.dradania.cwd.swpartner.common.SmartContentProvider/");

    // URIの最終セグメントをプリファレンス名として取得
    private String getPrefsName(Uri uri) {
        String prefsName;
        try {
            // Takes the text after the last slash, so the URI .../SmartContentProvider/settings
            // gives "settings".
            prefsName = uri.toString().substring(uri.toString().lastIndexOf("/") + 1);
        } catch (StringIndexOutOfBoundsException e) {
            prefsName = null;
        }
        return prefsName;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String prefsName = getPrefsName(uri);
        if (prefsName == null) {
            return -1;
        }
        // The map is a snapshot taken before any removal, so containsKey checks the state at the
        // start of the call.
        Map<String, ?> map = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getAll();
        SharedPreferences.Editor editor =
                getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        Uri uri2 = uri;
        // selectionArgs must hold the keys to remove; selection is ignored.
        for (String key : selectionArgs) {
            if (map.containsKey(key)) {
                editor.remove(key);
                editor.apply();
                // uri2 is reused, so each notification extends the previous one: removing a and
                // then b notifies name/a and then name/a/b, both still under the file URI.
                uri2 = Uri.withAppendedPath(uri2, key);
                getContext().getContentResolver().notifyChange(uri2, null);
            }
        }
        // Returns 0 whether or not any key was removed.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String prefsName = getPrefsName(uri);
        if (prefsName == null) {
            return null;
        }
        SharedPreferences.Editor editor =
                getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        String key = values.getAsString("key_name");
        String type = values.getAsString("key_type");

        int i;
        // Maps the type name to a branch index; an unrecognised type reaches the default branch
        // below and returns null without writing.
        switch (type) {
            case "boolean":
                i = 0;
                break;
            case "int":
                i = 1;
                break;
            case "float":
                i = 2;
                break;
            case "long":
                i = 3;
                break;
            case "String":
                i = 4;
                break;
            case "Set<String>":
                i = 5;
                break;
            default:
                i = -1;
                break;
        }
        switch (i) {
            case 0:
                editor.putBoolean(key, values.getAsBoolean("key_value"));
                break;
            case 1:
                editor.putInt(key, values.getAsInteger("key_value"));
                break;
            case 2:
                editor.putFloat(key, values.getAsFloat("key_value"));
                break;
            case 3:
                editor.putLong(key, values.getAsLong("key_value"));
                break;
            case 4:
                editor.putString(key, values.getAsString("key_value"));
                break;
            case 5:
                Set<String> set = new HashSet<>();
                // Collects every column whose name starts with key_value, matching the key_value0,
                // key_value1 names written by PreferenceStore.putStringSet; equal members collapse
                // into one.
                for (String name : values.keySet()) {
                    if (name.startsWith("key_value")) {
                        set.add(values.getAsString(name));
                    }
                }
                editor.putStringSet(key, set);
                break;
            default:
                return null;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a query right after this already sees the value.
        editor.apply();
        // Returns and notifies CONTENT_URI/name/key; key "k" in file "p" gives .../p/k.
        Uri uri2 = Uri.withAppendedPath(uri, key);
        getContext().getContentResolver().notifyChange(uri2, null);
        return uri2;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String prefsName = getPrefsName(uri);
        if (prefsName == null) {
            return null;
        }
        Map<String, ?> map = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getAll();
        MatrixCursor matrixCursor = null;
        // Each matching key replaces the previous cursor, so with several keys only the last one
        // found is returned, and null is returned when none match.
        for (String str : selectionArgs) {
            if (map.containsKey(str)) {
                Object obj = map.get(str);
                // A string set becomes the columns key, value_1 to value_n in one row; the set {x,
                // y} gives the row key, x, y in set iteration order.
                if (obj instanceof Set) {
                    List list = new ArrayList((Set) obj);
                    list.add(0, str);
                    String[] strArr = new String[list.size()];
                    for (int i = 1; i < strArr.length; i++) {
                        strArr[i] = "value_" + i;
                    }
                    strArr[0] = "key";
                    MatrixCursor matrixCursor2 = new MatrixCursor(strArr);
                    matrixCursor2.addRow(list.toArray());
                    matrixCursor = matrixCursor2;
                } else {
                    // Scalar values keep their Java type in the cursor, and PreferenceStore
                    // converts them back.
                    MatrixCursor matrixCursor3 = new MatrixCursor(new String[] {"key", "value"});
                    matrixCursor3.addRow(new Object[] {str, obj});
                    matrixCursor = matrixCursor3;
                }
            }
        }
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

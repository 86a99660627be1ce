/*
 * Serves SharedPreferences files as a content provider for SettingsStore, one file per last URI
 * segment. insert writes one typed key taken from ContentValues. query returns a requested key as
 * a MatrixCursor with the key in column 0. delete removes keys. insert and delete both notify
 * observers at the namespace URI with the key appended. Writes use apply, so reads through the
 * same SharedPreferences see the change at once while the file is written in the background.
 */
package com.dradania.cwd.wsdapps.common;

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

/**
 * Uriの最終セグメントを名前とする共有プリファレンスを読み書きするContent Provider
 */
public class SmartContentProvider extends ContentProvider {
    /**
     * Base URI: a namespace appended as the last segment names the SharedPreferences file to use.
     */
    public static final Uri contentUri = Uri.parse("content://com.dradania.cwd.wsdapps.common.SmartContentProvider/");

    @Override
    public boolean onCreate() {
        // There is nothing to prepare, because every call opens its SharedPreferences file on
        // demand.
        return true;
    }

    @Override
    public int delete(Uri uri, String select, String[] keyNames) {
        String segment = lastSegment(uri);
        if (segment == null) {
            return -1;
        }

        // This snapshot is used to skip keys that are not stored, so observers are only notified
        // when something was actually removed.
        Map<String, ?> prefValues = getContext().getSharedPreferences(segment, Context.MODE_PRIVATE).getAll();

        SharedPreferences.Editor editor = getContext().getSharedPreferences(segment, Context.MODE_PRIVATE).edit();

        for (String key : keyNames) {
            if (prefValues.containsKey(key)) {
                editor.remove(key);
                editor.apply();
                uri = Uri.withAppendedPath(uri, key);
                getContext().getContentResolver().notifyChange(uri, null);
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
        String segment = lastSegment(uri);
        if (segment == null) {
            return null;
        }

        SharedPreferences shared = getContext().getSharedPreferences(segment, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        String keyName = values.getAsString("key_name");
        String keyType = values.getAsString("key_type");
        // keyType must be one of the names SettingsStore sends, and it decides which typed put
        // stores key_value.
        switch (keyType) {
            case "String":
                editor.putString(keyName, values.getAsString("key_value"));
                break;
            case "boolean":
                editor.putBoolean(keyName, values.getAsBoolean("key_value"));
                break;
            case "int":
                editor.putInt(keyName, values.getAsInteger("key_value"));
                break;
            case "long":
                editor.putLong(keyName, values.getAsLong("key_value"));
                break;
            case "float":
                editor.putFloat(keyName, values.getAsFloat("key_value"));
                break;
            case "Set<String>":
                // Every entry whose name starts with key_value becomes one member of the set, so
                // key_value, key_value1 and key_value2 together form a three-element set.
                Set<String> set = new HashSet();  // Set は、Object Wrapperとして扱う
                for (String key : values.keySet()) {
                    if (key.startsWith("key_value")) {
                        set.add(values.getAsString(key));
                    }
                }
                editor.putStringSet(keyName, set);
                break;

            default:
                // 未対応
                return null;
        }

        editor.apply();
        // 変更があったURIで通知
        Uri insertUri = Uri.withAppendedPath(uri, keyName);
        // Notification comes after apply, so an observer reading the key again already gets the
        // new value.
        getContext().getContentResolver().notifyChange(insertUri, null);
        // 送ったものをリターン (送りもとのアプリが処理をする）
        return insertUri;   // ContentValues型に返したほうが良い？
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String select,
                        String[] keyNames, String selectArgs) {
        // Uriの最終セグメントが共有プリファレンス名になる。
        String segment = lastSegment(uri);
        if (segment == null) {
            return null;
        }

        // セグメントに対応する共有プリファレンスを取得
        Map<String, ?> prefValues;
        prefValues = getContext().getSharedPreferences(segment, Context.MODE_PRIVATE).getAll();
        // クエリを投げてきたアプリに全部のデータではなく、欲しいデータのみを
        // 返すために外の部分から渡してもらう。とりあえず文字列の配列。
        MatrixCursor cursor = null;
        // SettingsStore passes one key. The cursor holds that key's row, or stays null when the
        // key is not stored, and that null is returned.
        for (String key : keyNames) {
            if (prefValues.containsKey(key)) {
                Object value = prefValues.get(key);

                if (value instanceof Set) {  // Object wrapper として扱う
                    // カーソルに格納できるように加工
                    // [0]がキー、1番目以降が値
                    List arrayData = new ArrayList((Set) value);
                    // The key is placed in front of the members. The set {"a","b"} becomes the row
                    // [key, a, b] in the order the set iterates.
                    arrayData.add(0, key);

                    int argSize = arrayData.size();  // Keyを含んだ数
                    String[] columns = new String[argSize];
                    // カラム名の指定
                    // column名は、アプリ側では使わない。
                    for (int i = 1; i < argSize; i++) {
                        // Column names are value_1 to value_n after "key". For two members the
                        // columns are key, value_1 and value_2.
                        columns[i] = "value_" + i;
                    }
                    columns[0] = "key";

                    cursor = new MatrixCursor(columns);
                    cursor.addRow(arrayData.toArray());
                } else {  // 単一のvalue
                    // カーソルに格納できるように加工
                    String[] columns = {"key", "value"};
                    cursor = new MatrixCursor(columns);
                    // A single value is stored as its own object, and SettingsStore reads it back
                    // with getString and parses it.
                    cursor.addRow(new Object[]{key, value});
                }
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String select,
                      String[] selectArgs) {
        // Updates are ignored and 0 is returned. SettingsStore overwrites values through insert
        // instead.
        return 0;
    }


    /**
     * 安全に取り出す
     */
    private String lastSegment(Uri uri) {
        String segment;
        try {
            // Takes the text after the last '/'. For contentUri with "prefs" appended this gives
            // "prefs". If there is no slash, lastIndexOf returns -1, so the whole string is
            // returned.
            segment = uri.toString().substring(uri.toString().lastIndexOf("/") + 1);
        } catch (StringIndexOutOfBoundsException e) {
            segment = null;
        }

        return segment;
    }
}

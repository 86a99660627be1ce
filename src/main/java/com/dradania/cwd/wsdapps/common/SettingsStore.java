/*
 * Reads and writes typed key-value settings through SmartContentProvider, using the namespace as
 * the last URI segment. The getters and setters all go through readValue and writeValue, which
 * share a protocol with the provider. Writes send key_name, key_type and key_value to insert.
 * Reads pass the key as the selection arguments of query and get back a cursor with the key in
 * column 0 and the value in column 1. Observers registered for a namespace receive the provider's
 * change notifications, and getInstance shares one object that takes the caller's Context on every
 * call.
 */
package com.dradania.cwd.wsdapps.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 設定情報をSmartContentProvider経由で名前空間ごとに保存・取得するクラス。
 * key-valueの構造しか扱えない。
 */
public class SettingsStore {
    // lazy initializeの定義
    private static SettingsStore instance = null;
    private final Map<String, ArrayList<?> > cache;
    private Context context;

    public SettingsStore(Context ctx) {
        cache = new HashMap<>();
        context = ctx;
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }

        // Each call replaces the stored Context with the latest caller's, so all later operations
        // on the shared instance use that Context.
        instance.context = context;

        return instance;
    }


    /**
     * boolean値を取得 (ContentProviderVersion)
     */
    public boolean getBoolean(String namespace, String key, boolean defVal) {
        // The type strings must match the cases in readValue and in the provider exactly. A type
        // readValue does not know returns defVal even when the key exists.
        return readValue(namespace, key, defVal, "boolean");
    }

    /**
     * int値を取得 (ContentProviderVersion)
     */
    public int getInt(String namespace, String key, int defVal) {
        return readValue(namespace, key, defVal, "int");
    }

    /**
     * 文字列値を取得(ContextProviderVersion)
     */
    public String getString(String namespace, String key, String defVal) {
        return readValue(namespace, key, defVal, "String");
    }


    /**
     * boolean値を保存 (ContentProviderVersion)
     */
    public void putBoolean(String namespace, String key, boolean val) {

        writeValue(namespace, key, val, "boolean");
    }

    /**
     * int値を保存
     */
    public void putInt(String namespace, String key, int val) {
        writeValue(namespace, key, val, "int");
    }

    /**
     * String値を保存
     */
    public void putString(String namespace, String key, String val) {
        writeValue(namespace, key, val, "String");
    }


    /**
     * 値の変化を登録 (ContentProviderVersion)
     */
    public synchronized void registerObserver(String namespace, final ContentObserver observer) {

        // Descendants are included because the provider notifies at namespace/key, one level below
        // this URI. For example, writing key "x" in namespace "ui" notifies .../ui/x, which still
        // reaches an observer registered on .../ui.
        Uri targetUri = Uri.withAppendedPath(SmartContentProvider.contentUri, namespace);

        // 自分で任意でContentObserverを登録
        context.getContentResolver().registerContentObserver(targetUri, true, observer);
    }

    /**
     * 変化の登録を解除
     */
    public synchronized void unregisterObserver(ContentObserver observer) {

        context.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * 指定キーを削除 (ContentProviderVersion)
     */
    public void removeValue(String namespace, String key) {
        // The key goes in the selectionArgs position, which the provider's delete reads as the
        // list of keys to remove.
        Uri uri = Uri.withAppendedPath(SmartContentProvider.contentUri, namespace);
        ContentResolver resolver = context.getContentResolver();
        String[] keyNames = {key};
        resolver.delete(uri, null, keyNames);
    }

    // カーソルの列: [0]がキー、[1]が値
    // Set<String>の場合は1番目以降がすべて値
    private <T> T readValue(String module, String key, T defVal, String type) {
        T res;
        Uri uri = Uri.withAppendedPath(SmartContentProvider.contentUri, module);
        ContentResolver resolver = context.getContentResolver();
        String[] keyNames = { key };
        // The key is passed as selectionArgs, and the provider treats that array as the keys to
        // look up. The provider returns null when the key is absent, so the method falls back to
        // defVal.
        Cursor cursor = resolver.query(uri, null, null, keyNames, null);

        if (cursor == null) {
            return defVal;
        }

        try {
        // Only the first row is read, and each type's branch takes its value from column 1.
        if (cursor.moveToNext()) {
            switch (type) {
                case "String":
                    res = (T)cursor.getString(1);
                    break;
                case "boolean":
                    // Values come back through the cursor as text. A stored true reads as "true"
                    // and parses to true, and any other text parses to false.
                    Boolean b = Boolean.parseBoolean(cursor.getString(1));
                    res = (T)b;
                    break;
                case "int":
                    // parseInt throws NumberFormatException when the stored text is not an
                    // integer, for example when the key was last written as a String.
                    Integer cannot_cast_in_one_time = Integer.parseInt(cursor.getString(1));
                    res = (T)cannot_cast_in_one_time;
                    break;
                case "long":
                    Long cannot_cast_in_one_time_long = Long.parseLong(cursor.getString(1));
                    res = (T)cannot_cast_in_one_time_long;
                    break;
                case "float":
                    res = (T)Float.valueOf(cursor.getFloat(1));
                    break;
                case "Set<String>":
                    Set<String> set = new HashSet<>();
                    res = (T)set;
                    // For sets, every column from 1 to the end is a member, because column 0 holds
                    // the key.
                    for (int i = 1; i < cursor.getColumnCount(); i++) {
                        set.add(cursor.getString(i));
                    }
                    break;

                default:
                    res = defVal;
                    break;
            }
        } else {
            res = defVal;
        }
        } finally {
            // The cursor is closed in finally, so it is released even when parsing throws.
            cursor.close();
        }

        return res;
    }

    // key_name, key_value, key_type を渡して保存する
    private void writeValue(String module, String key, Object val, String type_name) {
        // The type name goes with the value so the provider can choose the matching
        // SharedPreferences put. A type not listed here leaves key_value unset, and the provider
        // returns null without saving for any type it has no case for.
        ContentValues values = new ContentValues();
        values.put("key_name", key);
        values.put("key_type", type_name);
        switch (type_name) {
            case "String":
                values.put("key_value", (String)val);
                break;
            case "boolean":
                values.put("key_value", (boolean)val);
                break;
            case "int":
                values.put("key_value", (int)val);
                break;
            case "long":
                values.put("key_value", (long)val);
                break;
            case "float":
                values.put("key_value", (float)val);
                break;
        }

        Uri uri = Uri.withAppendedPath(SmartContentProvider.contentUri, module);
        ContentResolver resolver = context.getContentResolver();
        // The provider saves the value and notifies observers. The URI it returns is not used
        // here.
        resolver.insert(uri, values);
    }
}

/*
 * Caches the log-record on/off flag in one lazily created, synchronized instance and mirrors it to
 * PreferenceStore under group sps_SmartPlusSetting, key LogRecordSetting.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.dradania.cwd.swpartner.common.PreferenceStore;

public final class RecordSettings {
    private static RecordSettings instance = null;
    /**
     * Starts true until loadRecordSetting replaces it with the stored value, which defaults to
     * false when nothing was saved.
     */
    private boolean recordEnabled = true;

    private RecordSettings() {
        DebugLog.trace();
    }

    public static synchronized RecordSettings getInstance() {
        if (instance == null) {
            instance = new RecordSettings();
        }
        return instance;
    }

    /**
     * Reloads the cached flag from storage rather than clearing anything.
     */
    public void release(Context context) {
        DebugLog.traceExit();
        loadRecordSetting(context);
        DebugLog.traceEnter();
    }

    /**
     * The cached flag changes only after the store write succeeds; a NullPointerException from the
     * store returns false and leaves the cache untouched.
     */
    public boolean saveRecordSetting(Context context, boolean value) {
        boolean saved;
        try {
            PreferenceStore.getInstance(context).putBoolean("sps_SmartPlusSetting", "LogRecordSetting", value);
            this.recordEnabled = value;
            saved = true;
        } catch (NullPointerException e) {
            e.printStackTrace();
            saved = false;
        }
        return saved;
    }

    public void traceRelease() {
        DebugLog.traceExit();
        DebugLog.traceEnter();
    }

    /**
     * On a NullPointerException the previous cached value is returned unchanged.
     */
    public boolean loadRecordSetting(Context context) {
        try {
            this.recordEnabled = PreferenceStore.getInstance(context).getBoolean("sps_SmartPlusSetting", "LogRecordSetting", false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return this.recordEnabled;
    }
}

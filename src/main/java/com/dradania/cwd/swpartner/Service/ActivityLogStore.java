/*
 * Keeps one row per minute in a SQLite table keyed by that minute's time, and answers from it kcal
 * since a given time, today's per-minute activity types, and the altitude and pressure logged an
 * hour back. The static helpers all go through the single instance, whose db() opens the database
 * on first use and then reuses one helper. logsFrom is the one reader behind every query. It
 * returns rows oldest first, so later rows overwrite earlier ones in the per-minute array, and
 * logAt ends on the newest match.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradania.cwd.swpartner.Service.data.MinuteLog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The watch's activity log: one row a minute while the log setting is on (SensorClient), in the
 * database "sps_wear_activityRecord". The watch's meters and Now conditions read today's totals
 * from it, and LogSendAlarm sends today's minutes to the phone.
 *
 * Activity types: -1 none, 0 still, 1 walking, 2 running (by steps a minute).
 */
final class ActivityLogStore {
    /**
     * Built when the class loads, so getInstance never returns null and every static getter shares
     * this one helper.
     */
    private static ActivityLogStore instance = new ActivityLogStore();
    /** The "_Ago" values are those of an hour before. */
    private static final long AGO = 60 * 60 * 1000L;
    /**
     * Set once inside the synchronized db(). The Context of the first call, through its
     * application context, decides the database for all later calls.
     */
    private SQLiteOpenHelper helper;

    static ActivityLogStore getInstance() {
        return instance;
    }

    static int actionOf(int steps) {
        // Buckets a minute's steps by two limits: under 10 gives 0, 10 to 119 gives 1, and 120 or
        // more gives 2. For example, 50 steps gives 1; a negative count gives 0.
        return steps < 10 ? 0 : steps < 120 ? 1 : 2;
    }

    static float metsOf(int action) {
        // Every value other than 2 or 1, -1 included, gets 1.0, so a minute of unknown type still
        // adds calories in caloriesOf.
        return action == 2 ? 8.0F : action == 1 ? 3.5F : 1.0F;
    }

    /** kcal of one minute at these METs for a body of weight kg. */
    static float caloriesOf(float mets, float weight) {
        // Example: 3.5 METs at 60 kg gives 3.5 × 60 × 1.05 / 60 = 3.675 kcal, and 1.0 METs at 60
        // kg gives 1.05 kcal.
        return mets * weight * 1.05F / 60.0F;
    }

    /** The activity type a logged (or the current) type counts as; unknown types are -1. */
    int resolveAction(int type, boolean logged) {
        // Keeps 0, 1 and 2 and maps anything else to -1; 3 and -5 both give -1.
        return type >= 0 && type <= 2 ? type : -1;
    }

    /**
     * Synchronized so two threads cannot each build a helper; getWritableDatabase creates the file
     * and runs onCreate on first use.
     */
    private synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "sps_wear_activityRecord", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // _time is the primary key, so a minute holds at most one row; add's
                    // replace-on-conflict depends on this.
                    db.execSQL("CREATE TABLE minute_log (_time INTEGER PRIMARY KEY, _step INTEGER, _action INTEGER,"
                            + " _press REAL, _alti REAL, _diff REAL, _mets REAL, _cal REAL)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    void add(Context context, MinuteLog log) {
        ContentValues values = new ContentValues();
        values.put("_time", log.time);
        values.put("_step", log.step);
        values.put("_action", log.actionType);
        values.put("_press", log.pressure);
        values.put("_alti", log.altitude);
        values.put("_diff", log.value);
        values.put("_mets", log.mets);
        values.put("_cal", log.calorie);
        // CONFLICT_REPLACE turns a second insert for the same _time into an overwrite, so logging
        // a minute twice keeps only the latest values.
        db(context).insertWithOnConflict("minute_log", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The minutes from time on, oldest first. */
    ArrayList<MinuteLog> logsFrom(Context context, long time) {
        ArrayList<MinuteLog> logs = new ArrayList<>();
        // The column order of this SELECT is the index order read below. ORDER BY _time makes the
        // list oldest first, which logAt and getTodayActionTypes rely on.
        Cursor c = db(context).rawQuery("SELECT _time, _step, _action, _press, _alti, _diff, _mets, _cal FROM minute_log"
                + " WHERE _time >= ? ORDER BY _time", new String[]{String.valueOf(time)});
        try {
            while (c.moveToNext()) {
                MinuteLog log = new MinuteLog();
                log.time = c.getLong(0);
                log.step = c.getInt(1);
                log.actionType = c.getInt(2);
                log.pressure = c.getFloat(3);
                log.altitude = c.getFloat(4);
                log.value = c.getFloat(5);
                log.mets = c.getFloat(6);
                log.calorie = c.getFloat(7);
                logs.add(log);
            }
        } finally {
            c.close();
        }
        return logs;
    }

    /** kcal burnt from time on. */
    double getLogCount(Context context, long time) {
        double calories = 0.0;
        // Sums the stored per-minute kcal; with no rows from time on, the total stays 0.0.
        for (MinuteLog log : logsFrom(context, time)) {
            calories += log.calorie;
        }
        return calories;
    }

    /** The first minute logged, 0 with none. */
    long getDbStartTime(Context context) {
        Cursor c = db(context).rawQuery("SELECT MIN(_time) FROM minute_log", null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        } finally {
            c.close();
        }
    }

    static float getHeightAgo(Context context) {
        // Takes the newest row at or before one hour ago. With none, 0 is returned, so a missing
        // row and a logged 0 look the same.
        MinuteLog log = instance.logAt(context, System.currentTimeMillis() - AGO);
        return log == null ? 0.0F : log.altitude;
    }

    static float getAirPressureAgo(Context context) {
        MinuteLog log = instance.logAt(context, System.currentTimeMillis() - AGO);
        return log == null ? 0.0F : log.pressure;
    }

    static double getTodayCalories(Context context) {
        return instance.getLogCount(context, startOfToday());
    }

    /** Today's activity type of each minute of the day, -1 where none was logged. */
    static int[] getTodayActionTypes(Context context) {
        int[] types = new int[1440];
        java.util.Arrays.fill(types, -1);
        long start = startOfToday();
        for (MinuteLog log : instance.logsFrom(context, start)) {
            // Example: a row at 08:30:40 is 30 640 000 ms after midnight, and 30 640 000 / 60 000
            // = 510 after integer division. Offsets outside 0–1439 are dropped by the check below.
            int minute = (int) ((log.time - start) / 60000L);
            if (minute >= 0 && minute < types.length) {
                // Rows arrive oldest first, so when two rows fall in one slot the later row's type
                // is kept.
                types[minute] = log.actionType;
            }
        }
        return types;
    }

    static ArrayList<MinuteLog> getTodayMinuteLogs(Context context) {
        return instance.logsFrom(context, startOfToday());
    }

    /** The last minute logged at or before time. */
    private MinuteLog logAt(Context context, long time) {
        // Only rows from one hour before time are read, so the search window is time − 1 h to
        // time. For getHeightAgo, that is two hours ago to one hour ago. The loop ends on the
        // newest row not after time, or null.
        ArrayList<MinuteLog> logs = logsFrom(context, time - AGO);
        MinuteLog found = null;
        for (MinuteLog log : logs) {
            if (log.time <= time) {
                found = log;
            }
        }
        return found;
    }

    static long startOfToday() {
        // Calendar.getInstance uses the default time zone, so the result is local midnight of the
        // current date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}

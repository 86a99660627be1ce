/*
 * Owns the app's single SQLite database, sps_handHeld_activityRecord at version 1, which holds six
 * log tables of identical shape. init must run before getInstance, which otherwise returns null.
 * The constructor opens the database at once, so on first install onCreate builds the tables then.
 * copyDatabase optionally hands a copy job to DbFileCopier, which reads this helper's static debug
 * path.
 */
package com.dradania.cwd.swpartner.Service.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.dradania.cwd.swpartner.Service.DebugLog;
import com.dradania.cwd.swpartner.Service.TaskExecutor;

import java.io.File;

public final class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance = null;
    /**
     * These paths are resolved once, when the class loads, from the external storage root.
     * debugDbPath is where DbFileCopier writes, and copySwitchPath is the file whose presence
     * turns copying on.
     */
    private static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    static final String debugDbPath = externalDir + File.separatorChar + "sps_debug_db";
    private static final String copySwitchPath = externalDir +
            File.separatorChar + "checkVendorDB";

    private SQLiteDatabase database = null;
    private Context context = null;

    private DatabaseHelper(final Context context) {
        super(context, "sps_handHeld_activityRecord", null, 1);
        this.context = context;
        DebugLog.debug("mContext = " + this.context);
        // Opening the database here runs onCreate on a new install, so the tables exist before any
        // DAO call.
        getDatabase();
    }

    public static synchronized DatabaseHelper getInstance() {
        return instance;
    }

    /**
     * Creates the shared instance returned by {@link #getInstance()}.
     *
     * @param context the context
     */
    public static void init(final Context context) {
        // Each call builds a new helper and replaces the previous one.
        instance = new DatabaseHelper(context);
    }

    /**
     * Returns the database to use.
     *
     * @return the database to use
     */
    public SQLiteDatabase getDatabase() {
        // Opens the database once and reuses the handle for later calls; DatabaseAccess reaches it
        // through getInstance.
        if (database == null) {
            database = getWritableDatabase();
        }
        return database;
    }

    public void copyDatabase() {
        File file = new File(copySwitchPath);
        // Copying happens only when the switch file exists; otherwise the method just logs and
        // returns.
        if (!file.exists()) {
            DebugLog.debug("copyDb Switch File not exist  ");
            return;
        }

        // Path to the app's own database file under its data directory. It is passed to
        // DbFileCopier, which is submitted to the shared TaskExecutor.
        String sysDbPath = "/data/data/" + context.getPackageName() + "/databases/sps_handHeld_activityRecord";
        TaskExecutor.getInstance().submit(new DbFileCopier(this, sysDbPath));
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        // Stores the handle passed in during creation, which is the same database that
        // getWritableDatabase goes on to return.
        this.database = database;
        DebugLog.debug("database Path = " + this.database.getPath());
        // Create tables
        //0:id, 1:time,2:step, 3:action, 4:press, 5:alti, 6:diff, 7:mets, 8:cal,
        //9:model, 10:serial, 11:gps_latitude, 12:gps_longtude, 13:gps_sts, 14:day, 15:month
        database.execSQL("CREATE TABLE sps_log_00 (_id INTEGER PRIMARY KEY NOT NULL, _time TEXT,_step INTEGER,_action INTEGER, _press REAL, _alti REAL, _diff REAL, _mets REAL, _cal REAL, _model TEXT, _serial TEXT,_gps_latitude REAL, _gps_longtude REAL, _gps_sts INTEGER, _day INTEGER,_month INTEGER)");
        // Every table has the same columns. _id is the integer primary key, so LogDao's replace
        // overwrites any row that has the same id. _time is declared TEXT, so SQLite's type
        // affinity stores the long time that LogDao writes as text.
        database.execSQL("CREATE TABLE sps_log_01 (_id INTEGER PRIMARY KEY NOT NULL, _time TEXT,_step INTEGER,_action INTEGER, _press REAL, _alti REAL, _diff REAL, _mets REAL, _cal REAL, _model TEXT, _serial TEXT,_gps_latitude REAL, _gps_longtude REAL, _gps_sts INTEGER, _day INTEGER,_month INTEGER)");
        database.execSQL("CREATE TABLE sps_log_02 (_id INTEGER PRIMARY KEY NOT NULL, _time TEXT,_step INTEGER,_action INTEGER, _press REAL, _alti REAL, _diff REAL, _mets REAL, _cal REAL, _model TEXT, _serial TEXT,_gps_latitude REAL, _gps_longtude REAL, _gps_sts INTEGER, _day INTEGER,_month INTEGER)");
        database.execSQL("CREATE TABLE sps_log_03 (_id INTEGER PRIMARY KEY NOT NULL, _time TEXT,_step INTEGER,_action INTEGER, _press REAL, _alti REAL, _diff REAL, _mets REAL, _cal REAL, _model TEXT, _serial TEXT,_gps_latitude REAL, _gps_longtude REAL, _gps_sts INTEGER, _day INTEGER,_month INTEGER)");
        database.execSQL("CREATE TABLE sps_log_04 (_id INTEGER PRIMARY KEY NOT NULL, _time TEXT,_step INTEGER,_action INTEGER, _press REAL, _alti REAL, _diff REAL, _mets REAL, _cal REAL, _model TEXT, _serial TEXT,_gps_latitude REAL, _gps_longtude REAL, _gps_sts INTEGER, _day INTEGER,_month INTEGER)");
        database.execSQL("CREATE TABLE sps_log_05 (_id INTEGER PRIMARY KEY NOT NULL, _time TEXT,_step INTEGER,_action INTEGER, _press REAL, _alti REAL, _diff REAL, _mets REAL, _cal REAL, _model TEXT, _serial TEXT,_gps_latitude REAL, _gps_longtude REAL, _gps_sts INTEGER, _day INTEGER,_month INTEGER)");
    }

    /**
     * This method is empty, so raising the version number runs it without changing the tables.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion,
                          final int newVersion) {}

}

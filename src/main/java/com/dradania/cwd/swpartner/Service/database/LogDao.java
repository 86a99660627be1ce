/*
 * Writes LogEntity rows into one of the sps_log tables, through the database that DatabaseHelper
 * shares. insertAll wraps a batch in one transaction and calls insert for each element. insert
 * maps each field to its column and replaces any row with the same _id. The DAO itself is a lazily
 * created singleton.
 */
package com.dradania.cwd.swpartner.Service.database;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dradania.cwd.swpartner.Service.DebugLog;
import com.dradania.cwd.swpartner.Service.WearMessenger;

import java.util.ArrayList;

public final class LogDao extends DatabaseAccess {

    private static LogDao instance = null;

    private LogDao() {
    }

    /**
     * Returns an instance of this LogDao.
     *
     * @return an instance of this LogDao
     */
    public static synchronized LogDao getInstance() {
        if (instance == null) {
            instance = new LogDao();
        }
        return instance;
    }

    public void insertAll(ArrayList logEntities, String tablename) {
        DebugLog.traceExitWith("logEntities size = " + logEntities.size()
                + "table Name = " + tablename);
        long totalTime = 0;
        long startTime = WearMessenger.now();
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            DebugLog.traceEnterWith("SQLiteDatabase is null");
            return;
        }
        // The whole batch runs in one transaction. SQL failures inside insert are caught there and
        // only skip that row. Any other exception, such as an element that fails the LogEntity
        // cast, skips setTransactionSuccessful, so endTransaction rolls back the whole batch. An
        // empty list commits an empty transaction.
        db.beginTransaction();
        try {
            for (int i = 0; i < logEntities.size(); i++) {
                insert((LogEntity) logEntities.get(i), tablename);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        totalTime = WearMessenger.now() - startTime;
        DebugLog.traceEnterWith("totalTime=" + totalTime);
    }

    public boolean insert(LogEntity logEntity, String tablename) {
        boolean logEntityInserted = false;
        // A null entity returns false, so insertAll simply moves on to the next element.
        if (logEntity == null) {
            return logEntityInserted;
        }
        int index = logEntity.getLogId();
        try {
            ContentValues values = new ContentValues();
            values.put("_id", logEntity.getLogId());
            values.put("_time", logEntity.getTime());
            values.put("_step", logEntity.getStep());
            values.put("_action", logEntity.getAction());
            values.put("_press", logEntity.getPress());
            values.put("_alti", logEntity.getAlti());
            values.put("_diff", logEntity.getDiff());
            values.put("_mets", logEntity.getMets());
            values.put("_cal", logEntity.getCal());
            values.put("_model", logEntity.getModel());
            values.put("_serial", logEntity.getSerial());
            values.put("_gps_latitude", logEntity.getLatitude());
            values.put("_gps_longtude", logEntity.getLongitude());
            values.put("_gps_sts", logEntity.getGpsSts());
            values.put("_day", logEntity.getDay());
            values.put("_month", logEntity.getMonth());

            // replace inserts the row, or deletes and reinserts it when the _id already exists. It
            // returns -1 on failure, for example when the table name matches none of the created
            // tables.
            long returnIndex = getDatabase().replace(tablename,
                    null, values);
            if (returnIndex == -1) {
                DebugLog.traceEnterWith("logEntityInserted failed. index =" + index);
            } else {
                logEntityInserted = true;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return logEntityInserted;
    }
}

/*
 * Plain holder for one log record, with one field per column of the sps_log tables that LogDao
 * copies into ContentValues. Numeric fields start at 0 and model and serial at empty strings,
 * except for latitude and longitude, which are set below. toString prints every field under its
 * column name.
 */
package com.dradania.cwd.swpartner.Service.database;

public class LogEntity {

    private int logId;
    private long time;
    private int step;
    private int action;
    private float press;
    private float alti;
    private float diff;
    private float mets;
    private float cal;
    private String model = "";
    private String serial = "";
    /**
     * Latitude and longitude start at 1000, which is outside the range any real coordinate can
     * take, and gpsSts starts at 0, until a caller sets them.
     */
    private double latitude = 1000;
    private double longitude = 1000;
    private int gpsSts = 0;
    private int day;
    private int month;

    public final int getLogId() {
        return logId;
    }

    public final long getTime() {
        return time;
    }

    public final int getStep() {
        return step;
    }

    public final int getAction() {
        return action;
    }

    public final float getMets() {
        return mets;
    }

    public final float getCal() {
        return cal;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setMets(float mets) {
        this.mets = mets;
    }

    public final void setLogId(int logId) {
        this.logId = logId;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public final void setCal(float cal) {
        this.cal = cal;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final void setStep(int step) {
        this.step = step;
    }

    public void setPress(float press) {
        this.press = press;
    }

    public final void setAction(int action) {
        this.action = action;
    }

    public void setAlti(float alti) {
        this.alti = alti;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDiff(float diff) {
        this.diff = diff;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setGpsSts(int gpsSts) {
        this.gpsSts = gpsSts;
    }

    public float getPress() {
        return this.press;
    }

    public float getAlti() {
        return this.alti;
    }

    public float getDiff() {
        return this.diff;
    }

    public int getDay() {
        return this.day;
    }

    public int getMonth() {
        return this.month;
    }

    public String getModel() {
        return this.model;
    }

    public String getSerial() {
        return this.serial;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public int getGpsSts() {
        return this.gpsSts;
    }

    @Override
    public String toString() {
        // Uses the table's column names as keys, so a logged record lines up with a row. Every
        // field is followed by ", ", including the last one. Example: a default entity prints
        // _gps_latitude:1000.0, and _model: with an empty value.
        String str = "";
        str += "{";
        str += "_id:" + this.logId + ", ";
        str += "_time:" + this.time + ", ";
        str += "_step:" + this.step + ", ";
        str += "_action:" + this.action + ", ";
        str += "_press:" + this.press + ", ";
        str += "_alti:" + this.alti + ", ";
        str += "_diff:" + this.diff + ", ";
        str += "_mets:" + this.mets + ", ";
        str += "_cal:" + this.cal + ", ";
        str += "_model:" + this.model + ", ";
        str += "_serial:" + this.serial + ", ";
        str += "_gps_latitude:" + this.latitude + ", ";
        str += "_gps_longtude:" + this.longitude + ", ";
        str += "_gps_sts:" + this.gpsSts + ", ";
        str += "_day:" + this.day + ", ";
        str += "_month:" + this.month + ", ";
        str += "}";

        return str;
    }
}

/*
 * A plain holder with public fields and no methods; users set and read the fields directly, and a
 * new instance has every field at zero.
 */
package com.dradania.cwd.swpartner.Service.data;

/**
 * One minute of the watch's activity log (ActivityLogStore): value is the altitude gained in that
 * minute, actionType the activity recorded for it.
 */
public final class MinuteLog {
    public long time;
    public int step;
    public int actionType;
    public float pressure;
    public float altitude;
    public float value;
    public float mets;
    public float calorie;
}

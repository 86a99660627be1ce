/*
 * Holds the latest values pushed in through the ToolSettingCallback methods and hands them back
 * through getters. onToolSequenceResult fills ten indexed slots that getValueAt reads, and
 * onUnitSettingResult fills three-number groups for sequences 1, 2 and 7 that getSetValues reads.
 * The other callbacks set the mode, the measurement time and scale, the unit and an enabled flag.
 * Every field starts at a default, so a getter called before its callback returns that default.
 * The stored Context is only kept and cleared.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

public class ConfigStore implements ToolSettingCallback {

    /**
     * Set by the constructor and set back to null by detachContext; no method here reads it.
     */
    private Context context = null;


    private int value0 = 0;
    private int value1 = 0;
    /**
     * Slot 2 starts at 5, unlike the other nine slots, so getValueAt(2) returns 5 until
     * onToolSequenceResult(2, ...) arrives.
     */
    private int value2 = 5;
    private int value3 = 0;
    private int value4 = 0;
    private int value5 = 0;
    private int value6 = 0;
    private int value7 = 0;
    private int value8 = 0;
    private int value9 = 0;
    /**
     * One timestamp per slot index 0 to 9, written by onToolSequenceResult; no getter here reads
     * it.
     */
    private long[] timestamps = new long[10];
    /**
     * Starts at 1 and is replaced by the appItemId from onAppItemResult; getMode reads it.
     */
    private int mode = 1;
    private long appItemTime = 0L;
    /**
     * These are what getSetValues(7) returns before onUnitSettingResult(7, ...) runs; groups 1 and
     * 2 have their own defaults below.
     */
    private int set7Primary = 3;
    private int set7Secondary = 2;
    private int set7Tertiary = 10;

    private int set1Primary = 1;
    private int set1Secondary = 2;
    private int set1Tertiary = 10;
    private int set2Primary = 1;
    private int set2Secondary = 2;
    private int set2Tertiary = 0;

    private long set7Time = 0L;
    private long set1Time = 0L;
    private long set2Time = 0L;
    private long measurementTime = 0L;
    /**
     * Starts at 2000.0 and is replaced on each onMeasurement call.
     */
    private double scale = 2000.0;
    private int unit = 0;
    private boolean enabled = true;

    public ConfigStore(Context context) {
        this.context = context;
    }

    /**
     * Reports the time of the last onMeasurement call, or 0 before there has been one.
     */
    @Override
    public long getTimestamp() {
        return getMeasurementTime();
    }

    /**
     * The status code is kept as the unit that getUnit returns later, subject to its time-zone
     * override.
     */
    @Override
    public void onStatus(int status) {
        this.unit = status;
    }

    /**
     * Stores the three numbers and the timestamp for sequence 1, 2 or 7; any other sequence leaves
     * every field unchanged. For example, onUnitSettingResult(7, 4, 3, 12, t) makes
     * getSetValues(7) return {4, 3, 12}.
     */
    @Override
    public final void onUnitSettingResult(int sequence, int primary, int secondary, int tertiary, long timestamp) {
        switch (sequence) {
            case 1:
                this.set1Primary = primary;
                this.set1Secondary = secondary;
                this.set1Tertiary = tertiary;
                this.set1Time = timestamp;
                break;
            case 2:
                this.set2Primary = primary;
                this.set2Secondary = secondary;
                this.set2Tertiary = tertiary;
                this.set2Time = timestamp;
                break;
            case 7:
                this.set7Primary = primary;
                this.set7Secondary = secondary;
                this.set7Tertiary = tertiary;
                this.set7Time = timestamp;
        }

    }

    /**
     * Copies toolSeqNo into the slot named by sequence and records the timestamp at the same index
     * of timestamps. sequence must lie in 0 to 9: the switch ignores other values, but the array
     * write after it then throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void onToolSequenceResult(int sequence, int toolSeqNo, long timestamp) {
        switch (sequence) {
            case 0:
                this.value0 = toolSeqNo;
                break;
            case 1:
                this.value1 = toolSeqNo;
                break;
            case 2:
                this.value2 = toolSeqNo;
                break;
            case 3:
                this.value3 = toolSeqNo;
                break;
            case 4:
                this.value4 = toolSeqNo;
                break;
            case 5:
                this.value5 = toolSeqNo;
                break;
            case 6:
                this.value6 = toolSeqNo;
                break;
            case 7:
                this.value7 = toolSeqNo;
                break;
            case 8:
                this.value8 = toolSeqNo;
                break;
            case 9:
                this.value9 = toolSeqNo;
                break;
        }
        this.timestamps[sequence] = timestamp;
    }

    @Override
    public void onAppItemResult(int appItemId, long timestamp) {
        this.mode = appItemId;
        this.appItemTime = timestamp;
    }

    @Override
    public void onMeasurement(long timestamp, double scale) {
        this.measurementTime = timestamp;
        this.scale = scale;
    }

    @Override
    public void onFlagChanged(boolean checked) {
        this.enabled = checked;
    }

    public final void detachContext() {
        this.context = null;
    }

    /**
     * Builds a new three-element array on each call, so callers can change it without touching the
     * stored values. Types 1, 2 and 7 map to their stored groups; any other type, such as 3,
     * yields {10, 10, 10}.
     */
    public final int[] getSetValues(int exerciseType) {
        int[] values = new int[3];
        switch (exerciseType) {
            case 1:
                values[0] = set1Primary;
                values[1] = set1Secondary;
                values[2] = set1Tertiary;
                break;
            case 2:
                values[0] = set2Primary;
                values[1] = set2Secondary;
                values[2] = set2Tertiary;
                break;
            case 7:
                values[0] = set7Primary;
                values[1] = set7Secondary;
                values[2] = set7Tertiary;
                break;
            default:
                values[0] = 10;
                values[1] = 10;
                values[2] = 10;
                break;
        }
        return values;
    }

    public final int getMode() {
        return this.mode;
    }

    /**
     * Reads the slot that onToolSequenceResult wrote for index 0 to 9; any other index, such as 10
     * or -1, returns -11.
     */
    public final int getValueAt(int index) {
        int value = -11;
        switch (index) {
            case 0:
                value = value0;
                break;
            case 1:
                value = value1;
                break;
            case 2:
                value = value2;
                break;
            case 3:
                value = value3;
                break;
            case 4:
                value = value4;
                break;
            case 5:
                value = value5;
                break;
            case 6:
                value = value6;
                break;
            case 7:
                value = value7;
                break;
            case 8:
                value = value8;
                break;
            case 9:
                value = value9;
                break;
        }
        return value;
    }

    public long getMeasurementTime() {
        return measurementTime;
    }

    public double getScale() {
        return scale;
    }

    /**
     * Returns 0 whenever WearMessenger.isJapanTimeZone() reports true, whatever onStatus stored;
     * otherwise it returns the stored unit. The log line shows the stored value before this
     * override.
     */
    public int getUnit() {
        int loadUnit = this.unit;
        DebugLog.debug(" before fix unit : " + unit);
        if (WearMessenger.isJapanTimeZone())
            loadUnit = 0;
        else
            loadUnit = this.unit;
        return loadUnit;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

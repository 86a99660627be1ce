/*
 * Serves as a mutable holder that the meter screen edits slot by slot and the activity then sends
 * as one setting. Only the three meter codes change; the face id is fixed at construction. The
 * getters return the stored codes as they were set, with no check against MeterItem.METERS.
 */
package com.dradania.cwd.swpartner.Service.appdata;

import com.dradania.cwd.swpartner.meter.MeterItem;

/**
 * The three small meters of one watch face. Only faces 1 (outdoor analog), 2 (outdoor digital)
 * and 7 (simple analog) have small meters; a meter code of 10 means the slot shows nothing.
 */
public final class MeterInfo {

    int watchfaceId;
    int firstMeter;
    int secondMeter;
    int thirdMeter;

    public MeterInfo(int watchfaceId, int firstMeter, int secondMeter, int thirdMeter) {
        this.watchfaceId = watchfaceId;
        this.firstMeter = firstMeter;
        this.secondMeter = secondMeter;
        this.thirdMeter = thirdMeter;
    }

    public int getWatchfaceId() {
        return watchfaceId;
    }

    public int getFirstMeter() {
        return firstMeter;
    }

    public int getSecondMeter() {
        return secondMeter;
    }

    public int getThirdMeter() {
        return thirdMeter;
    }

    public void setFirstMeter(int firstMeter) {
        this.firstMeter = firstMeter;
    }

    public void setSecondMeter(int secondMeter) {
        this.secondMeter = secondMeter;
    }

    public void setThirdMeter(int thirdMeter) {
        this.thirdMeter = thirdMeter;
    }

    // The meters the setting screen offers for each slot: every slot offers all of them.
    public MeterItem[] getFirstMeterCandidates() {
        // The shared array itself is returned, so all three slots offer the same list, and a
        // caller's change to that array shows in every slot.
        return MeterItem.METERS;
    }

    public MeterItem[] getSecondMeterCandidates() {
        return MeterItem.METERS;
    }

    public MeterItem[] getThirdMeterCandidates() {
        return MeterItem.METERS;
    }
}

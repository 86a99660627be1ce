package com.dradania.cwd.swpartner.Service.appdata;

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
}

package com.dradania.cwd.swpartner.Service;

/**
 * Result hooks. Timing values are passed as longs, and getTimestamp supplies one on request.
 */
public interface ToolSettingCallback {
    void onUnitSettingResult(int h1, int h2, int h3, int h4, long elapsedRealtime);

    void onToolSequenceResult(int h, int packageNum, long elapsedRealtime);

    void onFlagChanged(boolean flag);

    void onAppItemResult(int count, long timeStamp);

    void onMeasurement(long measItemId, double value);

    void onStatus(int r);

    long getTimestamp();
}

/*
 * Declares callbacks for unit setting, tool sequence and app item results, flag changes,
 * measurements and status codes, plus getTimestamp for the implementer to supply a time.
 */
package com.dradania.cwd.swpartner.Service;

public interface ToolSettingCallback {
    void onUnitSettingResult(int sequence, int primary, int secondary, int tertiary, long timestamp);

    void onToolSequenceResult(int sequence, int toolSeqNo, long timestamp);

    void onFlagChanged(boolean flag);

    void onAppItemResult(int count, long timeStamp);

    void onMeasurement(long measItemId, double value);

    void onStatus(int r);

    long getTimestamp();
}

/*
 * Waits 100 ms on a worker thread, sends a color index and value to the watch through
 * WearSettingSync, then reports the outcome to the service under the "WatchColorSetting" key.
 */
package com.dradania.cwd.swpartner.Service;

class WatchColorSettingTask implements Runnable {
    final int colorIndex;
    final int colorValue;
    final SmartPlusMainService service;

    WatchColorSettingTask(SmartPlusMainService service, int colorIndex, int colorValue) {
        this.service = service;
        this.colorIndex = colorIndex;
        this.colorValue = colorValue;
    }

    /**
     * Any non-zero send result is reduced to -1. This differs from WatchMeterSettingTask, which
     * passes the raw code through.
     */
    public void run() {
        try {
            Thread.sleep(100);
            if (WearSettingSync.getInstance().sendColorVariation(this.service, this.colorIndex, this.colorValue) == 0) {
                this.service.notifySettingResult("WatchColorSetting", 0);
            } else {
                this.service.notifySettingResult("WatchColorSetting", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception, including interruption of the sleep, still reports -1, so the caller
            // always gets a result, unlike RecordSettingTask, which reports nothing on failure.
            this.service.notifySettingResult("WatchColorSetting", -1);
            DebugLog.error("PARAM ERR");
        }
    }
}

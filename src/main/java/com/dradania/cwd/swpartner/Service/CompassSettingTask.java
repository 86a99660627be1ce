/*
 * Sends the declination flag to the watch on a worker thread after a 100 ms pause, then reports
 * under ToolCompassSetting. A status of 0 from sendDeclinationFlag reports 0; any other status, or
 * any exception, reports -1.
 */
package com.dradania.cwd.swpartner.Service;

class CompassSettingTask implements Runnable {
    final SmartPlusMainService service;
    final boolean compassEnabled;

    CompassSettingTask(SmartPlusMainService service, boolean compassEnabled) {
        this.service = service;
        this.compassEnabled = compassEnabled;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100L);
            int status = WearSettingSync.getInstance().sendDeclinationFlag(service, compassEnabled);
            DebugLog.debug(status + "");
            if (status == 0) {
                service.notifySettingResult("ToolCompassSetting", 0);
            } else {
                service.notifySettingResult("ToolCompassSetting", -1);
            }
        } catch (Exception e) {
            // Exceptions, including an interrupted sleep, still produce a -1 report.
            e.printStackTrace();
            service.notifySettingResult("ToolCompassSetting", -1);
        }
    }
}

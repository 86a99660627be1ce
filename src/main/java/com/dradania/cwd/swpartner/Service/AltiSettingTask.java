/*
 * Sends the altitude flag to the watch on a worker thread after a 100 ms pause, then reports the
 * result to the service under the key ToolAltiSetting. A status of 0 from sendAltitudeFlag reports
 * 0, and any other status reports -1.
 */
package com.dradania.cwd.swpartner.Service;

class AltiSettingTask implements Runnable {
    final SmartPlusMainService service;
    final boolean altiEnabled;

    AltiSettingTask(SmartPlusMainService service, boolean altiEnabled) {
        this.service = service;
        this.altiEnabled = altiEnabled;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100L);
            int status = WearSettingSync.getInstance().sendAltitudeFlag(service, altiEnabled);
            DebugLog.debug(status + "");
            if (status == 0) {
                service.notifySettingResult("ToolAltiSetting", 0);
            } else {
                service.notifySettingResult("ToolAltiSetting", -1);
            }
        } catch (Exception e) {
            // The catch also covers an interrupted sleep, so an interrupt before sending still
            // reports -1.
            e.printStackTrace();
            service.notifySettingResult("ToolAltiSetting", -1);
        }
    }
}

/*
 * Sends a watch face's three meter choices through WearSettingSync after a 100 ms pause and
 * reports the returned code to the service under "WatchMeterSetting".
 */
package com.dradania.cwd.swpartner.Service;

import com.dradania.cwd.swpartner.Service.appdata.MeterInfo;

class WatchMeterSettingTask implements Runnable {
    final SmartPlusMainService service;
    final MeterInfo params;

    WatchMeterSettingTask(SmartPlusMainService service, MeterInfo params) {
        this.service = service;
        this.params = params;
    }

    public void run() {
        int cbret = -1;
        DebugLog.debug("cbret :" + -1);
        try {
            Thread.sleep(100);
            cbret = WearSettingSync.getInstance().sendSmallMeter(this.service, this.params.getWatchfaceId(), this.params.getFirstMeter(), this.params.getSecondMeter(), this.params.getThirdMeter());
            this.service.notifySettingResult("WatchMeterSetting", cbret);
        } catch (Exception e) {
            e.printStackTrace();
            this.service.notifySettingResult("WatchMeterSetting", -1);
            DebugLog.error("PARAM ERR");
        }
    }
}

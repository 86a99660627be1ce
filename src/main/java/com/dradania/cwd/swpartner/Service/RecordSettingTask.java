/*
 * Applies the record setting in the background. It sends the setting to the wear side first; only
 * when that returns 0 does it start or stop activity recognition, and it then reports 0 or -1 to
 * the service.
 */
package com.dradania.cwd.swpartner.Service;

import com.dradania.cwd.swpartner.Service.database.DatabaseHelper;

class RecordSettingTask implements Runnable {
    final boolean enable;
    final SmartPlusMainService service;

    RecordSettingTask(SmartPlusMainService service, boolean enable) {
        this.service = service;
        this.enable = enable;
    }

    public void run() {
        try {
            Thread.sleep(100);
            if (WearSettingSync.getInstance().sendLogSetting(this.service, this.enable) == 0) {
                if (this.enable) {
                    ActivityRecognizer.getInstance().connect(this.service);
                } else {
                    // When disabling, the car flag is set to 0 before recognition stops, so the
                    // last status sent is 0 rather than a car or bicycle value.
                    WearSettingSync.getInstance().sendCarFlag(this.service, 0);
                    ActivityRecognizer.getInstance().disconnect(this.service);
                }
                this.service.notifySettingResult("setRecordSettingAsync", 0);
                if ("pro".equals("log")) {
                    DatabaseHelper.getInstance().copyDatabase();
                    return;
                }
                return;
            }
            this.service.notifySettingResult("setRecordSettingAsync", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Sends the home town name to the watch on a worker thread after a 100 ms pause, then reports
 * under WatchHomeTownSetting. A status of 0 from sendHomeTown reports 0; any other status, or any
 * exception, reports -1.
 */
package com.dradania.cwd.swpartner.Service;

class HomeTownSettingTask implements Runnable {
    final SmartPlusMainService service;
    final String townName;

    HomeTownSettingTask(SmartPlusMainService service, String townName) {
        this.service = service;
        this.townName = townName;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100L);
            int status = WearSettingSync.getInstance().sendHomeTown(service, townName);
            if (status == 0) {
                service.notifySettingResult("WatchHomeTownSetting", 0);
            } else {
                service.notifySettingResult("WatchHomeTownSetting", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            service.notifySettingResult("WatchHomeTownSetting", -1);
        }
    }
}

/*
 * Sends the segment setting to the watch on a worker thread after a 100 ms pause, then reports
 * under WatchSegmentSetting. A status of 0 from sendSegmentSetting reports 0; any other status, or
 * any exception, reports -1.
 */
package com.dradania.cwd.swpartner.Service;

class SegmentSettingTask implements Runnable {
    final SmartPlusMainService service;
    final int segment;

    SegmentSettingTask(SmartPlusMainService service, int segment) {
        this.service = service;
        this.segment = segment;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100L);
            int status = WearSettingSync.getInstance().sendSegmentSetting(service, segment);
            if (status == 0) {
                service.notifySettingResult("WatchSegmentSetting", 0);
            } else {
                service.notifySettingResult("WatchSegmentSetting", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            service.notifySettingResult("WatchSegmentSetting", -1);
        }
    }
}

/*
 * Sends the selected watch face id to the watch and reports under watchFaceId. Unlike the other
 * setting tasks it does not pause first. A status of 0 from sendFaceSelected reports 0; any other
 * status, or any exception, reports -1.
 */
package com.dradania.cwd.swpartner.Service;

class WatchFaceIdTask implements Runnable {
    final SmartPlusMainService service;
    final int faceId;

    WatchFaceIdTask(SmartPlusMainService service, int faceId) {
        this.service = service;
        this.faceId = faceId;
    }

    @Override
    public void run() {
        try {
            int status = WearSettingSync.getInstance().sendFaceSelected(service, faceId);
            if (status == 0) {
                service.notifySettingResult("watchFaceId", 0);
            } else {
                service.notifySettingResult("watchFaceId", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            service.notifySettingResult("watchFaceId", -1);
        }
    }
}

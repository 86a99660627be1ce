package com.dradania.cwd.swpartner.Service;

/**
 * Same body info and unit chain as MyMeterSettingTask, minus the meter step. The unit is sent only
 * if the body info returned 0.
 */
class ProfileSettingTask implements Runnable {
    final SmartPlusMainService service;
    final int intValue1;
    final int intValue2;
    final float floatValue1;
    final float floatValue2;
    final int intValue3;
    final int unit;

    ProfileSettingTask(SmartPlusMainService service, int intValue1, int intValue2, float floatValue1, float floatValue2, int intValue3, int unit) {
        this.service = service;
        this.intValue1 = intValue1;
        this.intValue2 = intValue2;
        this.floatValue1 = floatValue1;
        this.floatValue2 = floatValue2;
        this.intValue3 = intValue3;
        this.unit = unit;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100L);
            int status = WearSettingSync.getInstance().sendMyBodyInfo(service, intValue1, intValue2, floatValue1, floatValue2, intValue3);
            // Both steps must return 0 for a 0 result under "CommonProfileSetting". Otherwise -1
            // is reported, whatever the raw status.
            if (status == 0 && (status = WearSettingSync.getInstance().sendUnit(unit, service)) == 0) {
                service.notifySettingResult("CommonProfileSetting", 0);
            } else {
                service.notifySettingResult("CommonProfileSetting", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            service.notifySettingResult("CommonProfileSetting", -1);
        }
    }
}

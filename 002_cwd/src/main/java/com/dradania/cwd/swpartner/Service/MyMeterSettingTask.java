package com.dradania.cwd.swpartner.Service;

/**
 * Sends three settings in order: meter, body info, then unit. Each step runs only if the one
 * before returned 0, so the first failure ends the chain.
 */
class MyMeterSettingTask implements Runnable {
    final SmartPlusMainService service;
    final int meterId;
    final int intValue1;
    final int intValue2;
    final float floatValue1;
    final float floatValue2;
    final int intValue3;
    final int unit;

    MyMeterSettingTask(SmartPlusMainService service, int meterId, int intValue1, int intValue2, float floatValue1, float floatValue2, int intValue3, int unit) {
        this.service = service;
        this.meterId = meterId;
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
            int status = WearSettingSync.getInstance().sendMyMeter(meterId, service);
            // Whichever step fails, its raw status is dropped and -1 is reported. 0 means all
            // three succeeded.
            if (status == 0 && ((status = WearSettingSync.getInstance().sendMyBodyInfo(service, intValue1, intValue2, floatValue1, floatValue2, intValue3)) == 0 && (status = WearSettingSync.getInstance().sendUnit(unit, service)) == 0)) {
                service.notifySettingResult("ToolMyMeterSetting", 0);
            } else {
                service.notifySettingResult("ToolMyMeterSetting", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            service.notifySettingResult("ToolMyMeterSetting", -1);
        }
    }
}

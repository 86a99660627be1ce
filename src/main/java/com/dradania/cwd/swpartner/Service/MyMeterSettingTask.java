/*
 * Sends three settings to the watch in a fixed order on a worker thread: the meter id, the body
 * profile, then the unit. It reports one combined result under ToolMyMeterSetting.
 */
package com.dradania.cwd.swpartner.Service;

class MyMeterSettingTask implements Runnable {
    final SmartPlusMainService service;
    final int meterId;
    final int sex;
    final int age;
    final float height;
    final float weight;
    final int fitArm;
    final int unit;

    MyMeterSettingTask(SmartPlusMainService service, int meterId, int sex, int age, float height, float weight, int fitArm, int unit) {
        this.service = service;
        this.meterId = meterId;
        this.sex = sex;
        this.age = age;
        this.height = height;
        this.weight = weight;
        this.fitArm = fitArm;
        this.unit = unit;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100L);
            int status = WearSettingSync.getInstance().sendMyMeter(meterId, service);
            // The && chain short-circuits, so each send runs only if the one before returned 0.
            // For example, if sendMyBodyInfo returns 2, sendUnit is never called and the report is
            // -1. Only three zeros in a row report 0.
            if (status == 0 && ((status = WearSettingSync.getInstance().sendMyBodyInfo(service, sex, age, height, weight, fitArm)) == 0 && (status = WearSettingSync.getInstance().sendUnit(unit, service)) == 0)) {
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

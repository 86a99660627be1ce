/*
 * Sends the body profile and then the unit to the watch on a worker thread after a 100 ms pause.
 * It reports one combined result under CommonProfileSetting, the same pair that MyMeterSettingTask
 * sends after the meter id.
 */
package com.dradania.cwd.swpartner.Service;

class ProfileSettingTask implements Runnable {
    final SmartPlusMainService service;
    final int sex;
    final int age;
    final float height;
    final float weight;
    final int fitArm;
    final int unit;

    ProfileSettingTask(SmartPlusMainService service, int sex, int age, float height, float weight, int fitArm, int unit) {
        this.service = service;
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
            int status = WearSettingSync.getInstance().sendMyBodyInfo(service, sex, age, height, weight, fitArm);
            // sendUnit runs only if sendMyBodyInfo returned 0. A nonzero status from either call,
            // or any exception, reports -1.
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

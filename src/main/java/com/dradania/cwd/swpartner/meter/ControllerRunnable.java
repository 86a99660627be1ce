/*
 * Wraps a MyMeterSettingFragment so that running this object calls that fragment's updateUnitUi.
 */
package com.dradania.cwd.swpartner.meter;

class ControllerRunnable implements Runnable {
    final MyMeterSettingFragment controller;

    ControllerRunnable(MyMeterSettingFragment fragment) {
        this.controller = fragment;
    }

    @Override
    public void run() {
        this.controller.updateUnitUi();
    }
}

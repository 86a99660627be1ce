/*
 * Runnable that, when run, makes the MeterSettingFragment it was built with reload its meter list.
 */
package com.dradania.cwd.swpartner;

import com.dradania.cwd.swpartner.meter.MeterSettingFragment;

class SettingFinishRunnable implements Runnable {

    final SmartPlusTopActivity activity;
    final MeterSettingFragment fragment;

    SettingFinishRunnable(SmartPlusTopActivity activity, MeterSettingFragment meterSettingFragment) {
        this.activity = activity;
        this.fragment = meterSettingFragment;
    }

    @Override
    public void run() {
        fragment.loadMeterList();
    }
}

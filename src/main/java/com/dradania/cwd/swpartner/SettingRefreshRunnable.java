/*
 * Runnable that, when run, calls refreshOnUiThread on the MyMeterSettingFragment it was built
 * with.
 */
package com.dradania.cwd.swpartner;

import com.dradania.cwd.swpartner.meter.MyMeterSettingFragment;

class SettingRefreshRunnable implements Runnable {

    final SmartPlusTopActivity activity;
    final MyMeterSettingFragment fragment;

    SettingRefreshRunnable(SmartPlusTopActivity activity, MyMeterSettingFragment smartPlusMainActivity) {
        this.activity = activity;
        this.fragment = smartPlusMainActivity;
    }

    @Override
    public void run() {
        fragment.refreshOnUiThread();
    }
}

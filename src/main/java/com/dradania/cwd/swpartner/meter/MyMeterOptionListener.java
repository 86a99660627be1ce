/*
 * Forwards a row chosen in the my-meter option list to its fragment by storing it in
 * selectedOption, logging it and having the fragment send a new setting request at once.
 */
package com.dradania.cwd.swpartner.meter;

import com.dradania.cwd.swpartner.common.AppLogger;

class MyMeterOptionListener implements ValueSelectListener {
    final MyMeterSettingFragment owner;

    MyMeterOptionListener(MyMeterSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onValueSelected(int selected) {
        owner.selectedOption = selected;
        AppLogger.logDebug("mymeterOption : " + owner.selectedOption);
        owner.sendSettingRequest();
    }
}

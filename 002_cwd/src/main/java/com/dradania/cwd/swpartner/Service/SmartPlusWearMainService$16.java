package com.dradania.cwd.swpartner.Service;

import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;

class SmartPlusWearMainService$16 extends CwdSensorEventListener {
    final SmartPlusWearMainService service;

    SmartPlusWearMainService$16(SmartPlusWearMainService service) {
        this.service = service;
    }

    @Override // com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener
    public void onSensorChanged(CwdSensorEvent pEvent) {
        try {
            SensorClient.getInstance().handleSensorEvent(this.service, pEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

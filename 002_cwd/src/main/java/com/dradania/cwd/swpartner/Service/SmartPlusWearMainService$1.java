package com.dradania.cwd.swpartner.Service;

import java.util.List;

/**
 * Server side of ISmartPlusWearService. Each method writes a debug line and passes the call to the
 * owning service. Calls from other processes arrive on binder threads, not the main thread, so
 * anything reached from here must tolerate that. The logged text often differs from the method
 * name, so search logs by the message string.
 */
class SmartPlusWearMainService$1 extends ISmartPlusWearService.Stub {
    /**
     * Every call is forwarded to this service. It is set once in the constructor and is final.
     */
    final SmartPlusWearMainService service;

    SmartPlusWearMainService$1(SmartPlusWearMainService service) {
        this.service = service;
    }

    @Override
    public final int getBatteryLevel() {
        AppLog.debug("getUnitStatus() API had called.");
        // The level is returned as the service gives it, with no range check at this layer.
        return SmartPlusWearMainService.access$2200(this.service);
    }

    @Override
    public final MovementInfo getMovementInfo() {
        return SmartPlusWearMainService.access$4700(this.service);
    }

    @Override
    public final ToolItem getToolItem() {
        AppLog.debug("getToolButtonStatus() API had called.");
        return SmartPlusWearMainService.access$4900(this.service);
    }

    @Override
    public final TideTimeData getTideTime(long pTargetTideTime, int pDeviceType) {
        AppLog.debug("getTideTimeData() API had called.");
        // pTargetTideTime and pDeviceType are passed through without validation.
        return SmartPlusWearMainService.access$2300(this.service, pTargetTideTime, pDeviceType);
    }

    @Override
    public final TideData getTideData3(long pTargetTideTime, int pDeviceType) {
        AppLog.debug("getTideData() API had called.");
        return SmartPlusWearMainService.access$800(this.service, pTargetTideTime, pDeviceType);
    }

    @Override
    public final GPSValue getGpsValue() {
        AppLog.debug("getGPSValue() API had called.");
        return SmartPlusWearMainService.access$4300(this.service);
    }

    @Override
    public final String getModelName() {
        AppLog.debug("getTideName() API had called.");
        return SmartPlusWearMainService.access$5800(this.service);
    }

    @Override
    public final void setMode(int pAppNumber) {
        AppLog.debug("sendActivityAppSts() API had called. ");
        SmartPlusWearMainService.access$4100(this.service, pAppNumber);
    }

    @Override
    public final void setPriority(int pWristAppNumer, int pPhoneAppNumber) {
        AppLog.debug("sendA4Sts() API had called .");
        // This setter passes no service instance; only the two numbers go through.
        SmartPlusWearMainService.access$1200(pWristAppNumer, pPhoneAppNumber);
    }

    @Override
    public final void setBrightness(int pValue) {
        AppLog.debug("setUnitStatus() API had called.");
        SmartPlusWearMainService.access$4400(this.service, pValue);
    }

    @Override
    public final String getDeviceName() {
        AppLog.debug("getHomeTownStatus() API had called.");
        return SmartPlusWearMainService.access$1000(this.service);
    }

    @Override
    public final void setWatchFaceName(String pName) {
        AppLog.debug("setAppButton() API had called.");
        SmartPlusWearMainService.access$2400(this.service, pName);
    }

    @Override
    public final void setAlarmTime(int pHour, int pMinute, int pFlag, int pControlState) {
        AppLog.debug("setSubMeter() API had called.");
        SmartPlusWearMainService.access$1600(this.service, pHour, pMinute, pFlag, pControlState);
    }

    @Override
    public final void setVibration(boolean pOnOff) {
        AppLog.debug("setAltitudeFlag() API had called.");
        SmartPlusWearMainService.access$2500(this.service, pOnOff);
    }

    @Override
    public final double getTemperature() {
        AppLog.debug("getGoalHeight() API had called.");
        return SmartPlusWearMainService.access$5200(this.service);
    }

    @Override
    public final int getCount() {
        AppLog.debug("getRemainingBattery() API had called.");
        return SmartPlusWearMainService.access$2900(this.service);
    }

    @Override
    public final String getSerialNumber() {
        AppLog.debug("getAppButtonStatus() API had called.");
        return SmartPlusWearMainService.access$3700(this.service);
    }

    @Override
    public final void setInActivity(boolean pInActivity) {
        AppLog.debug("isInActivity() API had called. ");
        SmartPlusWearMainService.access$1800(this.service, pInActivity);
    }

    @Override
    public final int getIndexAt(long pTargetDateTime) {
        AppLog.debug("getCalorieFromSomeTime() API had called .");
        return SmartPlusWearMainService.access$500(this.service, pTargetDateTime);
    }

    @Override
    public final void selectItem(int pSegment) {
        AppLog.debug("setSegment() API had called.");
        SmartPlusWearMainService.access$3800(this.service, pSegment);
    }

    @Override
    public final int getIndexOf(int value) {
        AppLog.debug("setTime() API had called. kind:" + value);
        // Only 0 and 1 reach setSegmentHourMode. Any other value returns -1 without touching the
        // service, so callers must treat -1 as a refused value.
        return (value == 1 || value == 0) ? this.service.setSegmentHourMode(value) : -1;
    }

    @Override
    public final void setCalibrationValue(double pID) {
        AppLog.debug("setGoalHeight() API had called. ID:" + pID);
        SmartPlusWearMainService.access$1400(this.service, pID);
    }

    @Override
    public final void setDisplayMode(int pColor, int pSegment) {
        AppLog.debug("setColor() API had called.");
        SmartPlusWearMainService.access$1500(this.service, pColor, pSegment);
    }

    @Override
    public final WatchFaceStatus[] getWatchFaceStatuses() {
        AppLog.debug("getWatchFaceStatus() API had called.");
        // Whatever array the service returns is handed back here without copying.
        return this.service.getWatchFaceStatuses();
    }

    @Override
    public final List getMeterLogs(int[] pID) {
        AppLog.debug("getPersonalMeterLog() API had called.");
        // pID is forwarded as given; a null or empty array is not checked at this layer.
        return SmartPlusWearMainService.access$1100(this.service, pID);
    }

    @Override
    public final int getOffset() {
        AppLog.debug("getGPSSettingInfo() API had called.");
        return SmartPlusWearMainService.access$5100(this.service);
    }

    @Override
    public final int getPersonalMeterCenter() {
        AppLog.debug("getPersonalMeterCenter() API had called.");
        return SmartPlusWearMainService.access$5000(this.service);
    }

    @Override
    public final double getSensorValue(int pID) {
        AppLog.debug("getPersonalMeterCenterLog() API had called. ID:" + pID);
        // The value is logged both on entry and on return, so the log shows exactly what the
        // caller received.
        double CalibrationValueSenser = SmartPlusWearMainService.access$2800(this.service, pID);
        AppLog.debug("getPersonalMeterCenterLog() API END:" + CalibrationValueSenser);
        return CalibrationValueSenser;
    }

    @Override
    public final String getSettingValue(String pSetting) {
        AppLog.debug("API had called. type:" + pSetting);
        return SmartPlusWearMainService.access$3000(this.service, pSetting);
    }

    @Override
    public final int getProgress() {
        AppLog.debug("getSegment() API had called.");
        return SmartPlusWearMainService.access$5600(this.service);
    }

    @Override
    public final void transferData(String pTag, byte[] pData) {
        AppLog.debug("API had called. type:" + pTag);
        // pData is forwarded by reference, and its length is not checked here.
        SmartPlusWearMainService.access$1700(this.service, pTag, pData);
    }

    @Override
    public final boolean isActive(int pTag) {
        AppLog.debug("openSmartPlusApp() API had called. ID:" + pTag);
        return SmartPlusWearMainService.access$3400(this.service, pTag);
    }

    @Override
    public final boolean isInActivity() {
        AppLog.debug("getTwoLevelsDisplay() API had called.");
        return SmartPlusWearMainService.access$4200(this.service);
    }

    @Override
    public final boolean isAlarmOn() {
        AppLog.debug("getPSAvailability() API had called.");
        return this.service.isPlayStoreAvailable();
    }

    @Override
    public final boolean isLocked() {
        AppLog.debug("isCasioDevice() API had called.");
        // The result here, like isCalibrated's, is obtained without passing this.service.
        return SmartPlusWearMainService.access$2600();
    }

    @Override
    public final boolean hasFeature(String pFeature) {
        AppLog.debug("setHomeTown() API had called.");
        return SmartPlusWearMainService.access$2100(this.service, pFeature);
    }

    @Override
    public final boolean isSupported(int pId) {
        AppLog.debug("finishMeasurementActivity() API had called. ID:" + pId);
        return SmartPlusWearMainService.access$2700(this.service, pId);
    }

    @Override
    public final boolean isAvailable(int pId) {
        AppLog.debug("checkToolEnable() API had called .");
        return SmartPlusWearMainService.access$4600(this.service, pId);
    }

    @Override
    public final boolean isCalibrated() {
        AppLog.debug("getPairingChanged() API had called.");
        return SmartPlusWearMainService.access$1900();
    }

    @Override
    public final boolean isFlagSet(int pID) {
        AppLog.debug("startMeasurementActivity() API had called. ID:" + pID);
        return SmartPlusWearMainService.access$2000(this.service, pID);
    }

    @Override
    public final boolean isVibrating() {
        AppLog.debug("getFinishInitData() API had called.");
        return this.service.isSupportedWatch();
    }

    @Override
    public final boolean isReady() {
        AppLog.debug("getLogRecordSts() API had called.");
        return SmartPlusWearMainService.access$5500(this.service);
    }

    @Override
    public final boolean isDisplayOn() {
        AppLog.debug("getAltitudeFlag() API had called.");
        return SmartPlusWearMainService.access$5700(this.service);
    }

    @Override
    public final boolean isEnableMagneticDeclination() {
        AppLog.debug("getIsEnableMagneticDeclination() API had called.");
        return SmartPlusWearMainService.access$4000(this.service);
    }

    @Override
    public final MagneticDeclination getMagneticDeclination2() {
        AppLog.debug("getMagneticDeclination() API had called.");
        return SmartPlusWearMainService.access$4500(this.service);
    }
}

/*
 * Serves a bound interface through which other processes query and control a paired watch, each
 * remote call becoming a read of shared state or a queued send. The shared state is a DataStore
 * made in onCreate and handed to the data layer listener, SettingWearManager and SensorClient;
 * most getters return fixed defaults when it is null. Sends go through WearSendQueue tasks or
 * through the now, utility and segment LCD binders, each null until bound. Tide queries cut
 * windows of 6-minute heights from a stored record or from built-in demo data. onCreate wires and
 * binds, onStartCommand handles action intents, and onDestroy unwinds.
 */
package com.dradania.cwd.swpartner.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.format.DateFormat;

import com.dradania.cwd.cwdUtil.ICwdSegmentLcdService;
import com.dradania.cwd.cwdUtil.ICwdUtilService;
import com.dradania.cwd.swpartner.Service.data.FaceColorSetting;
import com.dradania.cwd.swpartner.Service.data.MinuteLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorSportsModeEvent;
import com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService;
import com.dradania.cwd.swpartner.nowservice.SmartPlusWearNowService;
import com.google.android.gms.wearable.Wearable;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The service is final. Its state fields without a modifier are package-visible, while the binder,
 * the receiver and the three connection objects are private and built once per instance, each with
 * a reference to this service.
 */
public final class SmartPlusWearMainService extends Service {
    /**
     * Content URI of the wearable settings provider queried for Play Store availability.
     */
    private static final Uri playStoreUri =
            new Uri.Builder().scheme("content").authority("com.google.android.wearable.settings").path("play_store_availability").build();
    /**
     * Utility-service binder, which starts out null; bindCwdUtilService is the shown path that
     * requests it. sendArmSetting checks it for null first, while sendAppKeyToWatch and the
     * START_WATCH_FACE action catch the resulting NullPointerException and rebind.
     */
    ICwdUtilService cwdUtilService;
    /**
     * Segment LCD binder, null while not connected. setSegmentHourMode answers that case with -1
     * and a fresh bindSegmentLcdService call, while setSegmentLcd only logs and returns.
     */
    ICwdSegmentLcdService segmentLcdService = null;
    /**
     * Now-service binder. sendToNow catches the NullPointerException of the unconnected state, and
     * onStartCommand calls startNowService again whenever this is still null after it handles an
     * intent.
     */
    ISmartPlusWearNowService nowService;
    /**
     * Created in onCreate, dropped in onDestroy, and rebuilt by the check_datastore_action intent
     * when found null. Getters such as getGoalHeight or getSegment return fixed defaults when it
     * is null, while getDataValue, startActivityStatus and stopActivityStatus rely on their catch
     * blocks instead.
     */
    DataStore dataStore = null;
    /**
     * Registered in onCreate for time, timezone and minute-tick broadcasts, plus locale changes
     * when not pre-installed, and unregistered in onDestroy.
     */
    private WearTimeChangeReceiver timeChangeReceiver = new WearTimeChangeReceiver(this);
    /**
     * Last hour mode chosen for the LCD; it persists across calls so an unknown mode re-sends it.
     */
    boolean segmentHour24 = false;
    boolean segmentHourSet = false;
    boolean ready = false;
    /**
     * Interface handed out by onBind; each method forwards to the service method of the same
     * purpose.
     * Server side of ISmartPlusWearService. Each method writes a debug line and passes the call to the
     * owning service. Calls from other processes arrive on binder threads, not the main thread, so
     * anything reached from here must tolerate that. The logged text often differs from the method
     * name, so search logs by the message string.
     */
    private final ISmartPlusWearService.Stub binder = new ISmartPlusWearService.Stub() {

        // Forwarded without a debug line, unlike most methods below; the settings provider is
        // queried afresh on every call.
        public final boolean isPlayStoreAvailable() throws RemoteException {
            return SmartPlusWearMainService.this.isPlayStoreAvailable();
        }

        // Needs both a protocol version above 1 and the tide-data preference flag; isVibrating
        // returns the same result.
        public final boolean isSupportedWatch() throws RemoteException {
            return SmartPlusWearMainService.this.isSupportedWatch();
        }

        // Does nothing while the utility service is unbound; a RemoteException from it is printed
        // and this call still returns normally.
        public final void sendArmSetting() throws RemoteException {
            SmartPlusWearMainService.this.sendArmSetting();
        }

        public final WatchFaceStatus[] getWatchFaceStatuses() throws RemoteException {
            DebugLog.debug("getWatchFaceStatus() API had called.");
            // The service method normally returns 9 entries, one per face index 0 to 8, while this
            // fallback builds 8, so callers should read the array length rather than assume one.
            WatchFaceStatus[] points;
            try {
                points = SmartPlusWearMainService.this.getWatchFaceStatuses();
            } catch (Exception e) {
                // Reached only if the service method throws past its own catch; callers then get 8
                // faces with every part set to 15.
                points = new WatchFaceStatus[8];

                for(int i = 0; i < 8; ++i) {
                    points[i] = new WatchFaceStatus();
                    points[i].parts[0] = 15;
                    points[i].parts[1] = 15;
                    points[i].parts[2] = 15;
                }
            }

            return points;
        }

        // No range filter here, unlike getIndexOf: values other than 0 and 1 resend the previously
        // chosen mode. The result is 0 when the LCD service is connected and -1 when a rebind had
        // to be started instead.
        public final int setSegmentMode(int mode) throws RemoteException {
            return SmartPlusWearMainService.this.setSegmentHourMode(mode);
        }

        public final void setSegmentLcd(int segmentIndex) throws RemoteException {
            // Remote indices are shifted by one before use. A remote 0 arrives as 1 and selects
            // the second pattern in setSegmentLcd; only a remote -1 selects the first.
            SmartPlusWearMainService.this.setSegmentLcd(segmentIndex + 1);
        }

        public final void startNowService() throws RemoteException {
            // Runs the same start-then-bind sequence as the service's own startNowService, using
            // the same connection object.
            SmartPlusWearMainService service = SmartPlusWearMainService.this;
            Intent intent = new Intent(service, SmartPlusWearNowService.class);
            service.startService(intent);
            // Starting the service as well keeps it running after this binding goes away.
            service.bindService(intent, service.nowServiceConnection, Context.BIND_AUTO_CREATE);
        }

        @Override
        public final int getBatteryLevel() {
            // getUnitStatus returns 0 when the default zone is the Tokyo zone or there is no
            // DataStore, and DataStore's unitStatus otherwise.
            DebugLog.debug("getUnitStatus() API had called.");
            // The level is returned as the service gives it, with no range check at this layer.
            return SmartPlusWearMainService.this.getUnitStatus();
        }

        @Override
        public final MovementInfo getMovementInfo() {
            // Without a DataStore both speed and heading come back as 0.
            return SmartPlusWearMainService.this.getMovementInfo();
        }

        @Override
        public final ToolItem getToolItem() {
            // The function code chosen from Play Store availability, pre-install state and two
            // preference flags decides which item ToolController builds for this call.
            DebugLog.debug("getToolButtonStatus() API had called.");
            return SmartPlusWearMainService.this.getToolItem();
        }

        @Override
        public final TideTimeData getTideTime(long pTargetTideTime, int pDeviceType) {
            // Returns null when the start or the window falls outside the record; the limits are
            // those checked in getTideTimeData.
            DebugLog.debug("getTideTimeData() API had called.");
            // pTargetTideTime and pDeviceType are passed through without validation.
            return SmartPlusWearMainService.this.getTideTimeData(pTargetTideTime, pDeviceType);
        }

        @Override
        public final TideData getTideData3(long pTargetTideTime, int pDeviceType) {
            // Null comes back on the same out-of-range cases as getTideTime; high and low tides
            // here carry day offsets re-based to the start day rather than absolute times.
            DebugLog.debug("getTideData() API had called.");
            return SmartPlusWearMainService.this.getTideData(pTargetTideTime, pDeviceType);
        }

        @Override
        public final GPSValue getGpsValue() {
            // Without a DataStore a newly built GPSValue is returned rather than null.
            DebugLog.debug("getGPSValue() API had called.");
            return SmartPlusWearMainService.this.getGPSValue();
        }

        @Override
        public final String getModelName() {
            // Falls back to the demo port name when there is no DataStore or no tide record.
            DebugLog.debug("getTideName() API had called.");
            return SmartPlusWearMainService.this.getTideName();
        }

        @Override
        public final void setMode(int pAppNumber) {
            // The status is only queued as a task, so this returns before anything reaches the
            // watch.
            DebugLog.debug("sendActivityAppSts() API had called. ");
            SmartPlusWearMainService.this.innerSendActivityAppSts(pAppNumber);
        }

        @Override
        public final void setPriority(int pWristAppNumer, int pPhoneAppNumber) {
            // A phone value of -1 removes the patch for the given recipe instead of adding or
            // replacing one.
            DebugLog.debug("sendA4Sts() API had called .");
            // This setter passes no service instance; only the two numbers go through.
            SmartPlusWearMainService.changeA4Patch(pWristAppNumer, pPhoneAppNumber);
        }

        @Override
        public final void setBrightness(int pValue) {
            // The value is wrapped in an IntValueTask and queued; no range check is made here.
            DebugLog.debug("setUnitStatus() API had called.");
            SmartPlusWearMainService.this.sendIntValue(pValue);
        }

        @Override
        public final String getDeviceName() {
            // Returns a time zone ID: DataStore's home town when the Play Store is available, the
            // stored preference otherwise, and the Tokyo zone as fallback in both.
            DebugLog.debug("getHomeTownStatus() API had called.");
            return SmartPlusWearMainService.this.getHomeTownStatus();
        }

        @Override
        public final void setWatchFaceName(String pName) {
            DebugLog.debug("setAppButton() API had called.");
            // Storing the key also starts this service with the SET_APP_KEY action, which makes
            // onStartCommand pass the key on to the utility service.
            SmartPlusWearMainService.this.setAppButtonStatus(pName);
        }

        @Override
        public final void setAlarmTime(int pHour, int pMinute, int pFlag, int pControlState) {
            DebugLog.debug("setSubMeter() API had called.");
            // The four values go into a single QuadValueTask in the order received.
            SmartPlusWearMainService.this.sendQuadValue(pHour, pMinute, pFlag, pControlState);
        }

        @Override
        public final void setVibration(boolean pOnOff) {
            DebugLog.debug("setAltitudeFlag() API had called.");
            // Queued as a FlagNotifyTask carrying the flag.
            SmartPlusWearMainService.this.notifyFlag(pOnOff);
        }

        @Override
        public final double getTemperature() {
            DebugLog.debug("getGoalHeight() API had called.");
            // Reads DataStore's goal height, with 2000.0 when there is no DataStore.
            return SmartPlusWearMainService.this.getGoalHeight();
        }

        @Override
        public final int getCount() {
            DebugLog.debug("getRemainingBattery() API had called.");
            // A truncated percentage of level over capacity, or -1 when the listener is not
            // engaged, there is no DataStore, or the capacity is zero.
            return SmartPlusWearMainService.this.getRemainingBattery();
        }

        @Override
        public final String getSerialNumber() {
            DebugLog.debug("getAppButtonStatus() API had called.");
            // Reads the saved app key from AppKeyStore for this context.
            return SmartPlusWearMainService.this.getSelectedAppLabel();
        }

        @Override
        public final void setInActivity(boolean pInActivity) {
            DebugLog.debug("isInActivity() API had called. ");
            // Queued as an ActivityStatusTask carrying the flag; the call returns before the task
            // runs.
            SmartPlusWearMainService.this.notifyStatus(pInActivity);
        }

        @Override
        public final int getIndexAt(long pTargetDateTime) {
            DebugLog.debug("getCalorieFromSomeTime() API had called .");
            // The log store's count is narrowed to int by a cast, which keeps only its low 32
            // bits.
            return SmartPlusWearMainService.this.getLogCount(pTargetDateTime);
        }

        @Override
        public final void selectItem(int pSegment) {
            DebugLog.debug("setSegment() API had called.");
            // Queued as an IndexTask with the segment value unchanged.
            SmartPlusWearMainService.this.sendIndex(pSegment);
        }

        @Override
        public final int getIndexOf(int value) {
            DebugLog.debug("setTime() API had called. kind:" + value);
            // Only 0 and 1 reach setSegmentHourMode. Any other value returns -1 without touching the
            // service, so callers must treat -1 as a refused value.
            return (value == 1 || value == 0) ? SmartPlusWearMainService.this.setSegmentHourMode(value) : -1;
        }

        @Override
        public final void setCalibrationValue(double pID) {
            DebugLog.debug("setGoalHeight() API had called. ID:" + pID);
            // The value goes to a new thread running GoalHeightTask, so this returns before the
            // goal is applied.
            SmartPlusWearMainService.this.setGoalHeight(pID);
        }

        @Override
        public final void setDisplayMode(int pColor, int pSegment) {
            DebugLog.debug("setColor() API had called.");
            // The first argument becomes the task's first value and the second its second; neither
            // is range checked.
            SmartPlusWearMainService.this.sendPairValue(pColor, pSegment);
        }

        @Override
        public final List getMeterLogs(int[] pID) {
            // Null comes back when the tide-data preference flag is unset or pID is null;
            // otherwise there is one entry per requested type, in request order.
            DebugLog.debug("getPersonalMeterLog() API had called.");
            // pID is forwarded as given; a null or empty array is not checked at this layer.
            return SmartPlusWearMainService.this.getPersonalMeterLogs(pID);
        }

        @Override
        public final int getOffset() {
            DebugLog.debug("getGPSSettingInfo() API had called.");
            // Also queues a GpsSettingTask on every call, while the code returned is computed from
            // DataStore right away.
            return SmartPlusWearMainService.this.getGPSSettingInfo();
        }

        @Override
        public final int getPersonalMeterCenter() {
            DebugLog.debug("getPersonalMeterCenter() API had called.");
            // Returns -1 when there is no DataStore.
            return SmartPlusWearMainService.this.getMyMeterIndex();
        }

        @Override
        public final double getSensorValue(int pID) {
            DebugLog.debug("getPersonalMeterCenterLog() API had called. ID:" + pID);
            // The value is logged both on entry and on return, so the log shows exactly what the
            // caller received.
            double CalibrationValueSenser = SmartPlusWearMainService.this.getPersonalMeterCenterLog(pID);
            DebugLog.debug("getPersonalMeterCenterLog() API END:" + CalibrationValueSenser);
            return CalibrationValueSenser;
        }

        @Override
        public final String getSettingValue(String pSetting) {
            DebugLog.debug("API had called. type:" + pSetting);
            // Unknown keys and reads that throw both yield null.
            return SmartPlusWearMainService.this.getDataValue(pSetting);
        }

        @Override
        public final int getProgress() {
            DebugLog.debug("getSegment() API had called.");
            // DataStore's segment mode, or 1 without a DataStore.
            return SmartPlusWearMainService.this.getSegment();
        }

        @Override
        public final void transferData(String pTag, byte[] pData) {
            DebugLog.debug("API had called. type:" + pTag);
            // pData is forwarded by reference, and its length is not checked here.
            SmartPlusWearMainService.this.sendMessage(pTag, pData);
        }

        @Override
        public final boolean isActive(int pTag) {
            DebugLog.debug("openSmartPlusApp() API had called. ID:" + pTag);
            // A true result only says the watch is supported and connected; values above 3 are
            // accepted but never queued.
            return SmartPlusWearMainService.this.sendToWatch(pTag);
        }

        @Override
        public final boolean isInActivity() {
            DebugLog.debug("getTwoLevelsDisplay() API had called.");
            // DataStore's two-level flag, true without a DataStore.
            return SmartPlusWearMainService.this.getTwoLevelsDisplay();
        }

        @Override
        public final boolean isAlarmOn() {
            DebugLog.debug("getPSAvailability() API had called.");
            // Runs the same provider query as isPlayStoreAvailable.
            return SmartPlusWearMainService.this.isPlayStoreAvailable();
        }

        @Override
        public final boolean isLocked() {
            DebugLog.debug("isCasioDevice() API had called.");
            // The result here, like isCalibrated's, is obtained without passing the service.
            return SmartPlusWearMainService.isCasio();
        }

        @Override
        public final boolean hasFeature(String pFeature) {
            DebugLog.debug("setHomeTown() API had called.");
            // Returns false and stores nothing when the Play Store is available.
            return SmartPlusWearMainService.this.setHomeTownStatus(pFeature);
        }

        @Override
        public final boolean isSupported(int pId) {
            DebugLog.debug("finishMeasurementActivity() API had called. ID:" + pId);
            // For ID 2 a finish message is queued before the status is set to -1; other IDs only
            // reset state.
            return SmartPlusWearMainService.this.stopActivityStatus(pId);
        }

        @Override
        public final boolean isAvailable(int pId) {
            DebugLog.debug("checkToolEnable() API had called .");
            // The answer comes from ToolController for the given tool index.
            return SmartPlusWearMainService.this.getToolStatus(pId);
        }

        @Override
        public final boolean isCalibrated() {
            DebugLog.debug("getPairingChanged() API had called.");
            return SmartPlusWearMainService.isWatchConnected();
        }

        @Override
        public final boolean isFlagSet(int pID) {
            DebugLog.debug("startMeasurementActivity() API had called. ID:" + pID);
            // false only when updating DataStore throws; a failed send to the now service still
            // gives true.
            return SmartPlusWearMainService.this.startActivityStatus(pID);
        }

        @Override
        public final boolean isVibrating() {
            DebugLog.debug("getFinishInitData() API had called.");
            // Same check as isSupportedWatch: protocol version above 1 and the tide-data flag.
            return SmartPlusWearMainService.this.isSupportedWatch();
        }

        @Override
        public final boolean isReady() {
            DebugLog.debug("getLogRecordSts() API had called.");
            // Reads the log-recording preference, defaulting to false.
            return SmartPlusWearMainService.this.getLogRecordSts();
        }

        @Override
        public final boolean isDisplayOn() {
            DebugLog.debug("getAltitudeFlag() API had called.");
            // DataStore's altitude flag, true without a DataStore.
            return SmartPlusWearMainService.this.getAltitudeFlag();
        }

        @Override
        public final boolean isEnableMagneticDeclination() {
            DebugLog.debug("getIsEnableMagneticDeclination() API had called.");
            // true without a DataStore.
            return SmartPlusWearMainService.this.isEnableMagneticDeclination();
        }

        @Override
        public final MagneticDeclination getMagneticDeclination2() {
            DebugLog.debug("getMagneticDeclination() API had called.");
            // A newly built MagneticDeclination comes back without a DataStore.
            return SmartPlusWearMainService.this.getFixedDeclination();
        }

    };
    /**
     * These three are the connections passed to bindService by startNowService, bindCwdUtilService
     * and bindSegmentLcdService, each built with this service.
     */
    private ServiceConnection nowServiceConnection = new WearNowServiceConnection(this);
    private ServiceConnection cwdUtilServiceConnection = new CwdUtilServiceConnection(this);
    private ServiceConnection segmentLcdServiceConnection = new SegmentLcdServiceConnection(this);
    /**
     * Sports-mode listener. Event type 0 records the new activity status. Status 2 starts or
     * restarts location updates, and any other status stops them once checkTime holds. Without a
     * DataStore events are only logged, and exceptions are printed and swallowed.
     */
    CwdSensorEventListener sensorListener = new CwdSensorEventListener() {
        @Override // com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener
        public void onSensorChanged(CwdSensorEvent pEvent) {
            // SensorClient receives this service along with the event, and any exception is
            // printed so the sensor callback never throws back into its caller.
            try {
                SensorClient.getInstance().handleSensorEvent(SmartPlusWearMainService.this, pEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The actions of a 'sports mode' listener.
         *
         * @param event The received event.
         */
        public final void onCwdSensorSpotsModeEvent(CwdSensorSportsModeEvent event) {
            try {
                if (dataStore != null) {
                    // Only event type 0 is acted on; any other type just logs a warning.
                    switch (event.getEventType()) {
                        case 0:
                            DebugLog.info(" SportsModeEvent :" + event.getEventData());
                            // The status is stored before any location handling, so it is kept
                            // even if a location call below throws into the outer catch.
                            dataStore.setActivityStatus(SmartPlusWearMainService.this, event.getEventData());
                            switch (event.getEventData()) {
                                case 2:
                                    // A session for which checkTime holds is reset and restarted.
                                    // Updates then start only if not already running, so repeated
                                    // status-2 events do not start them twice.
                                    if (dataStore.location.checkTime()) {
                                        dataStore.location.reset();
                                        dataStore.location.start();
                                    }
                                    SpotPlusLocationManager spotPlusLocationManager = dataStore.location;
                                    if (false == spotPlusLocationManager.running)
                                        spotPlusLocationManager.startUpdate();
                                    break;
                                default:
                                    // Leaving status 2 removes updates only when checkTime holds;
                                    // otherwise they keep running.
                                    if (dataStore.location != null && dataStore.location.checkTime()) {
                                        // A null location manager skips removeUpdates while
                                        // leaving the recorded status change in place.
                                        android.location.LocationManager locationManager = dataStore.location.lm;
                                        if (locationManager != null)
                                            locationManager.removeUpdates(dataStore.location);

                                    }
                                    break;
                            }
                            break;

                        default:
                            DebugLog.warn(" received Mode is unknown.");
                            break;
                    }
                } else {
                    DebugLog.warn("errmsg:received cwdSensorEvent is null.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    private int getLogCount(long time) {
        // The count comes from ActivityLogStore for the given time and this context.
        return (int) ActivityLogStore.getInstance().getLogCount(this, time);
    }

    /**
     * Returns tide heights for hours hours from startTime as 6-minute samples. It also returns
     * high and low tides, with their day offsets re-based to the start day, or null when the
     * arguments fall outside the record. flags[0] is true when demo data was used. The method is
     * synchronized on the service, so it serialises with getTideTimeData and setSegmentLcd.
     */
    private synchronized TideData getTideData(long startTime, int hours) {
        // SettingWearManager is refreshed at the start of every call, before the demo test reads
        // DataStore.
        SettingWearManager.getInstance().refresh();
        DebugLog.info(" param start:" + startTime + " param hours:" + hours);
        // A fresh result per call; on either range failure it is replaced by null, so callers
        // never receive a partly filled object from those paths.
        TideData data = new TideData();
        TideRecord tideRecord;
        // This reduces to: pre-installed and a tide record is present. Every other case, including
        // not pre-installed, takes the demo path with fixed data.
        if ((!ServiceUtil.isPreInstalled(this) || dataStore != null && dataStore.tideRecord != null) && ServiceUtil.isPreInstalled(this)) {
            tideRecord = dataStore.tideRecord;
            data.flags[0] = false;
        } else {
            DebugLog.debug("service do not init yet. DemoFunc ON.");
            data.flags[0] = true;
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            // In demo mode the caller's date is replaced but its time of day kept, so any start
            // maps into the fixed demo span.
            calendar.setTimeInMillis(startTime);
            // Calendar.MONTH is zero-based.
            // Moving forward 12 hours before pinning the date and back afterwards keeps the time
            // of day. Starts before noon land on the pinned day and later starts land on the day
            // before it: 09:00 becomes 21:00, is pinned, then returns to 09:00; 15:00 becomes
            // 03:00 the next day, is pinned, then returns to 15:00 the previous day.
            calendar.add(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.YEAR, 2015);
            calendar.set(Calendar.MONTH, 10);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.HOUR_OF_DAY, -12);
            // The rewritten start is what the rest of the method and setDummyTide use; the
            // caller's original value plays no further part.
            startTime = calendar.getTimeInMillis();
            tideRecord = new TideRecord();
            setDummyTide(tideRecord, startTime);
        }

        Calendar calendar = Calendar.getInstance();
        // The record's zone drives the day comparisons below, and the demo record uses UTC.
        // TimeZone.getTimeZone returns GMT for an ID it does not recognise.
        TimeZone timeZone = TimeZone.getTimeZone(tideRecord.timezone);
        calendar.setTimeZone(timeZone);
        calendar.setTimeInMillis(tideRecord.time);
        DebugLog.info("GettingTideData Time= " + calendar);
        data.name = tideRecord.name;
        // 6 is the interval logged as "interval time" and matches the 6-minute sample spacing used
        // in the index math below.
        data.type = 6;
        // t equals tideRecord.time; passing it through the calendar does not change the instant.
        long t = calendar.getTime().getTime();
        // A negative diff means the start lies before the record's base time and is rejected by
        // the range check.
        long diff = startTime - t;
        // Accepts a start from 0 to 190,800,000 ms (53 hours) after the record's base time and a
        // window of 0 to 60 hours; anything else returns null. Heights are 6-minute samples, so
        // the 600 samples span 60 hours.
        if (diff >= 0L && diff <= 190800000L && 60 >= hours && hours >= 0) {
            int md = (int)(diff / 1000L / 60L);
            int diffindex = md / 6;
            int cIndex = hours * 60 / 6;
            // The start is rounded down to the 6-minute sample grid. For diff = 93 minutes, md =
            // 93, diffindex = 15 and the reported time is t + 90 minutes (5,400,000 ms); hours = 6
            // gives cIndex = 60, so heights[15..74] are copied.
            data.time = t + (long)(md - md % 6) * 60L * 1000L;
            // The window must end inside the 600-sample array: diffindex 540 with cIndex 60 is the
            // last fit, and 541 + 60 returns null.
            if (600 >= diffindex + cIndex) {
                for(int i = 0; i < cIndex; ++i) {
                    // Heights are added at positions 0 upward, so heights.get(0) is the sample at
                    // the rounded start time.
                    data.heights.add(i, tideRecord.heights[diffindex + i]);
                }

                // Copies of the high and low entries are built so the day-offset decrements below
                // never alter the stored record's own bytes.
                HighLowTide[] highTidesB = new HighLowTide[tideRecord.highTides.length];
                HighLowTide[] lowTidesB = new HighLowTide[tideRecord.lowTides.length];

                int day;
                for(day = 0; day < highTidesB.length; ++day) {
                    highTidesB[day] = new HighLowTide();
                    highTidesB[day].tideData = new byte[4];
                    highTidesB[day].height = tideRecord.highTides[day].height;
                    highTidesB[day].tideData[0] = tideRecord.highTides[day].tideData[0];
                    highTidesB[day].tideData[1] = tideRecord.highTides[day].tideData[1];
                    highTidesB[day].tideData[2] = tideRecord.highTides[day].tideData[2];
                    highTidesB[day].tideData[3] = tideRecord.highTides[day].tideData[3];
                }

                for(day = 0; day < lowTidesB.length; ++day) {
                    lowTidesB[day] = new HighLowTide();
                    lowTidesB[day].tideData = new byte[4];
                    lowTidesB[day].height = tideRecord.lowTides[day].height;
                    lowTidesB[day].tideData[0] = tideRecord.lowTides[day].tideData[0];
                    lowTidesB[day].tideData[1] = tideRecord.lowTides[day].tideData[1];
                    lowTidesB[day].tideData[2] = tideRecord.lowTides[day].tideData[2];
                    lowTidesB[day].tideData[3] = tideRecord.lowTides[day].tideData[3];
                }

                // sc and calendar share the record's zone, so the day comparison is made in that
                // zone, not the device's.
                Calendar sc = Calendar.getInstance(timeZone);
                sc.setTimeInMillis(startTime);
                Date startdata = sc.getTime();
                DebugLog.info(" startdata:" + startdata + " calcdate:" + calendar.getTime() + " is after :" + startdata.after(calendar.getTime()));
                // Comparing only the day of month is enough here because diff never exceeds 53
                // hours, so the two instants cannot share a day number a month apart.
                int startDay = sc.get(Calendar.DAY_OF_MONTH);
                int defDay = calendar.get(Calendar.DAY_OF_MONTH);
                // tideData[0] is a day offset counted from the record's base day. When the start
                // falls on a different calendar day, each offset is re-based. It takes one step
                // for the day change, a second once diff reaches 24 hours and a third once it
                // reaches 48 hours. With a base at 22:00 and a start at 01:00 the next day (diff 3
                // hours), one decrement turns offset 1 into 0.
                if (startDay != defDay) {
                    int i;
                    for(i = 0; i < tideRecord.highTides.length; ++i) {
                        --highTidesB[i].tideData[0];
                    }

                    for(i = 0; i < tideRecord.lowTides.length; ++i) {
                        --lowTidesB[i].tideData[0];
                    }

                    DebugLog.info(" calctime:" + calendar.getTime().getTime() + " starttime:" + startTime);
                    // diff is capped at 53 hours, so at most three decrements apply to any entry.
                    if (86400000L <= diff) {
                        for(i = 0; i < tideRecord.highTides.length; ++i) {
                            --highTidesB[i].tideData[0];
                        }

                        for(i = 0; i < tideRecord.lowTides.length; ++i) {
                            --lowTidesB[i].tideData[0];
                        }

                        if (2L * 86400000L <= diff) {
                            for(i = 0; i < tideRecord.highTides.length; ++i) {
                                --highTidesB[i].tideData[0];
                            }

                            for(i = 0; i < tideRecord.lowTides.length; ++i) {
                                --lowTidesB[i].tideData[0];
                            }
                        }
                    }
                }

                // New lists replace whatever TideData starts with, and only the surviving copies
                // are added.
                data.highTides = new ArrayList();
                data.lowTides = new ArrayList();

                // Only entries on or after the start day survive, and their offsets now count from
                // the start day; the day 0 to 3 log cases below rely on that.
                for(day = 0; day < highTidesB.length; ++day) {
                    // A negative offset after re-basing means the tide fell before the start day;
                    // offsets are bytes, so the comparison is signed.
                    if (0 <= highTidesB[day].tideData[0]) {
                        data.highTides.add(highTidesB[day]);
                    }
                }

                for(day = 0; day < lowTidesB.length; ++day) {
                    if (0 <= lowTidesB[day].tideData[0]) {
                        data.lowTides.add(lowTidesB[day]);
                    }
                }

                DebugLog.info("result port name：" + data.name);
                DebugLog.info("result start time：" + data.time);
                DebugLog.info("result interval time：" + data.type);
                DebugLog.info("result" + "[0]" + " tide high:" + data.heights.get(0) + "cm");

                // This pass only logs; offsets above 3 are reported as errors but stay in the
                // result.
                for(day = 0; day < data.highTides.size(); ++day) {
                    switch (data.highTides.get(day).tideData[0]) {
                        case 0:
                            DebugLog.info("high tide is in the day   " + data.highTides.get(day).tideData[1] + "hour" + data.highTides.get(day).tideData[2] + "minute  tideHeight: " + data.highTides.get(day).height + "cm");
                            break;
                        case 1:
                            DebugLog.info("high tide is in the next day   " + data.highTides.get(day).tideData[1] + "hour" + data.highTides.get(day).tideData[2] + "minute  tideHeight: " + data.highTides.get(day).height + "cm");
                            break;
                        case 2:
                            DebugLog.info("high tide is in Day after tomorrow   " + data.highTides.get(day).tideData[1] + "hour" + data.highTides.get(day).tideData[2] + "minute  tideHeight: " + data.highTides.get(day).height + "cm");
                            break;
                        case 3:
                            DebugLog.info("high tide is in 3day after   " + data.highTides.get(day).tideData[1] + "hour" + data.highTides.get(day).tideData[2] + "minute  tideHeight: " + data.highTides.get(day).height + "cm");
                            break;
                        default:
                            DebugLog.error("error:" + data.highTides.get(day).tideData[0]);
                    }
                }

                for(day = 0; day < data.lowTides.size(); ++day) {
                    switch (data.lowTides.get(day).tideData[0]) {
                        case 0:
                            DebugLog.info("low tide is in the day   " + data.lowTides.get(day).tideData[1] + "hour" + data.lowTides.get(day).tideData[2] + "minute  tideHeight: " + data.lowTides.get(day).height + "cm");
                            break;
                        case 1:
                            DebugLog.info("low tide is in the next day   " + data.lowTides.get(day).tideData[1] + "hour" + data.lowTides.get(day).tideData[2] + "minute  tideHeight: " + data.lowTides.get(day).height + "cm");
                            break;
                        case 2:
                            DebugLog.info("low tide is in Day after tomorrow   " + data.lowTides.get(day).tideData[1] + "hour" + data.lowTides.get(day).tideData[2] + "minute  tideHeight: " + data.lowTides.get(day).height + "cm");
                            break;
                        case 3:
                            DebugLog.info("low tide is in 3day after   " + data.lowTides.get(day).tideData[1] + "hour" + data.lowTides.get(day).tideData[2] + "minute  tideHeight: " + data.lowTides.get(day).height + "cm");
                            break;
                        default:
                            DebugLog.error("error:" + data.lowTides.get(day).tideData[0]);
                    }
                }

                DebugLog.info(" getTideData() end.");
            } else {
                // md / 60 is the start offset in whole hours, printed with the requested length.
                DebugLog.warn("Illegal argument! The 'hour' is too long. After gettingTideData(startTime)= " + (long)(md / 60) + "h, hour(required time)= " + hours + "h");
                data = null;
            }
        } else {
            DebugLog.warn("Illegal argument! param startTime:" + startTime + " param hours:" + hours);
            data = null;
        }

        return data;
    }

    /**
     * Where Play Store is available the value comes from DataStore, otherwise from shared
     * preferences; both fall back to "Asia/Tokyo".
     */
    private String getHomeTownStatus() {
        String homeTown;
        if (isPlayStoreAvailable()) {
            if (dataStore != null) {
                homeTown = dataStore.homeTown;
            } else {
                DebugLog.error("getHomeTownStatus() DataStore is null.");
                homeTown = "Asia/Tokyo";
            }
        } else {
            // This is the key setHomeTownStatus writes, and it is read only on this branch, the
            // same case in which setHomeTownStatus stores.
            homeTown = getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).getString("sps_hometown_setting_val", "Asia/Tokyo");
            DebugLog.info(" getHomeTownStatus() iOS homeTown : " + homeTown);
        }
        return homeTown;
    }

    /**
     * Returns the value for a named key as a string, or null for an unknown key or when reading it
     * throws.
     */
    private String getDataValue(String type) {
        DebugLog.traceEnterWith("type:" + type);
        String ret = null;

        try {
            switch (type) {
                // A fixed constant returned without touching DataStore.
                case "Data_A4_Start":
                    ret = "5000000000";
                    break;
                case "ActionType":
                    // The action type is mapped by resolveAction with false, while the meter
                    // methods pass true. Without a DataStore this case and the other DataStore
                    // keys throw into the catch, and null is returned.
                    int type2 = dataStore.actionType;
                    ret = String.valueOf(ActivityLogStore.getInstance().resolveAction(type2, false));
                    break;
                case "Data_Db_StartTime":
                    // The log store's database start time, as text.
                    ret = String.valueOf(ActivityLogStore.getInstance().getDbStartTime(this));
                    break;
                case "Height":
                    ret = String.valueOf(dataStore.height);
                    break;
                case "Height_Ago":
                    ActivityLogStore.getInstance();
                    // Reads the earlier height for this context from the log store.
                    ret = String.valueOf(ActivityLogStore.getHeightAgo(this));
                    break;
                case "AirPressure":
                    ret = String.valueOf(dataStore.airPressure);
                    break;
                case "AirPressure_Ago":
                    ActivityLogStore.getInstance();
                    // Reads the earlier air pressure for this context from the log store.
                    ret = String.valueOf(ActivityLogStore.getAirPressureAgo(this));
                    break;
                case "Activity_Status":
                    ret = String.valueOf(dataStore.activityStatus);
                    break;
                case "Data_Today_Calories":
                    ActivityLogStore.getInstance();
                    // Today's calories as text, the same source getPersonalMeterCenterLog uses for
                    // type 0.
                    ret = String.valueOf(ActivityLogStore.getTodayCalories(this));
                    break;
                case "Data_Today_Steps":
                    int retstep = 0;
                    SensorClient sensorClient = SensorClient.getInstance();
                    DebugLog.traceEnter();
                    if (sensorClient.sensor != null) {
                        int stepCounterValue = sensorClient.sensor.getStepCounterValue();
                        // -1 from the sensor marks a failed read and is reported as 0 steps; a
                        // missing sensor also gives 0.
                        if (-1 == stepCounterValue) {
                            DebugLog.error(" Can't get StepDataLog.");
                        } else {
                            retstep = stepCounterValue;
                        }
                    } else {
                        DebugLog.info("CwdSensor is null");
                    }
                    DebugLog.traceExitWith(" ret:" + retstep);
                    ret = String.valueOf(retstep);
                    break;
                case "Data_isDisConnected":
                    WearDataLayerListener dataLayerListener = WearDataLayerListener.getInstance();
                    // Gives the text "true" or "false" from ServiceUtil's check of the data layer
                    // listener's client.
                    ret = String.valueOf(ServiceUtil.isClientConnected(dataLayerListener.client));
                    break;
                default:
                    DebugLog.warn("arg:Type(" + type + ") is unknown.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DebugLog.traceExitWith("ret:" + ret);
        return ret;
    }

    /**
     * Builds one entry per requested type by run-length grouping today's 1440 per-minute action
     * types. Returns null when no tide data has been flagged or types is null. Types -1 to 3 are
     * grouped; any other type yields type -1 with no segments, which a caller cannot tell apart
     * from a requested -1 that matched nothing.
     */
    private List getPersonalMeterLogs(int[] types) {
        List list = null;
        // The same tide-data flag gates getPersonalMeterCenterLog and isSupportedWatch.
        if (!getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).getBoolean("sps_have_tide_data", false)) {
            DebugLog.info("============== no tide data , this is the first time =======");
        } else {
            List logs = new ArrayList<>();
            if (types != null) {
                ActivityLogStore.getInstance();
                // Fetched once and shared by every requested type in the loop below.
                int[] actionTypes = ActivityLogStore.getTodayActionTypes(this);
                for (int i = 0; i < types.length; i++) {
                    PersonalMeterLog log = new PersonalMeterLog();
                    // -1 stays only for unsupported types, because the switch overwrites it for -1
                    // to 3.
                    log.count = -1;
                    log.entries = new ArrayList<>();
                    switch (types[i]) {
                        case -1:
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            {
                                // count holds the type being matched, and each minute's action is
                                // compared with it after resolveAction with true.
                                log.count = types[i];
                                boolean inSegment = false;
                                // one entry per minute of the day
                                for (int minute = 0; minute < 1440; minute++) {
                                    // A segment opens on the first matching minute and grows by
                                    // one for each consecutive match, and a mismatch closes it.
                                    // Matches at minutes 10, 11, 12 and 20 give segments (start
                                    // 10, length 3) and (start 20, length 1). actionTypes must
                                    // hold at least 1440 entries.
                                    if (ActivityLogStore.getInstance().resolveAction(actionTypes[minute], true) == log.count) {
                                        if (!inSegment) {
                                            log.entries.add(new PersonalMeterActivitySegment());
                                            ((PersonalMeterActivitySegment) log.entries.get(log.entries.size() - 1)).start = minute;
                                            ((PersonalMeterActivitySegment) log.entries.get(log.entries.size() - 1)).length = 1;
                                            inSegment = true;
                                        } else {
                                            ((PersonalMeterActivitySegment) log.entries.get(log.entries.size() - 1)).length++;
                                        }
                                    } else {
                                        inSegment = false;
                                    }
                                }
                                for (int index = 0; index < log.entries.size(); index++) {
                                    DebugLog.verbose("segment:" + types[i] + " index:" + index + " start:"
                                            + ((PersonalMeterActivitySegment) log.entries.get(index)).start + " len:"
                                            + ((PersonalMeterActivitySegment) log.entries.get(index)).length);
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    // Every requested type adds exactly one entry, so logs.get(i) answers
                    // types[i]; a duplicated type is grouped twice.
                    logs.add(log);
                }
                list = logs;
            }
        }
        return list;
    }

    /**
     * sts -1 removes the patch for recipeId. Otherwise an existing patch with the same recipeId is
     * replaced or a new one appended, and then all patches are applied.
     */
    private static void changeA4Patch(int recipeId, int sts) {
        if (-1 != sts) {
            SensorClient sensorClient = SensorClient.getInstance();
            DebugLog.info("changeA4Patch. recipeId : " + recipeId + " sts : " + sts + " listSize : " + sensorClient.patchList.size());
            // An empty list takes the new patch directly, with no replace step.
            if (sensorClient.patchList.size() == 0) {
                sensorClient.patchList.add(new A4Patch(sensorClient, recipeId, sts));
            } else {
                boolean found = false;
                // The loop does not stop at the first match, so every entry with this recipeId
                // triggers its own replacePatch call.
                for (int i = 0; i < sensorClient.patchList.size(); i++) {
                    if (sensorClient.patchList.get(i).recipeId == recipeId) {
                        sensorClient.replacePatch(new A4Patch(sensorClient, recipeId, sts));
                        found = true;
                    }
                }
                if (!found) {
                    sensorClient.patchList.add(new A4Patch(sensorClient, recipeId, sts));
                }
            }
            // Patches are applied once after the list changes, on both the add and replace paths.
            sensorClient.applyPatches();
        } else {
            // The removal path does not call applyPatches here.
            SensorClient.getInstance().removePatch(recipeId);
        }
    }

    /**
     * Runs on its own thread rather than the WearSendQueue, so it is not ordered with the
     * queued sends.
     */
    private void setGoalHeight(double height) {
        DebugLog.info(" set the Goal Value :" + height + "m");
        // A new thread per call, so two quick calls may complete in either order.
        new Thread(new GoalHeightTask(this, height)).start();
    }

    /**
     * The send helpers only queue work on WearSendQueue and return at once; failures surface in the
     * tasks, not here.
     */
    private void sendPairValue(int first, int second) {
        WearSendQueue.getInstance().execute(new PairValueTask(this, first, second));
    }

    private void sendQuadValue(int value1, int value2, int value3, int value4) {
        // Queued like sendPairValue, with the four values in the order given.
        WearSendQueue.getInstance().execute(new QuadValueTask(this, value1, value2, value3, value4));
    }

    private void sendMessage(String path, byte[] payload) {
        // Queued with the path and payload as given; nothing is checked here.
        WearSendQueue.getInstance().execute(new MessageSendTask(this, path, payload));
    }

    private void notifyStatus(boolean sts) {
        DebugLog.info("got sts : " + sts);
        // Queued as an ActivityStatusTask built with this service and the flag.
        WearSendQueue.getInstance().execute(new ActivityStatusTask(this, sts));
    }

    /**
     * Fills a record with fixed demo data, one height per 6 minutes in centimetres as the result
     * logs print them, together with absolute high and low tide times.
     */
    private static void setDummyTide(TideRecord tide, long startTime) {
        tide.name = "San Francisco";
        // The demo record's zone is UTC, so getTideData compares demo days in UTC even though the
        // demo start was built in the default zone.
        tide.timezone = "UTC";
        tide.flag = 0;
        // 600 slots at 6 minutes each cover 60 hours from tide.time.
        tide.heights = new float[600];
        // The cutoff constant selects which part of the demo curve is written here. Either way all
        // 600 slots end up filled, because the shared block below covers the rest.
        if (startTime >= 1446318000000L) {
            DebugLog.info(" setDummyTide() . startTime is over ");
            // Starts at or after the cutoff use the cutoff itself as base, filling indices 400 to
            // 599 here and 0 to 399 in the shared block.
            tide.time = 1446318000000L;
            tide.heights[400] = 126.30646F;
            tide.heights[401] = 128.7099F;
            tide.heights[402] = 131.01587F;
            tide.heights[403] = 133.21855F;
            tide.heights[404] = 135.31316F;
            tide.heights[405] = 137.29465F;
            tide.heights[406] = 139.15823F;
            tide.heights[407] = 140.89981F;
            tide.heights[408] = 142.51508F;
            tide.heights[409] = 144.00041F;
            tide.heights[410] = 145.3523F;
            tide.heights[411] = 146.56784F;
            tide.heights[412] = 147.64453F;
            tide.heights[413] = 148.58003F;
            tide.heights[414] = 149.37274F;
            tide.heights[415] = 150.02122F;
            tide.heights[416] = 150.52484F;
            tide.heights[417] = 150.88335F;
            tide.heights[418] = 151.09665F;
            tide.heights[419] = 151.16568F;
            tide.heights[420] = 151.09161F;
            tide.heights[421] = 150.87598F;
            tide.heights[422] = 150.52106F;
            tide.heights[423] = 150.02943F;
            tide.heights[424] = 149.40453F;
            tide.heights[425] = 148.64973F;
            tide.heights[426] = 147.76926F;
            tide.heights[427] = 146.76775F;
            tide.heights[428] = 145.6503F;
            tide.heights[429] = 144.42177F;
            tide.heights[430] = 143.08884F;
            tide.heights[431] = 141.65688F;
            tide.heights[432] = 140.13278F;
            tide.heights[433] = 138.5232F;
            tide.heights[434] = 136.83525F;
            tide.heights[435] = 135.0762F;
            tide.heights[436] = 133.25392F;
            tide.heights[437] = 131.37523F;
            tide.heights[438] = 129.44913F;
            tide.heights[439] = 127.48244F;
            tide.heights[440] = 125.484116F;
            tide.heights[441] = 123.4616F;
            tide.heights[442] = 121.42303F;
            tide.heights[443] = 119.37642F;
            tide.heights[444] = 117.329765F;
            tide.heights[445] = 115.29085F;
            tide.heights[446] = 113.26753F;
            tide.heights[447] = 111.2667F;
            tide.heights[448] = 109.2965F;
            tide.heights[449] = 107.36336F;
            tide.heights[450] = 105.474365F;
            tide.heights[451] = 103.63601F;
            tide.heights[452] = 101.854546F;
            tide.heights[453] = 100.135994F;
            tide.heights[454] = 98.48585F;
            tide.heights[455] = 96.90938F;
            tide.heights[456] = 95.41162F;
            tide.heights[457] = 93.99671F;
            tide.heights[458] = 92.669044F;
            tide.heights[459] = 91.432205F;
            tide.heights[460] = 90.28965F;
            tide.heights[461] = 89.24424F;
            tide.heights[462] = 88.29854F;
            tide.heights[463] = 87.454704F;
            tide.heights[464] = 86.71441F;
            tide.heights[465] = 86.07917F;
            tide.heights[466] = 85.54986F;
            tide.heights[467] = 85.127106F;
            tide.heights[468] = 84.811226F;
            tide.heights[469] = 84.60218F;
            tide.heights[470] = 84.49954F;
            tide.heights[471] = 84.50254F;
            tide.heights[472] = 84.610176F;
            tide.heights[473] = 84.821106F;
            tide.heights[474] = 85.133865F;
            tide.heights[475] = 85.54638F;
            tide.heights[476] = 86.0568F;
            tide.heights[477] = 86.66264F;
            tide.heights[478] = 87.3614F;
            tide.heights[479] = 88.15036F;
            tide.heights[480] = 89.02661F;
            tide.heights[481] = 89.987045F;
            tide.heights[482] = 91.02838F;
            tide.heights[483] = 92.1471F;
            tide.heights[484] = 93.34015F;
            tide.heights[485] = 94.603195F;
            tide.heights[486] = 95.933F;
            tide.heights[487] = 97.32543F;
            tide.heights[488] = 98.776665F;
            tide.heights[489] = 100.282486F;
            tide.heights[490] = 101.83886F;
            tide.heights[491] = 103.44123F;
            tide.heights[492] = 105.086F;
            tide.heights[493] = 106.76794F;
            tide.heights[494] = 108.48317F;
            tide.heights[495] = 110.22704F;
            tide.heights[496] = 111.994995F;
            tide.heights[497] = 113.78229F;
            tide.heights[498] = 115.58429F;
            tide.heights[499] = 117.396286F;
            tide.heights[500] = 119.213356F;
            tide.heights[501] = 121.03049F;
            tide.heights[502] = 122.84316F;
            tide.heights[503] = 124.646225F;
            tide.heights[504] = 126.43463F;
            tide.heights[505] = 128.20337F;
            tide.heights[506] = 129.94727F;
            tide.heights[507] = 131.6612F;
            tide.heights[508] = 133.34009F;
            tide.heights[509] = 134.97864F;
            tide.heights[510] = 136.57147F;
            tide.heights[511] = 138.11382F;
            tide.heights[512] = 139.60025F;
            tide.heights[513] = 141.02565F;
            tide.heights[514] = 142.38474F;
            tide.heights[515] = 143.67249F;
            tide.heights[516] = 144.88387F;
            tide.heights[517] = 146.01378F;
            tide.heights[518] = 147.05728F;
            tide.heights[519] = 148.00992F;
            tide.heights[520] = 148.86652F;
            tide.heights[521] = 149.62297F;
            tide.heights[522] = 150.2747F;
            tide.heights[523] = 150.8175F;
            tide.heights[524] = 151.24753F;
            tide.heights[525] = 151.56094F;
            tide.heights[526] = 151.75418F;
            tide.heights[527] = 151.82399F;
            tide.heights[528] = 151.76733F;
            tide.heights[529] = 151.58168F;
            tide.heights[530] = 151.2646F;
            tide.heights[531] = 150.81403F;
            tide.heights[532] = 150.22847F;
            tide.heights[533] = 149.5064F;
            tide.heights[534] = 148.6472F;
            tide.heights[535] = 147.6502F;
            tide.heights[536] = 146.5154F;
            tide.heights[537] = 145.24312F;
            tide.heights[538] = 143.83391F;
            tide.heights[539] = 142.28958F;
            tide.heights[540] = 140.61127F;
            tide.heights[541] = 138.80135F;
            tide.heights[542] = 136.86224F;
            tide.heights[543] = 134.79709F;
            tide.heights[544] = 132.60934F;
            tide.heights[545] = 130.30276F;
            tide.heights[546] = 127.88203F;
            tide.heights[547] = 125.35132F;
            tide.heights[548] = 122.71593F;
            tide.heights[549] = 119.98183F;
            tide.heights[550] = 117.15442F;
            tide.heights[551] = 114.23999F;
            tide.heights[552] = 111.24547F;
            tide.heights[553] = 108.17693F;
            tide.heights[554] = 105.04218F;
            tide.heights[555] = 101.848755F;
            tide.heights[556] = 98.60358F;
            tide.heights[557] = 95.314865F;
            tide.heights[558] = 91.99011F;
            tide.heights[559] = 88.63836F;
            tide.heights[560] = 85.26691F;
            tide.heights[561] = 81.88432F;
            tide.heights[562] = 78.49904F;
            tide.heights[563] = 75.11859F;
            tide.heights[564] = 71.7521F;
            tide.heights[565] = 68.40752F;
            tide.heights[566] = 65.09262F;
            tide.heights[567] = 61.815445F;
            tide.heights[568] = 58.583885F;
            tide.heights[569] = 55.405434F;
            tide.heights[570] = 52.287693F;
            tide.heights[571] = 49.237644F;
            tide.heights[572] = 46.26238F;
            tide.heights[573] = 43.367935F;
            tide.heights[574] = 40.56125F;
            tide.heights[575] = 37.848343F;
            tide.heights[576] = 35.23436F;
            tide.heights[577] = 32.724857F;
            tide.heights[578] = 30.324715F;
            tide.heights[579] = 28.038551F;
            tide.heights[580] = 25.870651F;
            tide.heights[581] = 23.824722F;
            tide.heights[582] = 21.904106F;
            tide.heights[583] = 20.11161F;
            tide.heights[584] = 18.450531F;
            tide.heights[585] = 16.92266F;
            tide.heights[586] = 15.5299225F;
            tide.heights[587] = 14.273949F;
            tide.heights[588] = 13.155746F;
            tide.heights[589] = 12.176353F;
            tide.heights[590] = 11.336105F;
            tide.heights[591] = 10.635262F;
            tide.heights[592] = 10.073502F;
            tide.heights[593] = 9.650444F;
            tide.heights[594] = 9.365463F;
            tide.heights[595] = 9.217476F;
            tide.heights[596] = 9.205254F;
            tide.heights[597] = 9.327309F;
            tide.heights[598] = 9.5821F;
            tide.heights[599] = 9.967667F;
        } else {
            DebugLog.info(" setDummyTide() .  the startTime is the past time from GMT +0:00 2015-10-31 19:00 . insert past data");
            // This base time is 72,000,000 ms (20 hours, 200 six-minute samples) before the
            // cutoff. Index 200 here and index 0 in the other branch therefore both fall on the
            // cutoff instant.
            tide.time = 1446246000000L;
            tide.heights[0] = 146.48445F;
            tide.heights[1] = 142.23581F;
            tide.heights[2] = 137.83458F;
            tide.heights[3] = 133.2909F;
            tide.heights[4] = 128.6156F;
            tide.heights[5] = 123.82002F;
            tide.heights[6] = 118.916046F;
            tide.heights[7] = 113.91621F;
            tide.heights[8] = 108.83319F;
            tide.heights[9] = 103.680374F;
            tide.heights[10] = 98.47124F;
            tide.heights[11] = 93.21964F;
            tide.heights[12] = 87.93962F;
            tide.heights[13] = 82.64545F;
            tide.heights[14] = 77.35124F;
            tide.heights[15] = 72.0713F;
            tide.heights[16] = 66.81993F;
            tide.heights[17] = 61.61113F;
            tide.heights[18] = 56.459045F;
            tide.heights[19] = 51.37704F;
            tide.heights[20] = 46.37869F;
            tide.heights[21] = 41.476906F;
            tide.heights[22] = 36.68441F;
            tide.heights[23] = 32.013294F;
            tide.heights[24] = 27.47506F;
            tide.heights[25] = 23.08075F;
            tide.heights[26] = 18.840881F;
            tide.heights[27] = 14.76519F;
            tide.heights[28] = 10.862831F;
            tide.heights[29] = 7.1421204F;
            tide.heights[30] = 3.6106415F;
            tide.heights[31] = 0.27544403F;
            tide.heights[32] = -2.8574142F;
            tide.heights[33] = -5.782448F;
            tide.heights[34] = -8.4952545F;
            tide.heights[35] = -10.991928F;
            tide.heights[36] = -13.269455F;
            tide.heights[37] = -15.325493F;
            tide.heights[38] = -17.158577F;
            tide.heights[39] = -18.76796F;
            tide.heights[40] = -20.153488F;
            tide.heights[41] = -21.315796F;
            tide.heights[42] = -22.256088F;
            tide.heights[43] = -22.976204F;
            tide.heights[44] = -23.478668F;
            tide.heights[45] = -23.766441F;
            tide.heights[46] = -23.843048F;
            tide.heights[47] = -23.71244F;
            tide.heights[48] = -23.378998F;
            tide.heights[49] = -22.847565F;
            tide.heights[50] = -22.123245F;
            tide.heights[51] = -21.211418F;
            tide.heights[52] = -20.11782F;
            tide.heights[53] = -18.84835F;
            tide.heights[54] = -17.409096F;
            tide.heights[55] = -15.80629F;
            tide.heights[56] = -14.046211F;
            tide.heights[57] = -12.135277F;
            tide.heights[58] = -10.080032F;
            tide.heights[59] = -7.886818F;
            tide.heights[60] = -5.562134F;
            tide.heights[61] = -3.112358F;
            tide.heights[62] = -0.5439148F;
            tide.heights[63] = 2.136963F;
            tide.heights[64] = 4.9241104F;
            tide.heights[65] = 7.8113327F;
            tide.heights[66] = 10.792633F;
            tide.heights[67] = 13.862183F;
            tide.heights[68] = 17.014076F;
            tide.heights[69] = 20.242714F;
            tide.heights[70] = 23.54242F;
            tide.heights[71] = 26.907738F;
            tide.heights[72] = 30.333199F;
            tide.heights[73] = 33.81341F;
            tide.heights[74] = 37.34313F;
            tide.heights[75] = 40.917133F;
            tide.heights[76] = 44.530125F;
            tide.heights[77] = 48.1769F;
            tide.heights[78] = 51.85208F;
            tide.heights[79] = 55.550682F;
            tide.heights[80] = 59.267338F;
            tide.heights[81] = 62.996616F;
            tide.heights[82] = 66.73311F;
            tide.heights[83] = 70.471344F;
            tide.heights[84] = 74.20581F;
            tide.heights[85] = 77.93078F;
            tide.heights[86] = 81.64038F;
            tide.heights[87] = 85.32881F;
            tide.heights[88] = 88.989876F;
            tide.heights[89] = 92.61755F;
            tide.heights[90] = 96.20552F;
            tide.heights[91] = 99.74732F;
            tide.heights[92] = 103.236534F;
            tide.heights[93] = 106.666435F;
            tide.heights[94] = 110.03055F;
            tide.heights[95] = 113.321915F;
            tide.heights[96] = 116.53389F;
            tide.heights[97] = 119.65961F;
            tide.heights[98] = 122.69216F;
            tide.heights[99] = 125.62491F;
            tide.heights[100] = 128.45113F;
            tide.heights[101] = 131.16415F;
            tide.heights[102] = 133.75746F;
            tide.heights[103] = 136.22467F;
            tide.heights[104] = 138.55977F;
            tide.heights[105] = 140.75682F;
            tide.heights[106] = 142.81012F;
            tide.heights[107] = 144.71445F;
            tide.heights[108] = 146.46475F;
            tide.heights[109] = 148.05658F;
            tide.heights[110] = 149.48566F;
            tide.heights[111] = 150.7484F;
            tide.heights[112] = 151.84148F;
            tide.heights[113] = 152.7623F;
            tide.heights[114] = 153.50876F;
            tide.heights[115] = 154.07925F;
            tide.heights[116] = 154.47299F;
            tide.heights[117] = 154.68951F;
            tide.heights[118] = 154.72916F;
            tide.heights[119] = 154.59302F;
            tide.heights[120] = 154.28262F;
            tide.heights[121] = 153.80034F;
            tide.heights[122] = 153.1492F;
            tide.heights[123] = 152.33287F;
            tide.heights[124] = 151.35559F;
            tide.heights[125] = 150.22241F;
            tide.heights[126] = 148.93884F;
            tide.heights[127] = 147.51122F;
            tide.heights[128] = 145.94629F;
            tide.heights[129] = 144.25137F;
            tide.heights[130] = 142.43448F;
            tide.heights[131] = 140.50403F;
            tide.heights[132] = 138.4687F;
            tide.heights[133] = 136.33794F;
            tide.heights[134] = 134.12125F;
            tide.heights[135] = 131.82866F;
            tide.heights[136] = 129.47057F;
            tide.heights[137] = 127.0572F;
            tide.heights[138] = 124.59936F;
            tide.heights[139] = 122.10775F;
            tide.heights[140] = 119.5933F;
            tide.heights[141] = 117.06669F;
            tide.heights[142] = 114.538864F;
            tide.heights[143] = 112.02053F;
            tide.heights[144] = 109.52235F;
            tide.heights[145] = 107.05455F;
            tide.heights[146] = 104.6273F;
            tide.heights[147] = 102.25061F;
            tide.heights[148] = 99.934006F;
            tide.heights[149] = 97.68643F;
            tide.heights[150] = 95.5168F;
            tide.heights[151] = 93.43336F;
            tide.heights[152] = 91.44404F;
            tide.heights[153] = 89.5561F;
            tide.heights[154] = 87.77621F;
            tide.heights[155] = 86.110695F;
            tide.heights[156] = 84.56526F;
            tide.heights[157] = 83.14488F;
            tide.heights[158] = 81.85414F;
            tide.heights[159] = 80.69684F;
            tide.heights[160] = 79.67635F;
            tide.heights[161] = 78.79532F;
            tide.heights[162] = 78.05585F;
            tide.heights[163] = 77.459465F;
            tide.heights[164] = 77.007126F;
            tide.heights[165] = 76.69919F;
            tide.heights[166] = 76.53553F;
            tide.heights[167] = 76.515564F;
            tide.heights[168] = 76.63804F;
            tide.heights[169] = 76.90144F;
            tide.heights[170] = 77.30365F;
            tide.heights[171] = 77.84219F;
            tide.heights[172] = 78.51426F;
            tide.heights[173] = 79.31664F;
            tide.heights[174] = 80.24588F;
            tide.heights[175] = 81.29798F;
            tide.heights[176] = 82.469F;
            tide.heights[177] = 83.75459F;
            tide.heights[178] = 85.15025F;
            tide.heights[179] = 86.6513F;
            tide.heights[180] = 88.25278F;
            tide.heights[181] = 89.94978F;
            tide.heights[182] = 91.737305F;
            tide.heights[183] = 93.61006F;
            tide.heights[184] = 95.56296F;
            tide.heights[185] = 97.59052F;
            tide.heights[186] = 99.68764F;
            tide.heights[187] = 101.849F;
            tide.heights[188] = 104.06912F;
            tide.heights[189] = 106.34281F;
            tide.heights[190] = 108.66465F;
            tide.heights[191] = 111.02937F;
            tide.heights[192] = 113.4318F;
            tide.heights[193] = 115.866394F;
            tide.heights[194] = 118.32817F;
            tide.heights[195] = 120.8116F;
            tide.heights[196] = 123.31152F;
            tide.heights[197] = 125.82275F;
            tide.heights[198] = 128.33984F;
            tide.heights[199] = 130.85768F;
        }
        // The shared 400-sample block starts at index 0 when the base is the cutoff and at 200
        // otherwise; 200 + 399 = 599, so it ends exactly at the array's last slot.
        int start = 200;
        if (startTime >= 1446318000000L) {
            start = 0;
        }
        // Both bases put identical heights at identical instants from the cutoff on: the earlier
        // base's index 200 + k and the cutoff base's index k both fall k samples after the cutoff,
        // for k from 0 to 399.
        tide.heights[start] = 133.36621F;
        tide.heights[start + 1] = 135.8692F;
        tide.heights[start + 2] = 138.3567F;
        tide.heights[start + 3] = 140.82336F;
        tide.heights[start + 4] = 143.26353F;
        tide.heights[start + 5] = 145.67177F;
        tide.heights[start + 6] = 148.04233F;
        tide.heights[start + 7] = 150.3695F;
        tide.heights[start + 8] = 152.64752F;
        tide.heights[start + 9] = 154.87042F;
        tide.heights[start + 10] = 157.03235F;
        tide.heights[start + 11] = 159.12717F;
        tide.heights[start + 12] = 161.14883F;
        tide.heights[start + 13] = 163.09114F;
        tide.heights[start + 14] = 164.9479F;
        tide.heights[start + 15] = 166.71283F;
        tide.heights[start + 16] = 168.37967F;
        tide.heights[start + 17] = 169.94206F;
        tide.heights[start + 18] = 171.39381F;
        tide.heights[start + 19] = 172.72859F;
        tide.heights[start + 20] = 173.94028F;
        tide.heights[start + 21] = 175.02267F;
        tide.heights[start + 22] = 175.96985F;
        tide.heights[start + 23] = 176.77594F;
        tide.heights[start + 24] = 177.43524F;
        tide.heights[start + 25] = 177.94225F;
        tide.heights[start + 26] = 178.29178F;
        tide.heights[start + 27] = 178.4788F;
        tide.heights[start + 28] = 178.49869F;
        tide.heights[start + 29] = 178.34712F;
        tide.heights[start + 30] = 178.02014F;
        tide.heights[start + 31] = 177.51422F;
        tide.heights[start + 32] = 176.82628F;
        tide.heights[start + 33] = 175.9537F;
        tide.heights[start + 34] = 174.89438F;
        tide.heights[start + 35] = 173.64677F;
        tide.heights[start + 36] = 172.20984F;
        tide.heights[start + 37] = 170.58319F;
        tide.heights[start + 38] = 168.76707F;
        tide.heights[start + 39] = 166.76227F;
        tide.heights[start + 40] = 164.57025F;
        tide.heights[start + 41] = 162.19318F;
        tide.heights[start + 42] = 159.63385F;
        tide.heights[start + 43] = 156.89572F;
        tide.heights[start + 44] = 153.98296F;
        tide.heights[start + 45] = 150.9004F;
        tide.heights[start + 46] = 147.6535F;
        tide.heights[start + 47] = 144.24844F;
        tide.heights[start + 48] = 140.69196F;
        tide.heights[start + 49] = 136.99149F;
        tide.heights[start + 50] = 133.15497F;
        tide.heights[start + 51] = 129.19101F;
        tide.heights[start + 52] = 125.108696F;
        tide.heights[start + 53] = 120.91773F;
        tide.heights[start + 54] = 116.62805F;
        tide.heights[start + 55] = 112.250206F;
        tide.heights[start + 56] = 107.79518F;
        tide.heights[start + 57] = 103.27405F;
        tide.heights[start + 58] = 98.69861F;
        tide.heights[start + 59] = 94.080284F;
        tide.heights[start + 60] = 89.431244F;
        tide.heights[start + 61] = 84.763466F;
        tide.heights[start + 62] = 80.08924F;
        tide.heights[start + 63] = 75.42076F;
        tide.heights[start + 64] = 70.77009F;
        tide.heights[start + 65] = 66.14932F;
        tide.heights[start + 66] = 61.570545F;
        tide.heights[start + 67] = 57.04542F;
        tide.heights[start + 68] = 52.585644F;
        tide.heights[start + 69] = 48.202316F;
        tide.heights[start + 70] = 43.906345F;
        tide.heights[start + 71] = 39.708374F;
        tide.heights[start + 72] = 35.61846F;
        tide.heights[start + 73] = 31.646473F;
        tide.heights[start + 74] = 27.80127F;
        tide.heights[start + 75] = 24.09169F;
        tide.heights[start + 76] = 20.52578F;
        tide.heights[start + 77] = 17.11116F;
        tide.heights[start + 78] = 13.854668F;
        tide.heights[start + 79] = 10.762558F;
        tide.heights[start + 80] = 7.8405457F;
        tide.heights[start + 81] = 5.093727F;
        tide.heights[start + 82] = 2.5263977F;
        tide.heights[start + 83] = 0.14244843F;
        tide.heights[start + 84] = -2.055153F;
        tide.heights[start + 85] = -4.063835F;
        tide.heights[start + 86] = -5.881813F;
        tide.heights[start + 87] = -7.5078278F;
        tide.heights[start + 88] = -8.941132F;
        tide.heights[start + 89] = -10.181763F;
        tide.heights[start + 90] = -11.230148F;
        tide.heights[start + 91] = -12.087265F;
        tide.heights[start + 92] = -12.754608F;
        tide.heights[start + 93] = -13.234093F;
        tide.heights[start + 94] = -13.528198F;
        tide.heights[start + 95] = -13.639633F;
        tide.heights[start + 96] = -13.571625F;
        tide.heights[start + 97] = -13.327629F;
        tide.heights[start + 98] = -12.91143F;
        tide.heights[start + 99] = -12.327148F;
        tide.heights[start + 100] = -11.579056F;
        tide.heights[start + 101] = -10.671684F;
        tide.heights[start + 102] = -9.609756F;
        tide.heights[start + 103] = -8.397987F;
        tide.heights[start + 104] = -7.041397F;
        tide.heights[start + 105] = -5.545006F;
        tide.heights[start + 106] = -3.9138489F;
        tide.heights[start + 107] = -2.1530533F;
        tide.heights[start + 108] = -0.26779175F;
        tide.heights[start + 109] = 1.7368851F;
        tide.heights[start + 110] = 3.8557816F;
        tide.heights[start + 111] = 6.08387F;
        tide.heights[start + 112] = 8.416107F;
        tide.heights[start + 113] = 10.847488F;
        tide.heights[start + 114] = 13.37307F;
        tide.heights[start + 115] = 15.9880905F;
        tide.heights[start + 116] = 18.687675F;
        tide.heights[start + 117] = 21.467072F;
        tide.heights[start + 118] = 24.321472F;
        tide.heights[start + 119] = 27.246475F;
        tide.heights[start + 120] = 30.237358F;
        tide.heights[start + 121] = 33.28957F;
        tide.heights[start + 122] = 36.39852F;
        tide.heights[start + 123] = 39.5597F;
        tide.heights[start + 124] = 42.768658F;
        tide.heights[start + 125] = 46.020817F;
        tide.heights[start + 126] = 49.311497F;
        tide.heights[start + 127] = 52.63627F;
        tide.heights[start + 128] = 55.990234F;
        tide.heights[start + 129] = 59.36892F;
        tide.heights[start + 130] = 62.767376F;
        tide.heights[start + 131] = 66.18065F;
        tide.heights[start + 132] = 69.60386F;
        tide.heights[start + 133] = 73.03177F;
        tide.heights[start + 134] = 76.45932F;
        tide.heights[start + 135] = 79.88105F;
        tide.heights[start + 136] = 83.291565F;
        tide.heights[start + 137] = 86.685196F;
        tide.heights[start + 138] = 90.056274F;
        tide.heights[start + 139] = 93.39893F;
        tide.heights[start + 140] = 96.707344F;
        tide.heights[start + 141] = 99.97544F;
        tide.heights[start + 142] = 103.19705F;
        tide.heights[start + 143] = 106.36587F;
        tide.heights[start + 144] = 109.475845F;
        tide.heights[start + 145] = 112.52055F;
        tide.heights[start + 146] = 115.49367F;
        tide.heights[start + 147] = 118.38888F;
        tide.heights[start + 148] = 121.19986F;
        tide.heights[start + 149] = 123.92052F;
        tide.heights[start + 150] = 126.544586F;
        tide.heights[start + 151] = 129.06593F;
        tide.heights[start + 152] = 131.47884F;
        tide.heights[start + 153] = 133.77747F;
        tide.heights[start + 154] = 135.95639F;
        tide.heights[start + 155] = 138.01033F;
        tide.heights[start + 156] = 139.93428F;
        tide.heights[start + 157] = 141.72356F;
        tide.heights[start + 158] = 143.37381F;
        tide.heights[start + 159] = 144.88104F;
        tide.heights[start + 160] = 146.24178F;
        tide.heights[start + 161] = 147.45284F;
        tide.heights[start + 162] = 148.5115F;
        tide.heights[start + 163] = 149.41554F;
        tide.heights[start + 164] = 150.16335F;
        tide.heights[start + 165] = 150.7537F;
        tide.heights[start + 166] = 151.18597F;
        tide.heights[start + 167] = 151.46007F;
        tide.heights[start + 168] = 151.5764F;
        tide.heights[start + 169] = 151.53616F;
        tide.heights[start + 170] = 151.34084F;
        tide.heights[start + 171] = 150.9928F;
        tide.heights[start + 172] = 150.49474F;
        tide.heights[start + 173] = 149.84993F;
        tide.heights[start + 174] = 149.06247F;
        tide.heights[start + 175] = 148.13672F;
        tide.heights[start + 176] = 147.07773F;
        tide.heights[start + 177] = 145.89093F;
        tide.heights[start + 178] = 144.58241F;
        tide.heights[start + 179] = 143.1586F;
        tide.heights[start + 180] = 141.62648F;
        tide.heights[start + 181] = 139.99323F;
        tide.heights[start + 182] = 138.26651F;
        tide.heights[start + 183] = 136.4545F;
        tide.heights[start + 184] = 134.56541F;
        tide.heights[start + 185] = 132.60776F;
        tide.heights[start + 186] = 130.59035F;
        tide.heights[start + 187] = 128.52216F;
        tide.heights[start + 188] = 126.41235F;
        tide.heights[start + 189] = 124.269905F;
        tide.heights[start + 190] = 122.10405F;
        tide.heights[start + 191] = 119.92412F;
        tide.heights[start + 192] = 117.7393F;
        tide.heights[start + 193] = 115.55853F;
        tide.heights[start + 194] = 113.39078F;
        tide.heights[start + 195] = 111.24483F;
        tide.heights[start + 196] = 109.129326F;
        tide.heights[start + 197] = 107.0525F;
        tide.heights[start + 198] = 105.02251F;
        tide.heights[start + 199] = 103.04692F;
        tide.heights[start + 200] = 101.13333F;
        tide.heights[start + 201] = 99.28856F;
        tide.heights[start + 202] = 97.51937F;
        tide.heights[start + 203] = 95.83204F;
        tide.heights[start + 204] = 94.232185F;
        tide.heights[start + 205] = 92.72524F;
        tide.heights[start + 206] = 91.316086F;
        tide.heights[start + 207] = 90.009094F;
        tide.heights[start + 208] = 88.80827F;
        tide.heights[start + 209] = 87.71698F;
        tide.heights[start + 210] = 86.73819F;
        tide.heights[start + 211] = 85.87445F;
        tide.heights[start + 212] = 85.1277F;
        tide.heights[start + 213] = 84.49951F;
        tide.heights[start + 214] = 83.99101F;
        tide.heights[start + 215] = 83.602806F;
        tide.heights[start + 216] = 83.3351F;
        tide.heights[start + 217] = 83.18768F;
        tide.heights[start + 218] = 83.15998F;
        tide.heights[start + 219] = 83.25101F;
        tide.heights[start + 220] = 83.45938F;
        tide.heights[start + 221] = 83.78347F;
        tide.heights[start + 222] = 84.22125F;
        tide.heights[start + 223] = 84.77041F;
        tide.heights[start + 224] = 85.42844F;
        tide.heights[start + 225] = 86.19238F;
        tide.heights[start + 226] = 87.059326F;
        tide.heights[start + 227] = 88.025986F;
        tide.heights[start + 228] = 89.088844F;
        tide.heights[start + 229] = 90.24432F;
        tide.heights[start + 230] = 91.488594F;
        tide.heights[start + 231] = 92.817825F;
        tide.heights[start + 232] = 94.22799F;
        tide.heights[start + 233] = 95.71486F;
        tide.heights[start + 234] = 97.27437F;
        tide.heights[start + 235] = 98.90207F;
        tide.heights[start + 236] = 100.59367F;
        tide.heights[start + 237] = 102.344765F;
        tide.heights[start + 238] = 104.15085F;
        tide.heights[start + 239] = 106.00748F;
        tide.heights[start + 240] = 107.90997F;
        tide.heights[start + 241] = 109.853775F;
        tide.heights[start + 242] = 111.834335F;
        tide.heights[start + 243] = 113.84686F;
        tide.heights[start + 244] = 115.886765F;
        tide.heights[start + 245] = 117.949104F;
        tide.heights[start + 246] = 120.02936F;
        tide.heights[start + 247] = 122.12251F;
        tide.heights[start + 248] = 124.22365F;
        tide.heights[start + 249] = 126.32818F;
        tide.heights[start + 250] = 128.43068F;
        tide.heights[start + 251] = 130.52643F;
        tide.heights[start + 252] = 132.6102F;
        tide.heights[start + 253] = 134.67674F;
        tide.heights[start + 254] = 136.72118F;
        tide.heights[start + 255] = 138.73784F;
        tide.heights[start + 256] = 140.72151F;
        tide.heights[start + 257] = 142.66705F;
        tide.heights[start + 258] = 144.56859F;
        tide.heights[start + 259] = 146.42085F;
        tide.heights[start + 260] = 148.21829F;
        tide.heights[start + 261] = 149.955F;
        tide.heights[start + 262] = 151.6258F;
        tide.heights[start + 263] = 153.2246F;
        tide.heights[start + 264] = 154.74596F;
        tide.heights[start + 265] = 156.18411F;
        tide.heights[start + 266] = 157.53331F;
        tide.heights[start + 267] = 158.78845F;
        tide.heights[start + 268] = 159.94327F;
        tide.heights[start + 269] = 160.99277F;
        tide.heights[start + 270] = 161.9314F;
        tide.heights[start + 271] = 162.75409F;
        tide.heights[start + 272] = 163.45554F;
        tide.heights[start + 273] = 164.03088F;
        tide.heights[start + 274] = 164.4755F;
        tide.heights[start + 275] = 164.78488F;
        tide.heights[start + 276] = 164.95462F;
        tide.heights[start + 277] = 164.98105F;
        tide.heights[start + 278] = 164.86038F;
        tide.heights[start + 279] = 164.58932F;
        tide.heights[start + 280] = 164.16501F;
        tide.heights[start + 281] = 163.58487F;
        tide.heights[start + 282] = 162.84673F;
        tide.heights[start + 283] = 161.94911F;
        tide.heights[start + 284] = 160.89049F;
        tide.heights[start + 285] = 159.67035F;
        tide.heights[start + 286] = 158.28845F;
        tide.heights[start + 287] = 156.74496F;
        tide.heights[start + 288] = 155.04082F;
        tide.heights[start + 289] = 153.17717F;
        tide.heights[start + 290] = 151.15604F;
        tide.heights[start + 291] = 148.97995F;
        tide.heights[start + 292] = 146.65169F;
        tide.heights[start + 293] = 144.17508F;
        tide.heights[start + 294] = 141.5538F;
        tide.heights[start + 295] = 138.79312F;
        tide.heights[start + 296] = 135.89767F;
        tide.heights[start + 297] = 132.87329F;
        tide.heights[start + 298] = 129.72626F;
        tide.heights[start + 299] = 126.46315F;
        tide.heights[start + 300] = 123.09126F;
        tide.heights[start + 301] = 119.618225F;
        tide.heights[start + 302] = 116.05147F;
        tide.heights[start + 303] = 112.400246F;
        tide.heights[start + 304] = 108.672226F;
        tide.heights[start + 305] = 104.87755F;
        tide.heights[start + 306] = 101.02466F;
        tide.heights[start + 307] = 97.12326F;
        tide.heights[start + 308] = 93.183266F;
        tide.heights[start + 309] = 89.21435F;
        tide.heights[start + 310] = 85.22654F;
        tide.heights[start + 311] = 81.23023F;
        tide.heights[start + 312] = 77.23454F;
        tide.heights[start + 313] = 73.25075F;
        tide.heights[start + 314] = 69.28792F;
        tide.heights[start + 315] = 65.35628F;
        tide.heights[start + 316] = 61.465607F;
        tide.heights[start + 317] = 57.625362F;
        tide.heights[start + 318] = 53.84494F;
        tide.heights[start + 319] = 50.133408F;
        tide.heights[start + 320] = 46.499687F;
        tide.heights[start + 321] = 42.952354F;
        tide.heights[start + 322] = 39.49907F;
        tide.heights[start + 323] = 36.147774F;
        tide.heights[start + 324] = 32.90588F;
        tide.heights[start + 325] = 29.780243F;
        tide.heights[start + 326] = 26.777275F;
        tide.heights[start + 327] = 23.902946F;
        tide.heights[start + 328] = 21.162842F;
        tide.heights[start + 329] = 18.561852F;
        tide.heights[start + 330] = 16.104767F;
        tide.heights[start + 331] = 13.795166F;
        tide.heights[start + 332] = 11.636719F;
        tide.heights[start + 333] = 9.632523F;
        tide.heights[start + 334] = 7.784958F;
        tide.heights[start + 335] = 6.0961227F;
        tide.heights[start + 336] = 4.5676193F;
        tide.heights[start + 337] = 3.2003632F;
        tide.heights[start + 338] = 1.9951477F;
        tide.heights[start + 339] = 0.95191956F;
        tide.heights[start + 340] = 0.07068634F;
        tide.heights[start + 341] = -0.6493225F;
        tide.heights[start + 342] = -1.2091599F;
        tide.heights[start + 343] = -1.6100464F;
        tide.heights[start + 344] = -1.853775F;
        tide.heights[start + 345] = -1.9422073F;
        tide.heights[start + 346] = -1.8778076F;
        tide.heights[start + 347] = -1.6629105F;
        tide.heights[start + 348] = -1.3004303F;
        tide.heights[start + 349] = -0.7932129F;
        tide.heights[start + 350] = -0.14452362F;
        tide.heights[start + 351] = 0.64243317F;
        tide.heights[start + 352] = 1.5642014F;
        tide.heights[start + 353] = 2.6171875F;
        tide.heights[start + 354] = 3.7977676F;
        tide.heights[start + 355] = 5.1022263F;
        tide.heights[start + 356] = 6.5265656F;
        tide.heights[start + 357] = 8.067413F;
        tide.heights[start + 358] = 9.720306F;
        tide.heights[start + 359] = 11.48185F;
        tide.heights[start + 360] = 13.347954F;
        tide.heights[start + 361] = 15.314705F;
        tide.heights[start + 362] = 17.378212F;
        tide.heights[start + 363] = 19.5346F;
        tide.heights[start + 364] = 21.779945F;
        tide.heights[start + 365] = 24.110336F;
        tide.heights[start + 366] = 26.521759F;
        tide.heights[start + 367] = 29.010727F;
        tide.heights[start + 368] = 31.573158F;
        tide.heights[start + 369] = 34.20518F;
        tide.heights[start + 370] = 36.902843F;
        tide.heights[start + 371] = 39.662308F;
        tide.heights[start + 372] = 42.47961F;
        tide.heights[start + 373] = 45.35069F;
        tide.heights[start + 374] = 48.271587F;
        tide.heights[start + 375] = 51.237915F;
        tide.heights[start + 376] = 54.24605F;
        tide.heights[start + 377] = 57.291477F;
        tide.heights[start + 378] = 60.369812F;
        tide.heights[start + 379] = 63.476746F;
        tide.heights[start + 380] = 66.60767F;
        tide.heights[start + 381] = 69.7579F;
        tide.heights[start + 382] = 72.92281F;
        tide.heights[start + 383] = 76.097206F;
        tide.heights[start + 384] = 79.276794F;
        tide.heights[start + 385] = 82.45557F;
        tide.heights[start + 386] = 85.62895F;
        tide.heights[start + 387] = 88.79141F;
        tide.heights[start + 388] = 91.93741F;
        tide.heights[start + 389] = 95.061455F;
        tide.heights[start + 390] = 98.15771F;
        tide.heights[start + 391] = 101.22041F;
        tide.heights[start + 392] = 104.244194F;
        tide.heights[start + 393] = 107.2224F;
        tide.heights[start + 394] = 110.14988F;
        tide.heights[start + 395] = 113.01985F;
        tide.heights[start + 396] = 115.827F;
        tide.heights[start + 397] = 118.56514F;
        tide.heights[start + 398] = 121.22825F;
        tide.heights[start + 399] = 123.81064F;
        // Demo records get absolute times only in highTideTimes and lowTideTimes; getTideTimeData
        // reads these on its demo path. highTides and lowTides are left as TideRecord creates
        // them.
        tide.highTideTimes = new HighLowTideTime[6];

        int i;
        for(i = 0; i < tide.highTideTimes.length; ++i) {
            tide.highTideTimes[i] = new HighLowTideTime();
        }

        // Times are absolute epoch milliseconds in ascending order and are the same for both
        // bases. lowTideTimes[4] lies 124,200,000 ms (2,070 minutes, 345 samples) after the
        // cutoff, and its height -1.9422073 equals the shared block's entry at start + 345.
        tide.highTideTimes[0].height = 154.7355F;
        tide.highTideTimes[0].time = 1446288360000L;
        tide.highTideTimes[1].height = 178.5109F;
        tide.highTideTimes[1].time = 1446327960000L;
        tide.highTideTimes[2].height = 151.58057F;
        tide.highTideTimes[2].time = 1446378540000L;
        tide.highTideTimes[3].height = 164.98843F;
        tide.highTideTimes[3].time = 1446417600000L;
        tide.highTideTimes[4].height = 151.16582F;
        tide.highTideTimes[4].time = 1446468840000L;
        tide.highTideTimes[5].height = 151.82393F;
        tide.highTideTimes[5].time = 1446507720000L;
        tide.lowTideTimes = new HighLowTideTime[6];

        for(i = 0; i < tide.lowTideTimes.length; ++i) {
            tide.lowTideTimes[i] = new HighLowTideTime();
        }

        // This low lies 16,500,000 ms (275 minutes, about 46 samples) after the earlier base,
        // where heights[46] is -23.84, matching this height.
        tide.lowTideTimes[0].height = -23.844788F;
        tide.lowTideTimes[0].time = 1446262500000L;
        tide.lowTideTimes[1].height = 76.50633F;
        tide.lowTideTimes[1].time = 1446306000000L;
        tide.lowTideTimes[2].height = -13.640671F;
        tide.lowTideTimes[2].time = 1446352260000L;
        tide.lowTideTimes[3].height = 83.15596F;
        tide.lowTideTimes[3].time = 1446396360000L;
        tide.lowTideTimes[4].height = -1.9422073F;
        tide.lowTideTimes[4].time = 1446442200000L;
        tide.lowTideTimes[5].height = 84.4879F;
        tide.lowTideTimes[5].time = 1446487380000L;
    }

    /**
     * Failures are printed and swallowed. A NullPointerException here means the now service is not
     * connected yet, and the payload is dropped.
     */
    private void sendToNow(String path, byte[] payload) {
        try {
            // Other runtime exceptions are not caught here; startActivityStatus and
            // stopActivityStatus wrap this call in their own try blocks, while onStartCommand's
            // SEND_DATA_TO_NOW path does not.
            nowService.transceiveBytes(path, payload);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private static boolean isWatchConnected() {
        // Reads the data layer listener's peer state; sendToWatch uses the same check together
        // with isSupportedWatch.
        return WearDataLayerListener.getInstance().isPeerConnected();
    }

    /**
     * Records the new activity status, clears the stored location and tells the now service. A
     * sync task is queued only when ID is 2 and differs from the current status. Returns false
     * only if updating DataStore throws, in which case the now service is not told; a failed send
     * still returns true.
     */
    private boolean startActivityStatus(int ID) {
        boolean ret = true;

        try {
            // Comparing before setActivityStatus means the start message is queued only on a real
            // change into status 2, so a repeated 2 is not resent.
            if (dataStore.activityStatus != ID) {
                WatchInfo watchInfo = WatchInfo.getInstance();
                if (2 == ID) {
                    // The message path is fixed; the task is only queued, so this method does not
                    // wait for it.
                    WearSendQueue.getInstance().execute(new MeasurementTask(watchInfo, this, "/messageApi/startMeasurement/"));
                }
            }

            dataStore.setActivityStatus(this, ID);
            // The stored location is cleared to 0,0 on every start, whatever the ID.
            dataStore.setLocation(0.0F, 0.0F);
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
            return ret;
        }

        try {
            // The ID travels as a single byte, so only its low 8 bits reach the now service.
            byte[] payload = new byte[]{(byte)ID};
            // ID 2 sends the payload {2}, and ID 258 also sends {2}, since only the low byte
            // survives the cast.
            sendToNow("ActivityStart", payload);
            DebugLog.info("send to NowService." + "ID" + ": " + payload[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Stored only when Play Store is unavailable, the same case in which getHomeTownStatus reads
     * preferences; otherwise nothing changes and false is returned.
     */
    private boolean setHomeTownStatus(String homeTown) {
        boolean ret;
        if (!isPlayStoreAvailable()) {
            ret = true;
            // DataStore is updated before the preference, so readers of either see the new zone by
            // the time the broadcast goes out.
            dataStore.homeTown = homeTown;
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // broadcast below already sees the value.
            getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit().putString("sps_hometown_setting_val", homeTown).apply();
            Broadcaster.send("HOME_TOWN_STATUS", this);
        } else {
            ret = false;
        }
        return ret;
    }

    private int getUnitStatus() {
        int unit = 0;
        if (dataStore != null) {
            DataStore data = dataStore;
            // A default zone of "Asia/Tokyo" forces unit 0 whatever DataStore holds; 0 is also
            // returned without a DataStore.
            boolean inJapan = TimeZone.getDefault().getID().equals("Asia/Tokyo");
            DebugLog.debug("timezone:" + TimeZone.getDefault().getID());
            if (inJapan) {
                DebugLog.info("in japan. UnitSts: METRIC");
            } else {
                DebugLog.info(" other.  UnitSts:" + data.unitStatus);
                // unitStatus is returned as stored, with no mapping or range check.
                unit = data.unitStatus;
            }
        } else {
            DebugLog.error("getUnitStatus() DataStore is null.");
        }
        return unit;
    }

    /**
     * Passes 1 for 24-hour and 0 for 12-hour. Remote and null-pointer failures are printed and
     * swallowed.
     */
    private static void setSegmentHour(ICwdSegmentLcdService segmentLcdService, boolean segmentHour24) {
        try {
            // A null service reaches the NullPointerException catch and nothing is applied;
            // setSegmentHourMode already checks for null before calling.
            if (segmentHour24) {
                DebugLog.info("#### cwdSegment connected. HOUR 24 set.");
                segmentLcdService.readRegister(1);
            } else {
                DebugLog.info("#### cwdSegment connected. HOUR 12 set.");
                segmentLcdService.readRegister(0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setAppButtonStatus(String appKey) {
        try {
            AppKeyStore.getInstance();
            // The key is stored before the broadcast and before the SET_APP_KEY intent, so
            // receivers and that intent's handler both run after it is saved.
            AppKeyStore.setAppKey(this, appKey);
            Broadcaster.send("APP_BUTTON_STATUS", this);
            // The send goes through onStartCommand rather than a direct call to sendAppKeyToWatch,
            // so it also triggers that method's now-service check.
            startService(new Intent(this, SmartPlusWearMainService.class)
                    .setAction("com.dradania.cwd.swpartner.Service.SET_APP_KEY"));
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void notifyFlag(boolean flag) {
        WearSendQueue.getInstance().execute(new FlagNotifyTask(this, flag));
    }

    /**
     * A NullPointerException means cwdUtilService is not bound. Binding is started, but this key
     * is not resent.
     */
    private void sendAppKeyToWatch(String str) {
        DebugLog.traceEnter();

        try {
            cwdUtilService.setAppKey(str);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            bindCwdUtilService();
        }

        DebugLog.traceExit();
    }

    /**
     * Always returns true; loading the config is its only other effect.
     */
    private static boolean isCasio() {
        com.dradania.cwd.swpartner.AppConfig.load();
        DebugLog.info("isCasio? true");
        return true;
    }

    /**
     * Always clears the location and sets status -1; the dispatch task is queued only for ID 2.
     * Returns false only when updating DataStore throws, and then the now service is not told.
     */
    private boolean stopActivityStatus(int ID) {
        boolean ret = true;

        try {
            WatchInfo watchInfo = WatchInfo.getInstance();
            // Unlike startActivityStatus, the finish message is queued for ID 2 whatever the
            // current status.
            if (2 == ID) {
                WearSendQueue.getInstance().execute(new MeasurementTask(watchInfo, this, "/messageApi/finishMeasurement/"));
            }

            dataStore.setLocation(0.0F, 0.0F);
            dataStore.setActivityStatus(this, -1);
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
            return ret;
        }
        try {
            // The stop message is a single zero byte whatever the ID.
            sendToNow("ActivityStop", new byte[]{0});
            DebugLog.info("send to NowService.");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns today's total for type 0 (calories), 3 (sum of positive minute values) or 4 (minutes
     * whose action resolves to 1 or 2). Returns 0.0 when no tide data has been flagged or the type
     * is unknown.
     */
    private double getPersonalMeterCenterLog(int type) {
        double value = 0.0;
        DebugLog.info("$ getPersonalMeterCenterLog() START");
        // Without the tide-data flag the method returns 0.0 and logs no END line.
        if (getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).getBoolean("sps_have_tide_data", false)) {
            switch (type) {
                case 0:
                    {
                        ActivityLogStore.getInstance();
                        value = ActivityLogStore.getTodayCalories(this);
                        break;
                    }
                case 3:
                    {
                        ActivityLogStore.getInstance();
                        for (MinuteLog log : ActivityLogStore.getTodayMinuteLogs(this)) {
                            // Non-positive minute values are skipped: values 2.5, -1 and 3 sum to
                            // 5.5.
                            value = 0.0F < log.value ? log.value + value : value;
                        }
                        break;
                    }
                case 4:
                    {
                        ActivityLogStore.getInstance();
                        ArrayList list = ActivityLogStore.getTodayMinuteLogs(this);
                        int sportMinutes = 0;
                        for (int i = 0; i < list.size(); i++) {
                            MinuteLog log = (MinuteLog) list.get(i);
                            // resolveAction is called with true, as in getPersonalMeterLogs, so
                            // both methods classify minutes alike.
                            int action = ActivityLogStore.getInstance().resolveAction(log.actionType, true);
                            if (action == 1 || action == 2) {
                                sportMinutes++;
                            }
                        }
                        DebugLog.info("Today total Sport time  : " + sportMinutes + " minutes");
                        value = sportMinutes;
                        break;
                    }
                default:
                    DebugLog.error("Unknown Param.");
                    break;
            }
            DebugLog.info("$ getPersonalMeterCenterLog() END");
        }
        return value;
    }

    private int getRemainingBattery() {
        int remaining = -1;
        // Engagement is checked first, so a missing DataStore is only reported while engaged.
        if (WearDataLayerListener.getInstance().engaged) {
            DebugLog.info(" getRemainingBattery() Engage.");
            if (dataStore != null) {
                int[] battery = dataStore.battery;
                // battery[0] is the capacity and battery[1] the level, and the percentage is
                // truncated, so 299 of 400 gives 74. Returns -1 when not engaged, without a
                // DataStore, or with zero capacity.
                double capacity = battery[0];
                double level = battery[1];
                if (0.0 != capacity) {
                    remaining = (int) (level / capacity * 100.0);
                }
            } else {
                DebugLog.error("getRemainingBattery() DataStore is null.");
            }
        } else {
            DebugLog.info(" getRemainingBattery() not Engage.");
        }
        return remaining;
    }

    /**
     * Returns heights plus absolute high and low tide times for hours hours from startTime, or
     * null outside the record's range. It uses the same demo switch and range rules as
     * getTideData.
     */
    private synchronized TideTimeData getTideTimeData(long startTime, int hours) {
        SettingWearManager.getInstance().refresh();
        DebugLog.info(" param start:" + startTime + " param hours:" + hours);
        TideTimeData data = new TideTimeData();
        TideRecord tideRecord;
        // Same test as in getTideData: real data only when pre-installed and a tide record
        // exists.
        if ((!ServiceUtil.isPreInstalled(this) || dataStore != null && dataStore.tideRecord != null) && ServiceUtil.isPreInstalled(this)) {
            tideRecord = dataStore.tideRecord;
            data.flags[0] = false;
        } else {
            DebugLog.debug("service do not init yet. DemoFunc ON.");
            data.flags[0] = true;
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTimeInMillis(startTime);
            calendar.add(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.YEAR, 2015);
            calendar.set(Calendar.MONTH, 10);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.HOUR_OF_DAY, -12);
            startTime = calendar.getTimeInMillis();
            // The chosen pattern only formats the demo start for the log line below.
            String pattern = ServiceUtil.isFormatSupported("yyyy-MM-dd HH:mm") ? "HH:mm:ss" : "yyyy-MM-dd HH:mm";
            DebugLog.info(" demo starttime:" + startTime + " " + new SimpleDateFormat(pattern).format(calendar.getTime()));
            tideRecord = new TideRecord();
            setDummyTide(tideRecord, startTime);
        }

        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getTimeZone(tideRecord.timezone);
        calendar.setTimeZone(timeZone);
        calendar.setTimeInMillis(tideRecord.time);
        DebugLog.info("GettingTideData Time= " + calendar);
        data.name = tideRecord.name;
        // 6 is the sample spacing in minutes, as in getTideData.
        data.type = 6;
        long t = calendar.getTime().getTime();
        long diff = startTime - t;
        // Same limits as getTideData: 0 to 53 hours after the base time and 0 to 60 hours long,
        // otherwise null.
        if (diff >= 0L && diff <= 190800000L && 60 >= hours && hours >= 0) {
            int md = (int)(diff / 1000L / 60L);
            int diffindex = md / 6;
            int cIndex = hours * 60 / 6;
            data.time = t + (long)(md - md % 6) * 60L * 1000L;
            // For a 93-minute diff this logs md 93, diffindex 15, and with 6 hours cIndex 60.
            DebugLog.info("diff:" + diff + " md:" + md + " diffindex:" + diffindex + " cIndex:" + cIndex);
            DebugLog.info("mTime:" + ServiceUtil.formatTime("yyyy-MM-dd HH:mm", data.time));
            if (600 >= diffindex + cIndex) {
                int i;
                for(i = 0; i < cIndex; ++i) {
                    data.heights.add(i, tideRecord.heights[diffindex + i]);
                }

                HighLowTideTime[] highTidesB;
                HighLowTideTime[] lowTidesB;
                // Real records hold a day offset, hour and minute per entry and are turned into
                // absolute times here; demo records already carry absolute times. Unlike
                // getTideData, no entry is dropped for lying before the start day.
                if(!data.flags[0]) {
                    highTidesB = new HighLowTideTime[tideRecord.highTides.length];
                    lowTidesB = new HighLowTideTime[tideRecord.lowTides.length];

                    int day;
                    for(i = 0; i < highTidesB.length; ++i) {
                        highTidesB[i] = new HighLowTideTime();
                        highTidesB[i].height = tideRecord.highTides[i].height;
                        // tideData[0] is a byte, so offsets are signed and a negative value moves
                        // the time back that many days.
                        day = tideRecord.highTides[i].tideData[0];

                        // Each entry starts from the base time in the record's zone, moves forward
                        // by its day offset, then takes its hour and minute with seconds and
                        // milliseconds zeroed. Offset 1 with 05:30 gives 05:30:00.000 on the day
                        // after the base day. tideData[3] is only logged.
                        Calendar sc = Calendar.getInstance(calendar.getTimeZone());
                        sc.setTimeInMillis(calendar.getTimeInMillis());
                        // Offset 0 keeps the base day, so the hour and minute are set on the base
                        // date itself.
                        if (day != 0) {
                            sc.add(Calendar.DAY_OF_MONTH, day);
                        }

                        sc.set(Calendar.HOUR_OF_DAY, tideRecord.highTides[i].tideData[1]);
                        sc.set(Calendar.MINUTE, tideRecord.highTides[i].tideData[2]);
                        sc.set(Calendar.SECOND, 0);
                        sc.set(Calendar.MILLISECOND, 0);
                        highTidesB[i].time = sc.getTimeInMillis();
                        DebugLog.info(" High tide[" + i + "] is day:" + day + " hour:" + tideRecord.highTides[i].tideData[1] + " min:" + tideRecord.highTides[i].tideData[2] + " time:" + highTidesB[i].time + " summertime:" + tideRecord.highTides[i].tideData[3]);
                    }

                    // Low tides use the same conversion as high tides, from the same base
                    // calendar.
                    for(i = 0; i < lowTidesB.length; ++i) {
                        lowTidesB[i] = new HighLowTideTime();
                        lowTidesB[i].height = tideRecord.lowTides[i].height;
                        day = tideRecord.lowTides[i].tideData[0];

                        Calendar sc = Calendar.getInstance(calendar.getTimeZone());
                        sc.setTimeInMillis(calendar.getTimeInMillis());
                        if (day != 0) {
                            sc.add(Calendar.DAY_OF_MONTH, day);
                        }

                        sc.set(Calendar.HOUR_OF_DAY, tideRecord.lowTides[i].tideData[1]);
                        sc.set(Calendar.MINUTE, tideRecord.lowTides[i].tideData[2]);
                        sc.set(Calendar.SECOND, 0);
                        sc.set(Calendar.MILLISECOND, 0);
                        lowTidesB[i].time = sc.getTimeInMillis();
                        DebugLog.info(" Low tide[" + i + "] is day:" + day + " hour:" + tideRecord.lowTides[i].tideData[1] + " min:" + tideRecord.lowTides[i].tideData[2] + " time:" + lowTidesB[i].time + " summertime:" + tideRecord.lowTides[i].tideData[3]);
                    }
                } else {
                    // Demo times are copied into new objects, so the result shares no entries with
                    // the demo record.
                    highTidesB = new HighLowTideTime[tideRecord.highTideTimes.length];

                    for(i = 0; i < highTidesB.length; ++i) {
                        highTidesB[i] = new HighLowTideTime();
                        highTidesB[i].height = tideRecord.highTideTimes[i].height;
                        highTidesB[i].time = tideRecord.highTideTimes[i].time;
                        DebugLog.info(" High tide[" + i + "] time:" + highTidesB[i].time);
                    }

                    lowTidesB = new HighLowTideTime[tideRecord.lowTideTimes.length];

                    for(i = 0; i < lowTidesB.length; ++i) {
                        lowTidesB[i] = new HighLowTideTime();
                        lowTidesB[i].height = tideRecord.lowTideTimes[i].height;
                        lowTidesB[i].time = tideRecord.lowTideTimes[i].time;
                        DebugLog.info(" Low tide[" + i + "] time:" + lowTidesB[i].time);
                    }
                }

                data.highTides = new ArrayList();
                data.lowTides = new ArrayList();

                int index;
                // All entries are kept in record order, including ones before startTime or after
                // the window.
                for(index = 0; index < highTidesB.length; ++index) {
                    data.highTides.add(highTidesB[index]);
                }

                for(index = 0; index < lowTidesB.length; ++index) {
                    data.lowTides.add(lowTidesB[index]);
                }

                DebugLog.info("result port name：" + data.name);
                DebugLog.info("result start time：" + data.time);
                DebugLog.info("result interval time：" + data.type);
                DebugLog.info("result" + "[0]" + " tide high:" + data.heights.get(0) + "cm");

                for(index = 0; index < data.highTides.size(); ++index) {
                    DebugLog.info(" High tide :" + data.highTides.get(index).time + " " + ServiceUtil.formatTime("yyyy-MM-dd HH:mm", data.highTides.get(index).time) + " height:" + data.highTides.get(index).height + "cm Timezone:" + calendar.getTimeZone().getDisplayName());
                }

                for(index = 0; index < data.lowTides.size(); ++index) {
                    DebugLog.info(" Low tide :" + data.lowTides.get(index).time + " " + ServiceUtil.formatTime("yyyy-MM-dd HH:mm", data.lowTides.get(index).time) + " height:" + data.lowTides.get(index).height + "cm Timezone:" + calendar.getTimeZone().getDisplayName());
                }

                DebugLog.info(" getTideTimeData() end.");
            } else {
                DebugLog.warn("Illegal argument! The 'hour' is too long. After gettingTideData(startTime)= " + (long)(md / 60) + "h, hour(required time)= " + hours + "h");
                data = null;
            }
        } else {
            DebugLog.warn("Illegal argument! param startTime:" + startTime + " param hours:" + hours);
            data = null;
        }

        return data;
    }

    /**
     * Writes one of two fixed patterns: index 0 selects data and any other value data2. Does
     * nothing without a connected LCD service.
     */
    final synchronized void setSegmentLcd(int segmentIndex) {
        byte[] defdata = new byte[]{5, 0, 0, 0, 0};
        byte[] data = new byte[]{5, 1, 0, 0, 0};
        byte[] data2 = new byte[]{5, 2, 0, 0, 0};
        // The method is synchronized on the service, so an LCD write waits for a running tide
        // query and the reverse.
        if (segmentLcdService != null) {
            try {
                byte[] lcdval;
                if (segmentIndex == 0) {
                    lcdval = data;
                } else {
                    lcdval = data2;
                }

                // The first argument is 1 in both cases; data and data2 differ only in their
                // second byte, 1 versus 2.
                segmentLcdService.writeBitmap(1, lcdval);
                DebugLog.info("set data : " + segmentIndex);
            } catch (RemoteException e) {
                e.getStackTrace();
            }
        } else {
            DebugLog.info(" LcdService is null .");
        }
    }

    private static boolean isValidTime() {
        return ServiceUtil.isValidTime(-1L);
    }

    /**
     * 1 selects 24-hour and 0 12-hour; any other value keeps the previous choice and sends it
     * again. Returns -1 and starts a rebind when the LCD service is not connected, and then the
     * choice is not recorded.
     */
    final int setSegmentHourMode(int hour) {
        int val = 0;
        if (segmentLcdService != null) {
            if (1 == hour) {
                segmentHour24 = true;
            } else if (hour == 0) {
                segmentHour24 = false;
            }

            // Sent even when hour was outside 0 and 1; segmentHour24 starts false, so a first
            // unknown value sends the 12-hour choice.
            setSegmentHour(segmentLcdService, segmentHour24);
        } else {
            DebugLog.debug(" not connect CwdSegLcdService. re connect...");
            bindSegmentLcdService();
            val = -1;
        }
        return val;
    }

    /**
     * Returns true whenever the watch is supported and connected, even for values above 3, which
     * are not sent. Values 0 to 3 become one byte through BigInteger; 3 gives {3}.
     */
    private boolean sendToWatch(int value) {
        boolean sent = false;
        if (isSupportedWatch() && WearDataLayerListener.getInstance().isPeerConnected()) {
            if (3 >= value) {
                WatchInfo watchInfo = WatchInfo.getInstance();
                // The array holds as many bytes as BigInteger needs: values -128 to 3 give one
                // byte, and -1 gives the single byte 0xFF.
                byte[] payload = new BigInteger(Integer.toString(value)).toByteArray();
                // The write is only queued, so the true returned below does not mean it reached
                // the watch.
                WearSendQueue.getInstance().execute(new WatchWriteTask(watchInfo, this, payload));
            }
            sent = true;
        }
        DebugLog.verbose(" peer:" + sent);
        return sent;
    }

    /**
     * Builds 9 face entries. Faces 1, 2 and 7 use their stored parts and every other face gets
     * parts 10. Width and segment mode are the same for all. If DataStore is missing or a read
     * throws, the array comes back filled only up to the failure, with null entries after it.
     */
    final WatchFaceStatus[] getWatchFaceStatuses() {
        DebugLog.traceEnter();

        WatchFaceStatus[] points = null;
        try {
            points = new WatchFaceStatus[9];
            for(int i = 0; i < 9; ++i) {
                points[i] = new WatchFaceStatus();
                // Every face gets the same width from DataStore.
                points[i].width = this.dataStore.width;

                DataStore d;
                int p1, p2, p3;
                int color;
                switch (i) {
                    case 1:
                        d = this.dataStore;
                        p1 = d.face1Part1;
                        p2 = d.face1Part2;
                        p3 = d.face1Part3;
                        break;
                    case 2:
                        d = this.dataStore;
                        p1 = d.face2Part1;
                        p2 = d.face2Part2;
                        p3 = d.face2Part3;
                        break;
                    case 7:
                        d = this.dataStore;
                        p1 = d.face7Part1;
                        p2 = d.face7Part2;
                        p3 = d.face7Part3;
                        break;
                    default:
                        p1 = 0xa;
                        p2 = 0xa;
                        p3 = 0xa;
                }
                points[i].parts[0] = p1;
                points[i].parts[1] = p2;
                points[i].parts[2] = p3;

                // Each face index 0 to 8 has its own layout field, stored as the entry's offset.
                d = this.dataStore;
                switch (i) {
                case 1:color = d.layout1;break;
                case 2:color = d.layout2;break;
                case 7:color = d.layout7;break;
                case 0:color = d.layout0;break;
                case 3:color = d.layout3;break;
                case 4:color = d.layout4;break;
                case 5:color = d.layout5;break;
                case 6:color = d.layout6;break;
                case 8:color = d.layout8;break;
                case 9:color = d.layout9;break;
                default:color = -11;break;
                }
                points[i].offset = color;
                // The segment mode is copied into count for every face.
                points[i].count = this.dataStore.segmentMode;

                DebugLog.info(" getWFStatus() id:" + i + " sm1:" + p1 + " sm2:" + p2 + " sm3:" + p3 + " color:" + points[i].offset + " segment:" + points[i].count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

       DebugLog.traceExitWith(" ret=" + Arrays.toString(points));
        return points;
    }

    /** The app button's app as its key (a flattened component), which the app button's list and the Field Tool's lower key read. */
    private String getSelectedAppLabel() {
        return AppKeyStore.loadAppKey(this);
    }

    private void sendIntValue(int value) {
        WearSendQueue.getInstance().execute(new IntValueTask(this, value));
    }

    /**
     * Queries the wearable settings provider for the row named "play_store_availability"; column 1
     * must equal 1. A null cursor or a missing row gives false. The cursor is closed even if
     * reading throws.
     */
    final boolean isPlayStoreAvailable() {
        boolean available = false;
        // Queried on every call with no caching; getToolItem, getHomeTownStatus and
        // setHomeTownStatus each run it.
        Cursor cursor = getContentResolver().query(playStoreUri, null, null, null, null);
        int checkResult = 0;
        if (cursor != null) {
            try {
                do {
                    if (!cursor.moveToNext()) {
                        break;
                    }

                    // Column 0 holds the setting's key and column 1 its integer value; the scan
                    // stops at the first matching row.
                    if ("play_store_availability".equals(cursor.getString(0))) {
                        checkResult = cursor.getInt(1);
                        break;
                    }
                } while(true);
            } finally {
                cursor.close();
            }
        }
        // Any value other than 1, including a missing row, means unavailable.
        if (1 == checkResult) {
            available = true;
        }
        DebugLog.info("ret:" + available);
        return available;
    }

    final boolean isSupportedWatch() {
        WatchInfo watchInfo = WatchInfo.getInstance();
        int ver = WatchInfo.getProtocolVersion(this);
        // Equivalent to ver > 1.
        boolean versionOk = 1 != ver && 1 < ver;
        boolean hasTideData = this.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).getBoolean("sps_have_tide_data", false);
        DebugLog.info("ver:" + ver);
        // Requires both a protocol version above 1 and the tide-data flag.
        return versionOk && hasTideData;
    }

    private boolean isEnableMagneticDeclination() {
        // Defaults to enabled when there is no DataStore.
        boolean enabled = true;
        if (dataStore != null) {
            enabled = dataStore.magneticDeclinationEnabled;
        } else {
            DebugLog.error("isEnableMagneticDeclination() DataStore is null.");
        }
        return enabled;
    }

    /**
     * armSetting 1 maps to side 0 and any other value to side 1. Recording starts only after
     * setArmSide succeeds and the log flag is set. Nothing happens while cwdUtilService is
     * unbound.
     */
    final void sendArmSetting() {
        if (cwdUtilService != null) {
            int side = 1 != dataStore.armSetting ? 1 : 0;
        	try {
                cwdUtilService.setArmSide(side);
                // Same preference key as getLogRecordSts and getToolItem, defaulting to false.
                boolean logFlag = getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).getBoolean("sps_log_setting_val", false);
                DebugLog.info(" ===== logRecordFlag : " + logFlag);
                if (logFlag) {
                    SensorClient.getInstance().startRecording();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void innerSendActivityAppSts(int sts) {
        DebugLog.info("innerSendActivityAppSts : " + sts);
        WearSendQueue.getInstance().execute(new ActivityAppStatusTask(this, sts));
    }

    private boolean getTwoLevelsDisplay() {
        // Defaults to two levels when there is no DataStore.
        boolean twoLevels = true;
        if (dataStore != null) {
            twoLevels = dataStore.twoLevelsDisplay;
        } else {
            DebugLog.error("getTwoLevelsDisplay() DataStore is null.");
        }
        return twoLevels;
    }

    private GPSValue getGPSValue() {
        GPSValue value;
        if (dataStore != null) {
            // getGPSValue is called twice, once for the log line and once for the result, so the
            // two may come from separate reads.
            GPSValue current = dataStore.getGPSValue();
            DebugLog.info("### getGPSValue() provider:" + current.accuracy + " GainTime:" + current.timestamp + " lat:" + current.coordinates[0] + " lon:"
                    + current.coordinates[1] + " alt:" + current.coordinates[2]);
            value = dataStore.getGPSValue();
        } else {
            DebugLog.error("getGPSValue() DataStore is null.");
            value = new GPSValue();
        }
        return value;
    }

    final void startNowService() {
        Intent intent = new Intent(this, SmartPlusWearNowService.class);
        // Starting first means unbinding later does not stop the now service; the bind then
        // reports through nowServiceConnection.
        startService(intent);
        bindService(intent, nowServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void sendIndex(int index) {
        WearSendQueue.getInstance().execute(new IndexTask(this, index));
    }

    private MagneticDeclination getFixedDeclination() {
        MagneticDeclination declination;
        if (dataStore != null) {
            declination = dataStore.magneticDeclination;
        } else {
            DebugLog.error("getFixedDeclination() DataStore is null.");
            declination = new MagneticDeclination();
        }
        return declination;
    }

    private void bindCwdUtilService() {
        // The explicit package makes the intent usable with bindService, which Android rejects for
        // implicit service intents.
        Intent intent = new Intent("com.dradania.cwd.cwdUtilService.ICwdUtilService");
        intent.setPackage("com.dradania.cwd.cwdUtilService");
        bindService(intent, cwdUtilServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private boolean getToolStatus(int toolIndex) {
        ToolController.getInstance();
        // A static call with this context, after getInstance.
        boolean sts = ToolController.getToolStatus(this, toolIndex);
        DebugLog.info("toolIndex : " + toolIndex + " . sts : " + sts);
        return sts;
    }

    private MovementInfo getMovementInfo() {
        MovementInfo info = new MovementInfo();
        if (dataStore != null) {
            float[] movement = dataStore.movement;
            // movement[0] is copied as speed and movement[1] as heading; the log line labels the
            // heading as range.
            info.speed = movement[0];
            info.heading = movement[1];
            DebugLog.info(" getMovementInfo() speed:" + info.speed + " range:" + info.heading);
        } else {
            DebugLog.error("getMovementInfo() DataStore is null.");
            info.speed = 0.0F;
            info.heading = 0.0F;
        }
        return info;
    }

    final void bindSegmentLcdService() {
        Intent intent = new Intent("com.dradania.cwd.cwdUtilService.ICwdSegmentLcdService");
        // Same package as the utility service but a different action; called from onCreate and
        // from setSegmentHourMode when not connected.
        intent.setPackage("com.dradania.cwd.cwdUtilService");
        bindService(intent, segmentLcdServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * function is 1 without Play Store and 2 when not pre-installed or no tide data is flagged. It
     * is 3 when both hold but log recording is off, otherwise 0.
     */
    private ToolItem getToolItem() {
        int function = 0;
        SharedPreferences sharedPreferences = getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE);
        // Play Store available, pre-installed, tide flag set and log flag off gives 3; with the
        // log flag on it stays 0.
        if (!isPlayStoreAvailable()) {
            function = 1;
        } else if (ServiceUtil.isPreInstalled(this) && sharedPreferences.getBoolean("sps_have_tide_data", false)) {
            if (!sharedPreferences.getBoolean("sps_log_setting_val", false)) {
                DebugLog.info(" ==== logRecord Flag is off , do not show personal meter");
                function = 3;
            }
        } else {
            function = 2;
        }
        DebugLog.debug("function:" + function);
        return ToolController.getInstance().getToolItem(this, function);
    }

    private int getMyMeterIndex() {
        // -1 marks "no DataStore".
        int index = -1;
        if (dataStore != null) {
            DebugLog.info("PersonalMeterID:" + dataStore.myMeterIndex);
            index = dataStore.myMeterIndex;
        } else {
            DebugLog.error("getMyMeterIndex() DataStore is null.");
        }
        return index;
    }

    /**
     * The GPS task is only queued, so the value returned is read from DataStore now and may
     * predate it. Interval off gives 1 when enabled and 2 when disabled; interval on gives 3 and
     * 4; no DataStore gives 0.
     */
    private int getGPSSettingInfo() {
        // Queued before the value is read, so the task has not run when the code below is
        // computed.
        WearSendQueue.getInstance().execute(new GpsSettingTask(this));
        int info = 0;
        if (dataStore != null) {
            DataStore data = dataStore;
            // Interval mode on with GPS disabled gives 4; interval off with GPS enabled gives 1.
            info = !data.gpsIntervalMode ? data.gpsEnabled ? 1 : 2 : data.gpsEnabled ? 3 : 4;
        } else {
            DebugLog.error("getGPSSettingInfo() DataStore is null.");
        }
        return info;
    }

    private double getGoalHeight() {
        // 2000 m is the default goal when there is no DataStore.
        double height = 2000.0;
        if (dataStore != null) {
            DebugLog.info(" get the Goal Value :" + dataStore.goalHeight + "m");
            height = dataStore.goalHeight;
        } else {
            DebugLog.error("getGoalHeight() DataStore is null.");
        }
        return height;
    }

    private boolean getLogRecordSts() {
        boolean logFlag = getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).getBoolean("sps_log_setting_val", false);
        DebugLog.info(" ===== getLogRecordSts  logRecordFlag : " + logFlag);
        return logFlag;
    }

    private int getSegment() {
        // Segment mode defaults to 1 without a DataStore.
        int segment = 1;
        if (dataStore != null) {
            segment = dataStore.segmentMode;
        } else {
            DebugLog.error("getSegment . mData is null . return Default Value ");
        }
        return segment;
    }

    private boolean getAltitudeFlag() {
        // The altitude flag defaults to true without a DataStore.
        boolean flag = true;
        if (dataStore != null) {
            flag = dataStore.altitudeFlag;
        } else {
            DebugLog.error(" getAltitudeFlag . mData is null . return Default Value ");
        }
        return flag;
    }

    private String getTideName() {
        // The default name matches the demo record's port name.
        String name = "San Francisco";
        // The record's name is used only when both DataStore and its tide record exist.
        if (dataStore != null && dataStore.tideRecord != null) {
            name = dataStore.tideRecord.name;
        } else {
            DebugLog.error(" getTideName . mData is null . return Default Value");
        }
        return name;
    }

    private boolean is24HourFormat() {
        return DateFormat.is24HourFormat(this);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Every client receives the same binder instance.
        DebugLog.trace();
        return binder;
    }

    /**
     * DataStore must exist before it is handed to WearDataLayerListener, SettingWearManager and
     * SensorClient below. The initialised flag is reset to false on each creation.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        // FaceColorSetting gets the application context, which outlives this service.
        FaceColorSetting.init(this.getApplicationContext());
        this.dataStore = new DataStore(this);
        // apply updates the in-memory value at once, so readers of this flag see false straight
        // after creation.
        this.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit().putBoolean("smartPlus_isInitialed", false).apply();
        WearDataLayerListener dataLayerListener = WearDataLayerListener.getInstance();
        DataStore dataStore = this.dataStore;
        // The listener gets the service and store before its init is called.
        dataLayerListener.service = this;
        dataLayerListener.dataStore = dataStore;
        dataLayerListener.init(this);
        SettingWearManager settingWearManager = SettingWearManager.getInstance();
        settingWearManager.dataStore = this.dataStore;
        DebugLog.info("on init");
        // The location task is queued only the first time SettingWearManager is set up; later
        // creations find it initialised.
        if (settingWearManager.initialized) {
            DebugLog.info("settingWearManager is initialed !");
        } else {
            // initTime is stamped only on this first setup, just before the request task is
            // queued.
            settingWearManager.initTime = System.currentTimeMillis();
            WearSendQueue.getInstance().execute(new AllDataRequestTask(settingWearManager, this));
        }
        // The sports-mode listener defined above is passed in here along with the store.
        SensorClient.getInstance().init(this, this.dataStore, sensorListener);
        AppKeyStore batteryMonitor = AppKeyStore.getInstance();
        ServiceUtil.init();
        batteryMonitor.receiver = 1;
        ToolController toolController = ToolController.getInstance();
        ServiceUtil.init();
        toolController.mode = 1;
        WearSettingSync.getInstance();
        getApplicationContext();
        // Each binding completes asynchronously. Until then the bound interfaces may be null,
        // which callers check for or catch as NullPointerException.
        startNowService();
        bindCwdUtilService();
        bindSegmentLcdService();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter1.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // ACTION_TIME_TICK can only be received by a receiver registered in code, as done here.
        intentFilter1.addAction(Intent.ACTION_TIME_TICK);

        // LOCALE_CHANGED is added only when the app is not pre-installed.
        if (!ServiceUtil.isPreInstalled(this)) {
            DebugLog.info("pre install sts. add locale change. ");
            intentFilter1.addAction(Intent.ACTION_LOCALE_CHANGED);
        }
        // Must stay paired with unregisterReceiver in onDestroy; TIME_TICK arrives every minute
        // while registered.
        registerReceiver(this.timeChangeReceiver, intentFilter1);
        // Sent last, after the bindings were requested and the receiver registered.
        Broadcaster.send("CHANGE_LOG_RECORD", this);
    }

    /**
     * DataStore's back reference to the service is cleared before the store is dropped, so
     * components still holding the store no longer reach the destroyed service.
     */
    @Override
    public final void onDestroy() {
        DebugLog.traceEnter();
        super.onDestroy();
        // Paired with registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(this.timeChangeReceiver);
        if(dataStore != null) {
            dataStore.service = null;
            dataStore = null;
        }

        WearDataLayerListener dataLayerListener = WearDataLayerListener.getInstance();
        // The listener is removed from the data API before the client disconnects, and its
        // callbacks are unregistered afterwards.
        Wearable.DataApi.removeListener(dataLayerListener.apiClient, dataLayerListener);
        dataLayerListener.apiClient.disconnect();
        dataLayerListener.apiClient.unregisterConnectionCallbacks(dataLayerListener);
        dataLayerListener.apiClient.unregisterConnectionFailedListener(dataLayerListener);
        // The listener's apiClient is null from here on.
        dataLayerListener.apiClient = null;

        ToolController.getInstance();
        // ToolController's static release runs after getInstance.
        ToolController.release();

        WearSettingSync.getInstance();
        getApplicationContext();
        SensorClient sensorClient = SensorClient.getInstance();
        // release runs before the sensor listener is removed and the sensor log service is
        // unbound.
        sensorClient.release();
        sensorClient.sensor.unregisterListener(sensorClient.listener);
        sensorClient.sensor.unbindSensorLogService();
        DebugLog.traceExit();
    }

    @Override
    public final void onRebind(Intent intent) {
        super.onRebind(intent);
        // Only logs; it is reached because onUnbind returns true.
        DebugLog.trace();
    }

    /**
     * Returns START_STICKY, so the system may restart the service with a null intent. A null
     * intent skips every action, including the now-service check.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.traceEnter();
        if (intent != null) {
            // Actions are compared with the constant first, so a null action matches none of them.
            if ("wear_card_setting_phone".equals(intent.getAction())) {
                DebugLog.info("card was touched!");
                // The pairing message is sent to the paired node with no payload.
                ServiceUtil.sendToPairedNode(this, "/messageApi/setPairing/", null);
            } else if ("FIT_ARM_CHANGE".equals(intent.getAction())) {
                DebugLog.info("change arm!");
                // Same path as the binder's sendArmSetting, so nothing happens while the utility
                // service is unbound.
                this.sendArmSetting();
            } else if ("check_datastore_action".equals(intent.getAction())) {
                // The extra names the component whose DataStore reference went missing: 0
                // WearDataLayerListener, 1 SensorClient, 2 SettingWearManager; other values do
                // nothing. If the service itself has no store, a new one is created and handed to
                // all three, and a meter setting task is queued.
                int extra = intent.getIntExtra("extra_check_datastore", -1);
                if (this.dataStore != null) {
                    switch (extra) {
                        case 0:
                            DebugLog.info("==== DataStore is null in dataLayerListener");
                            WearDataLayerListener.getInstance().dataStore = this.dataStore;
                            break;
                        case 1:
                            DebugLog.info("==== DataStore is null in sensorClient");
                            SensorClient.getInstance().setDataStore(this.dataStore);
                            break;
                        case 2:
                            DebugLog.info("==== DataStore is null in settingWearManager");
                            SettingWearManager.getInstance().dataStore = this.dataStore;
                    }
                } else {
                    DebugLog.info(" ==== DataStore is null in MainService ====");
                    this.dataStore = new DataStore(this);
                    WearDataLayerListener.getInstance().dataStore = this.dataStore;
                    SensorClient.getInstance().setDataStore(this.dataStore);
                    SettingWearManager.getInstance().dataStore = this.dataStore;
                    // This request task is built from the service alone, unlike onCreate's, which
                    // also takes SettingWearManager.
                    WearSendQueue.getInstance().execute(new AllDataRequestTask(this));
                }
            } else if ("com.dradania.cwd.swpartner.Service.SET_APP_KEY".equals(intent.getAction())) {
                // The stored preference wins; AppKeyStore's key is only the default.
                String appKey = getSharedPreferences("sps_selectApp", Context.MODE_PRIVATE).getString("sps_selectApp", AppKeyStore.getInstance().getAppKey());
                // Only this path sends the key to the utility service; setAppButtonStatus reaches
                // it by starting this service.
                this.sendAppKeyToWatch(appKey);
            } else if ("com.dradania.cwd.swpartner.Service.START_WATCH_FACE".equals(intent.getAction())) {
                // The class name extra is passed on as read, even when it is absent.
                String className = intent.getStringExtra("extra_watch_class_name");
                DebugLog.trace();

                // As with the app key, a null utility service only triggers a rebind, and this
                // watch face is not started.
                try {
                    this.cwdUtilService.startWatchFace("com.dradania.cwd.swpartner", className);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    this.bindCwdUtilService();
                }
            } else if ("com.dradania.cwd.swpartner.Service.SEND_DATA_TO_NOW".equals(intent.getAction())) {
                byte[] extraMsgData = intent.getByteArrayExtra("extra_msg_data");
                // The byte extra is forwarded as read, possibly null, under the "JsonMessage"
                // path.
                this.sendToNow("JsonMessage", extraMsgData);
            } else if ("com.dradania.cwd.swpartner.Service.SET_SEGMENT".equals(intent.getAction())) {
                // Called directly without the binder's +1, so extra 0 selects the first pattern
                // here while the default 1 selects the second.
                int extraSegmentIndex = intent.getIntExtra("extra_segment_index", 1);
                this.setSegmentLcd(extraSegmentIndex);
            }

            // Any handled intent also restarts the now service when it is not connected.
            if (this.nowService == null) {
                this.startNowService();
            }
        }
        DebugLog.traceExit();
        return START_STICKY;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        DebugLog.trace();
        // Returning true makes the system call onRebind when clients bind again.
        return true;
    }
}

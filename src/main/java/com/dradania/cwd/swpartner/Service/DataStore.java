/*
 * Holds the watch service's state in plain fields that tasks and the binder methods read and write
 * directly. The constructor fills the persisted fields from preferences, each with a fallback. It
 * then runs color slots 0–9 and face ids 1, 2 and 7 through SettingWearManager so their derived
 * fields get set. setActivityStatus, like any caller of tellNow, passes a change to the Now
 * service as an explicit intent.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dradania.cwd.swpartner.nowservice.SmartPlusWearNowService;

/**
 * The watch service's state: what the phone set (faces, home town, tide, unit, goal, GPS) and what
 * the watch measures (pressure, height, activity, movement). A new store starts from what the
 * preferences "sps_smartPlus" keep; the setters that the Now service follows also tell it
 * (actions DATA_STORE_*).
 */
final class DataStore {
    SmartPlusWearMainService service;
    TideRecord tideRecord;
    SpotPlusLocationManager location;
    int segmentMode;
    int myMeterIndex;
    /**
     * Stays -1 until setActivityStatus first runs.
     */
    int activityStatus = -1;
    int width = 20;
    int armSetting;
    int actionType;
    int unitStatus;
    String homeTown;
    double goalHeight;
    float height;
    float airPressure;
    boolean twoLevelsDisplay = true;
    boolean magneticDeclinationEnabled;
    boolean altitudeFlag;
    boolean gpsIntervalMode;
    boolean gpsEnabled;
    /** Speed and distance of the measurement the phone's GPS follows. */
    float[] movement = new float[2];
    /** Latitude and longitude of that measurement. */
    float[] position = new float[2];
    MagneticDeclination magneticDeclination = new MagneticDeclination();
    /** The phone's battery: scale and level. */
    int[] battery = new int[2];
    /** The phone's last location: latitude, longitude, altitude; its time and provider (1 GPS, 2 network). */
    double[] gps = new double[3];
    long gpsTime;
    int gpsProvider;
    int face1Part1, face1Part2, face1Part3;
    int face2Part1, face2Part2, face2Part3;
    int face7Part1, face7Part2, face7Part3;
    int layout0, layout1, layout2, layout3, layout4, layout5, layout6, layout7, layout8, layout9;

    DataStore(SmartPlusWearMainService service) {
        this.service = service;
        this.location = new SpotPlusLocationManager(this);
        SharedPreferences prefs = service.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE);
        homeTown = prefs.getString("sps_hometown_setting_val", "Asia/Tokyo");
        segmentMode = prefs.getInt("sps_segment_setting_val", 1);
        unitStatus = prefs.getInt("sps_unit_setting_val", 0);
        myMeterIndex = prefs.getInt("sps_my_meter_center", 0);
        armSetting = prefs.getInt("sps_user_wristarm", 2);
        goalHeight = prefs.getFloat("sps_goal_setting_val", 2000.0F);
        altitudeFlag = prefs.getBoolean("sps_alti_setting", true);
        magneticDeclinationEnabled = prefs.getBoolean("sps_mag_setting", true);
        SettingWearManager settings = SettingWearManager.getInstance();
        for (int id = 0; id < 10; id++) {
            // Each of the ten color slots reads its own key, 0 when unset.
            settings.applyColor(this, id, prefs.getInt("sps_color_variation_setting_" + id, 0));
        }
        int[] faces = {1, 2, 7};
        for (int id : faces) {
            // A WatchFaceStatus styled for this face supplies each meter's fallback, used only
            // where its preference key is absent.
            WatchFaceStatus style = new WatchFaceStatus();
            style.setStyle(id);
            settings.applyMeters(this, id, prefs.getInt("sps_smallMeter_01_setting_" + id, style.parts[0]),
                    prefs.getInt("sps_smallMeter_02_setting_" + id, style.parts[1]),
                    prefs.getInt("sps_smallMeter_03_setting_" + id, style.parts[2]));
        }
    }

    void setActivityStatus(Context context, int status) {
        activityStatus = status;
        // The field is updated first, then the Now service gets the new status in the "value"
        // extra.
        tellNow(context, new Intent("DATA_STORE_ACTIVITY").putExtra("value", status));
    }

    void setLocation(float latitude, float longitude) {
        // Only the position pair changes; movement is left untouched.
        position[0] = latitude;
        position[1] = longitude;
    }

    GPSValue getGPSValue() {
        GPSValue value = new GPSValue();
        // clone copies the three doubles, so later writes to gps do not show in a value already
        // returned. The provider code travels in the accuracy field.
        value.coordinates = gps.clone();
        value.timestamp = gpsTime;
        value.accuracy = gpsProvider;
        return value;
    }

    static void tellNow(Context context, Intent intent) {
        // setClass makes the intent explicit for the Now service; startService starts that service
        // if needed and hands it the intent.
        intent.setClass(context, SmartPlusWearNowService.class);
        context.startService(intent);
    }
}

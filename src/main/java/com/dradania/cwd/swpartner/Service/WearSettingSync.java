/*
 * Keeps the phone's settings in step with a paired wearable through the Wearable data layer, using
 * one singleton created when the class loads. Most send methods build a PutDataMapRequest on a
 * fixed path, add the value and a timestamp, and block on putDataItem through the client from
 * DataLayerListener. They return 0 when the put succeeds and -1 otherwise. Some write the value to
 * the sps_smartPlus preference file before sending, others only after a successful put. The
 * ToolSettingCallback and Context saved by start are shared state that several methods use, so
 * start must run first. updateAllSettings either replays stored values to the callback or resends
 * them to the wearable, and receiveGoalAltitudes reads goal altitude items back from the data
 * layer.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.dradania.cwd.glyph.TidePrediction;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

/**
 * Singleton: the constructor is private and the only instance is built in a static field, so every
 * caller shares the same callback and context fields.
 */
public final class WearSettingSync {
    /**
     * Receiver of setting changes. It stays null until start assigns it, so any method here that
     * calls it before start throws a NullPointerException.
     */
    ToolSettingCallback callback = null;
    /**
     * Created eagerly when the class loads, so getInstance needs no null check or locking.
     */
    private static final WearSettingSync instance = new WearSettingSync();
    /**
     * Context saved by start. sendSegmentSetting, sendColorVariation and sendSmallMeter open
     * PreferenceStore with this field instead of their own context argument.
     */
    private Context context = null;

    private WearSettingSync() { }

    public static WearSettingSync getInstance() {
        return instance;
    }

    /**
     * Both fields are assigned before InitTask is submitted, so the task gets an instance whose
     * callback and context are already set; InitTask receives this instance, the preference store
     * and the context.
     */
    public void start(Context context, ToolSettingCallback callback) {
        this.callback = callback;
        this.context = context;

        PreferenceStore preference = PreferenceStore.getInstance(context);

        TaskExecutor.getInstance().submit(new InitTask(this, preference, context));

    }

    // Restores the small meter settings of faces 1, 2 and 7 from the given preference file
    void restoreSmallMeters(String prefName, PreferenceStore preference) {
        // Walks ids 0 to 9, but only 1, 2 and 7 match a case. Every other id falls to default and
        // produces no callback. For example, id 7 with an empty preference file reports meters 3,
        // 2 and 10 with time 0.
        for (int id = 0; id < 10; id++) {
            switch (id) {
                // These per-face defaults are the same ones updateAllSettings uses, so change both
                // places together or a restore and a replay will report different values for an
                // unset face.
                case 1: {
                    // Keys append the face id, so face 1 reads sps_smallMeter_setting_time_1 and
                    // sps_smallMeter_01_setting_1. These are the names sendSmallMeter writes, but
                    // here they are read from the preference file given by prefName.
                    long time = preference.getLong(prefName, "sps_smallMeter_setting_time_" + String.valueOf(id), 0L);
                    int smallMeter01 = preference.getInt(prefName, "sps_smallMeter_01_setting_" + String.valueOf(id), 1);
                    int smallMeter02 = preference.getInt(prefName, "sps_smallMeter_02_setting_" + String.valueOf(id), 2);
                    int smallMeter03 = preference.getInt(prefName, "sps_smallMeter_03_setting_" + String.valueOf(id), 10);
                    // Calls the callback once per matching face, so start must have set it before
                    // this runs.
                    callback.onUnitSettingResult(id, smallMeter01, smallMeter02, smallMeter03, time);
                    break;
                }
                case 2: {
                    long time = preference.getLong(prefName, "sps_smallMeter_setting_time_" + String.valueOf(id), 0L);
                    int smallMeter01 = preference.getInt(prefName, "sps_smallMeter_01_setting_" + String.valueOf(id), 1);
                    int smallMeter02 = preference.getInt(prefName, "sps_smallMeter_02_setting_" + String.valueOf(id), 2);
                    int smallMeter03 = preference.getInt(prefName, "sps_smallMeter_03_setting_" + String.valueOf(id), 0);
                    callback.onUnitSettingResult(id, smallMeter01, smallMeter02, smallMeter03, time);
                    break;
                }
                case 7: {
                    long time = preference.getLong(prefName, "sps_smallMeter_setting_time_" + String.valueOf(id), 0L);
                    int smallMeter01 = preference.getInt(prefName, "sps_smallMeter_01_setting_" + String.valueOf(id), 3);
                    int smallMeter02 = preference.getInt(prefName, "sps_smallMeter_02_setting_" + String.valueOf(id), 2);
                    int smallMeter03 = preference.getInt(prefName, "sps_smallMeter_03_setting_" + String.valueOf(id), 10);
                    callback.onUnitSettingResult(id, smallMeter01, smallMeter02, smallMeter03, time);
                    break;
                }
                default:
                    break;
            }
        }
    }

    // Send (NG.-1/OK.0)
    // Goal altitude
    public int sendGoalAltitude(double goalAltitude, Context context) {
        DebugLog.traceExit();
        // ret starts at -1 and changes to 0 only on a successful put. The local writes below
        // happen whatever the send result is.
        int ret = -1;
        PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/setting/goalAltitude/");
        long time = WearMessenger.now();
        PreferenceStore preference = PreferenceStore.getInstance(context);
        // The goal and its time are stored and reported before the put, so the phone keeps the new
        // goal even if the send fails. The float cast stores the goal at float precision.
        preference.putFloat("sps_smartPlus", "sps_goal_setting_val", (float) goalAltitude);
        preference.putLong("sps_smartPlus", "sps_goal_setting_time", time);

        // The callback gets the same time that was stored, which is the timestamp
        // updateGoalAltitude later compares against incoming items.
        callback.onMeasurement(time, goalAltitude);

        // The payload time comes from a second now() call, so it can be slightly later than the
        // time stored and passed to the callback.
        dataMap.getDataMap().putLong("key_goal_altitude_time", WearMessenger.now());
        dataMap.getDataMap().putDouble("key_goal_altitude", goalAltitude);
        PutDataRequest request = dataMap.asPutDataRequest();

        // await blocks the calling thread until the data layer answers. The data layer reports a
        // change only when an item's content differs, so the timestamp field makes each put count
        // as a change even when the same value repeats.
        PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
        DataApi.DataItemResult result = pending.await();
        if (result.getStatus().isSuccess()) {
            ret = 0;
        }

        DebugLog.traceEnterWith(": ret" + ret);
        return ret;
    }

    // Send (NG.-1/OK.0)
    // Compass setting unit MODE
    // mode : 0.Metric 1.Imperial
    public int sendUnit(int mode, Context context) {

        DebugLog.traceExitWith(" unit:" + mode + " (1.Imperial 0.Metric)");

        long time = WearMessenger.now();
        // The mode is sent as given, with a fresh now() timestamp under
        // key_synchronized_setting_time.
        PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/setting/unitInfo/");
        dataMap.getDataMap().putInt("key_unit", mode);
        dataMap.getDataMap().putLong("key_synchronized_setting_time", time);
        PutDataRequest request = dataMap.asPutDataRequest();
        PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
        DataApi.DataItemResult result = pending.await();
        int ret = -1;

        // The callback hears the new mode before the result is checked, even when the put fails.
        // sps_unit_setting_val is written only on success, so a failed send leaves the stored unit
        // at its previous value.
        callback.onStatus(mode);

        if (result.getStatus().isSuccess()) {
            PreferenceStore.getInstance(context).putInt("sps_smartPlus", "sps_unit_setting_val", mode);
            ret = 0;
        }

        DebugLog.traceEnterWith(": ret" + ret);
        return ret;
    }

    // Send (NG.-1/OK.0)
    // Sends the GPS location and stores it on success
    public int sendGps(Context context, double longitude, double latitude, double altitude, long time) {
        int ret = -1;
        DebugLog.traceExit();
        // Unlike the settings methods, the caller supplies the time, which goes out as
        // key_gps_time.
        PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/setting/gps/");

        dataMap.getDataMap().putDouble("key_gps_longitude", longitude);
        dataMap.getDataMap().putDouble("key_gps_latitude", latitude);
        dataMap.getDataMap().putDouble("key_gps_altitude", altitude);
        dataMap.getDataMap().putLong("key_gps_time", time);
        // key_gps_set_time is the moment of sending, taken from the system clock, while
        // key_gps_time keeps the caller's fix time.
        dataMap.getDataMap().putLong("key_gps_set_time", System.currentTimeMillis());
        PutDataRequest request = dataMap.asPutDataRequest();

        PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
        DataApi.DataItemResult result = pending.await();

        // The location is stored only after a successful put, and as floats. updateAllSettings
        // resends it only when smartPlus_gps_time is non-zero, so a stored time of 0 counts as no
        // saved location.
        if (result.getStatus().isSuccess()) {
            ret = 0;
            PreferenceStore.getInstance(context).putFloat("sps_smartPlus", "smartPlus_gps_lat", (float) latitude);
            PreferenceStore.getInstance(context).putFloat("sps_smartPlus", "smartPlus_gps_lon", (float) longitude);
            PreferenceStore.getInstance(context).putFloat("sps_smartPlus", "smartPlus_gps_alt", (float) altitude);
            PreferenceStore.getInstance(context).putLong("sps_smartPlus", "smartPlus_gps_time", time);
        }
        DebugLog.traceEnterWith(": ret" + ret);
        return ret;
    }

    /**
     * 気圧高度のMessageApi
     *
     * @param altitude
     * @param time
     */
    public int sendFixedAltitude(Context context, double altitude, long time) {
        // Goes through WearMessenger's message call to the current pairing node with the given
        // timeout, not through a data item. Any exception, including one from the UTF-8 encoding,
        // is logged and leaves isSuccess false.
        DebugLog.traceExitWith(" alti:" + altitude + " time:" + time);
        int ret = -1;
        boolean isSuccess = false;
        try {
            // The payload is the altitude and the time joined by a colon. For example, altitude
            // 1234.5 and time 42 give "1234.5:42".
            String msgContent = altitude + ":" + time;
            isSuccess = WearMessenger.sendMessageToNodeWithTimeout(context, "/messageApi/fixedAltitude/",
                    msgContent.getBytes("UTF-8"),
                    DeviceManager.getInstance().getCurrentPairingNodeId(context),
                    3000L);
        } catch (Exception e) {
            DebugLog.warn(e.getMessage());
        }

        // The preferences are written whatever the send result, so the stored fixed altitude
        // always follows the last call. Only the return value shows whether delivery succeeded.
        PreferenceStore.getInstance(context).putFloat("sps_smartPlus", "smartPlus_fixed_altitude", (float) altitude);
        PreferenceStore.getInstance(context).putLong("sps_smartPlus", "smartPlus_fixed_altitude_time", time);

        if (isSuccess) {
            ret = 0;
        }
        DebugLog.traceEnterWith(": ret" + ret);
        return ret;
    }

    /**
     * Sends the caller's declination and time, plus the current system time. Both values are
     * stored only after a successful put, and updateAllSettings resends them whenever the stored
     * time is non-zero.
     */
    public int sendFixedDeclination(Context context, float degree, long time) {
        int ret = -1;
        DebugLog.traceExit();
        PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/setting/fixedDeclination/");

        dataMap.getDataMap().putFloat("key_fixed_declination", degree);
        dataMap.getDataMap().putLong("key_fixed_declination_time", time);
        dataMap.getDataMap().putLong("key_fixed_declination_set_time", System.currentTimeMillis());
        PutDataRequest request = dataMap.asPutDataRequest();

        PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
        DataApi.DataItemResult result = pending.await();

        if (result.getStatus().isSuccess()) {
            ret = 0;
            PreferenceStore.getInstance(context).putFloat("sps_smartPlus", "smartPlus_fixed_declination", degree);
            PreferenceStore.getInstance(context).putLong("sps_smartPlus", "smartPlus_fixed_declination_time", time);
        }
        DebugLog.traceEnterWith(": ret" + ret);
        return ret;
    }


    // Send (NG.-1/OK.0)
    // Compass setting segment MODE
    public int sendSegmentSetting(Context context, int segment) {
        DebugLog.traceExit();
        int ret = -1;

        // One time value is shared by the preference, the callback and the payload, so all three
        // carry the same stamp.
        long time = WearMessenger.now();

        // 1.set local segment recovery
        // 2.post callback
        PreferenceStore preference = PreferenceStore.getInstance(this.context);
        // PreferenceStore is opened with the context saved by start, not the argument, so start
        // must have run. The segment is stored before the put and stays even when the send fails.
        preference.putInt("sps_smartPlus", "sps_segment_setting_val", segment);
        preference.putLong("sps_smartPlus", "sps_segment_setting_time", time);

        // The callback is told about the change before anything is sent, so the phone side shows
        // the new segment whether or not the wearable receives it.
        callback.onAppItemResult(segment, time);

        // 3.send cmd to GWD
        // 3.1 init sent data
        PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/setting/blackSegmentSetting/");
        dataMap.getDataMap().putInt("key_segment", segment);
        dataMap.getDataMap().putLong("key_segment_time", time);
        PutDataRequest request = dataMap.asPutDataRequest();

        // 3.2 send cmd
        PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
        DataApi.DataItemResult result = pending.await();
        if (result.getStatus().isSuccess()) {
            ret = 0;
        }

        DebugLog.traceEnterWith(": ret" + ret);
        return ret;

    }

    // Send(OK.0 NG.-1)
    // Compass setting color MODE
    public int sendColorVariation(Context context, int index, int colorVar) {
        DebugLog.traceExit();
        int ret = -1;
        // 1.choose base url
        String baseUlr = null;
        // The index picks the face path, from 0 for segment through 9 for transparent. An index
        // outside 0 to 9 matches no case, and baseUlr stays null.
        switch (index) {
            case 0:
                baseUlr = "/dataApi/setting/colorVariationSetting/segment/";
                break;
            case 1:
                baseUlr = "/dataApi/setting/colorVariationSetting/outdoorAnalog/";
                break;
            case 2:
                baseUlr = "/dataApi/setting/colorVariationSetting/outdoorDigital/";
                break;
            case 3:
                baseUlr = "/dataApi/setting/colorVariationSetting/worldTime/";
                break;
            case 4:
                baseUlr = "/dataApi/setting/colorVariationSetting/altiGraph/";
                break;
            case 5:
                baseUlr = "/dataApi/setting/colorVariationSetting/tideGraph/";
                break;
            case 6:
                baseUlr = "/dataApi/setting/colorVariationSetting/sunGraph/";
                break;
            case 7:
                baseUlr = "/dataApi/setting/colorVariationSetting/simpleAnalog/";
                break;
            case 8:
                baseUlr = "/dataApi/setting/colorVariationSetting/contour/";
                break;
            case 9:
                baseUlr = "/dataApi/setting/colorVariationSetting/transparent/";
                break;
        }

        long time = WearMessenger.now();

        // 2.local store recovery
        String pref = "sps_color_variation_setting_" + String.valueOf(index);
        // Keys append the index. For example, index 4 uses sps_color_variation_setting_4 and
        // sps_colorVar_settingTime_4, the same names updateAllSettings reads back.
        String pref2 = "sps_colorVar_settingTime_" + String.valueOf(index);
        // Uses the context saved by start. The value and time are stored and reported before the
        // put, so they remain when sending fails.
        PreferenceStore preference = PreferenceStore.getInstance(this.context);
        preference.putInt("sps_smartPlus", pref, colorVar);
        preference.putLong("sps_smartPlus", pref2, time);

        // 3.post callback
        callback.onToolSequenceResult(index, colorVar, time);

        // 4.send cmd to GWD
        // 4.1 init data
        PutDataMapRequest dataMap = PutDataMapRequest.create(baseUlr);
        dataMap.getDataMap().putInt("key_color_variation", colorVar);
        dataMap.getDataMap().putLong("key_color_var_setting_time", time);
        PutDataRequest request = dataMap.asPutDataRequest();

        // 4.2 send cmd
        PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
        DataApi.DataItemResult result = pending.await();
        if (result.getStatus().isSuccess()) {
            ret = 0;
        }

        DebugLog.traceEnterWith(": ret" + ret);
        return ret;
    }

    // Send(OK.0 NG.-1)
    // Compass Body Info
    public int sendMyBodyInfo(Context context, int sex, int age, float height, float weight, int wristarm) {
        DebugLog.traceExit();
        int ret = -1;
        // All five body values go in one item with a single now() timestamp.
        long time = WearMessenger.now();
        // 1.init sent data
        PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/setting/myBodyInfo/");
        dataMap.getDataMap().putInt("key_my_sex", sex);
        dataMap.getDataMap().putInt("key_my_age", age);
        dataMap.getDataMap().putFloat("key_my_height", height);
        dataMap.getDataMap().putFloat("key_my_weight", weight);
        dataMap.getDataMap().putInt("key_my_wrist_arm", wristarm);
        dataMap.getDataMap().putLong("key_synchronized_setting_time", time);
        PutDataRequest request = dataMap.asPutDataRequest();

        // 2.send msg
        PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
        DataApi.DataItemResult result = pending.await();
        // Nothing is stored unless the put succeeds. After a failed send, updateAllSettings keeps
        // resending the previous values, or its defaults if none were ever saved.
        if (result.getStatus().isSuccess()) {
            ret = 0;
            PreferenceStore preference = PreferenceStore.getInstance(context);
            preference.putInt("sps_smartPlus", "sps_user_sex", sex);
            preference.putInt("sps_smartPlus", "sps_user_age", age);
            preference.putFloat("sps_smartPlus", "sps_user_height", height);
            preference.putFloat("sps_smartPlus", "sps_user_weight", weight);
            preference.putInt("sps_smartPlus", "sps_user_wristarm", wristarm);

            DebugLog.debug(" sex : " + sex + ", age : " + age + " , height : " + height + " , weight : " + weight + " , arm : " + wristarm);
        }

        DebugLog.traceEnterWith(": ret" + ret);
        return ret;
    }

    // Send(OK.0 NG.-1)
    // id : 1.OutdoorAnalog 2.OutdoorDigital 7.SimpleAnalog
    public int sendSmallMeter(Context context, int id, int smallMeter01, int smallMeter02, int smallMeter03) {
        int ret = -1;

        DebugLog.traceExitWith(" id:" + id + " sm1:" + smallMeter01 + " sm2:" + smallMeter02 + " sm3:" + smallMeter03);
        String baseUrl = null;
        // Only faces 1, 2 and 7 have a path. Any other id logs an error and returns -1 before
        // anything is stored, reported or sent. For example, id 3 returns -1 at once.
        switch (id) {
            case 1:
                baseUrl = "/dataApi/Face/smallMeter/OA/";
                break;
            case 2:
                baseUrl = "/dataApi/Face/smallMeter/OD/";
                break;
            case 7:
                baseUrl = "/dataApi/Face/smallMeter/SA/";
                break;
            default:
                DebugLog.error(" illigal argument!");
                return ret;

        }

        // One now() value stamps the three meter preferences, the callback and the payload.
        long time = WearMessenger.now();

        // 2.local store recovery
        String smallMeter01Pref = "sps_smallMeter_01_setting_" + String.valueOf(id);
        String smallMeter02Pref = "sps_smallMeter_02_setting_" + String.valueOf(id);
        String smallMeter03Pref = "sps_smallMeter_03_setting_" + String.valueOf(id);

        // Uses the context saved by start. The meters and their time are stored and reported
        // before the put, so they remain when the send fails. restoreSmallMeters and
        // updateAllSettings read these keys back.
        PreferenceStore preference = PreferenceStore.getInstance(this.context);
        preference.putInt("sps_smartPlus", smallMeter01Pref, smallMeter01);
        preference.putInt("sps_smartPlus", smallMeter02Pref, smallMeter02);
        preference.putInt("sps_smartPlus", smallMeter03Pref, smallMeter03);
        preference.putLong("sps_smartPlus", "sps_smallMeter_setting_time_" + String.valueOf(id), time);
        // 3.post callback
        callback.onUnitSettingResult(id, smallMeter01, smallMeter02, smallMeter03, time);

        // 4.send cmd to GWD
        // 4.1 init data
        PutDataMapRequest dataMap = PutDataMapRequest.create(baseUrl);
        dataMap.getDataMap().putInt("key_smallmeter01", smallMeter01);
        dataMap.getDataMap().putInt("key_smallmeter02", smallMeter02);
        dataMap.getDataMap().putInt("key_smallmeter03", smallMeter03);
        dataMap.getDataMap().putLong("key_smallmeter_time", time);
        PutDataRequest request = dataMap.asPutDataRequest();

        // 4.2 send cmd
        PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
        DataApi.DataItemResult result = pending.await();
        if (result.getStatus().isSuccess()) {
            ret = 0;
        }

        DebugLog.traceEnterWith(": ret" + ret);
        return ret;
    }

    // Send(NG.-1/OK.0)
    // Setting TimeZone
    public int sendHomeTown(Context context, String timeZone) {
        DebugLog.traceExit();
        int ret = -1;

        // The time goes only into the payload. The preference holds just the zone string.
        long time = WearMessenger.now();

        // 1.sent data init
        PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/setting/homeTownSetting/");
        dataMap.getDataMap().putString("key_time_zone", timeZone);
        dataMap.getDataMap().putLong("key_synchronized_setting_time", time);
        PutDataRequest request = dataMap.asPutDataRequest();

        // 2.send cmd
        PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
        DataApi.DataItemResult result = pending.await();
        if (result.getStatus().isSuccess()) {
            ret = 0;
            // sps_hometown_val changes only after a successful put. updateAllSettings falls back
            // to Asia/Tokyo when it was never stored.
            PreferenceStore.getInstance(context).putString("sps_smartPlus", "sps_hometown_val", timeZone);
        }

        DebugLog.traceEnterWith(": ret" + ret);
        return ret;
    }

    // Send(NG.-1/OK.0)
    // Setting Harbor (Tide data)
    public int sendHarborSetting(Context context, String harbor, TidePrediction tidePrediction, String regId, long abeamTime) {
        DebugLog.traceExit();
        int ret = -1;
        try {
            PutDataMapRequest dataRequest = PutDataMapRequest.create("/dataApi/setting/newHarborSetting/");

            dataRequest.getDataMap().putString("key_harbor", harbor);
            // Each count is written before its indexed keys. With 3 heights this writes
            // kay_tide_number = 3 and key_tidepos0 to key_tidepos2, with the key names exactly as
            // spelled here.
            dataRequest.getDataMap().putInt("kay_tide_number", tidePrediction.heights.length);
            DebugLog.debug("tide size:" + tidePrediction.heights.length);
            for (int i = 0; i < tidePrediction.heights.length; i++) {
                dataRequest.getDataMap().putFloat("key_tidepos" + i, tidePrediction.heights[i]);
            }

            dataRequest.getDataMap().putInt("key_high_number", tidePrediction.highs.length);
            dataRequest.getDataMap().putInt("key_low_number", tidePrediction.lows.length);

            // Each high writes four flag bytes and a height under keys that put 0 before the
            // index. Index 2 gives key_high02_day00 to key_high02_day03 and key_high02_tide, and
            // index 12 gives key_high012_day00. A flags array shorter than four throws
            // IndexOutOfBoundsException, and the method returns -1.
            for (int i = 0; i < tidePrediction.highs.length; i++) {
                dataRequest.getDataMap().putByte("key_high0" + i + "_day00", tidePrediction.highs[i].flags[0]);
                dataRequest.getDataMap().putByte("key_high0" + i + "_day01", tidePrediction.highs[i].flags[1]);
                dataRequest.getDataMap().putByte("key_high0" + i + "_day02", tidePrediction.highs[i].flags[2]);
                dataRequest.getDataMap().putByte("key_high0" + i + "_day03", tidePrediction.highs[i].flags[3]);
                dataRequest.getDataMap().putFloat("key_high0" + i + "_tide", tidePrediction.highs[i].height);
            }

            // Lows use the same layout as highs, with key_low0 prefixes and their own count in
            // key_low_number.
            for (int i = 0; i < tidePrediction.lows.length; i++) {
                dataRequest.getDataMap().putByte("key_low0" + i + "_day00", tidePrediction.lows[i].flags[0]);
                dataRequest.getDataMap().putByte("key_low0" + i + "_day01", tidePrediction.lows[i].flags[1]);
                dataRequest.getDataMap().putByte("key_low0" + i + "_day02", tidePrediction.lows[i].flags[2]);
                dataRequest.getDataMap().putByte("key_low0" + i + "_day03", tidePrediction.lows[i].flags[3]);
                dataRequest.getDataMap().putFloat("key_low0" + i + "_tide", tidePrediction.lows[i].height);
            }
            // 4.regId and time add
            dataRequest.getDataMap().putLong("key_time", abeamTime);
            // key_time carries the caller's abeamTime, not now(), and key_zone carries regId.
            dataRequest.getDataMap().putString("key_zone", regId);
            PutDataRequest request = dataRequest.asPutDataRequest();
            PendingResult<DataApi.DataItemResult> pr = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
            DataApi.DataItemResult result = pr.await();
            if (result.getStatus().isSuccess()) {
                ret = 0;
            } else {
                ret = -1;
            }

        } catch (IndexOutOfBoundsException e) {
            // Index and null failures, such as a null tidePrediction or a null array inside it,
            // are printed and leave ret at -1, so nothing is sent.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            // Any other RuntimeException reaches the caller unchanged, so only the two cases above
            // become a -1 return.
            throw e;
        } catch (Exception e) {
            // Anything that is not a RuntimeException ends here, is printed, and returns -1.
            e.printStackTrace();
        }

        DebugLog.traceEnter();
        return ret;
    }

    // Send (NG.-1/OK.0)
    // Mag flag
    public int sendDeclinationFlag(Context context, boolean declinationFlag) {
        DebugLog.traceExit();
        int ret = -1;

        // The time goes only into the payload, under key_synchronized_setting_time.
        long time = WearMessenger.now();

        // 1.sent data init
        PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/setting/declinationFlagSetting/");
        dataMap.getDataMap().putBoolean("key_declination_flag", declinationFlag);
        dataMap.getDataMap().putLong("key_synchronized_setting_time", time);
        PutDataRequest request = dataMap.asPutDataRequest();

        // 2.send cmd
        PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
        DataApi.DataItemResult result = pending.await();
        // Only the return value reflects the result; this method writes no preference.
        // updateAllSettings takes the flag it resends from sps_mag_setting, which defaults to
        // true.
        if (result.getStatus().isSuccess()) {
            ret = 0;
        }

        DebugLog.traceEnterWith(": ret" + ret);
        return ret;
    }

    /**
     * Reads sps_datainit from sps_smartPlus, which is false when the key was never written.
     */
    public boolean isDataInitialized(Context context) {
        PreferenceStore preference = PreferenceStore.getInstance(context);

        return preference.getBoolean("sps_smartPlus", "sps_datainit", false);
    }

    public void updateGoalAltitude(DataMap dataMap, Context context) {
        DebugLog.traceExit();
        // Missing keys read as time 0 and altitude 0.0.
        long updateTime = dataMap.getLong("key_goal_altitude_time", 0L);
        double goalAltitude = dataMap.getDouble("key_goal_altitude", 0.0);
        long nowTime = 0;
        // The callback's timestamp is the time of the goal the phone already has, so start must
        // have set the callback.
        nowTime = callback.getTimestamp();

        // Applies only newer items. With a callback time of 1000 and an item time of 1500, the
        // goal is stored and reported. Equal or older times, including a missing time of 0, change
        // nothing. The item's own time is stored, not now().
        if (nowTime < updateTime) {
            PreferenceStore preference = PreferenceStore.getInstance(context);
            preference.putFloat("sps_smartPlus", "sps_goal_setting_val", (float) goalAltitude);
            preference.putLong("sps_smartPlus", "sps_goal_setting_time", updateTime);

            callback.onMeasurement(updateTime, goalAltitude);

            DebugLog.debug(" updata GoalAlt \uff1a" + WearMessenger.formatTime("yyyy-MM-dd HH:mm:ss", updateTime) + " ,val\uff1a " + goalAltitude);
        }

        DebugLog.traceEnter();
    }

    // mode 0 : restore local settings through the callback
    // otherwise : send the stored settings to the wearable
    public void updateAllSettings(int mode, Context context) {
        DebugLog.traceExit();

        // settingInt and time are reused by the two loops at the end of the method.
        int settingInt = 0;
        long time = 0;
        PreferenceStore store = PreferenceStore.getInstance(context);

        // Segment and goal are read in both modes but used only when mode is 0. Absent keys give
        // segment 1, goal 2000.0 and times 0.
        int segment = store.getInt("sps_smartPlus", "sps_segment_setting_val", 1);
        long segmentTime = store.getLong("sps_smartPlus", "sps_segment_setting_time", 0L);
        float goalAltitude = store.getFloat("sps_smartPlus", "sps_goal_setting_val", 2000.0f);
        long goalTime = store.getLong("sps_smartPlus", "sps_goal_setting_time", 0L);

        // Mode 0 sends nothing to the wearable. It replays stored or default values to the
        // callback, here and in both loops below.
        if (0 == mode) {
            // app.Segment
            callback.onAppItemResult(segment, segmentTime);
            // app.GoalAlt
            callback.onMeasurement(goalTime, goalAltitude);
        }
        else {
            // Every other mode resends the stored settings one after another. Each send blocks on
            // its own put, so this branch lasts as long as all of them together. Defaults fill
            // absent keys, such as hometown Asia/Tokyo and magnetic flag true.
            String homeTown = store.getString("sps_smartPlus", "sps_hometown_val", "Asia/Tokyo");
            Boolean isMag = store.getBoolean("sps_smartPlus", "sps_mag_setting", true);
            int sex = store.getInt("sps_smartPlus", "sps_user_sex", 0);
            int age = store.getInt("sps_smartPlus", "sps_user_age", 34);
            float height = store.getFloat("sps_smartPlus", "sps_user_height", 175.0f);
            float weight = store.getFloat("sps_smartPlus", "sps_user_weight", 165.0f);
            int wristarm = store.getInt("sps_smartPlus", "sps_user_wristarm", 2);
            int personal = store.getInt("sps_smartPlus", "sps_my_meter_center", 0);

            // 1.2.2 set Logging
            sendLogSetting(context, RecordSettings.getInstance().loadRecordSetting(context));

            // 1.2.3 set TimeZone hometown setting
            sendHomeTown(context, homeTown);

            // 1.2.4 set mag
            sendDeclinationFlag(context, isMag.booleanValue());

            // 1.2.5 set tide alarm
            TideAlarmManager.getInstance().refreshTideAlarm(context);

            // 1.2.6 set bodyinfo
            sendMyBodyInfo(context, sex, age, height, weight, wristarm);

            // 1.2.7  set personalMeter
            sendMyMeter(personal, context);

            //SharedPref : smartPlus_fixed_declination
            float fixedDeclination = store.getFloat("sps_smartPlus", "smartPlus_fixed_declination", 0.0f);
            //SharedPref : smartPlus_fixed_declination_time
            long fixedDeclinationTime = store.getLong("sps_smartPlus", "smartPlus_fixed_declination_time", 0L);
            // A stored time of 0 means no declination was saved. Only a non-zero time triggers a
            // resend, and the original time is kept.
            if (0 != fixedDeclinationTime) {
                DebugLog.debug(" updateData() FixedDeclination. need force update. val:" + fixedDeclination + " time:" + fixedDeclinationTime);
                sendFixedDeclination(context, fixedDeclination, fixedDeclinationTime);
            }

            //SharedPref : smartPlus_gps_lat
            float gpsLatitude = store.getFloat("sps_smartPlus", "smartPlus_gps_lat", 0.0f);
            //SharedPref : smartPlus_gps_lon
            float gpsLongitude = store.getFloat("sps_smartPlus", "smartPlus_gps_lon", 0.0f);
            //SharedPref : smartPlus_gps_alt
            float gpsAltitude = store.getFloat("sps_smartPlus", "smartPlus_gps_alt", 0.0f);
            //SharedPref : smartPlus_gps_time
            long gpsTime = store.getLong("sps_smartPlus", "smartPlus_gps_time", 0L);
            // Resent only when a location time was stored, which sendGps does after a successful
            // put. The float values go back out widened to double.
            if (0 != gpsTime) {
                DebugLog.debug(" updateData() Gps Location. need force update. lat:" + gpsLatitude
                        + " lon:" + gpsLongitude + " alt:" + gpsAltitude + " tim:" + gpsTime);
                sendGps(context, gpsLongitude, gpsLatitude, gpsAltitude, gpsTime);
            }

            //SharedPref : smartPlus_net_lat
            float netLatitude = store.getFloat("sps_smartPlus", "smartPlus_net_lat", 0.0f);
            //SharedPref : smartPlus_net_lon
            float netLongitude = store.getFloat("sps_smartPlus", "smartPlus_net_lon", 0.0f);
            //SharedPref : smartPlus_net_alt
            float netAltitude = store.getFloat("sps_smartPlus", "smartPlus_net_alt", 0.0f);
            //SharedPref : smartPlus_net_time
            long netTime = store.getLong("sps_smartPlus", "smartPlus_net_time", 0L);
            // The network location follows the same rule under its own smartPlus_net_* keys, which
            // sendNetworkLocation writes.
            if (0 != netTime) {
                DebugLog.debug(" updateData() NetWork Location. need force update. lat:" + netLatitude
                        + " lon:" + netLongitude + " alt:" + netAltitude + " tim:" + netTime);
                sendNetworkLocation(context, netLongitude, netLatitude, netAltitude, netTime);
            }

            //SharedPref : smartPlus_gps_sts
            int gpsSts = store.getInt("sps_smartPlus", "smartPlus_gps_sts", 999);
            // 999 is the read default, so it marks a status that sendGpsProviderStatus never
            // stored. Any stored value, including 0, is resent.
            if (999 != gpsSts) {
                DebugLog.debug(" updateData() ProviderSts. need force update. sts:" + gpsSts);
                sendGpsProviderStatus(context, gpsSts);
            }

            // 1.2.x 共通データ
            sendInstallStatus(context);
        }
        // small meters of faces 1, 2 and 7
        int smallMeterArray[] = new int[]
                {
                        1,
                        2,
                        7
                };

        // Faces 1, 2 and 7 use the same keys and defaults as restoreSmallMeters and reach the
        // callback only when mode is 0. These three ids never reach the default branch.
        for (int i = 0; i < smallMeterArray.length; i++) {
            String pref01 = "sps_smallMeter_01_setting_" + String.valueOf(smallMeterArray[i]);
            String pref02 = "sps_smallMeter_02_setting_" + String.valueOf(smallMeterArray[i]);
            String pref03 = "sps_smallMeter_03_setting_" + String.valueOf(smallMeterArray[i]);
            // Each face has its own setting time, which is 0 when the face was never saved.
            time = store.getLong("sps_smartPlus", "sps_smallMeter_setting_time_" + String.valueOf(smallMeterArray[i]), 0L);
            int objSetting01;
            int objSetting02;
            int objSetting03;
            switch (smallMeterArray[i]) {
                case 1:
                    objSetting01 = store.getInt("sps_smartPlus", pref01, 1);
                    objSetting02 = store.getInt("sps_smartPlus", pref02, 2);
                    objSetting03 = store.getInt("sps_smartPlus", pref03, 10);
                    break;
                case 2:
                    objSetting01 = store.getInt("sps_smartPlus", pref01, 1);
                    objSetting02 = store.getInt("sps_smartPlus", pref02, 2);
                    objSetting03 = store.getInt("sps_smartPlus", pref03, 0);
                    break;
                case 7:
                    objSetting01 = store.getInt("sps_smartPlus", pref01, 3);
                    objSetting02 = store.getInt("sps_smartPlus", pref02, 2);
                    objSetting03 = store.getInt("sps_smartPlus", pref03, 10);
                    break;
                default:
                    objSetting01 = 10;
                    objSetting02 = 10;
                    objSetting03 = 10;
                    break;
            }
            if (0 == mode) {
                callback.onUnitSettingResult(smallMeterArray[i], objSetting01, objSetting02, objSetting03, time);
            }
        }


        // color variations
        for (int toolSeqId = 0; toolSeqId < 10; toolSeqId++) {
            String pref = "sps_color_variation_setting_" + String.valueOf(toolSeqId);
            String pref2 = "sps_colorVar_settingTime_" + String.valueOf(toolSeqId);
            // Index 2 defaults to 5 and every other index to 0. So with nothing stored, index 2
            // reports 5 with time 0.
            if (toolSeqId == 2) {
                settingInt = store.getInt("sps_smartPlus", pref, 5);
            } else {
                settingInt = store.getInt("sps_smartPlus", pref, 0);
            }
            time = store.getLong("sps_smartPlus", pref2, 0L);
            // As with the small meters, the color values reach the callback only in mode 0.
            if (0 == mode) {
                callback.onToolSequenceResult(toolSeqId, settingInt, time);
            }
        }
    }

    // Send(OK.0 NG.-1)
    public int sendMyMeter(int personalMeter, Context context) {

        DebugLog.traceExitWith("PersonalMeterID:" + personalMeter);
        int ret = -1;
        // The time goes only into the payload. The preference holds just the meter id.
        long time = WearMessenger.now();

        // 1.init sent data
        PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/setting/myMeterInfo/");
        dataMap.getDataMap().putInt("key_my_meter", personalMeter);
        dataMap.getDataMap().putLong("key_synchronized_setting_time", time);
        PutDataRequest request = dataMap.asPutDataRequest();

        // 2.send msg
        PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
        DataApi.DataItemResult result = pending.await();
        // sps_my_meter_center is stored only on success. updateAllSettings reads it back with
        // default 0.
        if (result.getStatus().isSuccess()) {
            ret = 0;
            PreferenceStore.getInstance(context).putInt("sps_smartPlus", "sps_my_meter_center", personalMeter);
        }

        DebugLog.traceEnterWith(": ret" + ret);
        return ret;
    }

    // Send (NG.-1/OK.0)
    // Sends the network location and stores it on success
    public int sendNetworkLocation(Context context, double longitude, double latitude, double altitude, long time) {
        int ret = -1;
        DebugLog.traceExit();
        // Uses the same payload keys as sendGps but its own path, so the receiver can tell the two
        // sources apart by path alone.
        PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/setting/networklocation/");

        dataMap.getDataMap().putDouble("key_gps_longitude", longitude);
        dataMap.getDataMap().putDouble("key_gps_latitude", latitude);
        dataMap.getDataMap().putDouble("key_gps_altitude", altitude);
        dataMap.getDataMap().putLong("key_gps_time", time);
        dataMap.getDataMap().putLong("key_gps_set_time", System.currentTimeMillis());
        PutDataRequest request = dataMap.asPutDataRequest();

        PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
        DataApi.DataItemResult result = pending.await();

        // Stores under smartPlus_net_* names, so GPS and network locations are kept separately and
        // resent separately by updateAllSettings.
        if (result.getStatus().isSuccess()) {
            ret = 0;
            PreferenceStore.getInstance(context).putFloat("sps_smartPlus", "smartPlus_net_lat", (float) latitude);
            PreferenceStore.getInstance(context).putFloat("sps_smartPlus", "smartPlus_net_lon", (float) longitude);
            PreferenceStore.getInstance(context).putFloat("sps_smartPlus", "smartPlus_net_alt", (float) altitude);
            PreferenceStore.getInstance(context).putLong("sps_smartPlus", "smartPlus_net_time", time);
        }
        DebugLog.traceEnterWith(": ret" + ret);
        return ret;
    }

    /**
     * FaceSelect
     *
     * @param faceId 選択FaceID
     */
    public int sendFaceSelected(Context context, int faceId) {
        DebugLog.traceExitWith("changeFaceId(" + faceId + ")");
        int ret = -1;

        // Stamped with the system clock, not WearMessenger.now(). Nothing is stored locally, and
        // only the put result is returned.
        PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/Face/selected/");
        dataMap.getDataMap().putInt("key_selected_faceid", faceId);
        dataMap.getDataMap().putLong("key_select_faceid_time", System.currentTimeMillis());

        PutDataRequest request = dataMap.asPutDataRequest();
        PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);

        DataApi.DataItemResult result = pending.await();

        if (result.getStatus().isSuccess()) {
            ret = 0;
        }

        DebugLog.traceEnterWith(": ret" + ret);
        return ret;
    }

    // Send (NG.-1/OK.0)
    // Altitude flag
    public int sendAltitudeFlag(Context context, boolean altitudeFlag) {
        DebugLog.traceExit();
        long time = WearMessenger.now();

        // 1.sent data init
        PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/setting/altitudeFlagSetting/");
        dataMap.getDataMap().putBoolean("key_altitude_flag", altitudeFlag);
        dataMap.getDataMap().putLong("key_synchronized_setting_time", time);
        PutDataRequest request = dataMap.asPutDataRequest();

        // 2.send cmd
        PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
        DataApi.DataItemResult result = pending.await();

        // 3.local store and callback regardless of the result
        callback.onFlagChanged(altitudeFlag);
        // The callback, preference and low-GPS altitude notice follow the requested flag even when the put
        // fails. Only the return value reflects the result.
        PreferenceStore.getInstance(context).putBoolean("sps_smartPlus", "sps_alti_setting", altitudeFlag);
        if (altitudeFlag) {
            PhoneGpsManager.getInstance().setNotifyLow(true);
        } else {
            PhoneGpsManager.getInstance().setNotifyLow(false);
        }

        // The put result is looked at only here, after the callback, preference and
        // PhoneGpsManager have already been updated.
        int ret;
        if (result.getStatus().isSuccess()) {
            ret = 0;
        } else {
            ret = -1;
        }

        DebugLog.traceEnterWith(": ret" + ret);
        return ret;
    }

    /**
     * Posts the car flag under the activity path, stamped with now() under the key GMTTimer.
     * Nothing is stored locally, and only the put result is returned.
     */
    public int sendCarFlag(Context context, int carFlag) {
        DebugLog.traceExit();
        int ret = -1;
        PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/activity/carFlag/");
        // 1.upd data
        dataMap.getDataMap().putInt("key_carFlag", carFlag);
        dataMap.getDataMap().putLong("GMTTimer", WearMessenger.now());
        PutDataRequest request = dataMap.asPutDataRequest();

        // 2.send msg
        PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
        DataApi.DataItemResult result = pending.await();
        if (result.getStatus().isSuccess()) {
            ret = 0;
        }

        DebugLog.traceEnterWith(": ret" + ret);
        return ret;
    }

    // Applies the goal altitude items found in the data layer that come from the selected or the paired node
    public void receiveGoalAltitudes(Context context) {
        DebugLog.traceExit();
        // Fetches every data item the client can see and blocks until the buffer arrives.
        DataItemBuffer dataBuffer = Wearable.DataApi.getDataItems(DataLayerListener.getInstance().connect(context)).await();
        // freezeIterable copies each item into a frozen form, so the buffer can be released right
        // away while the list stays usable.
        List<DataItem> dataItemList = FreezableUtils.freezeIterable(dataBuffer);
        dataBuffer.release();

        for (DataItem dataItem : dataItemList) {
            // The path check is exact, including the trailing slash that sendGoalAltitude uses
            // when it writes.
            if (dataItem.getUri().getPath().equals("/dataApi/setting/goalAltitude/")) {
                DebugLog.debug(" Discover Goal Alt.");
                //ホスト情報を確認して、ゴールアルチの設定を同期する
                String hostId = dataItem.getUri().getHost();
                String selectedId = DeviceManager.getInstance().getSelectedNodeId();
                String currentId = DeviceManager.getInstance().getCurrentPairingNodeId(context);

                DebugLog.debug(" HostID : " + hostId);

                // Only items from the selected node or the current pairing node go on, and
                // updateGoalAltitude then keeps only newer times. equals is called on the host, so
                // a null selected or current id just fails to match.
                if (hostId.equals(selectedId) || hostId.equals(currentId)) {
                    updateGoalAltitude(DataMap.fromByteArray(dataItem.getData()), context);
                }
            }
        }
        DebugLog.traceEnter();
    }

    // Send (OK.0 NG.-1)
    // Send install status.
    final int sendInstallStatus(Context context) {
        // Always sends true with the system time. updateAllSettings calls it last, after the other
        // resends.
        int ret = -1;
        PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/installStatus/");
        // 1.upd init data
        dataMap.getDataMap().putBoolean("key_installStatus", true);
        dataMap.getDataMap().putLong("key_synchronized_setting_time", System.currentTimeMillis());
        PutDataRequest request = dataMap.asPutDataRequest();

        // 2.sen msg
        PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
        DataApi.DataItemResult result = pending.await();
        if (result.getStatus().isSuccess()) {
            ret = 0;
        }

        DebugLog.traceEnterWith(": ret" + ret);
        return ret;
    }

    public void setHomeTownDefault(Context context) {
        DebugLog.traceExit();

        // Sends Asia/Tokyo through sendHomeTown, so on success it is stored like any other
        // hometown.
        sendHomeTown(context, "Asia/Tokyo");

        // set default Tide calc process
        try {
            // Starts the tide calculation with fixed arguments and schedules the next run. Any
            // exception here is printed, and the hometown notice below still goes out.
            String httpTag = "tide_place3_264";
            short reNumber = 2222;
            byte reCode = 6;
            byte reSize = 60;
            TideAlarmManager tide = TideAlarmManager.getInstance();
            tide.startTideCalculation(context, httpTag, reNumber, reCode, reSize);
            tide.scheduleNextTide(context);

            // Without a current pairing node id, checkTideAlarm is called with false right after
            // scheduling.
            if (WearMessenger.isNullOrEmpty(DeviceManager.getInstance().getCurrentPairingNodeId(context))) {
                DebugLog.debug(" == settingHomeTown() == . have not CasioDevice, and stop the tide calcAlarm. ");
                tide.checkTideAlarm(context, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // HomeTownを設定したことを通知
        PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/tell/checkHomeTown/");
        dataMap.getDataMap().putBoolean("key_hometown_status", true);
        PutDataRequest request = dataMap.asPutDataRequest();
        // The PendingResult is not awaited, so this call returns without blocking and without
        // reporting whether the notice was stored.
        Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);

        DebugLog.traceEnter();
    }

    /**
     * Stores the status only after a successful put, which lets updateAllSettings tell a saved
     * status from its 999 default. Exceptions are printed, and the method returns -1.
     */
    public int sendGpsProviderStatus(Context context, int sts) {
        DebugLog.traceExitWith(" sts:" + sts);
        int ret = -1;
        try {
            PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/GpsProvider/Sts/");

            dataMap.getDataMap().putInt("key_gpsprovidersts", sts);
            dataMap.getDataMap().putLong("key_gps_set_time", System.currentTimeMillis());
            PutDataRequest request = dataMap.asPutDataRequest();

            PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
            DataApi.DataItemResult result = pending.await();

            if (result.getStatus().isSuccess()) {
                ret = 0;
                PreferenceStore.getInstance(context).putInt("sps_smartPlus", "smartPlus_gps_sts", sts);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }
        DebugLog.traceEnter();
        return ret;
    }

    /**
     * Any exception, including one from the put, is printed and returns -1, with the stored
     * logging setting left unchanged.
     */
    public int sendLogSetting(Context context, boolean isLogging) {
        DebugLog.traceExitWith(" sts:" + isLogging);
        int ret = -1;
        try {
            long time = WearMessenger.now();
            PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/setting/logSetting/");
            // 1.send data init
            dataMap.getDataMap().putBoolean("key_logsetting_flag", isLogging);
            dataMap.getDataMap().putLong("key_synchronized_setting_time", time);
            PutDataRequest request = dataMap.asPutDataRequest();

            PendingResult<DataApi.DataItemResult> pending = Wearable.DataApi.putDataItem(DataLayerListener.getInstance().connect(context), request);
            DataApi.DataItemResult result = pending.await();

            // On success the flag is saved through RecordSettings, which updateAllSettings loads
            // from before it resends.
            if (result.getStatus().isSuccess()) {
                ret = 0;
                // store the logging setting on success
                RecordSettings.getInstance().saveRecordSetting(context, isLogging);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.traceEnter();
        return ret;
    }

}

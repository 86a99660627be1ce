/*
 * A process-wide singleton holds the pairing state (the phone's node id, connected, and engaged on
 * the data-layer listener) and the app list being streamed to the phone. handleMessage dispatches
 * on the message path, reads or writes ToolController, AppKeyStore and WatchInfo, and answers
 * through reply. applySetting dispatches on the data item path and writes each value to
 * preferences and, when there is one, to the DataStore, before starting the service or
 * broadcasting. Both read the DataStore once from SettingWearManager, and every use checks it for
 * null.
 */
package com.dradania.cwd.swpartner.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Base64;

import com.dradania.cwd.swpartner.R;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The watch's end of the phone's settings: the messages SmartPlusWearListenerService hands on
 * (answered with the paths and payloads the phone's DataLayerListener reads) and the setting data
 * items (applied to the preferences "sps_smartPlus" and the watch service's DataStore, with the
 * status broadcast of what changed). It also knows the phone's node (settings) and this watch's
 * (localHost).
 */
final class WearToolSettingManager {
    private static WearToolSettingManager instance = new WearToolSettingManager();
    /**
     * The pairing card is posted and cancelled under this one id, so cardCancel removes exactly
     * the card that sendCard showed.
     */
    private static final int CARD_ID = 1;
    /** Set when a phone message came before the pairing event. */
    boolean callback;
    /** The phone's node id. */
    String settings;
    /** This watch's node id. */
    String localHost;
    /**
     * Its dataStore is read afresh for each message and item and can be null.
     */
    final SettingWearManager watchSettingService = SettingWearManager.getInstance();
    private boolean connected;
    /** The apps being sent to the phone's app-button list, and the next one's index. */
    private List<ResolveInfo> apps;
    private int nextApp;

    static WearToolSettingManager getInstance() {
        return instance;
    }

    boolean isConnected() {
        return connected;
    }

    void setConnected(Context context, boolean connected) {
        // CHANGE_PAIRING goes out only when the value flips, so repeated calls with the same state
        // send nothing.
        boolean changed = this.connected != connected;
        this.connected = connected;
        if (changed) {
            Broadcaster.send("CHANGE_PAIRING", context);
        }
    }

    void setNodeId(String nodeId) {
        settings = nodeId;
    }

    /** The phone's node id, looked up when not known yet (blocks then). */
    String getNodeId(Context context) {
        // The lookup runs on the calling thread; afterwards this returns whatever settings holds,
        // which can still be null.
        if (settings == null) {
            HandheldLink.getInstance().refresh(context);
        }
        return settings;
    }

    /** Setting items are applied once the phone's node is known, against which their host is checked. */
    boolean canSync(Context context) {
        return getNodeId(context) != null;
    }

    void handleMessage(Context context, MessageEvent event) {
        String path = event.getPath();
        // A message without data becomes an empty text, so a case that parses it throws an
        // exception that the catch below handles, rather than failing on null.
        String text = event.getData() == null ? "" : new String(event.getData(), StandardCharsets.UTF_8);
        // This is read once per message; each case that touches the store checks it for null and
        // skips only the store update.
        DataStore store = watchSettingService.dataStore;
        DebugLog.debug(" path:" + path + " data:" + text);
        try {
            switch (path) {
                case "/messageApi/requestStatus/":
                    // The text is trimmed first, so " 3\n" stores 3; a non-number throws
                    // NumberFormatException, which is caught below, and the old version stays.
                    WatchInfo.setProtocolVersion(context, Integer.parseInt(text.trim()));
                    break;
                case "/messageApi/callDefaultApp/": {
                    // The reply carries the stored app-button key as packageName, with the label
                    // AppKeyStore gives for it.
                    String key = AppKeyStore.loadAppKey(context);
                    JSONObject app = new JSONObject();
                    app.put("appName", AppKeyStore.getInstance().getAppLabel(context, key));
                    app.put("packageName", key);
                    reply(context, "/messageApi/getDefaultApp/", app.toString());
                    break;
                }
                case "/messageApi/getToolList/":
                    // The reply is the stored string unchanged, in the same ids/flags/positions
                    // form that setToolList accepts.
                    reply(context, "/messageApi/respToolList/", ToolController.load(context));
                    break;
                case "/messageApi/setToolList/":
                    // Saving before the broadcast lets receivers that call ToolController.load see
                    // the new list; the same text is then echoed back as the confirmation.
                    ToolController.save(context, text);
                    Broadcaster.send("TOOL_BUTTON_STATUS", context);
                    reply(context, "/messageApi/respSetToolList/", text);
                    break;
                case "/messageApi/callApp/": {
                    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                    // The launcher apps are fetched once here and streamed in later messages; this
                    // reply only announces how many items will follow.
                    apps = context.getPackageManager().queryIntentActivities(launcher, 0);
                    nextApp = 0;
                    JSONObject count = new JSONObject();
                    count.put("count", apps.size());
                    reply(context, "/messageApi/sendAllItemStart/", count.toString());
                    break;
                }
                case "/messageApi/requestOneAppItem/":
                    // Each request sends the next item and advances the index. With 3 apps,
                    // requests send indexes 0, 1 and 2, and a fourth gets no reply, as does any
                    // request before callApp or after cancelAppItem.
                    if (apps != null && nextApp < apps.size()) {
                        reply(context, "/messageApi/sendOneAppItem/", appJson(context, nextApp, apps.get(nextApp)).toString());
                        nextApp++;
                    }
                    break;
                case "/messageApi/cancelAppItem/":
                    apps = null;
                    break;
                case "/messageApi/showPackageName/":
                    // The key is stored before the broadcast and the service start so both see the
                    // new app; the text is echoed back as the confirmation.
                    AppKeyStore.setAppKey(context, text);
                    Broadcaster.send("APP_BUTTON_STATUS", context);
                    context.startService(new Intent(context, SmartPlusWearMainService.class)
                            .setAction("com.dradania.cwd.swpartner.Service.SET_APP_KEY"));
                    reply(context, "/messageApi/respSetAppButton/", text);
                    break;
                case "/messageApi/pairConnected":
                    // The sending node becomes the phone's node. connected is set directly, and
                    // CHANGE_PAIRING goes out even when it was already true, unlike in
                    // setConnected.
                    WearDataLayerListener.getInstance().engaged = true;
                    setNodeId(event.getSourceNodeId());
                    connected = true;
                    Broadcaster.send("CHANGE_PAIRING", context);
                    DataStore.tellNow(context, new Intent("com.dradania.cwd.swpartner.nowservice.NOW_ACTION_IS_READY_NOW_RECIPE"));
                    break;
                case "/messageApi/NotPair":
                    // Only the listener's engaged flag changes here; the node id and connected
                    // keep their values.
                    WearDataLayerListener.getInstance().engaged = false;
                    Broadcaster.send("CHANGE_PAIRING", context);
                    break;
                case "/messageApi/startPhoneMsg":
                case "/messageApi/gpsPermission":
                    // The phone's byte is 1 with the location permission (DeviceManager, GpsPermissionTask);
                    // the flag is set while it lacks it: its GPS on and no flag is 4, the GPS a cycling
                    // measurement uses (getGPSSettingInfo).
                    if (store != null && event.getData() != null && event.getData().length > 0) {
                        store.gpsEnabled = event.getData()[0] != 1;
                    }
                    break;
                case "/messageApi/gps/get": {
                    // latitude/longitude/altitude/range/speed/time/
                    String[] values = text.split("/");
                    if (store != null) {
                        store.setLocation(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
                        store.movement[0] = Float.parseFloat(values[4]);
                        store.movement[1] = Float.parseFloat(values[3]);
                        Broadcaster.send("MOVEMENT_INFO", context);
                    }
                    break;
                }
                case "/messageApi/gpsError":
                case "/messageApi/sendGpsHighOt":
                    // Both paths raise the same CYCLING_GPS_OT broadcast, and their data is not
                    // read.
                    Broadcaster.send("CYCLING_GPS_OT", context);
                    break;
                case "/messageApi/showMobileBattery/": {
                    // scale/level
                    String[] values = text.split("/");
                    if (store != null) {
                        store.battery[0] = Integer.parseInt(values[0]);
                        store.battery[1] = Integer.parseInt(values[1]);
                    }
                    break;
                }
                case "/messageApi/nowmsg/towear/":
                    // The raw bytes, not the decoded text, go to the service as extra_msg_data.
                    context.startService(new Intent(context, SmartPlusWearMainService.class)
                            .setAction("com.dradania.cwd.swpartner.Service.SEND_DATA_TO_NOW")
                            .putExtra("extra_msg_data", event.getData()));
                    break;
                case "/messageApi/sendCard/":
                    showPairingCard(context);
                    break;
                case "/messageApi/cardCancel/":
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(CARD_ID);
                    break;
                default:
                    DebugLog.debug(" not handled: " + path);
                    break;
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Applies one of the phone's setting items (keys as WearSettingSync puts them). */
    void applySetting(Context context, DataMap map, String path) {
        // One editor serves the whole call, and each case calls apply itself; a path that reaches
        // default writes nothing.
        SharedPreferences.Editor editor = context.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit();
        DataStore store = watchSettingService.dataStore;
        switch (path) {
            case "/dataApi/setting/blackSegmentSetting/": {
                // The value and the phone's timestamp are both stored; then the store, the service
                // (SET_SEGMENT with the index) and WATCH_FACE_STATUS receivers learn of it, in
                // that order.
                int segment = map.getInt("key_segment");
                editor.putInt("sps_segment_setting_val", segment).putLong("sps_segment_setting_time", map.getLong("key_segment_time")).apply();
                if (store != null) {
                    store.segmentMode = segment;
                }
                context.startService(new Intent(context, SmartPlusWearMainService.class)
                        .setAction("com.dradania.cwd.swpartner.Service.SET_SEGMENT").putExtra("extra_segment_index", segment));
                Broadcaster.send("WATCH_FACE_STATUS", context);
                break;
            }
            case "/dataApi/Face/selected/": {
                // faceClass turns the id into a class: 2 starts
                // com.dradania.cwd.swpartner.WatchFace.OutDoorDigitalWatchFace, and an id outside
                // 0 to 9 starts nothing.
                String face = faceClass(map.getInt("key_selected_faceid"));
                if (face != null) {
                    context.startService(new Intent(context, SmartPlusWearMainService.class)
                            .setAction("com.dradania.cwd.swpartner.Service.START_WATCH_FACE")
                            .putExtra("extra_watch_class_name", "com.dradania.cwd.swpartner.WatchFace." + face));
                }
                break;
            }
            case "/dataApi/setting/declinationFlagSetting/":
                editor.putBoolean("sps_mag_setting", map.getBoolean("key_declination_flag")).apply();
                if (store != null) {
                    store.magneticDeclinationEnabled = map.getBoolean("key_declination_flag");
                }
                break;
            case "/dataApi/setting/altitudeFlagSetting/":
                editor.putBoolean("sps_alti_setting", map.getBoolean("key_altitude_flag")).apply();
                if (store != null) {
                    store.altitudeFlag = map.getBoolean("key_altitude_flag");
                }
                break;
            case "/dataApi/setting/myBodyInfo/":
                editor.putInt("sps_user_sex", map.getInt("key_my_sex")).putInt("sps_user_age", map.getInt("key_my_age"))
                        .putFloat("sps_user_height", map.getFloat("key_my_height"))
                        .putFloat("sps_user_weight", map.getFloat("key_my_weight"))
                        .putInt("sps_user_wristarm", map.getInt("key_my_wrist_arm")).apply();
                // FIT_ARM_CHANGE is started only when a store exists and the arm differs from the
                // one it holds, so resending the same profile starts nothing.
                if (store != null && store.armSetting != map.getInt("key_my_wrist_arm")) {
                    store.armSetting = map.getInt("key_my_wrist_arm");
                    context.startService(new Intent(context, SmartPlusWearMainService.class).setAction("FIT_ARM_CHANGE"));
                }
                break;
            case "/dataApi/setting/unitInfo/":
                editor.putInt("sps_unit_setting_val", map.getInt("key_unit")).apply();
                if (store != null) {
                    store.unitStatus = map.getInt("key_unit");
                }
                Broadcaster.send("UNIT_STATUS", context);
                break;
            case "/dataApi/setting/gps/":
            case "/dataApi/setting/networklocation/":
                if (store != null) {
                    // GPS and network fixes share the same keys and store slots, and gpsProvider
                    // tells them apart as 1 for GPS and 2 for network. LATITUDE_LONGITUDE goes out
                    // even without a store.
                    store.gps[0] = map.getDouble("key_gps_latitude");
                    store.gps[1] = map.getDouble("key_gps_longitude");
                    store.gps[2] = map.getDouble("key_gps_altitude");
                    store.gpsTime = map.getLong("key_gps_time");
                    store.gpsProvider = path.equals("/dataApi/setting/gps/") ? 1 : 2;
                }
                Broadcaster.send("LATITUDE_LONGITUDE", context);
                break;
            case "/dataApi/setting/fixedDeclination/":
                if (store != null) {
                    // Only the store keeps the fixed declination; nothing is written to
                    // preferences and no broadcast follows.
                    store.magneticDeclination.declination = map.getFloat("key_fixed_declination");
                    store.magneticDeclination.timestamp = map.getLong("key_fixed_declination_time");
                }
                break;
            case "/dataApi/setting/myMeterInfo/":
                editor.putInt("sps_my_meter_center", map.getInt("key_my_meter")).apply();
                if (store != null) {
                    store.myMeterIndex = map.getInt("key_my_meter");
                }
                Broadcaster.send("PERSONAL_METER_CENTER", context);
                break;
            case "/dataApi/GpsProvider/Sts/":
                // 250 GPS on, 251 network only, 252 both, 253 none (GpsTracker)
                if (store != null) {
                    int status = map.getInt("key_gpsprovidersts");
                    // 250 and 252 give true; 251, 253 and any other value give false.
                    store.gpsIntervalMode = status == 250 || status == 252;
                }
                break;
            case "/dataApi/activity/carFlag/":
                // The car flag is not stored here; it is only forwarded to the Now side as
                // SENSOR_CAR.
                DataStore.tellNow(context, new Intent("DATA_CAR").putExtra("SENSOR_CAR", map.getInt("key_carFlag")));
                break;
            case "/dataApi/setting/goalAltitude/":
                // Preferences keep the goal as a float, while the store keeps the double read from
                // the item.
                editor.putFloat("sps_goal_setting_val", (float) map.getDouble("key_goal_altitude"))
                        .putLong("sps_goal_setting_time", map.getLong("key_goal_altitude_time")).apply();
                if (store != null) {
                    store.goalHeight = map.getDouble("key_goal_altitude");
                }
                Broadcaster.send("CHANGE_GOAL_HEIGHT", context);
                break;
            default:
                // "/dataApi/setting/twoDisplaySetting/" has no sender on the phone.
                DebugLog.debug(" not applied: " + path);
                break;
        }
    }

    /** The face classes by the ids of the face id reply. */
    static String faceClass(int faceId) {
        // The index is the face id, from 0 for SegmentWatchFace to 9 for TransparentWatchFace.
        String[] faces = {"SegmentWatchFace", "OutDoorAnalogWatchFace", "OutDoorDigitalWatchFace", "WorldTimeWatchFace",
                "AltiGraphWatchFace", "TideGraphWatchFace", "SunGraphWatchFace", "SimpleAnalogWatchFace", "CombiWatchFace",
                "TransparentWatchFace"};
        // Ids such as -1 or 10 give null, which applySetting checks before starting a face.
        return faceId >= 0 && faceId < faces.length ? faces[faceId] : null;
    }

    private void reply(Context context, String path, String text) {
        // The text is sent as UTF-8 bytes, the same charset handleMessage decodes with.
        ServiceUtil.sendToPairedNode(context, path, text.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject appJson(Context context, int index, ResolveInfo app) throws JSONException {
        PackageManager pm = context.getPackageManager();
        JSONObject json = new JSONObject();
        // index is the item's place in apps, the value nextApp had when the item was requested.
        json.put("index", index);
        json.put("appName", app.loadLabel(pm).toString());
        // The component is flattened to "package/class", the form AppEntry keeps.
        json.put("packageName", new ComponentName(app.activityInfo.packageName, app.activityInfo.name).flattenToString());
        Drawable icon = app.loadIcon(pm);
        // Drawables without an intrinsic size, such as plain color drawables that report -1, get
        // no "icon" key at all.
        if (icon != null && icon.getIntrinsicWidth() > 0 && icon.getIntrinsicHeight() > 0) {
            // The icon is drawn at its own size onto an ARGB_8888 bitmap, and its bytes go out as
            // single-line Base64 because of NO_WRAP.
            Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            icon.draw(new Canvas(bitmap));
            json.put("icon", Base64.encodeToString(ServiceUtil.bitmapToBytes(bitmap), Base64.NO_WRAP));
        }
        return json;
    }

    /** The phone serves several watches: a card whose tap makes this one the phone's (wear_card_setting_phone). */
    private static void showPairingCard(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = new Intent(context, SmartPlusWearMainService.class).setAction("wear_card_setting_phone");
        Notification.Builder builder;
        // From Android O, a notification needs a channel; creating the "pairing" channel again for
        // later cards leaves the existing one in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("pairing",
                    context.getString(R.string.wear_card_pairing_title), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "pairing");
        } else {
            builder = new Notification.Builder(context);
        }
        // Tapping starts the main service with wear_card_setting_phone, and auto-cancel removes
        // the card on that tap; request code 0 with the same intent gives one PendingIntent that
        // later cards reuse.
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.wear_card_pairing_title))
                .setContentText(context.getString(R.string.wear_card_pairing_text))
                .setContentIntent(PendingIntent.getService(context, 0, tap, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true);
        manager.notify(CARD_ID, builder.build());
    }
}

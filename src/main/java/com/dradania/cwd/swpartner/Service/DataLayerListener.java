/*
 * Receives Wearable data-layer items and messages from a paired watch and routes each one by its
 * URI path. A single shared instance owns a GoogleApiClient that connect builds lazily and
 * connects on a serial task; onConnected then registers the instance as data and message listener
 * and initializes DeviceManager. handleDataEvent stores watch-side setting changes in
 * PreferenceStore, reports them to the ToolSettingCallback and broadcasts
 * "smartplus_interactive_change". Log items go to a serial ForwardDataMapTask, and
 * dispatchLoadLogs gives that task access to the private loadLogs. handleMessageEvent hands each
 * message path to a manager, a service intent or a background task, and updateNodeStatus keeps one
 * status entry per node.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dradania.cwd.swpartner.Service.database.LogDao;
import com.dradania.cwd.swpartner.Service.database.LogEntity;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.dradania.cwd.swpartner.nowservice.SmartPlusNowService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.wearable.DataApi.DataListener;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi.MessageListener;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class DataLayerListener implements ConnectionCallbacks,
        OnConnectionFailedListener, DataListener,
        MessageListener {

    /**
     * Created eagerly and never replaced; the constructor is private, so getInstance is the only
     * way to reach this listener.
     */
    private static DataLayerListener instance = new DataLayerListener();

    /**
     * Six month buckets rebuilt on every loadLogs call: each collects records from two months six
     * apart (1 and 7, 2 and 8, and so on) and is written to the table with the same two-digit
     * suffix.
     */
    private ArrayList logs00;
    private ArrayList logs01;
    private ArrayList logs02;
    private ArrayList logs03;
    private ArrayList logs04;
    private ArrayList logs05;

    // for App Tool Setting
    private int itemCount;
    /**
     * Kept from the first non-null context passed to connect or a handle method; only initialize
     * replaces it once set, and onConnected uses it for DeviceManager.
     */
    private Context context;
    /**
     * Assigned only by initialize. Setting branches write their preferences before calling it, so
     * if it is unset the values are still stored and the exception is caught by handleDataEvent.
     */
    private ToolSettingCallback settingsListener;

    private boolean started = false;
    /**
     * Raw list of NodeState entries, at most one per node id under case-insensitive comparison;
     * getNodeStatuses returns this same list, not a copy.
     */
    private List nodeStatuses = new ArrayList();

    /**
     * Null until the first connect and set back to null by disconnect, after which connect builds
     * a new client.
     */
    GoogleApiClient apiClient = null;

    private DataLayerListener() {
        DebugLog.debug("DataLayerListener created");
    }

    public static DataLayerListener getInstance() {
        return instance;
    }

    /**
     * Perform connection to Google Play Services
     */
    public GoogleApiClient connect(Context context) {
        // An existing context is kept, so later calls with a different context do not change it.
        if(this.context == null) {
            this.context = context;
        }

        // Built only once; this instance is registered for both connection success and failure
        // callbacks.
        if (apiClient == null) {
            DebugLog.debug(" mGoogleApiClient == null");
            // Build the Google API client.
            apiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Wearable.API)
                    .build();
        }

        DebugLog.debug("connect to GoogleApiClient flag 1 = " + apiClient.isConnected());
        // Connecting runs on the serial executor, and isConnected stays false until it completes,
        // so each call made before then queues another ConnectApiClientTask.
        if(!apiClient.isConnected()) {
            TaskExecutor.getInstance().submitSerial(new ConnectApiClientTask(this));
        }
        // Returned at once, so callers may get a client that is still connecting; listeners are
        // added only in onConnected.
        return apiClient;
    }

    public List getNodeStatuses() {
        return nodeStatuses;
    }

    /*
        Sets the context and the callback for settings results,
        then connects to the Google Play Services.
     */
    public void initialize(Context context, ToolSettingCallback callback) {
        // Unlike connect, this replaces any stored context and must run before setting items
        // arrive so settingsListener is set.
        this.context = context;
        this.settingsListener = callback;
        connect(context);
    }

    /**
     * Receiving DataItem from wearable
     */
    public void handleDataEvent(DataEvent dataEvent, Context context) {
        DebugLog.traceExit();

        // The URI host is the sending node id and the path chooses the branch below.
        final DataItem item = dataEvent.getDataItem();

        // Most setting branches accept an item only from this current pairing node; the log branch
        // checks the last pairing node instead.
        String curNodeId = DeviceManager.getInstance().getCurrentPairingNodeId(context);

        String path = item.getUri().getPath();
        final String host = item.getUri().getHost();

        DebugLog.debug(" path =  " + path);
        DebugLog.debug(" Uri : " + item.getUri());

        if(this.context == null) {
            this.context = context;
        }

        try {
            // Matched with contains, so every logPath suffix reaches this branch; the exact suffix
            // is resolved below.
            if (path.contains("/dataApi/smartPlusLog/logPath/")) {

                // When recording is not enabled the item is dropped before any parsing.
                if(!RecordSettings.getInstance().loadRecordSetting(context))
                    return;

                //現在紐づいているwearと異なった場合、LOG は処理しない
                String nodeId = item.getUri().getHost();
                if(!DeviceManager.getInstance().getLastPairingNodeId(context).equals(nodeId)) {
                    return;
                }

                DataMapItem dm = DataMapItem.fromDataItem(item);
                DataMap dataMap = dm.getDataMap();
                String logPath = item.getUri().getPath();
                int pathIndex = 0;
                // Six items of 240 records each cover one day of 1440 records. A suffix not listed
                // here leaves pathIndex at 0.
                switch (logPath) {
                    case "/dataApi/smartPlusLog/logPath/1":
                        pathIndex = 1;
                        break;
                    case "/dataApi/smartPlusLog/logPath/2":
                        pathIndex =  2;
                        break;
                    case "/dataApi/smartPlusLog/logPath/3":
                        pathIndex = 3;
                        break;
                    case "/dataApi/smartPlusLog/logPath/4":
                        pathIndex = 4;
                        break;
                    case "/dataApi/smartPlusLog/logPath/5":
                        pathIndex =  5;
                        break;
                    case "/dataApi/smartPlusLog/logPath/0":
                        pathIndex =  0;
                        break;
                }

                // Parsing and database writes are queued on the serial executor instead of running
                // on this callback thread.
                TaskExecutor.getInstance().submitSerial(new ForwardDataMapTask(this, dataMap, pathIndex));

            } else if (path.equals("/dataApi/setting/homeTownSetting/")) {
                // for Debug.
                DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                // The time zone value is only logged; nothing is stored.
                String caseName = dataMapItem.getDataMap().getString("key_time_zone");
                DebugLog.debug("HOMETOWN Changed : name: " + caseName);

            } else if(path.equals("/dataApi/setting/blackSegmentSetting/")) {
                // Segment changes from any node other than the current pairing node are ignored.
                if(host.equals(curNodeId)) {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                    DataMap dataMap = dataMapItem.getDataMap();

                    final int segmentIndex = dataMap.getInt("key_segment");
                    final long settingTime = dataMap.getLong("key_segment_time");

                    final PreferenceStore ps = PreferenceStore.getInstance(context);
                    // Stored before the callback and the broadcast, so receivers of the broadcast
                    // can read the new values.
                    ps.putInt("sps_smartPlus", "sps_segment_setting_val", segmentIndex);
                    ps.putLong("sps_smartPlus", "sps_segment_setting_time", settingTime);

                    settingsListener.onAppItemResult(segmentIndex, settingTime);
                    DebugLog.debug("Change Segment index :" + dataMap.getInt("key_segment"));

                    Intent intent = new Intent();
                    intent.setAction("smartplus_interactive_change");
                    // Detail 1 marks a segment change; color changes send 0 and small meter
                    // changes send 2.
                    intent.putExtra("interactive_extra_detail", 1);
                    context.sendBroadcast(intent);
                }

            } else if(path.equals("/dataApi/setting/altitudeFlagSetting/")) {
                if(host.equals(curNodeId)) {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                    DataMap dataMap = dataMapItem.getDataMap();

                    // The stored flag and PhoneGpsManager's notify-low mode are both set from the
                    // same key_altitude_flag value.
                    PreferenceStore.getInstance(context).putBoolean("sps_smartPlus", "sps_alti_setting", dataMap.getBoolean("key_altitude_flag"));

                    // set mode.
                    if(dataMap.getBoolean("key_altitude_flag")) {
                        PhoneGpsManager.getInstance().setNotifyLow(true);
                    } else {
                        PhoneGpsManager.getInstance().setNotifyLow(false);
                    }

                    settingsListener.onFlagChanged(dataMap.getBoolean("key_altitude_flag"));
                    DebugLog.debug("Change Alti Setting. index :" + dataMap.getBoolean("key_altitude_flag"));
                }

            } else if(path.equals("/dataApi/setting/declinationFlagSetting/")) {
                {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                    DataMap dataMap = dataMapItem.getDataMap();

                    // The flag is stored and PhoneGpsManager's send range is switched to match it.
                    PreferenceStore.getInstance(context).putBoolean("sps_smartPlus", "sps_mag_setting", dataMap.getBoolean("key_declination_flag"));

                    // set mode.
                    if(dataMap.getBoolean("key_declination_flag")) {
                        PhoneGpsManager.getInstance().setSendRange(true);
                    } else {
                        PhoneGpsManager.getInstance().setSendRange(false);
                    }

                    DebugLog.debug("Change Declination Setting. index :" + dataMap.getBoolean("key_declination_flag"));
                }

            }else if(path.equals("/dataApi/setting/goalAltitude/")) {
                DebugLog.debug("Change GoalAlti.");

                if(host.equals(curNodeId)) {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                    DataMap dataMap = dataMapItem.getDataMap();


                    final double goalVal = dataMap.getDouble("key_goal_altitude");
                    final long settingTime = dataMap.getLong("key_goal_altitude_time");

                    final PreferenceStore ps = PreferenceStore.getInstance(context);
                    // The goal is narrowed to float for storage, while the callback receives the
                    // full double read above.
                    ps.putFloat("sps_smartPlus", "sps_goal_setting_val", (float) dataMap.getDouble("key_goal_altitude"));
                    ps.putLong("sps_smartPlus", "sps_goal_setting_time", dataMap.getLong("key_goal_altitude_time"));

                    settingsListener.onMeasurement(settingTime, goalVal);
                    DebugLog.debug("Updata GoalAlti. " + goalVal + "m" + " , " + WearMessenger.formatTime(null, settingTime));
                }

            }else if(path.contains("/dataApi/setting/colorVariationSetting/")) {
                if(host.equals(curNodeId)) {
                    applyColorVariationSetting(context, DataMapItem.fromDataItem(item).getDataMap(), path);
                }
            }else if(path.contains("/dataApi/Face/smallMeter/")) {
                if(host.equals(curNodeId)) {
                    applySmallMeterSetting(context, DataMapItem.fromDataItem(item).getDataMap(), path);
                }
            } else if(path.equals("/dataApi/setting/unitInfo/")) {
                if(host.equals(curNodeId)) {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                    DataMap dataMap = dataMapItem.getDataMap();
                    // The unit goes to the UI callback first and is then stored.
                    int unit = dataMap.getInt("key_unit");

                    settingsListener.onStatus(unit); //UIに反映

                    PreferenceStore.getInstance(context).putInt("sps_smartPlus", "sps_unit_setting_val", unit);
                    DebugLog.debug(	" Unit changed from wear . Unit : " + unit);
                }
            }
        } catch (Exception ec) {
            // Any exception from a branch is printed and not rethrown, so the trace call below
            // still runs.
            ec.printStackTrace();
        }
        DebugLog.traceEnter();
    }

    /**
     * MessageEvent receiver
     */
    public void handleMessageEvent(MessageEvent messageEvent, Context context) {
        final String messagePath = messageEvent.getPath();
        final byte[] data = messageEvent.getData();
        final String fromNodeId = messageEvent.getSourceNodeId();

        DebugLog.traceExitWith("path = " + messagePath + "  fromNodeId = " + fromNodeId + "  processId = " + android.os.Process.myPid());

        if(this.context == null) {
            this.context = context;
        }

        try {
            // Paths are compared by exact string equality; messagePath and messageEvent.getPath()
            // hold the same value.
            if ("/messageApi/getDefaultApp/".equals(messagePath)) {

                // The payload is decoded as UTF-8 and parsed as JSON, which rejects malformed
                // text, and then serialized again for selectApp.
                String msg = new String(data, "UTF-8");
                JSONObject jsonObj = new JSONObject(msg);
                ToolSettingManager.getInstance().selectApp(context, jsonObj.toString());

            } else if ("/messageApi/sendAllItemStart/".equals(messagePath)) {
                try {
                    String jsonString = new String(data, "UTF-8");
                    JSONObject jsonObj = new JSONObject(jsonString);
                    // optInt gives 0 when "count" is absent, so the manager is then told to expect
                    // no items.
                    itemCount = jsonObj.optInt("count");

                    DebugLog.debug("startFlag=true   count=" + itemCount);

                    // Requests the first item with an empty payload, then tells ToolSettingManager
                    // how many items to expect.
                    WearMessenger.sendToPairedNode(context, "/messageApi/requestOneAppItem/", (byte[]) null);
                    ToolSettingManager.getInstance().requestAppItems(itemCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if ("/messageApi/sendOneAppItem/".equals(messagePath)) {
                try {

                    String msg = new String(data, "UTF-8");
                    ToolSettingManager.getInstance().receiveAppItem(context, msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("/messageApi/startMeasurement/".equals(messageEvent.getPath())) {
                // Only the current pairing node can start GPS; messages from other nodes are only
                // logged.
                if (messageEvent.getSourceNodeId().equals(DeviceManager.getInstance().getCurrentPairingNodeId(context))) {
                    PhoneGpsManager.getInstance().startGpsService(context);
                    DebugLog.debug(	" Position measurement start." );
                } else {
                    DebugLog.debug(	" == measurement start. ==  message from other Devices(not Engage)" );
                }

            } else if ("/messageApi/finishMeasurement/".equals(messageEvent.getPath())) {
                if (messageEvent.getSourceNodeId().equals(DeviceManager.getInstance().getCurrentPairingNodeId(context))) {
                    PhoneGpsManager.getInstance().stopGpsService(context);
                    DebugLog.debug(	" Position measurement end" );
                } else {
                    DebugLog.debug(	" == measurement end. ==  message from other Devices(not Engage)" );
                }

            }else if("/messageApi/respToolList/".equals(messageEvent.getPath())) {
                try {
                    DebugLog.debug(" ToolItem message:" + new String(messageEvent.getData(), "UTF-8"));
                    String toolList = new String(messageEvent.getData(), "UTF-8");
                    // The decoded tool list text is passed on as is.
                    ToolSettingManager.getInstance().sendButtonSequence(context, toolList);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                DebugLog.debug(" get Tool Info");

            }else if("/messageApi/respSetToolList/".equals(messageEvent.getPath())) {
                try {
                    DebugLog.debug(" == get response from wear. ToolButton Setting finished== ");
                    String tool = new String(messageEvent.getData(), "UTF-8");
                    ToolSettingManager.getInstance().notifyToolButtonSetting(tool);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                DebugLog.debug(" set tool info." );

            } else if("/messageApi/sendWatchFaceID/".equals(messageEvent.getPath())) {

                DebugLog.debug(" rcv faceId." );

                try {
                    String tmp = new String(messageEvent.getData(), "UTF-8");
                    // A payload that is not a number throws NumberFormatException, which is not
                    // caught here; being a RuntimeException, it is rethrown by the outer catch.
                    int faceId = Integer.parseInt(tmp);
                    WatchFaceManager.getInstance().sendWatchFaceData(faceId);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else if ("/messageApi/openMobileUI".equals(messageEvent.getPath())) {

                int appId = 0;
                // Folds the bytes big-endian into an int, for example {0x01, 0x02} becomes 0x0102
                // = 258; empty data gives 0, and only the last four bytes survive a longer
                // payload.
                for (byte b : messageEvent.getData()) {
                    appId <<= 8;
                    appId |= b & 0xFF;
                }

                SettingsLauncher.launch(appId, context);

                DebugLog.debug(" start apps." );

            } else if ("/messageApi/setPairing/".equals(messagePath)) {
                DebugLog.debug("== onMessageReceivedEvent() == PATH_MSG_SET_PAIRING + messageEvent.getSourceNodeId() =  " + messageEvent.getSourceNodeId());

                // An empty or null source id leaves pairing unchanged.
                if (WearMessenger.isNullOrEmpty(messageEvent.getSourceNodeId()) == false) {
                    DeviceManager.getInstance().setPairingNodeId(messageEvent.getSourceNodeId(), context);
                    DeviceManager.getInstance().scheduleDiscovery(context);
                }

            } else if("/messageApi/isCasioWear/".equals(messageEvent.getPath())) {
                DebugLog.debug(" == onMessageReceivedEvent() == msg is casio");
                // Reads only the first byte; an empty payload throws an index exception that the
                // outer catch rethrows.
                byte b = messageEvent.getData()[0];
                DebugLog.debug(" b = " + b);

                if(1 == b) {
                    // checkNode runs only when the sender differs from the last paired node. The
                    // whitelist and the local id are updated either way.
                    if(!fromNodeId.equals(DeviceManager.getInstance().getLastPairingNodeId(context)))
                    {
                        DeviceManager.getInstance().checkNode(fromNodeId, context);
                    }

                    // The whitelist maps the node id to itself.
                    DeviceManager.getInstance().whiteList.put(fromNodeId, fromNodeId);
                    DeviceManager.getInstance().saveLocalNodeId(context, fromNodeId);
                }

            } else if("/messageApi/nowmsg/tohandheld/".equals(messagePath)) {

                DebugLog.debug(" NOW Msg receive." );

                // The raw path and bytes are passed to SmartPlusMainService under request code
                // 1013 for handling there.
                Intent i= new Intent(context, SmartPlusMainService.class);
                i.putExtra("SmartPlusMainService", 1013);
                i.putExtra("Path", messagePath);
                i.putExtra("Data", data);
                context.startService(i);

            } else if("/messageApi/synchronizedTime/".equals(messagePath)) {

                Intent i= new Intent(context, SmartPlusNowService.class);
                i.setAction("com.dradania.cwd.swpartner.nowservice.NOW_ACTION_IS_READY_NOW_RECIPE");
                // The current pairing node id is sent, not the sender of this message.
                i.putExtra("nodeId", DeviceManager.getInstance().getCurrentPairingNodeId(context));
                context.startService(i);

            } else if("/messageApi/sendStatus/".equals(messagePath)) {

                // Byte 0 is the status; bytes 1 to 4 hold a big-endian int OS version, for example
                // {1, 0, 0, 0, 26} gives status 1 and version 26. A one-byte payload keeps the
                // default Build.VERSION_CODES.M, and a payload of two to four bytes makes
                // arraycopy throw.
                byte b = data[0];
                byte[] version = new byte[4];
                int osVersion = Build.VERSION_CODES.M;
                if(data.length > 1) {
                    System.arraycopy(data, 1, version, 0, 4);
                    osVersion = ByteBuffer.wrap(version).getInt();
                }

                DebugLog.debug("### b = " + b + " BuildVersion =" +  osVersion);

                // Status byte 1 records flag 1 and any other value records flag 2; both inner
                // branches make the same update and differ only in logging.
                if(b == 1) {
                    DebugLog.debug("==== nodeId : " + messageEvent.getSourceNodeId() + " is match. OsVersion:" + osVersion);
                    if(messageEvent.getSourceNodeId().equals(DeviceManager.getInstance().getCurrentPairingNodeId(context))) {
                        // update
                        updateNodeStatus(messageEvent.getSourceNodeId(), osVersion, 1);
                    } else {
                        DebugLog.debug("==== match but node is different. curNode:" + DeviceManager.getInstance().getCurrentPairingNodeId(context));
                        updateNodeStatus(messageEvent.getSourceNodeId(), osVersion, 1);
                    }

                } else {
                    DebugLog.debug("==== nodeId : " + messageEvent.getSourceNodeId() + " is pre sts. OsVersion:" + osVersion);
                    if(messageEvent.getSourceNodeId().equals(DeviceManager.getInstance().getCurrentPairingNodeId(context))) {
                        // update
                        updateNodeStatus(messageEvent.getSourceNodeId(), osVersion, 2);
                    } else {
                        DebugLog.debug("==== un match but node is different. curNode:" + DeviceManager.getInstance().getCurrentPairingNodeId(context));
                        updateNodeStatus(messageEvent.getSourceNodeId(), osVersion, 2);
                    }
                }

            } else if("/messageApi/requestAllData/".equals(messagePath)) {
                DebugLog.debug(" ===== rsv Updata Data Request. ====");

                // Uses the non-serial submit, so this send is not ordered behind queued serial
                // tasks.
                TaskExecutor.getInstance().submit(new WearSendTask(this, context));

            } else if("/messageApi/restartWearService/".equals(messagePath)) {
                DebugLog.debug("==== Wear reBoot . ====");

                // The sending node id is passed so the task knows which node restarted.
                TaskExecutor.getInstance().submit(new NodeRebootTask(this, fromNodeId, context));

            } else if("/messageApi/requestGpsPermission".equals(messagePath)) {
                DebugLog.debug("== get gps permission request == ");
                WearMessenger.sendGpsPermission(context);

            } else if("/messageApi/sendActivitySts".equals(messagePath)) {
                byte b = data[0];
                DebugLog.debug(" == get wf sts from wear : " + b);

                // Byte 0 turns activity mode off; any other value turns it on.
                if(b == 0) {	//activity mode close
                    PhoneGpsManager.getInstance().setGpsActivityMode(context, false);
                } else {
                    PhoneGpsManager.getInstance().setGpsActivityMode(context, true);
                }

            } else if("/messageApi/sendActivityAppSts".equals(messagePath)) {
                byte b = data[0];
                DebugLog.debug(" == get wfApp Sts : " + b);

                if(b == 0) {	//activity mode close
                    // Byte 0 pauses GPS handling; any other value resumes it.
                    PhoneGpsManager.getInstance().setPaused(true);
                } else {
                    PhoneGpsManager.getInstance().setPaused(false);
                }

            } else if("/messageApi/respSetAppButton/".equals(messagePath)) {
                try {
                    DebugLog.debug("== get response from wear . AppButton Setting finished == ");
                    ToolSettingManager.getInstance().notifyAppButtonSetting();
                } catch (Exception ex) {
                    ex.getStackTrace();
                }

            } else if("/messageApi/requestPhoneTimeZone/".equals(messagePath)) {
                // Only the last paired node gets a reply; the zone id and current time are read
                // here, on the callback thread, before the task is queued.
                if(DeviceManager.getInstance().getLastPairingNodeId(context).equals(fromNodeId)) {
                    DebugLog.debug("== get request phone timezone from wear ==");

                    String timezone = TimeZone.getDefault().getID();
                    long time =  WearMessenger.now();

                    TaskExecutor.getInstance().submit(new SendPhoneTimeZoneTask(this, context, timezone, time));
                }

            } else if("/messageApi/requestTimeOnTimeChanged/".equals(messagePath)) {
                if(DeviceManager.getInstance().getLastPairingNodeId(context).equals(fromNodeId)) {
                    DebugLog.debug("== get request phone timezone from wear(changed) ==");

                    String timezone = TimeZone.getDefault().getID();
                    long time =  WearMessenger.now();

                    // Same reply data as the time zone request, sent through a separate task for
                    // time-change requests.
                    TaskExecutor.getInstance().submit(new SendTimeChangedTask(this, context, timezone, time));
                }
            }
        } catch(RuntimeException ee) {
            // Runtime exceptions, such as index or number format errors from the payloads, go to
            // the caller and skip the trace below; checked decoding and JSON errors are printed
            // instead.
            throw ee;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        DebugLog.traceEnter();
    }

    public void clearNodeStatuses() {
        nodeStatuses.clear();
    }

    /**
     * Updates the first entry whose id matches case-insensitively and appends a new NodeState only
     * when none matches, so repeated status messages never add duplicates.
     */
    private void updateNodeStatus(final String id, final int version, final int flag) {
        boolean hit = false;
        NodeState nodeInfo;

        for (Object o : nodeStatuses) {
            nodeInfo = (NodeState)o;
            if(nodeInfo.getNodeId().equalsIgnoreCase(id)) {
                hit = true;
                nodeInfo.setStatus(version);
                nodeInfo.setFlag(flag);
                break;
            }
        }

        if(!hit) {
            nodeStatuses.add(new NodeState(this, id, version, flag));
        }
    }

    public void disconnect() {
        // Listeners are removed before the client disconnects, and the field is cleared last so a
        // later connect builds a fresh client.
        Wearable.MessageApi.removeListener(apiClient, this);
        Wearable.DataApi.removeListener(apiClient, this);
        apiClient.disconnect();

        apiClient.unregisterConnectionCallbacks(this);
        apiClient.unregisterConnectionFailedListener(this);
        apiClient = null;
    }

    /**
     * Manage GoogleApiClient callbacks
     */

    @Override
    public void onConnected(Bundle connectionHint) {
        // Now you can use the Data Layer API
        Wearable.MessageApi.addListener(apiClient, this);
        // Listener registration waits for this callback because the Data Layer API needs a
        // connected client.
        Wearable.DataApi.addListener(apiClient, this);

        DebugLog.info(" gms connnected.");

        // Uses the context stored by connect or initialize.
        DeviceManager.getInstance().init(context);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        DebugLog.info(" gms con suspended. arg:" + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        DebugLog.info(" gms con fail. ret:" + result);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        DebugLog.debug(" =======  onDataChanged ======= ");
        // The buffer is released without reading its events; DataEventBuffer must be released to
        // free its data.
        dataEvents.release();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Messages arriving here are only logged; routing happens in handleMessageEvent.
        DebugLog.debug(" =======  onMessageReceived ======= ");
    }

    /**
     * Applies setting data for color variation
     * @param context Android context
     * @param map Data map sent from Wearable
     * @param path Wearable data item path
     */
    private void applyColorVariationSetting(Context context, DataMap map, String path) {
        final PreferenceStore ps = PreferenceStore.getInstance(context);
        final int varIndex = map.getInt("key_color_variation");
        final long settingTime = map.getLong("key_color_var_setting_time");
        // Index 20 remains when the path matches no case, so the values are then stored under keys
        // ending in 20.
        int index = 20;

        // For example ".../outdoorDigital/" gives index 2, so the keys become
        // sps_color_variation_setting_2 and sps_colorVar_settingTime_2.
        switch (path) {
            case "/dataApi/setting/colorVariationSetting/segment/":
                index = 0;
                break;
            case "/dataApi/setting/colorVariationSetting/outdoorAnalog/":
                index = 1;
                break;
            case "/dataApi/setting/colorVariationSetting/outdoorDigital/":
                index = 2;
                break;
            case "/dataApi/setting/colorVariationSetting/worldTime/":
                index = 3;
                break;
            case "/dataApi/setting/colorVariationSetting/altiGraph/":
                index = 4;
                break;
            case "/dataApi/setting/colorVariationSetting/tideGraph/":
                index = 5;
                break;
            case "/dataApi/setting/colorVariationSetting/sunGraph/":
                index = 6;
                break;
            case "/dataApi/setting/colorVariationSetting/simpleAnalog/":
                index = 7;
                break;
            case "/dataApi/setting/colorVariationSetting/contour/":
                index = 8;
                break;
            case "/dataApi/setting/colorVariationSetting/transparent/":
                index = 9;
                break;
        }

        ps.putInt("sps_smartPlus", "sps_color_variation_setting_" + String.valueOf(index), varIndex);
        ps.putLong("sps_smartPlus", "sps_colorVar_settingTime_" + String.valueOf(index), settingTime);
        // The callback receives the face index, the variation and its setting time, after both are
        // stored.
        settingsListener.onToolSequenceResult(index, varIndex, settingTime);

        // color変更時にtoolに対して Broadcastを投げる
        // sim smartplus_interactive_change
        Intent intent = new Intent();
        intent.setAction("smartplus_interactive_change");
        // Detail 0 marks a color variation change for receivers of this action.
        intent.putExtra("interactive_extra_detail", 0);
        context.sendBroadcast(intent);
    };

    /**
     * Applies settings of small meters
     * @param context Android context
     * @param map Data map sent from Wearable
     * @param path Wearable data item path
     */
    private void applySmallMeterSetting(Context context, DataMap map, String path) {
        final PreferenceStore ps = PreferenceStore.getInstance(context);
        final int smallMeter01 = map.getInt("key_smallmeter01");
        final int smallMeter02 = map.getInt("key_smallmeter02");
        final int smallMeter03 = map.getInt("key_smallmeter03");
        final long settingTime = map.getLong("key_smallmeter_time");
        // Tool ids 1, 2 and 7 match the color variation indices of the same faces; an unknown path
        // logs an error and stores under 20.
        int toolId = 20; // Default

        switch (path) {
            case "/dataApi/Face/smallMeter/SA/":
                toolId = 7; // Simple Analog
                break;
            case "/dataApi/Face/smallMeter/OD/":
                toolId = 2; // Outdoor Digital
                break;
            case "/dataApi/Face/smallMeter/OA/":
                toolId = 1; // Outdoor Analog
                break;
            default:
                DebugLog.debug(" error illegal value.");
                break;
        }

        ps.putInt("sps_smartPlus", "sps_smallMeter_01_setting_" + String.valueOf(toolId), smallMeter01);
        ps.putInt("sps_smartPlus", "sps_smallMeter_02_setting_" + String.valueOf(toolId), smallMeter02);
        ps.putInt("sps_smartPlus", "sps_smallMeter_03_setting_" + String.valueOf(toolId), smallMeter03);
        ps.putLong("sps_smartPlus", "sps_smallMeter_setting_time_" + String.valueOf(toolId), settingTime);

        // All three meter values and the time are stored before the callback and the broadcast
        // below.
        settingsListener.onUnitSettingResult(toolId, smallMeter01, smallMeter02, smallMeter03, settingTime);

        // Notify tools of the small meter change
        Intent intent = new Intent();
        intent.setAction("smartplus_interactive_change");
        intent.putExtra("interactive_extra_detail", 2);
        context.sendBroadcast(intent);
    }

    /**
     * Static entry point for the log forwarding task.
     */
    static void dispatchLoadLogs(DataLayerListener listener, DataMap dataMap, int pathIndex) {
        // Static and package-private so a task in this package can reach the private loadLogs.
        listener.loadLogs(dataMap, pathIndex);
    }

    /**
     * Loads data log sent from Wearable
     * @param dataMap Data map with log
     * @param pathIndex Log index
     */
    private void loadLogs(DataMap dataMap, int pathIndex) {
        DebugLog.traceExitWith("pathIndex--> " + pathIndex);

        int logIndex;
        long time;
        int action;
        int step;
        float mets;
        float cal;
        float alti;
        float diff;
        float press;
        int day;
        int month;
        LogEntity log;

        // New lists on every call, so these fields only hold the most recent batch.
        logs00 = new ArrayList();
        logs01 = new ArrayList();
        logs02 = new ArrayList();
        logs03 = new ArrayList();
        logs04 = new ArrayList();
        logs05 = new ArrayList();

        String model;
        String serial;
        double lati;
        double longi;
        int gpsSts;

        // Reads the 240 records of this item; the key suffix pathIndex * 240 + i runs from 0 to
        // 1439 over the six items.
        for (int i = 0; i < 240; i++) {
            log = new LogEntity();
            // The id is day * 10000 plus the global index, for example day 15, pathIndex 2, i 5
            // gives 150485.
            logIndex = (pathIndex * 240) + i;
            logIndex = WearMessenger.getDay(dataMap.getLong("key_log_date" + logIndex)) * 10000 + logIndex;	//年月日の変更を加味して、ID を設定 -- for shift table

            time = dataMap.getLong("key_log_date" + (pathIndex * 240 + i));		//時刻
            action = dataMap.getInt("key_log_activity_type" + (pathIndex * 240 + i)); 		//アクションモード
            step = dataMap.getInt("key_log_walk" + (pathIndex * 240 + i)); 				//歩数

            mets = dataMap.getFloat("key_log_mets" + (pathIndex * 240 + i));				//METS
            cal = dataMap.getFloat("key_log_calorie" + (pathIndex * 240 + i));				//カロリー

            alti = dataMap.getFloat("key_log_altitude" + (pathIndex * 240 + i));			//高度
            diff = dataMap.getFloat("key_log_diff_altitude" + (pathIndex * 240 + i));	//高度差
            press = dataMap.getFloat("key_log_pressure" + (pathIndex * 240 + i));			//圧力

            model = dataMap.getString("key_log_model" + (pathIndex * 240 + i));			//Model
            serial = dataMap.getString("key_log_serial" + (pathIndex * 240 + i));			//Serial

            lati = dataMap.getDouble("key_log_gps_lati" + (pathIndex * 240 + i));
            longi = dataMap.getDouble("key_log_gps_long" + (pathIndex * 240 + i));
            gpsSts = dataMap.getInt("key_log_gps_sts" + (pathIndex * 240 + i));

            // Day and month come from the record's own timestamp, so records in one item can fall
            // into different buckets.
            day = WearMessenger.getDay(dataMap.getLong("key_log_date" + (pathIndex * 240 + i)));
            month = WearMessenger.getMonth(dataMap.getLong("key_log_date" + (pathIndex * 240 + i)));

            // Only the last record of the day, global index 1439, is logged in detail.
            if((pathIndex * 240 + i) == 1439) {
                DebugLog.debug("dataChanged  logIndex : " + logIndex + " , WalkStep :" + step
                        + " , Date : " + WearMessenger.formatTime(null, time)
                        + " , time : " + time
                        + " , Action : " + action
                        + " , METS : " + mets
                        + " , Calorie : " +cal
                        + " , Pressure : " +press
                        + " , Altitude : " + alti
                        + " , AltitudeDiff : " + diff);
            }

            // An absent or zero timestamp means an empty slot; no entry is created for it.
            if(time == 0) {
                continue;
            }

            // The last record of the last path belongs to the previous day
            if (pathIndex == 5 && i == (240 - 1)) {
                day--;		//1日戻す
                if (day <= 0) {
                    month--;
                    int year = WearMessenger.getYear(time);

                    if (month <= 0) {
                        month = 12;
                        year--;
                    }

                    day = WearMessenger.getDaysInMonth(year, month);
                }

                // The id is rebuilt so it carries the adjusted day.
                logIndex = (pathIndex * 240) + i;
                logIndex = day * 10000 + logIndex;
            }

            log.setLogId(logIndex);
            log.setTime(time);
            log.setAction(action);
            log.setStep(step);
            log.setMets(mets);
            log.setCal(cal);
            log.setAlti(alti);
            log.setDiff(diff);
            log.setPress(press);
            log.setModel(model);
            log.setSerial(serial);
            log.setLatitude(lati);
            log.setLongitude(longi);
            log.setGpsSts(gpsSts);
            log.setDay(day);
            log.setMonth(month);

            // A month outside 1 to 12 matches no case and the record is dropped.
            switch (month)
            {
                case 1:
                case 7: logs00.add(log); break;
                case 2:
                case 8: logs01.add(log); break;
                case 3:
                case 9: logs02.add(log); break;
                case 4:
                case 10:logs03.add(log); break;
                case 5:
                case 11:logs04.add(log); break;
                case 6:
                case 12:logs05.add(log); break;
            }
        }

        // Each bucket is passed to its table even when empty; the table suffix matches the bucket
        // suffix.
        LogDao.getInstance().insertAll(logs00, "sps_log_00");
        LogDao.getInstance().insertAll(logs01, "sps_log_01");
        LogDao.getInstance().insertAll(logs02, "sps_log_02");
        LogDao.getInstance().insertAll(logs03, "sps_log_03");
        LogDao.getInstance().insertAll(logs04, "sps_log_04");
        LogDao.getInstance().insertAll(logs05, "sps_log_05");

        DebugLog.traceEnter();
    }
}

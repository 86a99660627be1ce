/*
 * Receives Wearable data-layer events on the phone and routes them. A capability change refreshes
 * DeviceManager and sends CASIO nodes down a probe or a check path, or clears the pairing when
 * none are present. Data items and messages go to DataLayerListener, except for two paths handled
 * here: a home-town check that may start SmartPlusMainService, and a phone-time request served by
 * PhoneTimeSendTask on TaskExecutor. measurementCheck is a static entry point that starts or stops
 * activity recognition and tells the main service about connection changes.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Process;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 *  Smart+(Android)側の 制御レイヤー　サービスクラス
 */
public final class SmartPlusPhoneListenerService extends WearableListenerService {
    /**
     * A shared static listener, created once with the class; it is public, so code elsewhere can
     * read or replace it.
     */
    public static PhoneEventListener deviceCallback = new PairingNodeListener();

    // ----------------------------------------------
    // Method
    // ----------------------------------------------
    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.trace();
        // Any wear event that creates this service also starts SmartPlusMainService; startService
        // on a service that is already running only delivers another start command.
        startService(new Intent(this, SmartPlusMainService.class));
    }

    @Override
    public void onDestroy() {
        DebugLog.trace();
        super.onDestroy();
    }

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        super.onCapabilityChanged(capabilityInfo);
        DebugLog.traceExit();
        // The client is obtained first because updateDeviceInfo needs it.
        GoogleApiClient mGoogleApiClient = DataLayerListener.getInstance().connect(this.getApplicationContext());
        DeviceManager.getInstance().updateDeviceInfo(this.getApplicationContext(), mGoogleApiClient);

        // There are three outcomes: a CASIO capability with nodes walks those nodes, while nodes
        // under another capability name, or no nodes at all, clear the pairing with an empty id
        // and schedule a later capability update.
        if (!capabilityInfo.getNodes().isEmpty()) {
            // The name test is a substring match, so any capability name that contains this text
            // counts.
            if (capabilityInfo.getName().contains("CASIO WSD-F10:")) {
                Set<Node> impactedNodes = capabilityInfo.getNodes();
                for (Node node : impactedNodes) {
                    // Unknown nodes are probed with checkCasioWear; nodes already in whiteList go
                    // to checkNode instead.
                    if (!DeviceManager.getInstance().whiteList.containsKey(node.getId())) {
                        DebugLog.debug(" == onCapabilityChanged() ==  find a new Device (first) . request is Casio . Device Id : " + node.getId());
                        // not in whiteList. find a new device do check request . 首回接続時
                        DeviceManager.getInstance().checkCasioWear(this, node.getId());
                    } else {
                        DebugLog.debug(" == onCapabilityChanged() == find a Device(in WhiteList) . Device Id  " + node.getId());
                        DeviceManager.getInstance().checkNode(node.getId(), this);
                    }
                }
            } else {
                DebugLog.debug(" == onCapabilityChanged () == have no Casio Wear Device .");
                DeviceManager.getInstance().setPairingNodeId("", getApplicationContext());
                DeviceManager.getInstance().scheduleCapabilityUpdate(getApplicationContext());
            }
        } else {
            DebugLog.debug(" == onCapabilityChanged () == have not any Wear Device. ");
            DeviceManager.getInstance().setPairingNodeId("", getApplicationContext());
            DeviceManager.getInstance().scheduleCapabilityUpdate(getApplicationContext());
        }
        DebugLog.traceEnter();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        DebugLog.traceExit();
        // The calling identity is cleared for the loop and restored in finally, so the calls made
        // during handling run with this app's identity.
        final long token = Binder.clearCallingIdentity();
        try {
            for (DataEvent event : dataEvents) {
                // Only changed items are handled; deleted items are skipped.
                if (event.getType() == DataEvent.TYPE_CHANGED) {
                    DataItem dataItem = event.getDataItem();
                    if (dataItem.getUri().getPath().equals("/dataApi/tell/checkHomeTown/")) {
                        DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();
                        // A missing key reads as false, which also starts the main service; true
                        // does nothing more here.
                        boolean isTown = dataMap.getBoolean("key_hometown_status", false);
                        DebugLog.debug("get wake up DataApi ====  haveHomeTown : " + isTown);
                        if (!isTown) {
                            startService(new Intent(this, SmartPlusMainService.class));
                        }
                    } else {
                        DataLayerListener.getInstance().handleDataEvent(event, this.getApplicationContext());
                    }
                }
            }
        } finally {
            // The buffer is released and the identity restored even if a handler throws.
            dataEvents.release();
            Binder.restoreCallingIdentity(token);
        }
        DebugLog.traceEnter();
    }

    @Override
    public void onMessageReceived(MessageEvent mMessageEvent) {
        super.onMessageReceived(mMessageEvent);
        DebugLog.traceExit();
        String path = mMessageEvent.getPath();
        try {
            if ("/messageApi/requestPhoneTime/".equals(path)) {
                String fromNodeId = mMessageEvent.getSourceNodeId();
                DebugLog.debug("path = " + path + "  fromNodeId = " + fromNodeId + " threadName = " + Thread.currentThread().getName() + "  " +
                        "processId = " + Process.myPid() + "  RequestId()= " + mMessageEvent.getRequestId());
                // A new client is built and connected for this request, blocking for up to 10
                // seconds; if the connection fails, the request is dropped without a reply.
                GoogleApiClient client = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
                ConnectionResult result = client.blockingConnect(10, TimeUnit.SECONDS);
                if (!result.isSuccess()) {
                    DebugLog.debug("Failed to connect to GoogleApiClient.");
                    return;
                } else {
                    DebugLog.debug("connect to GoogleApiClient flag = " + client.isConnected());
                }
                // The connected client and the requesting node id go to PhoneTimeSendTask, which
                // runs on TaskExecutor rather than inside this callback.
                TaskExecutor.getInstance().submit(new PhoneTimeSendTask(this, client, fromNodeId));
            } else {
                DataLayerListener.getInstance().handleMessageEvent(mMessageEvent, this.getApplicationContext());
            }
        } catch (Exception e) {
            // Exceptions from either branch are printed and swallowed, so traceEnter still runs.
            e.printStackTrace();
        }
        DebugLog.traceEnter();
    }

    /**
     * On connect, activity recognition restarts only if the stored record setting is on, and the
     * main service then gets code 1005 with the connected node id. On disconnect, recognition
     * stops and the service gets 1006 with no id. In both cases the tide alarm is rechecked with
     * the same flag.
     */
    public static void measurementCheck(Context appContext, boolean activated, String nodeId) {
        DebugLog.traceExit();
        if (activated) {
            boolean isStart = RecordSettings.getInstance().loadRecordSetting(appContext);
            if (isStart) {
                ActivityRecognizer.getInstance().connect(appContext);
                DebugLog.debug(" ==== measurementCheck() ==== . SmartPlusActivityRecognize Status is On. restart .");
            } else {
                DebugLog.debug(" ==== measurementCheck() ==== . SmartPlusActivityRecognize Status is Off. Do not restart .");
            }
            Intent serviceIntent = new Intent(appContext, SmartPlusMainService.class);
            serviceIntent.putExtra("SmartPlusMainService", 1005);
            serviceIntent.putExtra("connected_id", nodeId);
            appContext.startService(serviceIntent);
        } else {
            DebugLog.debug(" ==== measurementCheck() ==== . DisConnected ActivityRecognize . stop .");
            ActivityRecognizer.getInstance().disconnect(appContext);
            Intent serviceIntent = new Intent(appContext, SmartPlusMainService.class);
            serviceIntent.putExtra("SmartPlusMainService", 1006);
            appContext.startService(serviceIntent);
        }
        TideAlarmManager.getInstance().checkTideAlarm(appContext, activated);
        DebugLog.traceEnter();
    }
} /* EOF */

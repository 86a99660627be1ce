/*
 * Runs on the watch and reacts to three kinds of input from the paired handheld: messages,
 * capability changes and synced data items. A status request is answered with a version-match byte
 * plus the SDK level. A Casio check starts SmartPlusWearMainService and replies, and a watch face
 * request is answered with a numeric face id. Every other message goes to WearToolSettingManager.
 * Capability changes write the connected flag and node id into the shared WearToolSettingManager
 * singleton, which onMessageReceived and onCreate later read. Data items are written to the
 * "sps_smartPlus" preferences or passed to applySetting, usually followed by a Broadcaster status.
 */
package com.dradania.cwd.swpartner.Service;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;

import com.dradania.cwd.swpartner.AppLifecycle;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * Wear-side listener that answers status and watch face requests, tracks whether the handheld is
 * reachable, and stores settings pushed as data items. Most handling is skipped when
 * ServiceUtil.isValidInstall reports false.
 */
public class SmartPlusWearListenerService extends WearableListenerService {


    /**
     * Handles an incoming message. The "/messageApi/requestStatus/" reply is sent before the
     * install check, so it is answered even when isValidInstall is false. With a valid install,
     * the same message then also reaches WearToolSettingManager.handleMessage through the final else
     * branch.
     */
    @Override
    public final void onMessageReceived(MessageEvent messageEvent) {
        // The superclass handler runs first, before any path is examined.
        super.onMessageReceived(messageEvent);
        // This is paired with the traceExit near the end of the valid-install branch. The
        // invalid-install path, the Casio connection-failure return and a rethrown exception never
        // reach that exit.
        DebugLog.traceEnter();
        // This is an independent if, not the head of the else chain below, so execution always
        // continues to the install check afterwards. The path must match exactly, including the
        // trailing slash.
        if ("/messageApi/requestStatus/".equals(messageEvent.getPath())) {
            // The sender's node id is kept so that the status reply goes back to the node that
            // asked. The watch face reply further down uses sendToPairedNode instead.
            String  nodeId=  messageEvent.getSourceNodeId();
            final byte[] data = messageEvent.getData();
            try {
               // The payload is the handheld's version code as decimal text. Non-numeric text
               // makes Integer.parseInt throw, the catch below swallows it, and no status reply is
               // sent.
               String number =new String(data,"UTF-8");
                HandheldLink.getInstance();
                Context application =getApplicationContext();
                // This is the local version code that the handheld's number is compared with. For
                // example, payload "35" with myVersion 35 gives isEquals true and b = 1. Payload
                // "34" gives b = 0, but only on SDK 23 and below.
                int myVersion=HandheldLink.getVersionCode(application);
               boolean isEquals=Integer.parseInt(number)==myVersion;
                // The number is parsed again here only for the log. A bad payload has already
                // thrown on the comparison line above, so it never reaches this line.
                DebugLog.debug("### === requestStatus ==== myVersion:"+myVersion+" handheld:"+Integer.parseInt(number));
                int b=isEquals ? 1:0;
                // Above SDK 23 the status byte is always 1, whatever the version comparison gave.
                if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M) b =1;
                // one status byte followed by the SDK version as a 4-byte int
                ByteBuffer buffer = ByteBuffer.allocate(5);
                // The buffer is big-endian, so for b = 1 on SDK 25 the reply is {1, 0, 0, 0, 25}.
                // Byte 0 carries the status and bytes 1–4 the int.
                byte[] sdk = ByteBuffer.allocate(4).putInt(Build.VERSION.SDK_INT).array();
                // The order of the puts fixes the layout: the status byte goes in first so it
                // lands at index 0, and the four SDK bytes then fill indexes 1–4. That exactly
                // fills the 5-byte capacity, and any extra put would throw BufferOverflowException
                // into the catch.
                buffer.put((byte)b);
                buffer.put(sdk);
                // array() returns the whole backing array whatever the buffer's position, so all
                // five written bytes are sent.
                byte[] flag=buffer.array();
                DebugLog.debug("### requestStatus OSVersion ="+ Build.VERSION.SDK_INT);
                // The reply is sent through WearSendQueue rather than from this callback.
                WearSendQueue.getInstance().execute(new StatusReplyTask(SmartPlusWearListenerService.this,flag,nodeId));
            }catch (Exception e){
                // A failed decode, parse or queueing is only printed. Control still falls through
                // to the install check and the rest of the message handling.
                e.printStackTrace();
            }
        }
        
        // The install check runs on every message, after the status reply has already been queued.
        if (!ServiceUtil.isValidInstall(this)) {
            // On this path nothing else is done with the message and no traceExit is logged.
            DebugLog.warn(" is preInstall application !");
        } else {
            
            // Any of the listed messages arriving while not marked connected is taken as the
            // handheld being paired without the pairing event having arrived. The connection state
            // is then refreshed and a CHANGE_PAIRING status is sent.
            if (!WearToolSettingManager.getInstance().isConnected()) {
                // The singleton and the application context are fetched only when the manager
                // reports that it is not connected.
                WearToolSettingManager toolSettingManager = WearToolSettingManager.getInstance();
                Context apContext = getApplicationContext();
                // The String switch compares with equals, so each path must match exactly. Some
                // cases have a trailing slash and some, such as "/messageApi/gpsError" and
                // "/messageApi/pairConnected", do not.
                switch (messageEvent.getPath()) {
                    // Every case falls through to the block under "/messageApi/pairConnected".
                    // Adding a break to any case would skip the refresh for that message. Messages
                    // not listed reach default and do nothing here.
                    case "/messageApi/showIsCasio/":
                        
                    case "/messageApi/sendPhoneTime/":
                        
                    case "/messageApi/cancelAppItem/":
                        
                    case "/messageApi/callApp/":
                        
                    case "/messageApi/callDefaultApp/":
                        
                    case "/messageApi/getToolList/":
                        
                    case "/messageApi/setToolList/":
                        
                    case "/messageApi/requestOneAppItem/":
                        
                    case "/messageApi/startPhoneMsg":
                        
                    case "/messageApi/gpsError":
                        
                    case "/messageApi/showPackageName/":
                        
                    case "/messageApi/nowmsg/towear/":
                        
                    case "/messageApi/gps/get":
                        
                    case "/messageApi/showMobileBattery/":
                        
                    case "/messageApi/requestWatchFaceID/":
                        
                    case "/messageApi/pairConnected":
    
    
                        // Reaching this line means one of the listed paths arrived while the
                        // manager was not marked connected.
                        DebugLog.debug("==== warning! we are received the message from handHeld without [onPairConnected Event]");
                        // The manager's public callback flag is set before the refresh, in this
                        // order.
                        toolSettingManager.callback=true;
                        // The handheld link is refreshed with the application context, not with
                        // the service itself.
                        HandheldLink.getInstance().refresh(apContext);
                        // The CHANGE_PAIRING status is sent only after refresh has returned.
                        Broadcaster.send("CHANGE_PAIRING",apContext);
        
                    
                    // Nothing in this method sets the connected flag. So while the manager stays
                    // unconnected, every listed message repeats the refresh and the CHANGE_PAIRING
                    // status. onCapabilityChanged is where the flag is set.
                    default:
                        break;
                }
                
            }
            
            // "/messageApi/showIsCasio/" is also one of the switch cases above. When the manager
            // is not connected, such a message first triggers the pairing refresh and then this
            // reply.
            if ("/messageApi/showIsCasio/".equals(messageEvent.getPath())) {
                
                // A new client is built for each such message. It is connected just below and
                // disconnected after the reply.
                GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
                // If this check fails the method returns without replying and without starting
                // SmartPlusWearMainService.
                if (!googleApiClient.blockingConnect(30, TimeUnit.SECONDS).isSuccess()) {
                    // The wait for the connection can last up to 30 seconds, and the callback is
                    // blocked for that time.
                    DebugLog.debug("Failed to connect to GoogleApiClient.");
                    // This early return also skips the traceExit at the end of the method.
                    return;
                    
                } else {
                    DebugLog.debug("connect to GoogleApiClient flag = " + googleApiClient.isConnected());
                }
                
                DebugLog.debug("  path = " + messageEvent.getPath() + "---localNodeId = " + Wearable.NodeApi.getLocalNode(googleApiClient));
                // The explicit intent targets SmartPlusWearMainService inside this app.
                Intent intent = new Intent(this, SmartPlusWearMainService.class);
                // SmartPlusWearMainService is started before the reply is sent.
                startService(intent);
                
                // The reply on "/messageApi/isCasioWear/" is the single byte 1.
                byte[] b = new byte[]{(byte) 1};
                
                // await() blocks until the send finishes. The result is only logged, and the send
                // is not retried on failure.
                MessageApi.SendMessageResult nodeApi = Wearable.MessageApi.sendMessage(googleApiClient, messageEvent.getSourceNodeId(), "/messageApi/isCasioWear/", b).await();
                
                DebugLog.debug("checkIsCasio = true  b = " + b[0] + " result Status = " + nodeApi.getStatus().isSuccess());
                // The client built above is disconnected once the reply has been sent.
                googleApiClient.disconnect();
                
            } else if ("/messageApi/requestWatchFaceID/".equals(messageEvent.getPath())) {
                
                DebugLog.debug(" get request from mobile ");
                DebugLog.trace();
                // getWallpaperInfo returns null when the current wallpaper is not a live
                // wallpaper. The NullPointerException that follows is caught below and id stays
                // 20.
                WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(this).getWallpaperInfo();
                // No initial value is given; the variable is assigned inside the try, before its
                // only read.
                String watchFace;
                // 20 is the reply when the watch face cannot be identified: a class outside
                // com.dradania.cwd.swpartner.WatchFace, an unknown class name, or any caught
                // exception.
                int id = 20;
                // The try covers the class-name lookup and both mappings, so a null wallpaperInfo
                // or a failed split leaves id at 20.
                try {
                    // A null component gives the empty string. That never contains the package
                    // prefix, so the id stays 20.
                    watchFace = wallpaperInfo.getComponent() == null ? "" : wallpaperInfo.getComponent().getClassName();
                    
                    DebugLog.debug(" now watchFace  = " + watchFace);
                    // The check is contains, not startsWith, and the trailing dot requires at
                    // least one more segment after "WatchFace".
                    if (watchFace.contains("com.dradania.cwd.swpartner.WatchFace.")) {
                        
                        // Takes the text after the last dot. For example,
                        // "com.dradania.cwd.swpartner.WatchFace.TideGraphWatchFace" gives
                        // "TideGraphWatchFace" and record id 5.
                        String shortProcessName = watchFace.split("\\.")[(watchFace.split("\\.")).length - 1];
                        DebugLog.debug(" ======= watchFace : " + shortProcessName);
                        
                        int recordId;
                        // The String switch maps an exact simple class name to a record id. For
                        // example, "CombiWatchFace" gives 8, while a differently cased name falls
                        // to default.
                        switch (shortProcessName) {
                            
                            case "SegmentWatchFace":
                                recordId = 0;
                                break;
                            case "OutDoorAnalogWatchFace":
                                recordId = 1;
                                break;
                            case "OutDoorDigitalWatchFace":
                                recordId = 2;
                                break;
                            case "WorldTimeWatchFace":
                                recordId = 3;
                                break;
                            case "AltiGraphWatchFace":
                                recordId = 4;
                                break;
                            case "TideGraphWatchFace":
                                recordId = 5;
                                break;
                            case "SunGraphWatchFace":
                                recordId = 6;
                                break;
                            case "SimpleAnalogWatchFace":
                                recordId = 7;
                                break;
                            case "CombiWatchFace":
                                recordId = 8;
                                break;
                            case "TransparentWatchFace":
                                recordId = 9;
                                break;
                            
                            default:
                                // -1 marks a class that is in the package but not in this list;
                                // the second switch turns it into 20.
                                recordId = -1;
                                break;
                            
                        }
                        // Record ids 0–9 map to the same value and -1 maps to 20, so the reply is
                        // always 0–9 or 20.
                        switch (recordId) {
                            
                            case 0:
                                id = 0;
                                break;
                            case 1:
                                id = 1;
                                break;
                            case 2:
                                id = 2;
                                break;
                            case 3:
                                id = 3;
                                break;
                            case 4:
                                id = 4;
                                break;
                            case 5:
                                id = 5;
                                break;
                            case 6:
                                id = 6;
                                break;
                            case 7:
                                id = 7;
                                break;
                            case 8:
                                id = 8;
                                break;
                            case 9:
                                id = 9;
                                break;
                            default:
                                id = 20;
                                break;
                            
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    // An index failure from the split is printed, and id keeps whatever value it
                    // had reached.
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    // A NullPointerException, such as one from a null wallpaperInfo, is printed
                    // and id remains 20.
                    e.printStackTrace();
                    
                } catch (RuntimeException e) {
                    // Any other RuntimeException is rethrown, leaving onMessageReceived without
                    // sending a reply and without the traceExit.
                    throw e;
                } catch (Exception e) {
                    // This catch handles only checked exceptions, because every RuntimeException
                    // is handled by the clauses above it.
                    e.printStackTrace();
                }
                // The reply is sent even after a caught failure, so the handheld always gets some
                // id except when an exception was rethrown.
                try {
                    // The id is sent as decimal text, so 20 goes out as the two bytes "2" and "0",
                    // not as a single byte.
                    byte[] recordIdBytes = String.valueOf(id).getBytes("UTF-8");
                    // The id goes to the node that ServiceUtil.sendToPairedNode chooses, on
                    // "/messageApi/sendWatchFaceID/", and not to messageEvent's source node id.
                    ServiceUtil.sendToPairedNode(getApplicationContext(), "/messageApi/sendWatchFaceID/", recordIdBytes);
                } catch (UnsupportedEncodingException e) {
                    // A UTF-8 encoding failure is printed and nothing is sent.
                    e.printStackTrace();
                }
                
            } else {
                
                // All other messages, including "/messageApi/requestStatus/", are handed to
                // WearToolSettingManager.
                WearToolSettingManager.getInstance().handleMessage(getApplicationContext(), messageEvent);
                
            }
            // This is reached on the valid-install path once the chosen branch has finished
            // without returning or throwing.
            DebugLog.traceExit();
        }
    }
    
    
    /**
     * Handles a capability change. An empty node set marks the handheld disconnected regardless of
     * the capability compared below.
     */
    @Override
    public final void onCapabilityChanged(CapabilityInfo channelEvent) {
        // This method has no isValidInstall check, so connection state is tracked even for an
        // invalid install.
        super.onCapabilityChanged(channelEvent);
        // This is paired with the traceExit at the end; the method has no early return.
        DebugLog.traceEnter();
        
        // The empty-set check comes first, so an empty capability of any name marks the handheld
        // as disconnected.
        if (channelEvent.getNodes().isEmpty()) {
            DebugLog.debug("== onCapabilityChanged () == have not any Devices  ");
            WearToolSettingManager.getInstance().setConnected(getApplicationContext(), false);
        } else if (HandheldLink.HANDHELD_CAPABILITY.equals(channelEvent.getName())) {
            DebugLog.debug("== onCapabilityChanged () == find HandHeld ");
            // Each node overwrites the stored node id, so when there are several nodes the last
            // one iterated is kept.
            for (Node node : channelEvent.getNodes()) {
                // Every node reporting the handheld capability is logged before its id is stored.
                DebugLog.debug(" handheldCapability change. " + node.getId());
                // setNodeId is called once per node, with that node's id.
                WearToolSettingManager.getInstance().setNodeId(node.getId());
            }
            // The connected flag is set only after the node id loop has finished, so the stored
            // node id is already in place when connected becomes true.
            WearToolSettingManager.getInstance().setConnected(getApplicationContext(), true);
        } else {
            DebugLog.debug("== onCapabilityChanged () == can not find paired Handheld ");
            // A non-empty change for any other capability name also marks the handheld as
            // disconnected.
            WearToolSettingManager.getInstance().setConnected(getApplicationContext(), false);
        }
        DebugLog.traceExit();
    }
    
    
    /**
     * Applies setting data items. Nothing is applied when isValidInstall is false or canSync
     * returns false, and dataEventBuffer.release() is called on every path.
     */
    @Override
    public final void onDataChanged(DataEventBuffer dataEventBuffer) {
        // The superclass handler runs before the install check.
        super.onDataChanged(dataEventBuffer);
        DebugLog.traceEnter();
    
        if (!ServiceUtil.isValidInstall(this)) {
            DebugLog.warn(" is preInstall application !");
            // Without a valid install the buffer is released at once and no events are read.
            dataEventBuffer.release();
        } else {
            // Handling runs under this app's own identity. The outer finally restores the caller's
            // identity even when handling throws.
            long id = Binder.clearCallingIdentity();
            
            // The outer try exists only so that the outer finally can restore the calling
            // identity.
            try {
                
                // Every branch below reads and writes this single shared manager.
                WearToolSettingManager toolSettingManager = WearToolSettingManager.getInstance();
                Context apContext = getApplicationContext();
                // This second traceEnter nests inside the one at the top of the method. It is
                // closed by the traceExit after the inner try.
                DebugLog.traceEnter();
                
                // The inner try wraps the whole batch, so the first exception stops the loop.
                try {
                    // When canSync returns false, the loop is skipped and the buffer is released
                    // without any item being read.
                    if (toolSettingManager.canSync(apContext)) {
                        
                        // AppLifecycle.update runs once per batch, before any item is applied.
                        AppLifecycle.update();
                        // The loop reads from the buffer, so the buffer must stay unreleased until
                        // the loop has ended; the release calls come only in the finally blocks.
                        for (DataEvent dataEvent : dataEventBuffer) {
                            // Only events whose c() is 1 are handled; all others are skipped.
                            if ((dataEvent.getType() == DataEvent.TYPE_CHANGED)) {
                                // The data item is read only for changed events.
                                DataItem dataItem = dataEvent.getDataItem();
                                // The path of the item URI selects the branch below. Most branches
                                // compare it with equals; the color variation and small meter
                                // branches use contains.
                                final String path = dataItem.getUri().getPath();
                                // For Wear data items the URI host is the id of the node that
                                // created the item. The host checks below compare it against
                                // localHost and settings.
                                String host = dataItem.getUri().getHost();
                                
                                // toolSettingManager.settings is logged next to the host because
                                // several branches compare the host against it.
                                DebugLog.debug(" path = " + path + " host:" + host + " mobile:" + toolSettingManager.settings);
                                
                                // The home town is applied from any host, stored under
                                // "sps_hometown_setting_val", and followed by a HOME_TOWN_STATUS
                                // status.
                                if (path.equals("/dataApi/setting/homeTownSetting/")) {
                                    
                                    // The time zone is read as a String under "key_time_zone".
                                    String item = DataMapItem.fromDataItem(dataItem).getDataMap().getString("key_time_zone");
                                    DebugLog.debug("HOMETOWN Changed : " + item);
                                    // watchSettingService is given the home town before it is
                                    // written to the preferences.
                                    toolSettingManager.watchSettingService.setHomeTown(item);
                                    apContext.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE)
                                            .edit().putString("sps_hometown_setting_val", item).apply();
                                    Broadcaster.send("HOME_TOWN_STATUS", apContext);
                                    
                                } else if (path.equals("/dataApi/setting/blackSegmentSetting/")) {
                                    // Applied only when the item's host equals
                                    // toolSettingManager.localHost or toolSettingManager.settings;
                                    // items from any other host are dropped. The same check guards
                                    // several branches below, while the remaining branches apply
                                    // items from any host.
                                    if (host.equals(toolSettingManager.localHost) || host.equals(toolSettingManager.settings))
                                        toolSettingManager.applySetting(apContext, DataMapItem.fromDataItem(dataItem).getDataMap(), path);
                                    
                                } else if (path.contains("/dataApi/setting/colorVariationSetting/")) {
                                    // This is the same host check as for black segment items, with
                                    // the whole block inside it.
                                    if (host.equals(toolSettingManager.localHost) || host.equals(toolSettingManager.settings)) {
                                        
                                        // The DataMap is read only after the host check has
                                        // passed.
                                        DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();
                                        // A single editor collects both color values and commits
                                        // them with one apply.
                                        SharedPreferences.Editor editor = apContext.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit();
                                        // The color index arrives under "key_color_variation" and
                                        // the time under "key_color_var_setting_time".
                                        int item = dataMap.getInt("key_color_variation");
                                        long synTime = dataMap.getLong("key_color_var_setting_time");
                                        int id1;
                                        
                                        // The branch was entered on "contains", but this switch
                                        // needs an exact path, so any other path under the prefix
                                        // is stored under id 20. For example, ".../worldTime/"
                                        // writes "sps_color_variation_setting_3" and
                                        // "sps_colorVar_settingTime_3". The ids use the same 0–9
                                        // numbering as the watch face reply, with "contour" at 8.
                                        switch (path) {
                                            case "/dataApi/setting/colorVariationSetting/segment/":
                                                DebugLog.debug("segment watchColor is changed！ index :" + item);
                                                id1 = 0;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/outdoorAnalog/":
                                                DebugLog.debug("outdoorAnalog watchColor is changed！ index :" + item);
                                                id1 = 1;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/outdoorDigital/":
                                                DebugLog.debug("outdoorDigital watchColor is changed！ index :" + item);
                                                id1 = 2;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/worldTime/":
                                                DebugLog.debug("worldTime watchColor is changed！ index :" + item);
                                                id1 = 3;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/altiGraph/":
                                                DebugLog.debug("altiGraph watchColor is changed！ index :" + item);
                                                id1 = 4;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/tideGraph/":
                                                DebugLog.debug("tideGraph watchColor is changed！ index :" + item);
                                                id1 = 5;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/sunGraph/":
                                                DebugLog.debug("sunGraph watchColor is changed！ index :" + item);
                                                id1 = 6;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/simpleAnalog/":
                                                DebugLog.debug("simpleAnalog watchColor is changed！ index :" + item);
                                                id1 = 7;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/contour/":
                                                DebugLog.debug("combi watchColor is changed！ index :" + item);
                                                id1 = 8;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/transparent/":
                                                DebugLog.debug("transparent watchColor is changed！ index :" + item);
                                                id1 = 9;
                                                break;
                                            default:
                                                id1 = 20;
                                                break;
                                            
                                            
                                        }
                                        
                                        // The preferences are written before watchSettingService
                                        // is updated and WATCH_FACE_STATUS is sent.
                                        editor.putInt("sps_color_variation_setting_" + String.valueOf(id1), item);
                                        // The setting time is stored under a key with the same id
                                        // suffix as the color index, so the two stay paired per
                                        // face.
                                        editor.putLong("sps_colorVar_settingTime_" + String.valueOf(id1), synTime);
                                        // apply() updates the in-memory preferences at once and
                                        // writes them to disk in the background.
                                        editor.apply();
                                        
                                        // The same id, index and time that were stored are passed
                                        // to setColorVariation.
                                        toolSettingManager.watchSettingService.setColorVariation(id1, item, synTime);
                                        // WATCH_FACE_STATUS is sent last, after both the
                                        // preferences and the service have been updated.
                                        Broadcaster.send("WATCH_FACE_STATUS", apContext);
                                    }
                                } else if (path.equals("/dataApi/Face/selected/")) {
                                    
                                    // A selected face is applied from any host, because this
                                    // branch has no host check.
                                    toolSettingManager.applySetting(apContext, DataMapItem.fromDataItem(dataItem).getDataMap(), path);
                                    
                                } else if (path.contains("/dataApi/Face/smallMeter/")) {
                                    // This branch also matches by contains, so any path under
                                    // "/dataApi/Face/smallMeter/" is accepted when the host check
                                    // passes.
                                    if (host.equals(toolSettingManager.localHost) || host.equals(toolSettingManager.settings)) {
                                        
                                        // The three meter values and the time are read before the
                                        // path is mapped to an id.
                                        DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();
                                        SharedPreferences.Editor editor = apContext.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit();
                                        // The three slot values come from "key_smallmeter01"
                                        // through "key_smallmeter03" and the time from
                                        // "key_smallmeter_time".
                                        int item1 = dataMap.getInt("key_smallmeter01");
                                        int item2 = dataMap.getInt("key_smallmeter02");
                                        int item3 = dataMap.getInt("key_smallmeter03");
                                        long synTime = dataMap.getLong("key_smallmeter_time");
                                        int id1;
                                        
                                        // Only three paths are known here (7, 1, 2); anything else
                                        // is logged and stored under id 20. For example, ".../SA/"
                                        // writes "sps_smallMeter_01_setting_7" through
                                        // "sps_smallMeter_03_setting_7" and
                                        // "sps_smallMeter_setting_time_7".
                                        switch (path) {
                                            // SA, OA and OD give 7, 1 and 2, the same ids as
                                            // simpleAnalog, outdoorAnalog and outdoorDigital in
                                            // the color variation numbering.
                                            case "/dataApi/Face/smallMeter/SA/":
                                                id1 = 7;
                                                break;
                                            case "/dataApi/Face/smallMeter/OA/":
                                                id1 = 1;
                                                break;
                                            case "/dataApi/Face/smallMeter/OD/":
                                                id1 = 2;
                                                break;
                                      
                                            default:
                                                id1 = 20;
                                                DebugLog.debug(" error !out of the range !");
                                                break;
                                            
                                        }
                                        // All four values share the id suffix and are committed
                                        // together by the single apply below.
                                        editor.putInt("sps_smallMeter_01_setting_" + String.valueOf(id1), item1);
                                        editor.putInt("sps_smallMeter_02_setting_" + String.valueOf(id1), item2);
                                        editor.putInt("sps_smallMeter_03_setting_" + String.valueOf(id1), item3);
                                        editor.putLong("sps_smallMeter_setting_time_" + String.valueOf(id1), synTime);
                                        // The one apply commits all four small meter keys.
                                        editor.apply();
                                        
                                        // The id is logged, so a 20 here shows that the path was
                                        // not recognized.
                                        DebugLog.debug(" update sm data. id:" + id1 + " sm1:" + item1 + " sm2:" + item2 + " sm3:" + item3 + " time:" + synTime);
                                        
                                        // The service receives the same id and values that were
                                        // written to the preferences.
                                        toolSettingManager.watchSettingService.setSmallMeter(id1, item1, item2, item3, synTime);
                                        // WATCH_FACE_STATUS is sent only after the preferences and
                                        // the service have both been updated.
                                        Broadcaster.send("WATCH_FACE_STATUS", apContext);
                                    }
                                } else if (path.equals("/dataApi/setting/declinationFlagSetting/")) {
    
                                    // Declination flags are applied from any host.
                                    toolSettingManager.applySetting(apContext, DataMapItem.fromDataItem(dataItem).getDataMap(), path);
    
                                } else if (path.equals("/dataApi/setting/altitudeFlagSetting/")) {
                                    
                                // Altitude flags go through the same host check as black segment
                                // items.
                                if (host.equals(toolSettingManager.localHost) || host.equals(toolSettingManager.settings)) {
                                    toolSettingManager.applySetting(apContext, DataMapItem.fromDataItem(dataItem).getDataMap(), path);
                                }
                                } else if (path.equals("/dataApi/setting/newHarborSetting/")) {
                                    
                                    // The DataMap is extracted here, while the data item is still
                                    // valid, and handed to the task.
                                    DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();
                                    // This item is queued on WearSendQueue rather than applied
                                    // inline, and it has no host check.
                                    WearSendQueue.getInstance().execute(new HarborSettingTask(toolSettingManager, apContext, dataMap));
                                    
                                } else if (path.equals("/dataApi/setting/myBodyInfo/")) {
    
                                    // Body info is applied from any host.
                                    toolSettingManager.applySetting(apContext, DataMapItem.fromDataItem(dataItem).getDataMap(), path);
    
                                } else if (path.equals("/dataApi/setting/unitInfo/")) {
                                    if (host.equals(toolSettingManager.localHost) || host.equals(toolSettingManager.settings)) {
    
                                        // Unit info is applied only when the host check passes.
                                        toolSettingManager.applySetting(apContext, DataMapItem.fromDataItem(dataItem).getDataMap(), path);
    
                                    }
                                } else if (path.equals("/dataApi/setting/twoDisplaySetting/")) {
    
                                    // The two-display setting, like the GPS, fixed declination,
                                    // meter info, network location, GPS provider and car flag
                                    // branches below, goes to applySetting with no host check.
                                    toolSettingManager.applySetting(apContext, DataMapItem.fromDataItem(dataItem).getDataMap(), path);
    
                                } else if (path.equals("/dataApi/setting/gps/")) {
                                    
                                    toolSettingManager.applySetting(apContext, DataMapItem.fromDataItem(dataItem).getDataMap(), path);
                                    
                                } else if (path.equals("/dataApi/setting/fixedDeclination/")) {
    
                                    toolSettingManager.applySetting(apContext, DataMapItem.fromDataItem(dataItem).getDataMap(), path);
    
                                } else if (path.equals("/dataApi/setting/myMeterInfo/")) {
                                    
                                    toolSettingManager.applySetting(apContext, DataMapItem.fromDataItem(dataItem).getDataMap(), path);

                                } else if (path.equals("/dataApi/setting/networklocation/")) {
    
                                    toolSettingManager.applySetting(apContext, DataMapItem.fromDataItem(dataItem).getDataMap(), path);
    
                                } else if ("/dataApi/GpsProvider/Sts/".equals(path)) {
                                    
                                    toolSettingManager.applySetting(apContext, DataMapItem.fromDataItem(dataItem).getDataMap(), path);
                                    
                                } else if ("/dataApi/activity/carFlag/".equals(path)) {
                                    
                                    toolSettingManager.applySetting(apContext, DataMapItem.fromDataItem(dataItem).getDataMap(), path);
                                    
                                } else if ("/dataApi/setting/goalAltitude/".equals(path)) {
                                    
                                    if (host.equals(toolSettingManager.localHost) || host.equals(toolSettingManager.settings)) {
                                        
                                        // The goal altitude is applied only when the host check
                                        // passes.
                                        toolSettingManager.applySetting(apContext, DataMapItem.fromDataItem(dataItem).getDataMap(), path);
                                        
                                    }
                                    
                                } else if ("/dataApi/installStatus/".equals(path)) {
    
                                    // The install flag lives in the same "sps_smartPlus"
                                    // preferences file as the other settings.
                                    SharedPreferences prefs = apContext.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE);
                                    // The stored flag is read with a default of false.
                                    boolean key = prefs.getBoolean("sps_install_val", false);
    
                                    // The install flag is only ever set to true here; a later item
                                    // never clears it.
                                    if (!key) prefs.edit().putBoolean("sps_install_val", true).apply();
                                    
                                } else if ("/dataApi/setting/logSetting/".equals(path)) {
    
                                    // The stored log flag is read before the new item is compared
                                    // with it.
                                    SharedPreferences prefs = apContext.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE);
                                    DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();
                                    boolean logSettingHasStart = prefs.getBoolean("sps_log_setting_val", false);
                                    boolean logSettingOnOrOff = dataMap.getBoolean("key_logsetting_flag");
                                    // The setting time is read from
                                    // "key_synchronized_setting_time" and stored only when the
                                    // flag changes.
                                    long synTime = dataMap.getLong("key_synchronized_setting_time");
    
                                    // CHANGE_LOG_RECORD is sent for every log setting item.
                                    // Everything below runs only when the flag differs from the
                                    // stored value, so a repeated item neither restarts nor stops
                                    // the alarm.
                                    Broadcaster.send("CHANGE_LOG_RECORD", apContext);
                                    // For example, stored false and an incoming true: the flag and
                                    // time are written, SensorClient is updated,
                                    // TOOL_BUTTON_STATUS is sent and the alarm starts. A second
                                    // item that is also true only sends CHANGE_LOG_RECORD.
                                    if (logSettingHasStart != logSettingOnOrOff) {
    
                                        // The flag and its time are written with two separate
                                        // edits.
                                        prefs.edit().putBoolean("sps_log_setting_val", logSettingOnOrOff).apply();
                                        // The time is written in its own edit, after the flag.
                                        prefs.edit().putLong("sps_log_setting_time", synTime).apply();
    
                                        DebugLog.debug("LogRecord flag is changed! ");
    
                                        // apply() has already updated the in-memory preferences,
                                        // so a read made during this update sees the new flag.
                                        SensorClient.getInstance().update(apContext);
                                        // TOOL_BUTTON_STATUS follows the sensor update and comes
                                        // before the alarm change.
                                        Broadcaster.send("TOOL_BUTTON_STATUS", apContext);
    
                                        if (logSettingOnOrOff) {
                                            DebugLog.debug(" ServiceAlarm start!");
                                            // The alarm starts only when the flag changes to true.
                                            LogSendAlarm.getInstance().startAlarm();
                                        } else {
                                            DebugLog.debug(" ServiceAlarm stop!");
                                            // The alarm stops only when the flag changes to false.
                                            LogSendAlarm.getInstance().stopAlarm();
                                        }
                                    }
                                }
                            }
                            
                        }
                    }
                    
                } catch (Exception e) {
                    
                    // Any exception ends the batch, so items after the failing one are not
                    // applied.
                    e.printStackTrace();
                    
                } finally {
                    // This release runs whether the batch finished, was skipped by canSync, or
                    // threw.
                    dataEventBuffer.release();
                }
                
                // This closes the nested traceEnter inside the outer try.
                DebugLog.traceExit();
                
            } finally {
                
                // release is called again here, in the outer finally, just before the identity is
                // restored.
                dataEventBuffer.release();
                // The identity is restored with the token returned by clearCallingIdentity.
                Binder.restoreCallingIdentity(id);
                
            }
            // This matches the traceEnter at the top of the method and is reached only on the
            // valid-install path.
            DebugLog.traceExit();
            
        }
    }
    
    
    /**
     * Does nothing more when isValidInstall is false. Otherwise it starts SmartPlusWearMainService
     * when the handheld is not marked connected.
     */
    @Override
    public void onCreate() {
        // The superclass onCreate runs before the install check.
        super.onCreate();
        
        // The install check here is given the application context, while onMessageReceived passes
        // the service itself.
        if (!ServiceUtil.isValidInstall(getApplicationContext())) {
            return;
        }
        
        // The connected flag is read from the shared WearToolSettingManager, which
        // onCapabilityChanged writes.
        boolean connected = WearToolSettingManager.getInstance().isConnected();
        DebugLog.debug("isConnected --" + connected);
        
        // The main service is started only when the manager does not report a connection.
        if (!connected) {
            Intent intent = new Intent(this, SmartPlusWearMainService.class);
            // This uses the same explicit intent as the Casio check in onMessageReceived.
            startService(intent);
        }
    }
    
    
    /**
     * Only delegates to the superclass; this class adds no cleanup of its own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

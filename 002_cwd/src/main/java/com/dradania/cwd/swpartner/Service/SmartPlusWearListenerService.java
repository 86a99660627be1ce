package com.dradania.cwd.swpartner.Service;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;

import com.dradania.cwd.swpartner.AppLifecycle;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * Wear-side listener that answers status and watch face requests, tracks whether the handheld is
 * reachable, and stores settings pushed as data items. Most handling is skipped when
 * SecondaryLocationListener.isValidInstall reports false.
 */
public class SmartPlusWearListenerService extends WearableListenerService {


    /**
     * Handles an incoming message. The "/messageApi/requestStatus/" reply is sent before the
     * install check, so it is answered even when isValidInstall is false. With a valid install,
     * the same message then also reaches ToolSettingManager.handleMessage through the final else
     * branch.
     */
    @Override
    public final void a(com.google.android.gms.wearable.ad messageEvent) {
        super.a(messageEvent);
        AppLog.begin();
        if ("/messageApi/requestStatus/".equals(messageEvent.a())) {
            String  nodeId=  messageEvent.c();
            final byte[] data = messageEvent.b();
            try {
               // The payload is the handheld's version code as decimal text. Non-numeric text
               // makes Integer.parseInt throw, the catch below swallows it, and no status reply is
               // sent.
               String number =new String(data,"UTF-8");
                ContextValueTask.getInstance();
                Context application =getApplicationContext();
                int myVersion=ContextValueTask.getVersionCode(application);
               boolean isEquals=Integer.parseInt(number)==myVersion;
                AppLog.debug("### === requestStatus ==== myVersion:"+myVersion+" handheld:"+Integer.parseInt(number));
                int b=isEquals ? 1:0;
                // Above SDK 23 the status byte is always 1, whatever the version comparison gave.
                if(Build.VERSION.SDK_INT>23) b =1;
                // one status byte followed by the SDK version as a 4-byte int
                ByteBuffer buffer = ByteBuffer.allocate(5);
                // The buffer is big-endian, so for b = 1 on SDK 25 the reply is {1, 0, 0, 0, 25}.
                // Byte 0 carries the status and bytes 1–4 the int.
                byte[] sdk = ByteBuffer.allocate(4).putInt(Build.VERSION.SDK_INT).array();
                buffer.put((byte)b);
                buffer.put(sdk);
                byte[] flag=buffer.array();
                AppLog.debug("### requestStatus OSVersion ="+ Build.VERSION.SDK_INT);
                // The reply is sent through SyncOnTask rather than from this callback.
                SyncOnTask.getInstance().execute(new ActivityRecognizer(SmartPlusWearListenerService.this,flag,nodeId));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        
        if (!SecondaryLocationListener.isValidInstall(this)) {
            AppLog.warn(" is preInstall application !");
        } else {
            
            // Any of the listed messages arriving while not marked connected is taken as the
            // handheld being paired without the pairing event having arrived. The connection state
            // is then refreshed and a CHANGE_PAIRING status is sent.
            if (!ToolSettingManager.getInstance().isConnected()) {
                ToolSettingManager toolSettingManager = ToolSettingManager.getInstance();
                Context apContext = getApplicationContext();
                switch (messageEvent.a()) {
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
    
    
                        AppLog.debug("==== warning! we are received the message from handHeld without [onPairConnected Event]");
                        toolSettingManager.callback=true;
                        ContextValueTask.getInstance().refresh(apContext);
                        ForwardDataMapTask.sendStatus("CHANGE_PAIRING",apContext);
        
                    
                    default:
                        break;
                }
                
            }
            
            if ("/messageApi/showIsCasio/".equals(messageEvent.a())) {
                
                com.google.android.gms.common.api.i googleApiClient = new com.google.android.gms.common.api.j(this).a(com.google.android.gms.wearable.aj.m).a();
                // If this check fails the method returns without replying and without starting
                // SmartPlusWearMainService.
                if (!googleApiClient.a(TimeUnit.SECONDS).b()) {
                    AppLog.debug("Failed to connect to GoogleApiClient.");
                    return;
                    
                } else {
                    AppLog.debug("connect to GoogleApiClient flag = " + googleApiClient.d());
                }
                
                AppLog.debug("  path = " + messageEvent.a() + "---localNodeId = " + com.google.android.gms.wearable.aj.d.a(googleApiClient));
                Intent intent = new Intent(this, SmartPlusWearMainService.class);
                // SmartPlusWearMainService is started before the reply is sent.
                startService(intent);
                
                // The reply on "/messageApi/isCasioWear/" is the single byte 1.
                byte[] b = new byte[]{(byte) 1};
                
                com.google.android.gms.wearable.ac nodeApi = (com.google.android.gms.wearable.ac) com.google.android.gms.wearable.aj.c.a(googleApiClient, messageEvent.c(), "/messageApi/isCasioWear/", b).a();
                
                AppLog.debug("checkIsCasio = true  b = " + b[0] + " result Status = " + nodeApi.b().a());
                googleApiClient.c();
                
            } else if ("/messageApi/requestWatchFaceID/".equals(messageEvent.a())) {
                
                AppLog.debug(" get request from mobile ");
                AppLog.trace();
                // getWallpaperInfo returns null when the current wallpaper is not a live
                // wallpaper. The NullPointerException that follows is caught below and id stays
                // 20.
                WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(this).getWallpaperInfo();
                String watchFace;
                // 20 is the reply when the watch face cannot be identified: a class outside
                // com.dradania.cwd.swpartner.WatchFace, an unknown class name, or any caught
                // exception.
                int id = 20;
                try {
                    watchFace = wallpaperInfo.getComponent() == null ? "" : wallpaperInfo.getComponent().getClassName();
                    
                    AppLog.debug(" now watchFace  = " + watchFace);
                    if (watchFace.contains("com.dradania.cwd.swpartner.WatchFace.")) {
                        
                        // Takes the text after the last dot. For example,
                        // "com.dradania.cwd.swpartner.WatchFace.TideGraphWatchFace" gives
                        // "TideGraphWatchFace" and record id 5.
                        String shortProcessName = watchFace.split("\\.")[(watchFace.split("\\.")).length - 1];
                        AppLog.debug(" ======= watchFace : " + shortProcessName);
                        
                        int recordId;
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
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The id is sent as decimal text, so 20 goes out as the two bytes "2" and "0",
                    // not as a single byte.
                    byte[] recordIdBytes = String.valueOf(id).getBytes("UTF-8");
                    SecondaryLocationListener.sendMessage(getApplicationContext(), "/messageApi/sendWatchFaceID/", recordIdBytes);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                
            } else {
                
                // All other messages, including "/messageApi/requestStatus/", are handed to
                // ToolSettingManager.
                ToolSettingManager.getInstance().handleMessage(getApplicationContext(), messageEvent);
                
            }
            AppLog.end();
        }
    }
    
    
    /**
     * Handles a capability change. An empty node set marks the handheld disconnected regardless of
     * the capability compared below.
     */
    @Override
    public final void a(com.google.android.gms.wearable.g channelEvent) {
        super.a(channelEvent);
        AppLog.begin();
        
        if (channelEvent.b().isEmpty()) {
            AppLog.debug("== onCapabilityChanged () == have not any Devices  ");
            ToolSettingManager.getInstance().setConnected(getApplicationContext(), false);
        } else if ("CasioHandHeld:1:0".equals(channelEvent.a())) {
            AppLog.debug("== onCapabilityChanged () == find HandHeld ");
            // Each node overwrites the stored node id, so when there are several nodes the last
            // one iterated is kept.
            for (com.google.android.gms.wearable.ae node : channelEvent.b()) {
                AppLog.debug(" handheldCapability change. " + node.a());
                ToolSettingManager.getInstance().setNodeId(node.a());
            }
            ToolSettingManager.getInstance().setConnected(getApplicationContext(), true);
        } else {
            AppLog.debug("== onCapabilityChanged () == can not find paired Handheld ");
            ToolSettingManager.getInstance().setConnected(getApplicationContext(), false);
        }
        AppLog.end();
    }
    
    
    /**
     * Applies setting data items. Nothing is applied when isValidInstall is false or canSync
     * returns false, and dataEventBuffer.a() is called on every path.
     */
    @Override
    public final void a(com.google.android.gms.wearable.s dataEventBuffer) {
        super.a(dataEventBuffer);
        AppLog.begin();
    
        if (!SecondaryLocationListener.isValidInstall(this)) {
            AppLog.warn(" is preInstall application !");
            dataEventBuffer.a();
        } else {
            // Handling runs under this app's own identity. The outer finally restores the caller's
            // identity even when handling throws.
            long id = Binder.clearCallingIdentity();
            
            try {
                
                ToolSettingManager toolSettingManager = ToolSettingManager.getInstance();
                Context apContext = getApplicationContext();
                AppLog.begin();
                
                try {
                    if (toolSettingManager.canSync(apContext)) {
                        
                        // AppLifecycle.update runs once per batch, before any item is applied.
                        AppLifecycle.update();
                        for (com.google.android.gms.wearable.r dataEvent : dataEventBuffer) {
                            // Only events whose c() is 1 are handled; all others are skipped.
                            if ((dataEvent.c() == 1)) {
                                com.google.android.gms.wearable.t dataItem = dataEvent.b();
                                final String path = dataItem.b().getPath();
                                String host = dataItem.b().getHost();
                                
                                AppLog.debug(" path = " + path + " host:" + host + " mobile:" + toolSettingManager.settings);
                                
                                // The home town is applied from any host, stored under
                                // "sps_hometown_setting_val", and followed by a HOME_TOWN_STATUS
                                // status.
                                if (path.equals("/dataApi/setting/homeTownSetting/")) {
                                    
                                    String item = com.google.android.gms.wearable.x.a(dataItem).a.h("key_time_zone");
                                    AppLog.debug("HOMETOWN Changed : " + item);
                                    toolSettingManager.watchSettingService.setHomeTown(item);
                                    apContext.getSharedPreferences("sps_smartPlus", 0)
                                            .edit().putString("sps_hometown_setting_val", item).apply();
                                    ForwardDataMapTask.sendStatus("HOME_TOWN_STATUS", apContext);
                                    
                                } else if (path.equals("/dataApi/setting/blackSegmentSetting/")) {
                                    // Applied only when the item's host equals
                                    // toolSettingManager.localHost or toolSettingManager.settings;
                                    // items from any other host are dropped. The same check guards
                                    // several branches below, while the remaining branches apply
                                    // items from any host.
                                    if (host.equals(toolSettingManager.localHost) || host.equals(toolSettingManager.settings))
                                        toolSettingManager.applySetting(apContext, com.google.android.gms.wearable.x.a(dataItem).a, path);
                                    
                                } else if (path.contains("/dataApi/setting/colorVariationSetting/")) {
                                    if (host.equals(toolSettingManager.localHost) || host.equals(toolSettingManager.settings)) {
                                        
                                        com.google.android.gms.wearable.w dataMap = com.google.android.gms.wearable.x.a(dataItem).a;
                                        SharedPreferences.Editor editor = apContext.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit();
                                        int item = dataMap.d("key_color_variation");
                                        long synTime = dataMap.e("key_color_var_setting_time");
                                        int id1;
                                        
                                        // The branch was entered on "contains", but this switch
                                        // needs an exact path, so any other path under the prefix
                                        // is stored under id 20. For example, ".../worldTime/"
                                        // writes "sps_color_variation_setting_3" and
                                        // "sps_colorVar_settingTime_3". The ids use the same 0–9
                                        // numbering as the watch face reply, with "contour" at 8.
                                        switch (path) {
                                            case "/dataApi/setting/colorVariationSetting/segment/":
                                                AppLog.debug("segment watchColor is changed！ index :" + item);
                                                id1 = 0;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/outdoorAnalog/":
                                                AppLog.debug("outdoorAnalog watchColor is changed！ index :" + item);
                                                id1 = 1;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/outdoorDigital/":
                                                AppLog.debug("outdoorDigital watchColor is changed！ index :" + item);
                                                id1 = 2;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/worldTime/":
                                                AppLog.debug("worldTime watchColor is changed！ index :" + item);
                                                id1 = 3;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/altiGraph/":
                                                AppLog.debug("altiGraph watchColor is changed！ index :" + item);
                                                id1 = 4;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/tideGraph/":
                                                AppLog.debug("tideGraph watchColor is changed！ index :" + item);
                                                id1 = 5;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/sunGraph/":
                                                AppLog.debug("sunGraph watchColor is changed！ index :" + item);
                                                id1 = 6;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/simpleAnalog/":
                                                AppLog.debug("simpleAnalog watchColor is changed！ index :" + item);
                                                id1 = 7;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/contour/":
                                                AppLog.debug("combi watchColor is changed！ index :" + item);
                                                id1 = 8;
                                                break;
                                            case "/dataApi/setting/colorVariationSetting/transparent/":
                                                AppLog.debug("transparent watchColor is changed！ index :" + item);
                                                id1 = 9;
                                                break;
                                            default:
                                                id1 = 20;
                                                break;
                                            
                                            
                                        }
                                        
                                        // The preferences are written before watchSettingService
                                        // is updated and WATCH_FACE_STATUS is sent.
                                        editor.putInt("sps_color_variation_setting_" + String.valueOf(id1), item);
                                        editor.putLong("sps_colorVar_settingTime_" + String.valueOf(id1), synTime);
                                        editor.apply();
                                        
                                        toolSettingManager.watchSettingService.setColorVariation(id1, item, synTime);
                                        ForwardDataMapTask.sendStatus("WATCH_FACE_STATUS", apContext);
                                    }
                                } else if (path.equals("/dataApi/Face/selected/")) {
                                    
                                    toolSettingManager.applySetting(apContext, com.google.android.gms.wearable.x.a(dataItem).a, path);
                                    
                                } else if (path.contains("/dataApi/Face/smallMeter/")) {
                                    if (host.equals(toolSettingManager.localHost) || host.equals(toolSettingManager.settings)) {
                                        
                                        com.google.android.gms.wearable.w dataMap = com.google.android.gms.wearable.x.a(dataItem).a;
                                        SharedPreferences.Editor editor = apContext.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit();
                                        int item1 = dataMap.d("key_smallmeter01");
                                        int item2 = dataMap.d("key_smallmeter02");
                                        int item3 = dataMap.d("key_smallmeter03");
                                        long synTime = dataMap.e("key_smallmeter_time");
                                        int id1;
                                        
                                        // Only three paths are known here (7, 1, 2); anything else
                                        // is logged and stored under id 20. For example, ".../SA/"
                                        // writes "sps_smallMeter_01_setting_7" through
                                        // "sps_smallMeter_03_setting_7" and
                                        // "sps_smallMeter_setting_time_7".
                                        switch (path) {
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
                                                AppLog.debug(" error !out of the range !");
                                                break;
                                            
                                        }
                                        editor.putInt("sps_smallMeter_01_setting_" + String.valueOf(id1), item1);
                                        editor.putInt("sps_smallMeter_02_setting_" + String.valueOf(id1), item2);
                                        editor.putInt("sps_smallMeter_03_setting_" + String.valueOf(id1), item3);
                                        editor.putLong("sps_smallMeter_setting_time_" + String.valueOf(id1), synTime);
                                        editor.apply();
                                        
                                        AppLog.debug(" update sm data. id:" + id1 + " sm1:" + item1 + " sm2:" + item2 + " sm3:" + item3 + " time:" + synTime);
                                        
                                        toolSettingManager.watchSettingService.setSmallMeter(id1, item1, item2, item3, synTime);
                                        ForwardDataMapTask.sendStatus("WATCH_FACE_STATUS", apContext);
                                    }
                                } else if (path.equals("/dataApi/setting/declinationFlagSetting/")) {
    
                                    toolSettingManager.applySetting(apContext, com.google.android.gms.wearable.x.a(dataItem).a, path);
    
                                } else if (path.equals("/dataApi/setting/altitudeFlagSetting/")) {
                                    
                                if (host.equals(toolSettingManager.localHost) || host.equals(toolSettingManager.settings)) {
                                    toolSettingManager.applySetting(apContext, com.google.android.gms.wearable.x.a(dataItem).a, path);
                                }
                                } else if (path.equals("/dataApi/setting/newHarborSetting/")) {
                                    
                                    com.google.android.gms.wearable.w dataMap = com.google.android.gms.wearable.x.a(dataItem).a;
                                    // This item is queued on SyncOnTask rather than applied
                                    // inline, and it has no host check.
                                    SyncOnTask.getInstance().enqueue(new CancelAppItemTask(toolSettingManager, apContext, dataMap));
                                    
                                } else if (path.equals("/dataApi/setting/myBodyInfo/")) {
    
                                    toolSettingManager.applySetting(apContext, com.google.android.gms.wearable.x.a(dataItem).a, path);
    
                                } else if (path.equals("/dataApi/setting/unitInfo/")) {
                                    if (host.equals(toolSettingManager.localHost) || host.equals(toolSettingManager.settings)) {
    
                                        toolSettingManager.applySetting(apContext, com.google.android.gms.wearable.x.a(dataItem).a, path);
    
                                    }
                                } else if (path.equals("/dataApi/setting/twoDisplaySetting/")) {
    
                                    toolSettingManager.applySetting(apContext, com.google.android.gms.wearable.x.a(dataItem).a, path);
    
                                } else if (path.equals("/dataApi/setting/gps/")) {
                                    
                                    toolSettingManager.applySetting(apContext, com.google.android.gms.wearable.x.a(dataItem).a, path);
                                    
                                } else if (path.equals("/dataApi/setting/fixedDeclination/")) {
    
                                    toolSettingManager.applySetting(apContext, com.google.android.gms.wearable.x.a(dataItem).a, path);
    
                                } else if (path.equals("/dataApi/setting/myMeterInfo/")) {
                                    
                                    toolSettingManager.applySetting(apContext, com.google.android.gms.wearable.x.a(dataItem).a, path);

                                } else if (path.equals("/dataApi/setting/networklocation/")) {
    
                                    toolSettingManager.applySetting(apContext, com.google.android.gms.wearable.x.a(dataItem).a, path);
    
                                } else if ("/dataApi/GpsProvider/Sts/".equals(path)) {
                                    
                                    toolSettingManager.applySetting(apContext, com.google.android.gms.wearable.x.a(dataItem).a, path);
                                    
                                } else if ("/dataApi/activity/carFlag/".equals(path)) {
                                    
                                    toolSettingManager.applySetting(apContext, com.google.android.gms.wearable.x.a(dataItem).a, path);
                                    
                                } else if ("/dataApi/setting/goalAltitude/".equals(path)) {
                                    
                                    if (host.equals(toolSettingManager.localHost) || host.equals(toolSettingManager.settings)) {
                                        
                                        toolSettingManager.applySetting(apContext, com.google.android.gms.wearable.x.a(dataItem).a, path);
                                        
                                    }
                                    
                                } else if ("/dataApi/installStatus/".equals(path)) {
    
                                    SharedPreferences prefs = apContext.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE);
                                    boolean key = prefs.getBoolean("sps_install_val", false);
    
                                    // The install flag is only ever set to true here; a later item
                                    // never clears it.
                                    if (!key) prefs.edit().putBoolean("sps_install_val", true).apply();
                                    
                                } else if ("/dataApi/setting/logSetting/".equals(path)) {
    
                                    SharedPreferences prefs = apContext.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE);
                                    com.google.android.gms.wearable.w dataMap = com.google.android.gms.wearable.x.a(dataItem).a;
                                    boolean logSettingHasStart = prefs.getBoolean("sps_log_setting_val", false);
                                    boolean logSettingOnOrOff = dataMap.b("key_logsetting_flag");
                                    long synTime = dataMap.e("key_synchronized_setting_time");
    
                                    // CHANGE_LOG_RECORD is sent for every log setting item.
                                    // Everything below runs only when the flag differs from the
                                    // stored value, so a repeated item neither restarts nor stops
                                    // the alarm.
                                    ForwardDataMapTask.sendStatus("CHANGE_LOG_RECORD", apContext);
                                    if (logSettingHasStart != logSettingOnOrOff) {
    
                                        // The flag and its time are written with two separate
                                        // edits.
                                        prefs.edit().putBoolean("sps_log_setting_val", logSettingOnOrOff).apply();
                                        prefs.edit().putLong("sps_log_setting_time", synTime).apply();
    
                                        AppLog.debug("LogRecord flag is changed! ");
    
                                        PrimaryLocationListener.getInstance().update(apContext);
                                        ForwardDataMapTask.sendStatus("TOOL_BUTTON_STATUS", apContext);
    
                                        if (logSettingOnOrOff) {
                                            AppLog.debug(" ServiceAlarm start!");
                                            CancelCardsTask.getInstance().startAlarm();
                                        } else {
                                            AppLog.debug(" ServiceAlarm stop!");
                                            CancelCardsTask.getInstance().stopAlarm();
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
                    dataEventBuffer.a();
                }
                
                AppLog.end();
                
            } finally {
                
                dataEventBuffer.a();
                Binder.restoreCallingIdentity(id);
                
            }
            AppLog.end();
            
        }
    }
    
    
    /**
     * Does nothing more when isValidInstall is false. Otherwise it starts SmartPlusWearMainService
     * when the handheld is not marked connected.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        
        if (!SecondaryLocationListener.isValidInstall(getApplicationContext())) {
            return;
        }
        
        boolean connected = ToolSettingManager.getInstance().isConnected();
        AppLog.debug("isConnected --" + connected);
        
        if (!connected) {
            Intent intent = new Intent(this, SmartPlusWearMainService.class);
            startService(intent);
        }
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

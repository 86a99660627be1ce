/*
 * Runs as a long-lived, foreground-capable Android service that exposes the ISmartPlusService
 * binder to clients and relays their requests to a paired wearable. Most binder calls queue work
 * on the shared ExecutorHolder executor, which builds a coded message with Util.buildMessage and
 * sends it through WearMessageHandler, so they return 0 before anything is sent. Results come back
 * later through the RemoteCallbackList of setting listeners, fed either by background tasks or by
 * intents that onStartCommand dispatches by action. The RegionMatcher store is created in
 * onCreate, replaced on an engage decision and released in onDestroy, and the tide fields are
 * shared between executor tasks and the synchronized methods that block waiting for them. On
 * creation the service also starts and binds a companion now-service and rebinds it whenever the
 * connection drops.
 */
package com.dradania.cwd.wsdapps.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.dradania.cwd.wsdapps.ISettingResultCallbackListener;
import com.dradania.cwd.wsdapps.ISmartPlusNowCallback;
import com.dradania.cwd.wsdapps.ISmartPlusNowService;
import com.dradania.cwd.wsdapps.ISmartPlusService;
import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.SmartPlusApplication;
import com.dradania.cwd.wsdapps.common.SettingsStore;
import com.dradania.cwd.wsdapps.nowservice.SmartPlusNowService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import tide.TideData;

public class SmartPlusMainService extends Service {

    private final IBinder localBinder = new SmartPlusServiceLocalBinder();
    private RegionMatcher dataStore = null;
    /**
     * Handshake flag between an executor task and a blocked caller; volatile so the polling thread
     * sees the write made on the executor thread.
     */
    private volatile boolean tideReady = false;
    /**
     * Last parsed tide data; replaced only when a read returns a non-null string, and required by
     * setPortName2.
     */
    private TideData tideData;
    /**
     * Listeners that receive every setting, button and status result; each broadcast holds this
     * object's lock because a RemoteCallbackList allows only one active beginBroadcast at a time.
     */
    private final RemoteCallbackList<ISettingResultCallbackListener> settingCallbacks = new RemoteCallbackList<>();
    private String recipeName = null;
    private BatteryMonitor batteryMonitor = null;
    private final int kindNone = 0;
    /**
     * Kind values select which broadcast notifyDataError sends when a wait or version check fails.
     */
    private final int kindButton = 1;
    private final int kindNow = 2;
    /**
     * Raw port list written by the executor task in getPortInfo2 and cleared once that method has
     * parsed it.
     */
    String portList = null;

    /**
     * Starting before binding keeps the now-service running as a started service even after this
     * binding goes away; BIND_AUTO_CREATE creates it if it is not already running.
     */
    private void startAndBindNowService() {
        Intent intent = new Intent(this, SmartPlusNowService.class);
        startService(intent);
        bindService(intent, nowServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Registers nowCallback on connect and, when an engage node is already known, immediately
     * reports the engage status; on disconnect it clears the proxy and restarts and rebinds.
     */
    private ServiceConnection nowServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            nowService = ISmartPlusNowService.Stub.asInterface(service);
            ServiceLog.debugMsg("--> NowService connect success!");
            try {
                // A RemoteException here is only printed, so the connection stays open with no
                // callback registered.
                nowService.registerCallback(nowCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // An empty or missing engage node id means no wearable is engaged yet, so there is no
            // status to report.
            if (!Util.isEmpty(WearConnectionManager.getInstance().getEngageNodeId())) {
                WearConnectionManager.getInstance().notifyNowEngageStatus(SmartPlusMainService.this,
                        WearConnectionManager.getInstance().getEngageNodeId());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            nowService = null;
            ServiceLog.debugMsg("--> NowService Disconnect! re Bind start");
            // Rebinding right away keeps the companion service alive after it dies or is killed.
            startAndBindNowService();
        }
    };

    /**
     * Null until onServiceConnected runs and again after a disconnect.
     */
    private ISmartPlusNowService nowService;

    /**
     * Binder calls arrive on binder threads; each delegates to a helper of this service, and
     * helpers that queue work return before the wearable has answered.
     */
    private final ISmartPlusService.Stub mainBinder = new ISmartPlusService.Stub() {

        @Override
        public void setUserName(String recipeName) {
            ServiceLog.debugMsg(" updataRecipe() API had called . ");
            updateRecipe(recipeName);
        }

        @Override
        public int applyFlag(boolean isActivate) {
            ServiceLog.debugMsg("== setMagFlag() == API had called .");
            return setMagFlag2(isActivate);
        }

        @Override
        public double getMeasuredValue() {
            ServiceLog.debugMsg("getGoalAlti() API had called");
            return getGoalAltitude();
        }

        @Override
        public void recordSample(long startTime, long stopTime, double lon, double lat, float alti, int routeIndex) {
            ServiceLog.debugMsg("sendGeoFenceToMainService() API had called");
            sendGeoFence(startTime, stopTime, lon, lat, alti, routeIndex);
        }

        @Override
        public int getStatusCode() {
            ServiceLog.debugMsg("== requestGpsStatus() == API had called .");
            return requestGpsStatus2();
        }

        @Override
        public int exchangeRecord(WearModels.ButtonConfig btnCfg) {
            ServiceLog.debugMsg(" == setToolButtonStatus() == API had called . ");
            return setToolButtonStatus2(btnCfg);
        }

        @Override
        public int selectMode(int mode) {
            ServiceLog.debugMsg("== setMeterCenter() == API had called .");
            return setMeterCenter2(mode);
        }

        @Override
        public String[] listNames() {
            ServiceLog.debugMsg("getPortInfo() API had called");
            return getPortInfo2();
        }

        @Override
        public int getRegionList(String filepath, List<String> regionList) {
            ServiceLog.debugMsg("getRegionList() API had called");
            return checkIsPort(filepath, regionList);
        }

        @Override
        public int exchangeItem(WearModels.WearInfo wearInfo) {
            ServiceLog.debugMsg("== setEngage() == API had called .");
            return setEngage2(wearInfo);
        }

        @Override
        public boolean isReady() {
            return requestDeviceSync();
        }

        @Override
        public int findIndex(String portName) {
            ServiceLog.debugMsg("== setPortName() == API had called .");
            return setPortName2(portName);
        }

        @Override
        public void fillStringArray(String[] recipeList) {
            ServiceLog.debugMsg(" setActivityRecipeList() API had called . ");
            setActivityRecipeList2(recipeList);
        }

        @Override
        public int syncLists(List<String> commands, List<String> name) {
            return sendToStore(commands, name);
        }

        @Override
        public int getCount() {
            ServiceLog.debugMsg("getButtonData() API had called");
            return getButtonData2();
        }

        @Override
        public int getErrorCode() {
            ServiceLog.debugMsg("getNowData() API had called");
            return getNowData2();
        }

        @Override
        public int queryFlag(boolean isActivate) {
            ServiceLog.debugMsg("== setAltiFlag() == API had called .");
            return setAltiFlag2(isActivate);
        }

        @Override
        public int applyValue(double goalAlti) {
            ServiceLog.debugMsg("setGoalAlti() API had called");
            return setGoalAltitude(goalAlti);
        }

        @Override
        public WearModels.WearInfo[] listItems() {
            ServiceLog.debugMsg("== getWearList() == API had called .");
            return getWearList2();
        }

        @Override
        public int setActivityRecordFlag() {
            ServiceLog.debugMsg("== setActivityRecordFlag() == API had called .");
            return setActivityRecordFlag2();
        }

        @Override
        public String[] listKeys() {
            ServiceLog.debugMsg(" getActivityRecipeList() API had called . ");
            return getRecipeNames();
        }

        @Override
        public int getVersionCode() {
            return reportSuccess();
        }

        @Override
        public void registerCallback(ISettingResultCallbackListener listener) {
            ServiceLog.debugMsg("unregistInterchangeData() API had called ");
            settingCallbacks.unregister(listener);
        }

        @Override
        public void unregisterCallback(ISettingResultCallbackListener listener) {
            ServiceLog.debugMsg("resistInterchangeData() API had called");
            synchronized (settingCallbacks) {
            try {
                if (settingCallbacks.getRegisteredCallbackCount() != 0) {
                    try {
                        ServiceLog.debugMsg("before callback number:" + settingCallbacks.getRegisteredCallbackCount());
                        settingCallbacks.beginBroadcast();
                    } catch (IllegalStateException e) {
                        ServiceLog.debugMsg(" IllegalStateException !! ");
                        settingCallbacks.finishBroadcast();
                        settingCallbacks.beginBroadcast();
                    } finally {
                        ISettingResultCallbackListener updateIL = settingCallbacks.getBroadcastItem(0);
                        settingCallbacks.finishBroadcast();
                        settingCallbacks.unregister(updateIL);
                        ServiceLog.debugMsg("after callback number:" + settingCallbacks.getRegisteredCallbackCount());
                    }
                }
            } catch (NullPointerException e) {
                ServiceLog.logWarning(" delete listener is null");
            }
            }
            settingCallbacks.register(listener);
        }

        @Override
        public void reset() {
            ServiceLog.debugMsg("getTideObj() API had called");
            getTideObject();
        }
    };

    /**
     * The current language index is passed along so the store can pick names for that language;
     * returns -1 without a store.
     */
    private int sendToStore(List<String> commands, List<String> nameList) {
        int ret = -1;
        if (dataStore != null) {
            int lang = Util.getLanguageIndex(SmartPlusMainService.this);
            ret = dataStore.lookupByRegion(SmartPlusMainService.this, commands, nameList, lang);
        } else {
            ServiceLog.debugMsg(" store is null");
        }
        return ret;
    }
    /**
     * Zero serves as the success result, the first loop index and the "no wearable version"
     * marker.
     */
    private static final int DEF_TOP = 0x00;
    private static final int DEF_SLEEP = 100;
    /**
     * Total wait budget in milliseconds shared by both polling phases below.
     */
    private static final int DEF_TIME_OUT = 9000;

    /**
     * Polls every 100 ms, first until a wearable is connected and then until the data API is
     * ready; the timeout counter is not reset between phases, so the two together get at most 9000
     * ms. Example: a connection found after 8500 ms leaves 500 ms, five polls, for the data API.
     * On timeout it broadcasts -13 for the given kind and returns -13; otherwise it returns 0.
     */
    private int waitForConnections(int kindOfData) {
        ServiceLog.debugExit();
        int result = DEF_TOP;
        int timeOut = 0;
        while (!WearConnectionManager.getInstance().isConnected()) {
            try {
                Thread.sleep(DEF_SLEEP);
                timeOut = timeOut + DEF_SLEEP;
                if (timeOut >= DEF_TIME_OUT) {
                    ServiceLog.debugEnterMsg("connect T.O");
                    result = -13;
                    notifyDataError(kindOfData, result);
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        while (!WearDataSync.getInstance().isDataApiReady()) {
            try {
                Thread.sleep(DEF_SLEEP);
                timeOut = timeOut + DEF_SLEEP;
                if (timeOut >= DEF_TIME_OUT) {
                    ServiceLog.debugEnterMsg("getDataApi T.O");
                    result = -13;
                    notifyDataError(kindOfData, result);
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ServiceLog.debugEnter();
        return result;
    }

    /**
     * Compares the handheld app version with the engaged wearable's version. A wearable value of 0
     * gives -1; equal versions, or handheld 1 with wearable 2, give 0; a newer wearable gives 11.
     * A newer handheld gives 12 and queues message 207 carrying the handheld version, for example
     * handheld 3 and wearable 2 send "3". The -1 and 11 cases also broadcast the error for the
     * given kind.
     */
    private int checkWearVersion(int kound) {
        int mVersion = SmartPlusApplication.getAppVersion();
        int wVersion = WearConnectionManager.getInstance().getEngageWearIndex();
        int result = 0;
        if (wVersion == DEF_TOP) {
            ServiceLog.debugMsg(" == checkConnectWearInfo() == . hasn't Wrist version.");
            result = -1;
            notifyDataError(kound, result);
        } else {
            if ((mVersion == 1 && wVersion == 2) || (mVersion == wVersion)) {
                ServiceLog.debugMsg(" == checkConnectWearInfo() == . "
                        + ((mVersion == 1 && wVersion == 2) ? "myVersion 1 & wristVersion 2." : "Handheld version equal Wrist version."));
                result = 0;
            } else if (mVersion < wVersion) {
                ServiceLog.debugMsg(" == checkConnectWearInfo() == . Handheld version is smaller than Wrist version.");
                result = 11;
                notifyDataError(kound, result);
            } else {
                ServiceLog.debugMsg(" == checkConnectWearInfo() == . Handheld version is bigger than Wrist version.");
                result = 12;
                // Copied into a final local so the anonymous Runnable can capture it.
                final int myVersion = mVersion;
                ExecutorHolder.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        String[] contents = new String[]{String.valueOf(myVersion)};
                        byte[] msgByte = Util.buildMessage(207, contents);
                        WearMessageHandler.getInstance().requestMobileToWear2(SmartPlusMainService.this,msgByte,207);
                    }
                });
            }
        }
        return result;
    }

    /**
     * Returns false only when the notification manager is unavailable. On Android 8.0 and later it
     * creates the ongoing channel or renames an existing one with the current localized title, and
     * createNotificationChannel with an existing id updates that name. Below 8.0 it does nothing
     * and returns true.
     */
    private boolean ensureNotificationChannel() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm == null) return false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = nm.getNotificationChannel("com.dradania.cwd.wsdapps.Notification.Ongoing");

            String appName = getResources().getString(R.string.notification_ongoing_title);
            if (channel == null) {
                channel = new NotificationChannel("com.dradania.cwd.wsdapps.Notification.Ongoing", appName, NotificationManager.IMPORTANCE_LOW);
            } else {
                channel.setName(appName);
            }

            // Badges are turned off for this channel both when it is created and when it is
            // updated.
            channel.setShowBadge(false);

            nm.createNotificationChannel(channel);
        }

        return true;
    }

    /**
     * Returns null when there is no data store; otherwise it returns the store's selected ids as
     * an array.
     */
    private String[] getRecipeNames() {
        Set<String> nameList = new HashSet<>();
        if (dataStore != null) {
            nameList = dataStore.getSelectedIds();
            return nameList.toArray(new String[nameList.size()]);
        }
        return null;
    }

    /**
     * Queues message 23 with no contents and reports true without waiting for any answer.
     */
    private boolean requestDeviceSync() {
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                byte[] msgByte = Util.buildMessage(23, new String[0]);
                WearMessageHandler.getInstance().requestMobileToWear2(SmartPlusMainService.this, msgByte, 23);
            }
        });
        return true;
    }

    /**
     * Returns 0 at once; in the background it waits for the connection, syncs the store from the
     * data layer, checks versions and then requests tool info. Any later button result depends on
     * that request. A failed version check broadcasts the code with an empty ButtonInfo.
     */
    private int getButtonData2() {
        ServiceLog.debugMsg(" getButtonData()");
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                int result = waitForConnections(kindButton);
                if (result == 0) {
                    WearDataSync.getInstance().syncDataStore(SmartPlusMainService.this, dataStore);
                    result = checkWearVersion(kindButton);
                    if (result == 0) {
                        WearToolManager.getInstance().requestToolInfo(SmartPlusMainService.this, dataStore);
                    } else {
                        broadcastButtonInfo(result);
                    }
                }
            }
        });
        return 0;
    }

    /**
     * Kinds other than button and now, including 0, send nothing.
     */
    private void notifyDataError(int kindOfData, int result) {
        ServiceLog.debugMsg(" == getDataErrCallback == kind : " + kindOfData);
        switch (kindOfData) {
            case kindButton:
                broadcastButtonInfo(result);
                break;
            case kindNow:
                broadcastDataInfo(result);
                break;
        }
    }

    /**
     * Returns 0 at once; in the background it waits for the connection, syncs the store and
     * broadcasts the version check result to the status listeners. A wait timeout has already
     * broadcast -13 itself.
     */
    private int getNowData2() {
        ServiceLog.debugMsg(" getNowData()");
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                int result = waitForConnections(kindNow);
                if (result == 0) {
                    WearDataSync.getInstance().syncDataStore(SmartPlusMainService.this, dataStore);
                    result = checkWearVersion(kindNow);
                    broadcastDataInfo(result);
                }
            }
        });
        return 0;
    }

    private WearModels.WearInfo[] getWearList2() {
        return WearConnectionManager.getInstance().getWearInfos();
    }

    /**
     * Synchronized on the service, as getTideObject is, so the two never interleave over
     * tideReady. The binder thread sleeps in 20 ms steps, with no timeout, until the executor task
     * has read the port list. The returned array holds every port name followed by the selected
     * name; names [A, B] with B selected give [A, B, B].
     */
    private synchronized String[] getPortInfo2() {
        WearModels.PortInfo portInfo;
        // The saved port index is read before the list so PortInfo can resolve which name is
        // selected.
        int index = dataStore.getSettingsStore().portIndex;
        tideReady = false;
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                portList = WearDataSync.getInstance().readDataItem(SmartPlusMainService.this,"/dataApi/setting/tidePortList/");
                tideReady = true;
            }
        });
        while (!tideReady) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        portInfo = new WearModels.PortInfo(portList,index);
        ArrayList<String> portNameList = portInfo.getPortNames();
        String setName = portInfo.getSelectedName();
        int size = portNameList.size();
        String[] resultData = new String[size + 1];
        for (int i = 0; i < size; i++) {
            resultData[i] = portNameList.get(i);
        }
        resultData[size] = setName;
        for (int i = 0; i < size+1; i++) {
            ServiceLog.debugMsg(" ==== get PortInfo === " + resultData[i]);
        }
        // set All Clear
        tideReady = false;
        portList=null;
        return resultData;
    }

    /**
     * A non-zero result is sent with an empty ButtonInfo; only result 0 fills it from the store. A
     * RemoteException from one listener ends the loop, skipping the rest, but finishBroadcast
     * still runs in the finally block.
     */
    private void broadcastButtonInfo(int result) {
        ServiceLog.debugExit();
        synchronized (settingCallbacks) {
            try {
                WearModels.ButtonInfo info = new WearModels.ButtonInfo();
                if (result == 0) {
                    info = dataStore.getCallback();
                }
                int k = settingCallbacks.beginBroadcast();
                try {
                    for (int i = 0; i < k; i++) {
                        settingCallbacks.getBroadcastItem(i).onResult(result, info);
                    }
                } finally {
                    settingCallbacks.finishBroadcast();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        ServiceLog.debugEnter();
    }

    /**
     * On result 0 the status info is filled from the store, with goalAltitude taken from
     * getTimeoutMillis and flag from the first element of getFlags; any other result sends an
     * empty NowInfo. A RemoteException ends the loop for the remaining listeners.
     */
    private void broadcastDataInfo(int result) {
        synchronized (settingCallbacks) {
            try {
                WearModels.NowInfo info = new WearModels.NowInfo();
                if (result == 0) {
                    info.goalAltitude = dataStore.getTimeoutMillis();
                    info.settings = dataStore.getSettingsStore();
                    info.nowIndex = dataStore.getNowIndex();
                    info.status = dataStore.getStatus();
                    info.flag = dataStore.getFlags()[0];
                }
                int n = settingCallbacks.beginBroadcast();
                try {
                    for (int i = DEF_TOP; i < n; i++) {
                        settingCallbacks.getBroadcastItem(i).onStatusResult(result, info);
                    }
                } finally {
                    settingCallbacks.finishBroadcast();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues message 22 with no contents; any answer arrives later.
     */
    private int requestGpsStatus2() {
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                byte[] msgByte = Util.buildMessage(22, new String[0]);
                WearMessageHandler.getInstance().requestMobileToWear2(SmartPlusMainService.this, msgByte, 22);
            }
        });
        return 0;
    }

    private void sendGeoFence(final long startTime, final long stopTime, final double lon, final double lat, final float alti, final int routeIndex) {
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The six values are sent as strings in this fixed order, which the receiving side
                // has to match.
                String[] contents = new String[]{String.valueOf(startTime),String.valueOf(stopTime),String.valueOf(lon),String.valueOf(lat),String.valueOf(alti),String.valueOf(routeIndex)};
                byte[] msgByte = Util.buildMessage(206,contents);
                WearMessageHandler.getInstance().requestMobileToWear2(SmartPlusMainService.this, msgByte, 206);
            }
        });
    }

    /**
     * Runs on the executor so the binder call returns before the recipe list is stored.
     */
    private void setActivityRecipeList2(final String[] recipeList) {
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                RecipeManager.getInstance().setRecipeList(SmartPlusMainService.this, recipeList);
            }
        });
    }

    private int setActivityRecordFlag2() {
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The single content "1" is sent each time; there is no way to send any other
                // value.
                String[] contents = new String[]{"1"};
                byte[] msgByte = Util.buildMessage(11,contents);
                WearMessageHandler.getInstance().requestMobileToWear2(SmartPlusMainService.this, msgByte, 11);
            }
        });
        return 0;
    }

    /**
     * Synchronous; returns the connection manager's result for switching the engaged node.
     */
    private int setEngage2(WearModels.WearInfo wearInfo) {
        return WearConnectionManager.getInstance().changeEngage2(SmartPlusMainService.this, wearInfo.nodeId);
    }

    private int setToolButtonStatus2(final WearModels.ButtonConfig btnCfg) {
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                WearToolManager.getInstance().sendConfig(SmartPlusMainService.this, btnCfg);
            }
        });
        return 0;
    }

    /**
     * Sends the setting index and its result to every listener; a RemoteException ends the loop
     * but still finishes the broadcast.
     */
    private void notifySettingResult(int settingIndex, int result) {
        ServiceLog.debugMsg(" == settingResponseCallBack() == get settingIndex : " + settingIndex + " , result : " + result);
        synchronized (settingCallbacks) {
            try {
                int k = settingCallbacks.beginBroadcast();
                try {
                    for (int i = 0; i < k; i++) {
                        settingCallbacks.getBroadcastItem(i).onEvent(settingIndex, result);
                    }
                } finally {
                    settingCallbacks.finishBroadcast();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateRecipe(final String recipeName) {
        ServiceLog.debugMsg(" recipeName : " + recipeName);
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                RecipeManager.getInstance().updateRecipe(SmartPlusMainService.this, recipeName);
            }
        });
    }

    /**
     * Reads the value from the store, falling back to 2000 when the store is null.
     */
    public final double getGoalAltitude() {
        // DataStoreから取得.
        double dAltitude;
        if (dataStore != null) {
            dAltitude = dataStore.getTimeoutMillis();
        } else {
            ServiceLog.logWarning("getGoalAlti() DataStore is null.");
            dAltitude = 2000;
        }
        ServiceLog.debugMsg(" getGoalAlti:" + dAltitude + "m");
        return dAltitude;
    }

    /**
     * Returns -1 for a null list or a parse exception. A parser result of 0 is turned into -1,
     * while 1 and 2 are returned as they are; for example a parser result of 2 gives 2. Any other
     * value is also passed through unchanged.
     */
    public final int checkIsPort(String filePath, List<String> list) {
        ServiceLog.debugExitMsg(" area:" + filePath);
        // Error.
        if (list == null) {
            ServiceLog.debugMsg("PARAM ERR list is null.");
            return -1;
        }

        String area = filePath;
        if (filePath != null && "\\".equals(filePath))
            area = "\\";

        //Check IS_PORT.
        int ret = -1;
        try {
            ret = RegionMatcher.parseXml(area, list);
            ServiceLog.debugMsg(" ret:" + ret);
            if (ret == 0) {
                ServiceLog.logInfo(" TIDE ERROR");
                ret = -1;
            } else if (1 == ret) {
                ServiceLog.logInfo(" IS NOT PORT");
            } else if (2 == ret) {
                ServiceLog.logInfo(" IS PORT");
            }
        } catch (ParserConfigurationException | IOException | SAXException e) {
            e.printStackTrace();
        }
        ServiceLog.debugEnter();
        return ret;
    }

    /**
     * 各種タイドデータ取得処理.
     */
    public final synchronized Object getTideObject() {
        ServiceLog.debugExit();
        tideReady = false;
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String tagetListS = WearDataSync.getInstance().readDataItem(SmartPlusMainService.this,"/dataApi/setting/tidePortList/");
                if (tagetListS != null) {
                    tideData = new TideData(tagetListS);
                }
                tideReady = true;
            }
        });
        while (!tideReady) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                ServiceLog.debugMsg(e.getMessage());
            }
        }
        TideData data = tideData;
        ServiceLog.debugEnter();
        return data;
    }

    /**
     * Attaching the context lets the data layer listener reach this service; always returns 0.
     */
    public final int reportSuccess() {
        ServiceLog.debugMsg("RESULT_SUCCESS");
        DataLayerListener.getInstance().attachContext(this);
        return 0;
    }

    /**
     * Sends message 10 with "1" when activating and "0" otherwise.
     */
    public int setAltiFlag2(final boolean isActivate) {
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String[] contents = new String[]{"0"};
                if (isActivate) {
                    contents = new String[]{"1"};
                }
                byte[] msgByte = Util.buildMessage(10,contents);
                WearMessageHandler.getInstance().requestMobileToWear2(SmartPlusMainService.this, msgByte, 10);
            }
        });
        return 0;
    }

    /**
     * The altitude goes out as String.valueOf(double), so 1500 is sent as "1500.0".
     */
    public final int setGoalAltitude(final double alti) {
        ServiceLog.debugMsg(" setGoalAlt:" + alti + "m");
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String[] contents = new String[]{String.valueOf(alti)};
                byte[] msgByte = Util.buildMessage(7,contents);
                WearMessageHandler.getInstance().requestMobileToWear2(SmartPlusMainService.this, msgByte, 7);
            }
        });
        return 0;
    }

    /**
     * Sends message 9 with "1" or "0", following the same pattern as setAltiFlag2.
     */
    public int setMagFlag2(final boolean isMagFlag) {
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String[] contents = new String[]{"0"};
                if (isMagFlag) {
                    contents = new String[]{"1"};
                }
                byte[] msgByte = Util.buildMessage(9,contents);
                WearMessageHandler.getInstance().requestMobileToWear2(SmartPlusMainService.this, msgByte, 9);
            }
        });
        return 0;
    }

    /**
     * The mode is sent unchecked as its decimal string under message 18.
     */
    public int setMeterCenter2(final int mode) {
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String[] contents = new String[]{String.valueOf(mode)};
                byte[] msgByte = Util.buildMessage(18,contents);
                WearMessageHandler.getInstance().requestMobileToWear2(SmartPlusMainService.this, msgByte, 18);
            }
        });
        return 0;
    }

    /**
     * Without tide data, listeners get setting 17 with result -1 at once, on the calling thread.
     * Otherwise the area id and port name are queued as message 17. Either way the call returns 0.
     */
    public int setPortName2(final String portName) {
        if (tideData == null) {
            notifySettingResult(17, -1);
        } else {
            ExecutorHolder.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    String[] contents = new String[]{String.valueOf(tideData.getAreaId()),portName};
                    byte[] msgByte = Util.buildMessage(17,contents);
                    WearMessageHandler.getInstance().requestMobileToWear2(SmartPlusMainService.this,msgByte,17);
                }
            });
        }
        return 0;
    }

    /**
     * Only refreshes the channel; the notification already shown is not rebuilt here.
     */
    public boolean updateNotification() {
        return ensureNotificationChannel();
    }

    /**
     * Hands out the AIDL binder for any non-null intent, whatever its action.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        ServiceLog.debugExit();
        if (intent != null) {
            ServiceLog.debugMsg(" : PARAM_NOW");
            return mainBinder;
        }
        ServiceLog.debugEnter();
        return null;
    }

    /**
     * A configuration change such as a new locale refreshes the channel name from resources.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateNotification();
    }

    /**
     * On Android 8.0 and later it goes foreground before any other setup, so the channel must
     * exist before the notification is built. The data store is created before the now-service is
     * bound and before WearDataSync.initialize receives it.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        ServiceLog.debugExit();
        // Android8.0 or greater
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureNotificationChannel();
            Notification.BigTextStyle style = new Notification.BigTextStyle();
            style.bigText(getString(R.string.notification_mainservice_text));
            Notification notification = new Notification.Builder(getApplicationContext(),
                    "com.dradania.cwd.wsdapps.Notification.Ongoing")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(getString(R.string.notification_mainservice_title))
                    .setStyle(style)
                    .build();

            startForeground(4097, notification);
        }
        // Marks data initialization as not done each time the service is created.
        SettingsStore.getInstance(this).putBoolean("sps_smartPlus", "sps_datainit", false);
        //start datastore
        dataStore = new RegionMatcher(SmartPlusMainService.this);
        //start Service
        startAndBindNowService();
        reportSuccess();
        DecisionHelper.getInstance().start(this);
        WearDataSync dataSync = WearDataSync.getInstance();
        dataSync.initialize(SmartPlusMainService.this, dataStore);

        ServiceLog.debugEnter();
    }

    @Override
    public final void onDestroy() {
        // Listener clients are disconnected and battery monitoring is stopped before the store is
        // released.
        super.onDestroy();
        ServiceLog.debugExit();
        // Stop the data listener
        DataLayerListener.getInstance().disconnectClients();
        //バッテリー取得機能解除
        if (batteryMonitor != null) {
            batteryMonitor.stopMonitoring(this);
            batteryMonitor = null;
        }

        if (dataStore != null) {
            dataStore.release();
            dataStore = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        ServiceLog.debugEnter();
    }

    @Override
    public final int onStartCommand(Intent intent, int flag, int startId) {
        if (intent != null) {
            // Get command Action.
            String action = intent.getAction();
            ServiceLog.debugMsg(" == command ==Action= " + action);
            if (action != null) {
                switch (action) {
                    case "com.dradania.cwd.wsdapps.Service.Message":
                        try {
                            // The wearable message bytes are decoded as UTF-8;
                            // UnsupportedEncodingException is an IOException, so the catch covers
                            // it.
                            String data = new String(intent.getByteArrayExtra("Data_1"), "UTF-8");
                            WearMessageHandler.getInstance().receiveWearMessage2(this,data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "com.dradania.cwd.wsdapps.Service.ButtonInfoResult":
                        broadcastButtonInfo(intent.getIntExtra("Data_1", -1));
                        break;
                    case "com.dradania.cwd.wsdapps.Service.DecisionWear":
                        if(batteryMonitor != null) {
                            batteryMonitor.sendBatteryInfo(SmartPlusMainService.this);
                        }
                        break;
                    case "com.dradania.cwd.wsdapps.Service.DecisionEngage":
                        // Replaces the store with a fresh instance, then syncs it from the data
                        // layer in the background.
                        dataStore = new RegionMatcher(SmartPlusMainService.this);
                        ExecutorHolder.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                WearDataSync dataSync = WearDataSync.getInstance();
                                dataSync.syncDataStore(SmartPlusMainService.this, dataStore);
                            }
                        });
                        break;
                    case "com.dradania.cwd.wsdapps.Service.Battery":
                        // Monitoring is started only once; later Battery commands do nothing while
                        // a monitor exists.
                        if(batteryMonitor == null) {
                                batteryMonitor = new BatteryMonitor();
                                batteryMonitor.startMonitoring(this);
                        }
                        break;
                    case "com.dradania.cwd.wsdapps.Service.SettingResult":
                        // Missing extras default to index -1 and result -99.
                        notifySettingResult(intent.getIntExtra("Data_1", -1), intent.getIntExtra("Data_2", -99));
                        break;
                }
            }
        }
        // Android8.0 or greater
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureNotificationChannel();
            Notification.BigTextStyle style = new Notification.BigTextStyle();
            style.bigText(getString(R.string.notification_mainservice_text));
            Notification notification = new Notification.Builder(getApplicationContext(),
                    "com.dradania.cwd.wsdapps.Notification.Ongoing")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(getString(R.string.notification_mainservice_title))
                    .setStyle(style)
                    .build();

            startForeground(4097, notification);
        }

        return START_STICKY;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        ServiceLog.debugCall();
        return super.onUnbind(intent);
    }

    private ISmartPlusNowCallback nowCallback = new ISmartPlusNowCallback.Stub() {
        @Override
        public double[] getValues() {
            ServiceLog.debugMsg("getNowLocation() API had called.");
            double[] locData = {0.0, 0.0};
            return locData;
        }
    };


    public class SmartPlusServiceLocalBinder extends Binder {

    }
}

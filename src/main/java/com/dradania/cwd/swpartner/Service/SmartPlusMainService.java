/*
 * Bound Android service that links a phone-side client, a paired wearable and a companion "Now"
 * service. Client calls arrive through serviceStub. Each data request makes the caller the sole
 * listener on its RemoteCallbackList and submits a task to TaskExecutor, and results reach
 * listeners later through the notify and broadcast methods, which hold the list's lock while they
 * fan out. Setting requests arrive as a kind string plus a value; applySetting parses them into
 * typed setters, and each setter submits its own task, most of them only while DeviceManager
 * reports a pairing node. onStartCommand runs numbered intent commands for GPS, battery, tide and
 * message forwarding, and nowCallback lets the Now service call back in.
 */
package com.dradania.cwd.swpartner.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.dradania.cwd.glyph.TidePredictor;
import com.dradania.cwd.swpartner.ISettingResultCallbackListener;
import com.dradania.cwd.swpartner.ISmartPlusCallbackListener;
import com.dradania.cwd.swpartner.ISmartPlusConnectionListener;
import com.dradania.cwd.swpartner.ISmartPlusDataCallbackListener;
import com.dradania.cwd.swpartner.ISmartPlusNowCallback;
import com.dradania.cwd.swpartner.ISmartPlusNowService;
import com.dradania.cwd.swpartner.ISmartPlusService;
import com.dradania.cwd.swpartner.Service.appdata.AppButtonList;
import com.dradania.cwd.swpartner.Service.appdata.AppInfoParser;
import com.dradania.cwd.swpartner.Service.appdata.FaceColorSetting;
import com.dradania.cwd.swpartner.Service.appdata.HomeState;
import com.dradania.cwd.swpartner.Service.appdata.MeterInfo;
import com.dradania.cwd.swpartner.Service.appdata.PortManager;
import com.dradania.cwd.swpartner.Service.appdata.ProfileState;
import com.dradania.cwd.swpartner.Service.appdata.ServiceCommandI;
import com.dradania.cwd.swpartner.Service.appdata.SessionData;
import com.dradania.cwd.swpartner.Service.appdata.ToolItem;
import com.dradania.cwd.swpartner.Service.database.DatabaseHelper;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.dradania.cwd.swpartner.nowservice.SmartPlusNowService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class SmartPlusMainService extends Service {

    /**
     * Request kinds that waitForWearReady passes to dispatchKind to choose which failure callback
     * fires: 0 watch data, 1 button data, 2 Now data, 3 connection.
     */
    private final int kindWatchData = 0;
    private final int kindButtonData = 1;
    private final int kindNowData = 2;
    private final int kindConnection = 3;
    private final int stateNone = 0;
    private final int stateOne = 1;
    private final int stateTwo = 2;
    private final int stateThree = 3;
    /**
     * Proxy to the companion Now service. sendLocation, sendMessage and sendTideData catch any
     * exception from using it, including the NullPointerException of a null proxy;
     * onPreferenceChanged checks for null instead.
     */
    ISmartPlusNowService nowService;
    /**
     * Assigned only in createRegionHelper, which the stub's disconnect reaches; setRegion and
     * getRegionList dereference it, so that call has to come first.
     */
    TidePredictor tidePredictor;
    /**
     * Receives task results for the watch, button and app-list requests; dispatchKind also calls
     * it directly with an error code and null payloads when waitForWearReady fails.
     */
    ServiceResultCallback dataSender = new CallbackForwarder(this);
    ContentObserver settingsObserver;
    /**
     * Handed to bindService in startNowService, so it receives the Now service connection.
     */
    private ServiceConnection nowServiceConnection = new NowServiceConnection(this);
    /**
     * Holds the BatteryMonitor: created and registered by command 1009, asked for the battery
     * level by 1010, and unregistered and cleared in onDestroy.
     */
    private BatteryMonitor locationTracker;
    /**
     * Created in onCreate and shared with DataLayerListener and WearSettingSync; onDestroy
     * detaches and nulls it, after which getGoalAlti falls back to 2000.0.
     */
    ConfigStore dataStore = null;
    /**
     * Filled by the stub's registerCallback and emptied by unregisterCallback; unlike the other
     * three lists, nothing here removes an earlier entry first.
     */
    final RemoteCallbackList<ISmartPlusCallbackListener> callbacks = new RemoteCallbackList<>();
    /**
     * registerSettingCallback drops the current entry before adding, so this normally holds one
     * listener, which notifySettingResult calls.
     */
    final RemoteCallbackList<ISettingResultCallbackListener> settingCallbacks = new RemoteCallbackList<>();
    /**
     * Shared by registerDataListener, unregisterDataListener, subscribeData, queryData and
     * requestData; each removes the current entry before adding its caller, so data broadcasts
     * reach only the most recent requester.
     */
    final RemoteCallbackList<ISmartPlusDataCallbackListener> dataCallbacks = new RemoteCallbackList<>();
    /**
     * Kept to one listener by registerConnectionListener; broadcastConnection sends connection
     * results to it.
     */
    final RemoteCallbackList<ISmartPlusConnectionListener> connectionCallbacks = new RemoteCallbackList<>();
    boolean initialized = false;
    /**
     * Node id whose status check last passed in waitForWearReady; while it equals the current
     * pairing node, the status round trip is skipped. Cleared, with wearVersion reset to 1, when
     * the pairing node changes.
     */
    private String pairNodeId = null;
    /**
     * Status value reported by the matching node during waitForWearReady, 1 until then;
     * broadcastConnection sends it alongside each connection result.
     */
    int wearVersion = 1;

    /**
     * Binder returned by onBind. Each method forwards to one service helper, and that helper, not
     * the method name, decides the work: disconnect creates the tide predictor, start cancels the
     * app list, execute applies a setting.
     */
    private final ISmartPlusService.Stub serviceStub = new ISmartPlusService.Stub() {
        @Override
        public void disconnect() {
            DebugLog.debug("getTideObj() API had called");
            // Each call replaces tidePredictor with a fresh instance.
            SmartPlusMainService.this.createRegionHelper();
        }

        @Override
        public int getState() {
            // Always 0; resultSuccess only logs.
            return SmartPlusMainService.this.resultSuccess();
        }

        @Override
        public int registerCallback(ISmartPlusCallbackListener callback) {
            // register yields false when the list has been killed or the caller's process is gone,
            // which becomes -1; the service-level registerCallback that follows only logs.
            boolean res = SmartPlusMainService.this.callbacks.register(callback);
            SmartPlusMainService.this.registerCallback(callback);
            return res ? 0 : -1;
        }

        @Override
        public int registerConnectionListener(final ISmartPlusConnectionListener l) {
            synchronized (SmartPlusMainService.this.connectionCallbacks) {
                if (SmartPlusMainService.this.connectionCallbacks.getRegisteredCallbackCount() != 0) {
                    // Only one listener is kept: the previously registered one is dropped.
                    try {
                        try {
                            // An entry can only be read by index inside a broadcast. If a
                            // broadcast is already open on this list, beginBroadcast throws
                            // IllegalStateException, so the catch closes it and opens a new one.
                            SmartPlusMainService.this.connectionCallbacks.beginBroadcast();
                        } catch (IllegalStateException i) {
                            DebugLog.debug(" illegalStateException.");
                            SmartPlusMainService.this.connectionCallbacks.finishBroadcast();
                            SmartPlusMainService.this.connectionCallbacks.beginBroadcast();
                        } finally {
                            // Runs even if the retry failed: reads the first entry, closes the
                            // broadcast, then unregisters that entry. A NullPointerException from
                            // these steps is logged below and the new listener is still added.
                            ISmartPlusConnectionListener delL = SmartPlusMainService.this.connectionCallbacks.getBroadcastItem(0);
                            SmartPlusMainService.this.connectionCallbacks.finishBroadcast();
                            SmartPlusMainService.this.connectionCallbacks.unregister(delL);
                        }
                    } catch (NullPointerException n) {
                        DebugLog.warn(" delete listener is null");
                    }
                }
            }
            // Added after the old entry is gone, so the list ends up with the caller only.
            SmartPlusMainService.this.connectionCallbacks.register(l);

            // getTideData submits SyncStateTask and returns 0 at once; results reach the new
            // listener later.
            return SmartPlusMainService.this.getTideData();
        }

        @Override
        public int registerDataListener(final ISmartPlusDataCallbackListener callback) {
            DebugLog.debug("API had called");

            synchronized (SmartPlusMainService.this.dataCallbacks) {
                // Same single-listener swap as registerConnectionListener, on dataCallbacks.
                if (SmartPlusMainService.this.dataCallbacks.getRegisteredCallbackCount() != 0) {
                    try {
                        try {
                            SmartPlusMainService.this.dataCallbacks.beginBroadcast();
                        } catch (IllegalStateException i) {
                            DebugLog.debug(" illegalStateException.");
                            SmartPlusMainService.this.dataCallbacks.finishBroadcast();
                            SmartPlusMainService.this.dataCallbacks.beginBroadcast();
                        } finally {
                            ISmartPlusDataCallbackListener delL = SmartPlusMainService.this.dataCallbacks.getBroadcastItem(0);
                            SmartPlusMainService.this.dataCallbacks.finishBroadcast();
                            SmartPlusMainService.this.dataCallbacks.unregister(delL);
                        }
                    } catch (NullPointerException n) {
                        DebugLog.warn(" delete listener is null");
                    }
                }
            }

            SmartPlusMainService.this.dataCallbacks.register(callback);

            // getWatchData submits SyncOnTask and returns 0; data arrives later through the
            // listener just registered.
            return SmartPlusMainService.this.getWatchData();
        }

        @Override
        public int unregisterDataListener(final ISmartPlusDataCallbackListener callback) {
            DebugLog.debug("getWatchDataLight() API had called");

            synchronized (SmartPlusMainService.this.dataCallbacks) {
                // Performs the same swap as registerDataListener, so the caller ends up registered
                // as the data listener.
                if (SmartPlusMainService.this.dataCallbacks.getRegisteredCallbackCount() != 0) {
                    try {
                        try {
                            SmartPlusMainService.this.dataCallbacks.beginBroadcast();
                        } catch (IllegalStateException i) {
                            DebugLog.debug(" illegalStateException.");
                            SmartPlusMainService.this.dataCallbacks.finishBroadcast();
                            SmartPlusMainService.this.dataCallbacks.beginBroadcast();
                        } finally {
                            ISmartPlusDataCallbackListener delL = SmartPlusMainService.this.dataCallbacks.getBroadcastItem(0);
                            SmartPlusMainService.this.dataCallbacks.finishBroadcast();
                            SmartPlusMainService.this.dataCallbacks.unregister(delL);
                        }
                    } catch (NullPointerException n) {
                        DebugLog.warn(" delete listener is null");
                    }
                }
            }

            SmartPlusMainService.this.dataCallbacks.register(callback);

            // Submits SyncOffTask rather than SyncOnTask and returns 0.
            return SmartPlusMainService.this.getWatchDataLight();
        }

        @Override
        public void registerSettingCallback(final ISettingResultCallbackListener callback) {
            DebugLog.debug("resistInterchangeData() API had called");

            synchronized (SmartPlusMainService.this.settingCallbacks) {
                // Single-listener swap on settingCallbacks, logging the count before and after.
                if (SmartPlusMainService.this.settingCallbacks.getRegisteredCallbackCount() != 0) {
                    try {
                        try {
                            DebugLog.debug("before callback number:" + SmartPlusMainService.this.settingCallbacks.getRegisteredCallbackCount());
                            SmartPlusMainService.this.settingCallbacks.beginBroadcast();
                        } catch (IllegalStateException i) {
                            DebugLog.debug(" IllegalStateException !! ");
                            SmartPlusMainService.this.settingCallbacks.finishBroadcast();
                            SmartPlusMainService.this.settingCallbacks.beginBroadcast();
                        } finally {
                            ISettingResultCallbackListener delL = SmartPlusMainService.this.settingCallbacks.getBroadcastItem(0);
                            SmartPlusMainService.this.settingCallbacks.finishBroadcast();
                            SmartPlusMainService.this.settingCallbacks.unregister(delL);
                            DebugLog.debug("after callback number:" + SmartPlusMainService.this.settingCallbacks.getRegisteredCallbackCount());
                        }
                    } catch (NullPointerException n) {
                        DebugLog.warn(" delete listener is null");
                    }
                }
            }

            // From here notifySettingResult delivers results to this callback.
            SmartPlusMainService.this.settingCallbacks.register(callback);
        }

        @Override
        public int subscribeData(final ISmartPlusDataCallbackListener callback) {
            DebugLog.debug("getButtonData() API had called");

            synchronized (SmartPlusMainService.this.dataCallbacks) {
                // Same swap on dataCallbacks before the button request.
                if (SmartPlusMainService.this.dataCallbacks.getRegisteredCallbackCount() != 0) {
                    try {
                        try {
                            SmartPlusMainService.this.dataCallbacks.beginBroadcast();
                        } catch (IllegalStateException i) {
                            DebugLog.debug(" illegalStateException.");
                            SmartPlusMainService.this.dataCallbacks.finishBroadcast();
                            SmartPlusMainService.this.dataCallbacks.beginBroadcast();
                        } finally {
                            ISmartPlusDataCallbackListener delL = SmartPlusMainService.this.dataCallbacks.getBroadcastItem(0);
                            SmartPlusMainService.this.dataCallbacks.finishBroadcast();
                            SmartPlusMainService.this.dataCallbacks.unregister(delL);
                        }
                    } catch (NullPointerException n) {
                        DebugLog.warn(" delete listener is null");
                    }
                }
            }

            SmartPlusMainService.this.dataCallbacks.register(callback);

            // getButtonData submits DataSendTask and returns 0.
            return SmartPlusMainService.this.getButtonData();
        }

        @Override
        public int queryData(final ISmartPlusDataCallbackListener callback) {
            DebugLog.debug("getAppList() API had called");

            synchronized (SmartPlusMainService.this.dataCallbacks) {
                // Same swap on dataCallbacks before the app-list request.
                if (SmartPlusMainService.this.dataCallbacks.getRegisteredCallbackCount() != 0) {
                    try {
                        try {
                            SmartPlusMainService.this.dataCallbacks.beginBroadcast();
                        } catch (IllegalStateException i) {
                            DebugLog.warn(" IllegalStageException");
                            SmartPlusMainService.this.dataCallbacks.finishBroadcast();
                            SmartPlusMainService.this.dataCallbacks.beginBroadcast();
                        } finally {
                            ISmartPlusDataCallbackListener delL = SmartPlusMainService.this.dataCallbacks.getBroadcastItem(0);
                            SmartPlusMainService.this.dataCallbacks.finishBroadcast();
                            SmartPlusMainService.this.dataCallbacks.unregister(delL);
                        }
                    } catch (NullPointerException n) {
                        DebugLog.warn(" delete listener is null");
                    }
                }
            }

            SmartPlusMainService.this.dataCallbacks.register(callback);

            // getAppList hands dataSender to ToolSettingManager.startApp; the client always gets
            // 0, whatever that call does.
            SmartPlusMainService.this.getAppList();
            return 0;
        }

        @Override
        public void start() {
            DebugLog.debug("cancelAppList() API had called");

            SmartPlusMainService.this.cancelAppList();
        }

        @Override
        public String[] listDevices() {
            DebugLog.debug("getPortInfo() API had called");

            // Returns the port tree followed by the current port id as the last element.
            return SmartPlusMainService.this.getPortInfo();
        }

        @Override
        public double getValue() {
            DebugLog.debug("getGoalAlti() API had called");

            // 2000.0 when dataStore is absent.
            return SmartPlusMainService.this.getGoalAlti();
        }

        @Override
        public int execute(final String kind, final String value) {
            DebugLog.debug("interchangeData() API had called");

            // Returns applySetting's code: -1 for a null or unknown kind or a JSON parse failure,
            // otherwise the chosen setter's result.
            return SmartPlusMainService.this.applySetting(kind, value);
        }

        @Override
        public int exchangeStringList(final String arg, final List result) {
            DebugLog.debug("getRegionList() API had called");

            // getRegionList fills the client's list through tidePredictor.navigate, so
            // createRegionHelper must have run.
            return SmartPlusMainService.this.getRegionList(arg, result);
        }

        @Override
        public void setValue(final double value) {
            DebugLog.debug("setGoalAlti() API had called");
            // setGoalAlti's code is dropped: with no pairing node nothing is submitted and the
            // client sees no error.
            SmartPlusMainService.this.setGoalAlti(value);
        }

        @Override
        public int requestData(final ISmartPlusDataCallbackListener callback) {
            DebugLog.debug("getNowData() API had called");

            synchronized (SmartPlusMainService.this.dataCallbacks) {
                // Same swap on dataCallbacks before the Now data request.
                if (SmartPlusMainService.this.dataCallbacks.getRegisteredCallbackCount() != 0) {
                    try {
                        try {
                            SmartPlusMainService.this.dataCallbacks.beginBroadcast();
                        } catch (IllegalStateException i) {
                            DebugLog.debug(" IllegalStateException !!");
                            SmartPlusMainService.this.dataCallbacks.finishBroadcast();
                            SmartPlusMainService.this.dataCallbacks.beginBroadcast();
                        } finally {
                            ISmartPlusDataCallbackListener delL = SmartPlusMainService.this.dataCallbacks.getBroadcastItem(0);
                            SmartPlusMainService.this.dataCallbacks.finishBroadcast();
                            SmartPlusMainService.this.dataCallbacks.unregister(delL);
                        }
                    } catch (NullPointerException n) {
                        DebugLog.warn(" delete listener is null");
                    }
                }
            }

            SmartPlusMainService.this.dataCallbacks.register(callback);

            // getNowData submits DataFetchTask; the fixed 0 below does not reflect its outcome.
            SmartPlusMainService.this.getNowData();
            return 0;
        }

        @Override
        public void unregisterCallback(ISmartPlusCallbackListener callback) {
            DebugLog.debug("API had called");

            // Only this caller's entry is removed; clearResult only logs.
            SmartPlusMainService.this.callbacks.unregister(callback);
            SmartPlusMainService.this.clearResult();
        }
    };

    /**
     * Blocks the caller, polling with 100 and 500 ms sleeps, until the wearable is ready for
     * request kind req. One elapsed-time counter i with a 9000 ms budget is shared by all stages:
     * settings initialized, active nodes present, pairing id present, then a status round trip
     * unless pairNodeId is cached. Returns -1 when either of the first two stages times out,
     * otherwise 1 for success or 0, 2 or 3 for failure. Each failure also fires dispatchKind with
     * an error code.
     */
    final int waitForWearReady(int req) {
        int ret;
        DebugLog.traceExitWith("###  kind:" + req);
        int i = 0;

        // Example: if settings become ready after 3000 ms, i is 3000 and the node check below gets
        // only the remaining 6000 ms.
        while (!WearSettingSync.getInstance().isDataInitialized(this)) {
            try {
                Thread.sleep(100);
                i += 100;
                // Checked after each 100 ms step; 90 steps reach 9000, and the failure is reported
                // through dispatchKind with -1.
                if (i < 9000) {
                    continue;
                }
                this.dispatchKind(req, -1);
                DebugLog.traceEnterWith("### Init T.O");
                return -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DebugLog.debug("###  SettingManager was Initialized.");

        // Second stage, sharing the same budget; on timeout dispatchKind gets -13.
        while (!DeviceManager.getInstance().hasActiveNodes()) {
            try {
                Thread.sleep(100);
                i += 100;
                if (i >= 9000) {
                    this.dispatchKind(req, -13);
                    DebugLog.traceEnterWith("### connect T.O");
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DebugLog.debug("### isConnect. pair node:" + DeviceManager.getInstance().getCurrentPairingNodeId(this));

        // Emptied before a status request goes out, so earlier replies are not matched below.
        DataLayerListener.getInstance().clearNodeStatuses();

        // One extra 500 ms wait when nodes are connected but no pairing id is known yet. It is not
        // retried, so the id may still be empty afterwards.
        if (WearMessenger.isNullOrEmpty(DeviceManager.getInstance().getCurrentPairingNodeId(this))) {
            try {
                Thread.sleep(500);
                i += 500;
            } catch (Exception e) {
                DebugLog.info("Thread error.");
            }
        }

        // A cached node that is no longer the pairing node forces a fresh status check with the
        // version reset to 1.
        if (this.pairNodeId != null && !this.pairNodeId.equals(DeviceManager.getInstance().getCurrentPairingNodeId(this))) {
            this.pairNodeId = null;
            this.wearVersion = 1;
        }

        if (this.pairNodeId == null) {
            // Asks the paired node for its status; replies show up in DataLayerListener's node
            // statuses, polled every 500 ms below.
            WearMessenger.requestPreInstallStatusForNode(this, "/messageApi/requestStatus/", DeviceManager.getInstance().getCurrentPairingNodeId(this));
            ret = 0;

            while (ret == 0) {
                try {
                    Thread.sleep(500);
                    i += 500;

                    List nodeStateToList3 = DataLayerListener.getInstance().getNodeStatuses();
                    DebugLog.debug("### == check DataLayerListener WearStatus size : " + nodeStateToList3.size());

                    // Without a pairing id nothing is matched, and the loop just waits out the
                    // budget.
                    if (!WearMessenger.isNullOrEmpty(DeviceManager.getInstance().getCurrentPairingNodeId(this))) {
                        DebugLog.debug("### == check engage !! " + DeviceManager.getInstance().getCurrentPairingNodeId(this));

                        Iterator iterator = nodeStateToList3.iterator();
                        while (iterator.hasNext()) {
                            NodeState nodeState = (NodeState) iterator.next();
                            DebugLog.debug("### == check dev node:" + nodeState.getNodeId() + " dev Ver:" + nodeState.getStatus() + " dev match:" + nodeState.getFlag());

                            // Node ids are compared case-insensitively. Flag 1 means success, and
                            // the node id and its status value are cached; any other flag ends the
                            // wait with 2.
                            if (nodeState.getNodeId().equalsIgnoreCase(DeviceManager.getInstance().getCurrentPairingNodeId(this))) {
                                if (nodeState.getFlag() == 1) {
                                    ret = 1;
                                    this.pairNodeId = nodeState.getNodeId();
                                    this.wearVersion = nodeState.getStatus();
                                } else {
                                    ret = 2;
                                }
                                break;
                            }
                        }
                    } else {
                        DebugLog.debug("### == check not engage");
                    }

                    // Timeout applies only while nothing matched: 3 if some node replied but not
                    // the paired one, 0 if none replied. Example: i at 8500, one more poll brings
                    // it to 9000 with one reply from another node, so ret becomes 3.
                    if (ret == 0 && i >= 9000) {
                        ret = nodeStateToList3.size() > 0 ? 3 : 0;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else
            ret = 1;

        // Error codes per outcome: 3 sends -14, while 2 and 0 both send -12; the method still
        // returns ret itself, not the error code.
        if (3 == ret) {
            DebugLog.debug("connect device is not found.");
            this.dispatchKind(req, -14);
        } else if (2 == ret) {
            DebugLog.debug("connect device version unmatch.");
            this.dispatchKind(req, -12);
        } else if (ret == 0) {
            DebugLog.debug("connect device has no response.");
            this.dispatchKind(req, -12);
        } else
            DebugLog.debug("SUCCESS.");

        DebugLog.debug("### ret:" + ret);
        return ret;
    }

    /**
     * Submits SyncOnTask and returns 0 without waiting; the task reports later.
     */
    final int getWatchData() {
        DebugLog.debug( " getWatchData()");
        TaskExecutor.getInstance().submit(new SyncOnTask(this));

        return 0;
    }

    /**
     * Submits SyncOffTask; always 0.
     */
    final int getWatchDataLight() {
        TaskExecutor.getInstance().submit(new SyncOffTask(this));

        DebugLog.traceEnter();
        return 0;
    }

    /**
     * Submits DataSendTask; always 0.
     */
    final int getButtonData() {
        DebugLog.debug( " getButtonData()");
        TaskExecutor.getInstance().submit(new DataSendTask(this));

        return 0;
    }

    /**
     * Submits DataFetchTask; always 0.
     */
    final int getNowData() {
        DebugLog.debug( " getNowData()");

        TaskExecutor.getInstance().submit(new DataFetchTask(this));
        return 0;
    }

    /**
     * Runs ToolSettingManager.startApp on the calling thread with dataSender as its result sink.
     */
    final int getAppList() {
        DebugLog.traceExit();
        ToolSettingManager.getInstance().startApp(this, this.dataSender);
        DebugLog.traceEnter();
        return 0;
    }

    /**
     * Asks ToolSettingManager to cancel the app-list work started by getAppList.
     */
    final void cancelAppList() {
        DebugLog.traceExit();
        ToolSettingManager.getInstance().cancelAppItem(this);
        DebugLog.traceEnter();
    }

    /**
     * Reads the port from preferences (2222 when unset), builds a PortManager for it, and returns
     * its port tree with the current port id appended. Example: a tree of three entries gives four
     * strings, index 3 holding the id; an empty tree gives only the id.
     */
    final String[] getPortInfo() {
        int port = PreferenceStore.getInstance(this).getInt("sps_keyPort", "sps_keyPort", 2222);
        PortManager pm = new PortManager(this, port);
        ArrayList list = pm.getPortTree();
        String[] result;

        String currID = pm.getPortId();
        int size = list.size();

        result = new String[size + 1];
        for (int i = 0; i < size; i++) {
            result[i] = (String) list.get(i);
        }
        result[size] = currID;

        int size2 = result.length;
        for (int i = 0; i < size2; i++) {
            DebugLog.debug(" ==== get PortInfo === " + result[i]);
        }
        return result;
    }

    /**
     * Submits SyncStateTask; always 0.
     */
    final int getTideData() {
        TaskExecutor.getInstance().submit(new SyncStateTask(this));
        return 0;
    }

    /**
     * Binder holding a direct reference to the service. onBind returns serviceStub, so this one is
     * only stored in localBinder.
     */
    public static class SmartPlusServiceLocalBinder extends Binder {
        final SmartPlusMainService service;

        public SmartPlusServiceLocalBinder(final SmartPlusMainService aService) {
            super();
            this.service = aService;
        }
    }
    private final IBinder localBinder = new SmartPlusMainService.SmartPlusServiceLocalBinder(this);

    /**
     * Starts the Now service and then binds it. Because it was also started, it keeps running when
     * the binding ends; nowServiceConnection receives the binder.
     */
    final void startNowService() {
        Intent i = new Intent(this, SmartPlusNowService.class);
        this.startService(i);
        bindService(i, this.nowServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only logs and returns 0; onCreate and the stub's getState call it.
     */
    public final int resultSuccess() {
        DebugLog.debug("RESULT_SUCCESS");
        return 0;
    }

    public final void clearResult() {
        DebugLog.debug("result rescission");
    }

    /**
     * Called by the stub's registerCallback after the list registration; it only logs, and the
     * stub ignores its result.
     */
    public final int registerCallback(ISmartPlusCallbackListener aISmartPlusCallbackListener) {
        DebugLog.debug("RESULT_SUCCESS");
        return 0;
    }

    /**
     * Copies the profile values into primitives on the calling thread and submits
     * ProfileSettingTask with them. Returns 0 without waiting for the task. Reached from
     * applySetting for "CommonProfileSetting"; a null param throws.
     */
    public final int setUserProfile(ProfileState param) {
        DebugLog.traceExit();

        int sex = param.getUserProfile().getGender();
        int age = param.getUserProfile().getAge();
        float height = param.getUserProfile().getHeight();
        float weight = param.getUserProfile().getWeight();
        int unit = param.getUnit();
        int fitArm = param.getUserProfile().getFitArm();

        DebugLog.debug( " ##unit:" + unit + " sex:" + sex + " age:" + age + " Height:" + height + " Weight:" + weight + " FitArm:" + fitArm);
        TaskExecutor.getInstance().submit(new ProfileSettingTask(this, sex, age, height, weight, fitArm, unit));

        DebugLog.traceEnter();
        return 0;
    }

    /**
     * Same pattern as setUserProfile, adding the meter kind, and submitting MyMeterSettingTask.
     * Always returns 0 once the task is submitted.
     */
    public final int setMyMeter(ServiceCommandI param) {
        DebugLog.traceExit();

        int kind = param.getMyMeterKind();
        int sex = param.getUserProfile().getGender();
        int age = param.getUserProfile().getAge();
        float height = param.getUserProfile().getHeight();
        float weight = param.getUserProfile().getWeight();
        int fitArm = param.getUserProfile().getFitArm();
        int unit = param.getUnitType();

        DebugLog.debug(" ##unit:" + unit + " mymeter:" + kind + " sex:" + sex + " age:" + age + " Height:" + height + " Weight:" + weight + " FitArm:" + fitArm);
        TaskExecutor.getInstance().submit(new MyMeterSettingTask(this, kind, sex, age, height, weight, fitArm, unit));

        DebugLog.traceEnter();
        return 0;
    }

    /**
     * Returns -2 and submits nothing when DeviceManager has no pairing node, otherwise submits
     * SegmentSettingTask and returns 0. applySetting reaches it for "WatchSegmentSetting".
     */
    public final int setWatchColor(int id) {
        DebugLog.traceExitWith("Color" + id);
        int ret = -2;

        if (!WearMessenger.isNullOrEmpty(DeviceManager.getInstance().getCurrentPairingNodeId(this))) {
            ret = 0;
            TaskExecutor.getInstance().submit(new SegmentSettingTask(this, id));
        } else
            DebugLog.debug(" not Connecting.");

        DebugLog.traceEnter();
        return ret;
    }

    /**
     * Returns -2 without a pairing node, otherwise submits ContextValueTask with the altitude and
     * returns 0. The service is passed twice, as context and as a second argument.
     */
    public final int setGoalAlti(double alititude) {
        DebugLog.debug(" setGoalAlt:" + alititude + "m");

        int ret = -2;
        if (!WearMessenger.isNullOrEmpty(DeviceManager.getInstance().getCurrentPairingNodeId(this))) {
            ret = 0;
            TaskExecutor.getInstance().submit(new ContextValueTask(this, alititude, this));
        } else
            DebugLog.debug(" not Connecting.");
        return ret;
    }

    /**
     * The face id goes into the task as theme and the color id as type, in that order. Returns -2
     * with no pairing node, else 0.
     */
    public final int setWatchMeter(FaceColorSetting param) {
        DebugLog.traceExit();
        int type = param.getColorId();
        int theme = param.getFaceId();
        int ret = -2;

        if (!WearMessenger.isNullOrEmpty(DeviceManager.getInstance().getCurrentPairingNodeId(this))) {
            ret = 0;
            TaskExecutor.getInstance().submit(new WatchColorSettingTask(this, theme, type));
        } else
            DebugLog.debug(" not connecting.");

        DebugLog.traceEnter();
        return ret;
    }

    /**
     * An empty or null package name submits nothing, yet 0 is still returned.
     */
    public final int setAppButton(String packageName) {
        DebugLog.traceExitWith(" packageName = " + packageName);

        if (!WearMessenger.isNullOrEmpty(packageName))
            TaskExecutor.getInstance().submit(new AppButtonSettingTask(this, packageName));

        DebugLog.traceEnter();
        return 0;
    }

    /**
     * Returns -1 for a null param or a watch face id other than 7, 1 or 2; -2 when allowed but no
     * pairing node; 0 once WatchMeterSettingTask is submitted. Example: face id 3 gives -1 even
     * while connected.
     */
    public final int setToolSetting(MeterInfo param) {
        DebugLog.traceExit();
        int ret = -1;
        if (param != null && (param.getWatchfaceId() == 7 || param.getWatchfaceId() == 1 || param.getWatchfaceId() == 2)) {
            ret = -2;
            if (!WearMessenger.isNullOrEmpty(DeviceManager.getInstance().getCurrentPairingNodeId(this))) {
                ret = 0;
                TaskExecutor.getInstance().submit(new WatchMeterSettingTask(this, param));
            } else
                DebugLog.debug(" not Connecting!");
        }
        DebugLog.traceEnterWith(ret + "");
        return ret;
    }

    /**
     * Passes the tool items to ToolSettingManager.setToolList and returns its result; null gives
     * -1. applySetting reaches it for "ToolButtonSetting".
     */
    public final int setTidePoints(ToolItem[] param) {
        DebugLog.traceExit();
        int ret = -1;

        if (param != null)
            ret = ToolSettingManager.getInstance().setToolList(this, param);

        DebugLog.traceEnterWith(" ret:" + ret);
        return ret;
    }

    /**
     * Sends res to every data listener. The lock is the one the stub's swap code takes, so their
     * begin/finish pairs do not interleave. A RemoteException from one listener is printed and the
     * rest still get the call.
     */
    public void broadcastDataResult(int res) {
        synchronized (this.dataCallbacks) {
            int num = this.dataCallbacks.beginBroadcast();

            for (int i = 0; i < num; ++i) {
                try {
                    this.dataCallbacks.getBroadcastItem(i).onDataResult(res);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            this.dataCallbacks.finishBroadcast();
        }
    }

    /**
     * Same fan-out for app-list items, catching any Exception per listener instead of only
     * RemoteException.
     */
    public void notifyAppDataResult(int res, String data) {
        synchronized (this.dataCallbacks) {
            DebugLog.debug( " onAppDataResultCallback  appItem:" + data);
            int num = this.dataCallbacks.beginBroadcast();

            for (int i = 0; i < num; ++i) {
                try {
                    this.dataCallbacks.getBroadcastItem(i).onAppData(res, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.dataCallbacks.finishBroadcast();
        }
    }

    /**
     * data stays "" unless all three inputs are non-null, and also when JSON building fails;
     * listeners still get res and subRes. The JSON is indented by four spaces.
     */
    public void notifyButtonCallback(int res, HomeState buttonStatus, AppButtonList buttonList, ProfileState profile, int subRes) {
        DebugLog.debug("buttonCallback");
        String data = "";
        if (buttonStatus != null && buttonList != null && profile != null) {
            try {
                data = AppInfoParser.buttonToJson(buttonStatus, buttonList, profile).toString(4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (this.dataCallbacks) {
            DebugLog.debug(" mISmartPlusDataCallbacks ====== " + this.settingCallbacks);
            int num = this.dataCallbacks.beginBroadcast();
            DebugLog.debug(" check point. msgNum = " + num);
            for (int i = 0; i < num; ++i) {
                try {
                    this.dataCallbacks.getBroadcastItem(i).onButtonData(res, data, subRes);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            this.dataCallbacks.finishBroadcast();
        }
    }


    /**
     * Sends "" when profile is null or serialization fails; dispatchKind calls this with an empty
     * ProfileState and subRes 1 on failure.
     */
    public void notifyNowCallback(int res, ProfileState profile, int subRes) {
        DebugLog.debug("nowCallback");
        String data = "";

        if (profile != null) {
            JSONObject top = AppInfoParser.nowToJson(profile);
            try {
                data = top.toString(4);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        synchronized (this.dataCallbacks) {
            int num = this.dataCallbacks.beginBroadcast();
            for (int i = 0; i < num; ++i) {
                try {
                    this.dataCallbacks.getBroadcastItem(i).onNowData(res, data, subRes);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            this.dataCallbacks.finishBroadcast();
        }
    }

    /**
     * Serializes status and profile together only when both are non-null; otherwise listeners get
     * "" with res and param2.
     */
    public void notifyWatchCallback(final int res, final SessionData status, final ProfileState profile, final int param2) {
        DebugLog.traceExit();
        String data = "";

        if (status != null && profile != null) {
            JSONObject top = AppInfoParser.watchToJson(status, profile);

            try {
                data = top.toString(4);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        synchronized (this.dataCallbacks) {
            int num = this.dataCallbacks.beginBroadcast();

            DebugLog.debug("check point." + num);
            for (int i = 0; i < num; ++i) {
                try {

                    this.dataCallbacks.getBroadcastItem(i).onWatchData(res, data, param2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    DebugLog.error("RemoteError");
                }
            }

            this.dataCallbacks.finishBroadcast();
        }
    }

    /**
     * Routes ret to the result method that matches type, for each setting listener. A null or
     * unknown type is only logged, once per listener, and a RemoteException from one listener does
     * not stop the rest.
     */
    public void notifySettingResult(String type, int ret) {
        DebugLog.traceExit();
        DebugLog.debug(String.valueOf(type));

        synchronized (this.settingCallbacks) {
            int num = this.settingCallbacks.beginBroadcast();

            for (int i = 0; i < num; ++i) {
                try {
                    if (type == null)
                        DebugLog.debug(" type is null");
                    else {
                        // Recognizes the same thirteen kind strings that applySetting accepts, so
                        // every setting kind has a matching result method.
                        switch (type) {
                            case "WatchSegmentSetting":
                                this.settingCallbacks.getBroadcastItem(i).onWatchSegmentResult(ret);
                                break;
                            case "WatchMeterSetting":
                                this.settingCallbacks.getBroadcastItem(i).onWatchMeterResult(ret);
                                break;
                            case "WatchColorSetting":
                                this.settingCallbacks.getBroadcastItem(i).onWatchColorResult(ret);
                                break;
                            case "ToolCompassSetting":
                                DebugLog.trace();
                                this.settingCallbacks.getBroadcastItem(i).onToolCompassResult(ret);
                                break;
                            case "ToolAltiSetting":
                                this.settingCallbacks.getBroadcastItem(i).onToolAltiResult(ret);
                                break;
                            case "WatchHomeTownSetting":
                                this.settingCallbacks.getBroadcastItem(i).onWatchHomeTownResult(ret);
                                break;
                            case "ToolTidePointSetting":
                                this.settingCallbacks.getBroadcastItem(i).onToolTidePointResult(ret);
                                break;
                            case "ToolButtonSetting":
                                this.settingCallbacks.getBroadcastItem(i).onToolButtonResult(ret);
                                break;
                            case "AppButtonSetting":
                                this.settingCallbacks.getBroadcastItem(i).onAppButtonResult(ret);
                                break;
                            case "CommonProfileSetting":
                                this.settingCallbacks.getBroadcastItem(i).onCommonProfileResult(ret);
                                break;
                            case "setRecordSettingAsync":
                                this.settingCallbacks.getBroadcastItem(i).onRecordSettingResult(ret);
                                break;
                            case "ToolMyMeterSetting":
                                this.settingCallbacks.getBroadcastItem(i).onToolMyMeterResult(ret);
                                break;
                            case "watchFaceId":
                                this.settingCallbacks.getBroadcastItem(i).onWatchFaceIdResult(ret);
                                break;
                            default:
                                DebugLog.debug("MobileAPI's arg is unknown.");
                                break;
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            this.settingCallbacks.finishBroadcast();
        }
    }

    /**
     * Passes arg through unchecked, null included, to HomeTownSettingTask; always 0.
     */
    public final int setHomeTown(String arg) {
        DebugLog.traceExit();
        TaskExecutor.getInstance().submit(new HomeTownSettingTask(this, arg));
        DebugLog.traceEnter();
        return 0;
    }

    /**
     * Returns -1 for a null arg. Otherwise it reads tidePredictor's current value, narrowed to
     * short, and submits TidePointSettingTask with it, returning 0. createRegionHelper must have
     * run first.
     */
    public final int setRegion(String arg) {
        int ret = -1;
        DebugLog.traceExit();
        if (arg != null) {
            short id = (short) tidePredictor.getCurrentValue();
            ret = 0;
            TaskExecutor.getInstance().submit(new TidePointSettingTask(this, arg, id));
        } else
            DebugLog.error(" PARAM ERR");
        DebugLog.traceEnter();
        return ret;
    }

    /**
     * Fills deter through tidePredictor.navigate. A navigate result of 0 becomes -1, 1 and 2 pass
     * through, and any other value is returned unchanged. A parser or I/O exception is printed and
     * leaves -1. A null list returns -1 without calling navigate.
     */
    public final int getRegionList(String area, List deter) {
        int ret = -1;
        DebugLog.traceExitWith(" area:" + area);

        if (deter == null)
            DebugLog.debug("PARAM ERR list is null.");
        else {
            try {
                ret = tidePredictor.navigate(area, deter);
                DebugLog.debug(" ret:" + ret);

                if (0 != ret) {
                    if (1 == ret) {
                        DebugLog.info(" IS NOT PORT");
                        ret = 1;
                    } else if (2 == ret) {
                        DebugLog.info(" IS PORT");
                        ret = 2;
                    }
                } else {
                    DebugLog.info(" TIDE ERROR");
                    ret = -1;
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SAXException e2) {
                e2.printStackTrace();
            }

            DebugLog.traceEnter();
        }
        return ret;
    }

    /**
     * Submits CompassSettingTask; always 0.
     */
    public final int setCompass(boolean arg) {
        DebugLog.traceExit();
        TaskExecutor.getInstance().submit(new CompassSettingTask(this, arg));
        DebugLog.traceEnter();

        return 0;
    }

    /**
     * Submits AltiSettingTask; always 0.
     */
    public final int setAlti(boolean arg) {
        DebugLog.traceExit();
        TaskExecutor.getInstance().submit(new AltiSettingTask(this, arg));
        DebugLog.traceEnter();
        return 0;
    }

    /**
     * -1 only if submitting the task throws, otherwise 0.
     */
    public final int setRecordSettingAsync(boolean arg) {
        int ret = -1;
        DebugLog.traceExitWith(" arg:" + arg);

        try {
            TaskExecutor.getInstance().submit(new RecordSettingTask(this, arg));
            ret = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        DebugLog.traceEnter();
        return ret;
    }

    /**
     * Forwards a fix to the Now service; any exception, including a null proxy, is printed and
     * dropped. onStartCommand's command 1011 is the caller.
     */
    private final void sendLocation(final double lat, final double lon, final double alt, float acv, float vels, long fixed) {
        try {
            this.nowService.reportLocation(lat, lon, alt, acv, vels, fixed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a TidePredictor on the application context, stores it and returns it; each call
     * replaces the previous one.
     */
    public final Object createRegionHelper() {
        DebugLog.traceExit();
        Object obj = this.tidePredictor = new TidePredictor(this.getApplication().getApplicationContext());
        DebugLog.traceEnter();
        return obj;
    }

    @Override
    public final IBinder onBind(final Intent intent) {
        DebugLog.traceExit();
        IBinder binder = null;

        if (intent != null) {
            DebugLog.debug(" : PARAM_NOW");
            binder = this.serviceStub;
        } else
            DebugLog.traceEnter();

        return binder;
    }

    /**
     * Returns {latitude, longitude}. When the tracker has no location (null), the exception is
     * printed and the array stays {0.0, 0.0}.
     */
    private double[] getLocation(Context aContext) {
        Location l = GpsTracker.getInstance().getLastKnownLocation(aContext);
        double[] list = new double[2];
        try {
            list[0] = l.getLatitude();
            list[1] = l.getLongitude();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the value from dataStore; before onCreate or after onDestroy it returns 2000.0.
     */
    public final double getGoalAlti() {
        DebugLog.traceExitWith("");
        double result = 2000.0;
        if (this.dataStore != null)
            result = this.dataStore.getScale();
        else
            DebugLog.warn("getGoalAlti() DataStore is null.");

        DebugLog.debug(" getGoalAlti:" + result + "m");
        return result;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        DebugLog.traceExit();
        // Cleared on every creation, before WearSettingSync.start runs.
        PreferenceStore.getInstance(this).putBoolean("sps_smartPlus", "sps_datainit", false);

        this.dataStore = new ConfigStore(this);
        DatabaseHelper.init(this);
        DataLayerListener.getInstance().initialize(this, this.dataStore);
        new SmartPlusPhoneListenerService();

        DeviceManager.getInstance().addListener(SmartPlusPhoneListenerService.deviceCallback);
        startNowService();
        this.resultSuccess();

        RecordSettings.getInstance().release(this);
        PhoneGpsManager.getInstance().onInit(this);
        WakeLockManager.getInstance().refresh(this);

        // Activity recognition gets its context only when a record setting was loaded.
        if (RecordSettings.getInstance().loadRecordSetting(this))
            ActivityRecognizer.getInstance().setContext(this);

        GpsTracker.getInstance().attachContext(this);
        GpsTracker.getInstance().addListener(PhoneGpsManager.getInstance());
        TideAlarmManager.getInstance().registerTimeReceiver(this);
        WearSettingSync.getInstance().start(this, this.dataStore);

        // Registered last, after every component it could reach exists.
        settingsObserver = new SharedPrefObserver(this, new Handler());
        PreferenceStore.getInstance(this).registerObserver("SmartPlusAppSharedPref", settingsObserver);
        DebugLog.traceEnter();
    }

    /**
     * Tears down roughly in the reverse order of onCreate. dataStore becomes null afterwards, so
     * getGoalAlti falls back to its default.
     */
    @Override
    public final void onDestroy() {
        // Teardown order follows from the state kept here: observers and listeners are removed
        // first, the BatteryMonitor and dataStore are released and nulled, then GPS and the time
        // receiver stop.
        super.onDestroy();
        DebugLog.traceExit();

        // Unregistered first so it stops delivering changes to this service.
        if (settingsObserver != null) {
            PreferenceStore.getInstance(this).unregisterObserver(settingsObserver);
            settingsObserver = null;
        }
        new SmartPlusPhoneListenerService();

        DeviceManager.getInstance().removeListener(SmartPlusPhoneListenerService.deviceCallback);
        DeviceManager.getInstance().release();
        DataLayerListener.getInstance().disconnect();
        RecordSettings.getInstance().traceRelease();

        WakeLockManager.getInstance().release();
        // Only present if command 1009 ran.
        if (this.locationTracker != null) {
            this.locationTracker.unregister(this);
            this.locationTracker = null;
        }
        ActivityRecognizer.getInstance().stop(this);

        if (this.dataStore != null) {
            this.dataStore.detachContext();
            this.dataStore = null;
        }

        GpsTracker.getInstance().stopAll(this);
        TideAlarmManager.getInstance().unregisterTimeReceiver(this);
        DebugLog.traceEnter();
    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            if ("com.dradania.cwd.swpartner.Service.RECOGNIZE".equals(intent.getAction())) {
                ActivityRecognizer.getInstance().handleActivityResult(this, intent);
            }
            else {
                int param = intent.getIntExtra("SmartPlusMainService", 0);
                // Read once up front; commands 1015, 1016, 1017, 1019 and 1030 act only when it is
                // non-empty.
                String currPairNodeId = DeviceManager.getInstance().getCurrentPairingNodeId(this);

                switch (param) {
                    // Commands 1001, 1002 and 1007 start location updates of kinds 201, 202 and
                    // 205 and add PhoneGpsManager as a listener again.
                    case 1001:
                        GpsTracker.getInstance().startLocation(this, 201, new PrimaryLocationListener(this), null);
                        GpsTracker.getInstance().addListener(PhoneGpsManager.getInstance());
                        break;

                    case 1002:
                        GpsTracker.getInstance().startLocation(this, 202, new SecondaryLocationListener(this), new SecondaryLocationListener(this));
                        GpsTracker.getInstance().addListener(PhoneGpsManager.getInstance());
                        break;
                    case 1007:
                        GpsTracker.getInstance().startLocation(this, 205, new MidLocationListener(this), null);
                        GpsTracker.getInstance().addListener(PhoneGpsManager.getInstance());
                        break;
                    // Commands 1003, 1004 and 1008 stop GPS kinds 203, 204 and 206; 1014 also
                    // stops 203.
                    case 1003:
                        GpsTracker.getInstance().stopGpsByKind(this, 203);
                        break;
                    case 1004:
                        GpsTracker.getInstance().stopGpsByKind(this, 204);
                        break;
                    case 1008:
                        GpsTracker.getInstance().stopGpsByKind(this, 206);
                        break;
                    case 1018:
                        GpsTracker.getInstance().pauseGps(this);
                        break;
                    case 1017:
                        if (!WearMessenger.isNullOrEmpty(currPairNodeId)) {
                            GpsTracker.getInstance().restartNet(this, new SecondaryLocationListener(this));
                        }
                        else {
                            DebugLog.debug(" ==== onStartCommand () ==== . NET_PAUSE . have not currPairNodeId .");
                        }
                        break;
                    case 1019:
                        if (!WearMessenger.isNullOrEmpty(currPairNodeId)) {
                            DebugLog.debug(" GPS STS Timer Fire.");
                            GpsTracker.getInstance().resetGpsCheck(this);
                        }
                        else {
                            DebugLog.debug(" ==== onStartCommand () ==== . GPS_STS_CHECK . have not currPairNodeId .");
                        }
                        break;
                    case 1014:
                        DebugLog.debug(" 30min Timer Fire.");
                        GpsTracker.getInstance().stopGpsByKind(this, 203);
                        break;
                    case 1016:
                        if (!WearMessenger.isNullOrEmpty(currPairNodeId)) {
                            GpsTracker.getInstance().restartGps(this, new SecondaryLocationListener(this));
                        }
                        else {
                            DebugLog.debug(" ==== onStartCommand () ==== . GPS_PAUSE . have not currPairNodeId .");
                        }
                        break;
                    case 1030:
                        if (!WearMessenger.isNullOrEmpty(currPairNodeId)) {
                            // When PhoneGpsManager is paused, the wearable is not messaged.
                            if (PhoneGpsManager.getInstance().isPaused()) {
                                DebugLog.debug( "  ==== onStartCommand () ==== . GPS(high) is OT . but Wear was in the WF status. Do not send Message.");
                            }
                            else {
                                WearMessenger.sendMessageAsync(this, "/messageApi/sendGpsHighOt", null);
                                DebugLog.debug(" ==== onStartCommand () ==== . GPS(high) is OT .");
                            }
                        }
                        break;
                    case 1015:
                        if (!WearMessenger.isNullOrEmpty(currPairNodeId)) {
                            // Sets alarm 4 while location permission is still needed, otherwise
                            // requests a fix.
                            if (WearMessenger.needsLocationPermission(this)) {
                                GpsTracker.getInstance().setAlarm(this, 4);
                            }
                            else {
                                PhoneGpsManager.getInstance().requestGpsFix(this);
                            }
                        }
                        else {
                            DebugLog.debug(" ==== onStartCommand () ==== . GPS_PERMISSION_CHECK_TIMER . have not currPairNodeId .");
                        }
                        break;
                    case 1005:
                        String connectedId = intent.getStringExtra("connected_id");
                        DebugLog.debug("==== onStartCommand () ==== PEER_STS_CONNECTED . connected Id : " + connectedId);
                        GpsTracker.getInstance().onActivityStatus(this, true, connectedId);
                        break;
                    case 1006:
                        GpsTracker.getInstance().onActivityStatus(this, false, "");
                        break;
                    case 1009:
                        // Creates and registers the monitor only once; repeated 1009 commands
                        // leave it as is.
                        if (this.locationTracker == null) {
                            this.locationTracker = new BatteryMonitor();
                            this.locationTracker.register(this);
                        }
                        break;
                    case 1010:
                        // 1010 reports the battery only after 1009 created the monitor, but sends
                        // the pair status in either case.
                        if (this.locationTracker != null) {
                            this.locationTracker.reportBatteryLevel(this);
                        }
                        WearMessenger.sendPairStatus(this);
                        break;
                    case 1011:
                        // Missing extras default to 0, so the Now service receives zeros rather
                        // than nothing.
                        sendLocation(intent.getDoubleExtra("Latitute", 0.0D), intent.getDoubleExtra("Longitude", 0.0D), intent.getDoubleExtra("Altitude", 0.0D),
                                intent.getFloatExtra("Range", 0.0F), intent.getFloatExtra("Speed", 0.0F), intent.getLongExtra("Time", 0));
                        break;
                    case 1012:
                        ArrayList tides1 = new ArrayList();
                        ArrayList tides2 = new ArrayList();
                        StringBuffer regionName = new StringBuffer();
                        // exportTides fills both lists and the region name and returns the update
                        // time; only a positive time leads to sendTideData.
                        long updateTime = TideAlarmManager.getInstance().exportTides(tides1, tides2, regionName);
                        if (0L < updateTime) {
                            sendTideData(tides1, tides2, updateTime, regionName.toString());
                        }
                        break;
                    case 1013:
                        // Forwards the path and bytes to the Now service through sendMessage.
                        sendMessage(intent.getStringExtra("Path"), intent.getByteArrayExtra("Data"));
                        break;
                    default:
                        break;
                }
            }
        }
        // START_STICKY makes the system restart the service after it is killed, then with a null
        // intent, which the check above skips.
        return Service.START_STICKY;
    }

    @Override
    public final boolean onUnbind(final Intent intent) {
        // Only logs; the superclass result is returned.
        DebugLog.trace();
        return super.onUnbind(intent);
    }

    /**
     * Sends an error code through the channel matching the request kind. Watch and button data go
     * to dataSender with null payloads and subRes 1, Now data to notifyNowCallback with an empty
     * profile, and connections to broadcastConnection with the current wearVersion. Unknown kinds
     * are ignored.
     */
    private void dispatchKind(int req, int param) {
        switch(req)
        {
            case kindButtonData:
            {
                this.dataSender.onTideResult(param, null, null, null, 1);
                break;
            }
            case kindNowData:
            {
                this.notifyNowCallback(param, new ProfileState(), 1);
                break;
            }
            case kindConnection:
            {
                this.broadcastConnection(param, this.wearVersion);
                break;
            }
            case kindWatchData:
            {
                this.dataSender.onGpsResult(param, null, null, 1);
                break;
            }
            default:
            break;
        }
    }

    /**
     * Turns a kind string and its value into a setter call and returns the setter's code. A null
     * kind, an unknown kind or a JSONException gives -1. Integer and boolean values are parsed
     * directly; the rest are parsed from JSON by AppInfoParser first.
     */
    private int applySetting(String param1, String param2) {
        int ret = -1;
        DebugLog.traceExit();
        DebugLog.debug(param1);
        if (param1 != null) {
            switch(param1)
            {
                case "WatchSegmentSetting":
                {
                    // A non-numeric value throws NumberFormatException out of this method; only
                    // JSONException is caught below.
                    ret = this.setWatchColor(Integer.parseInt(param2));
                    break;
                }
                case "ToolCompassSetting":
                {
                    // Boolean.valueOf yields true only for "true" in any case; anything else, null
                    // included, becomes false.
                    ret = this.setCompass(Boolean.valueOf(param2).booleanValue());
                    break;
                }
                case "ToolAltiSetting":
                {
                    ret = this.setAlti(Boolean.valueOf(param2).booleanValue());
                    break;
                }
                case "WatchHomeTownSetting":
                {
                    ret = this.setHomeTown(param2);
                    break;
                }
                case "ToolTidePointSetting":
                {
                    try
                    {
                        // The value is a JSON object; parseTidePoint turns it into the argument
                        // setRegion expects.
                        ret = this.setRegion(AppInfoParser.parseTidePoint(new JSONObject(param2)));
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                        ret = -1;
                    }
                    break;
                }
                case "ToolButtonSetting":
                {
                    try
                    {
                        // The value here is a JSON array, unlike the object-based kinds.
                        ret = this.setTidePoints(AppInfoParser.parseToolButtons(new JSONArray(param2)));
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                        ret = -1;
                    }
                    break;
                }
                case "AppButtonSetting":
                {
                    ret = this.setAppButton(param2);
                    break;
                }
                case "CommonProfileSetting":
                {
                    try
                    {
                        ret = this.setUserProfile(AppInfoParser.parseProfile(new JSONObject(param2)));
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                        ret = -1;
                    }
                    break;
                }
                case "WatchColorSetting":
                {
                    try
                    {
                        ret = this.setWatchMeter(AppInfoParser.parseWatchColor(new JSONObject(param2)));
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                        ret = -1;
                    }
                    break;
                }
                case "WatchMeterSetting":
                {
                    try
                    {
                        ret = this.setToolSetting(AppInfoParser.parseWatchMeter(new JSONObject(param2)));
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                        ret = -1;
                    }
                    break;
                }
                case "setRecordSettingAsync":
                {
                    ret = this.setRecordSettingAsync(Boolean.valueOf(param2).booleanValue());
                    break;
                }
                case "ToolMyMeterSetting":
                {
                    try
                    {
                        ret = this.setMyMeter(AppInfoParser.parseMyMeter(new JSONObject(param2)));
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                        ret = -1;
                    }
                    break;
                }
                // default sits before the "watchFaceId" case, but switch matching does not depend
                // on case order, so "watchFaceId" still reaches setSegment.
                default:
                {
                    DebugLog.debug("MobileAPI's arg is unknown.");
                    ret = -1;
                    break;
                }
                case "watchFaceId":
                {
                    ret = this.setSegment(Integer.parseInt(param2));
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Submits WatchFaceIdTask for any value below 10, negatives included, and returns 0; 10 or
     * more gives -1. Example: 9 is submitted, 10 is refused.
     */
    public final int setSegment(int param) {
        int ret = -1;
        DebugLog.traceExit();
        if(10 > param)
        {
            ret = 0;
            TaskExecutor.getInstance().submit(new WatchFaceIdTask(this, param));
        }
        DebugLog.traceEnterWith(" ret:"+ret);
        return ret;
    }

    /**
     * Sends res and param to every connection listener under the list's lock; a RemoteException
     * from one listener is printed and the loop continues.
     */
    void broadcastConnection(final int res, final int param) {
        DebugLog.debug(" #### ConnectionCallbacks. ret:" + res + " ver:" + param);
        synchronized (this.connectionCallbacks) {
            int num = this.connectionCallbacks.beginBroadcast();

            for (int i = 0; i < num; ++i) {
                try {
                    this.connectionCallbacks.getBroadcastItem(i).onConnectionResult(res, param);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            this.connectionCallbacks.finishBroadcast();
        }
    }

    /**
     * Callback object the Now service calls into: messages are queued as tasks, commands go to
     * PhoneGpsManager, location reads come from GpsTracker, and tide updates go to
     * TideAlarmManager.
     */
    ISmartPlusNowCallback nowCallback = new ISmartPlusNowCallback.Stub() {
        @Override
        public void exchangeData(String arg, byte[] reply) {
            DebugLog.traceExitWith("sendMessage() API had called." + arg);

            // The task sends through the service, the context of its sends and of the Now intents.
            TaskExecutor.getInstance().submit(new MessageDispatchTask(SmartPlusMainService.this, arg, reply));
            DebugLog.traceEnterWith("path:" + arg);
        }

        @Override
        public void setNowMode(int existingVal) {
            DebugLog.debug("sendCommand() API had called.");

            // Only commands 1007 and 1008 act; any other value is ignored.
            switch (existingVal) {
                case 1007:
                    PhoneGpsManager.getInstance().requestTrack(SmartPlusMainService.this);
                    break;
                case 1008:
                    PhoneGpsManager.getInstance().requestMeasurement(SmartPlusMainService.this);
                    break;
            }
        }

        @Override
        public double[] getValues() {
            DebugLog.debug("getNowLocation() API had called.");
            // Returns {0.0, 0.0} when no location is known, as getLocation does.
            return SmartPlusMainService.this.getLocation(SmartPlusMainService.this);
        }

        @Override
        public void notifyNow() {
            DebugLog.debug("sendRequestTideTime() API had called.");
            // Asks TideAlarmManager for a tide update using the service as context.
            TideAlarmManager.getInstance().requestTideUpdate(SmartPlusMainService.this);
        }
    };

    /**
     * Only the key "now_active_recipe_info" acts, and dfkey is not read. The Now service is told
     * to disconnect when its proxy exists; a RemoteException is printed.
     */
    public void onPreferenceChanged(String dfkey, String key) {
        if ("now_active_recipe_info".equals(key)) {
            DebugLog.info("NOW RECIPE CHANGE.");
            if (this.nowService != null) {
                try {
                    this.nowService.disconnect();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passes the path and payload to the Now service. A null proxy or a remote failure is printed
     * and the message is dropped.
     */
    public void sendMessage(String path, byte[] data) {
        try {
            this.nowService.exchangeData(path, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each tide byte array into a JSON object from its first four bytes and sends both
     * arrays, the update time and the region to the Now service. Example: {2, 14, 30, 0} becomes
     * {"type":2,"hour":14,"min":30,"dst":0}. A shorter array or any other exception is printed,
     * and nothing is sent.
     */
    public final void sendTideData(ArrayList tide1, ArrayList tide2, long update, String region) {
        JSONArray jtide1 = new JSONArray();
        JSONArray jtide2 = new JSONArray();

        try {
            for (byte[] item : (ArrayList<byte[]>) tide1) {
                JSONObject element = new JSONObject();
                element.put("type", item[0]);
                element.put("hour", item[1]);
                element.put("min", item[2]);
                element.put("dst", item[3]);
                jtide1.put(element);
            }

            for (byte[] item : (ArrayList<byte[]>) tide2) {
                JSONObject item1 = new JSONObject();
                item1.put("type", item[0]);
                item1.put("hour", item[1]);
                item1.put("min", item[2]);
                item1.put("dst", item[3]);
                jtide2.put(item1);
            }

            this.nowService.sendMessage(jtide1.toString(), jtide2.toString(), update, region);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers, including the stub, the binders and dataSender, run before this body; it
     * only nulls locationTracker again.
     */
    public SmartPlusMainService() {
        locationTracker = null;
    }
}

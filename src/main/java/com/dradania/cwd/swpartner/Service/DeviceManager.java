/*
 * Tracks which reachable watches expose a capability whose name holds a fixed model marker, and
 * decides which of them is the pairing node. One static instance keeps several pieces of state: a
 * whiteList of known node ids loaded from a comma-separated preference list, a map of cloud node
 * ids, the current list of reachable matching nodes in deviceInfo, and the pairing node both in
 * memory and in preferences. init registers a logging listener, loads the whiteList and queues
 * background checks. checkCasioNodes, checkCasioWear and checkNode then query the Wearable
 * CapabilityApi with blocking await calls, so they run on TaskExecutor threads. Pairing changes go
 * through setPairingNodeId, which saves preferences and notifies each PhoneEventListener.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.dradania.cwd.swpartner.Service.appdata.NodeInfoList;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceManager {
    /**
     * Created when the class loads; the private constructor makes this the only instance, so every
     * task shares one whiteList, one cloudNodes map and one deviceInfo.
     */
    private static DeviceManager instance = new DeviceManager();
    /**
     * Known node ids, each stored as both key and value; loadWhiteList fills it, and checkNode
     * adds to it when a new device appears among several.
     */
    public HashMap whiteList = new HashMap();
    /**
     * Ids of nodes whose id contains "cloud"; checkCasioWear skips any id that is already here.
     */
    public HashMap cloudNodes = new HashMap();
    /**
     * PhoneEventListener instances that updateDeviceInfo and notifyPairingNodeChanged call;
     * addListener keeps duplicates out.
     */
    private ArrayList listeners = new ArrayList();
    /**
     * Holds the reachable matching nodes rebuilt by updateDeviceInfo; its nodes list is null after
     * release until the next update, and the methods here touch it under this object's lock.
     */
    private NodeInfoList deviceInfo = new NodeInfoList();
    /**
     * Only returned by getSelectedNodeId; nothing in this class assigns it.
     */
    String selectedNodeId = null;


    private boolean startMsgSent = false; // the start message is sent only once.
    private String curPairingNodeId = null;  //current pairing node id, also stored in prefs.
    /**
     * Logging listener that init registers and release removes.
     */
    private PhoneEventListener listener = new LoggingDeviceListener(this);

    private DeviceManager() {
    }

    /**
     * Counts the CASIO devices in the capability map.
     * Returns -1 when a capability is held by a single node other than nodeId.
     */
    private int countCasioDevices(Context context, Map capabilityInfoMap, String nodeId) {
        Set<Node> casioDLNodes = new HashSet<>();
        for (Iterator it = capabilityInfoMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            String name = ((CapabilityInfo) entry.getValue()).getName();
            if (!name.contains("CASIO WSD-F10:")) {
                continue;
            }
            // The capability with the ":0:0" suffix is only logged and never counted.
            if (name.equals("CASIO WSD-F10:0:0")) {
                DebugLog.debug(" ==== getDLCasioDeviceCount() ==== . pre-CasioDevice(only for check) . [ " + name + " ] . entryInfo : " + ((CapabilityInfo) entry.getValue()).getNodes());
                continue;
            }
            for (Iterator nodeIterator = ((CapabilityInfo) entry.getValue()).getNodes().iterator(); nodeIterator.hasNext(); ) {
                Node node = (Node) nodeIterator.next();
                casioDLNodes.add(node);
                DebugLog.debug(" ==== getDLCasioDeviceCount() ==== . capabilityId : [ " + ((CapabilityInfo) entry.getValue()).getName() + " ] Device NodeId : " + node.getId() + " . device Name : " + node.getDisplayName());
                // This exit fires as soon as a capability lists exactly one node and that node is
                // not nodeId. For example, with nodeId A, a capability whose only node is B
                // returns -1 even if a later capability lists A; capabilities with two or more
                // nodes never trigger it.
                if (1 == ((CapabilityInfo) entry.getValue()).getNodes().size() && !node.getId().equals(nodeId)) {
                    DebugLog.debug(" ==== getDLCasioDeviceCount() ==== casioDLNodes size : " + casioDLNodes.size());
                    return -1;
                }
            }
        }
        DebugLog.debug(" ==== getDLCasioDeviceCount() ==== casioDLNodes size : " + casioDLNodes.size());
        return casioDLNodes.size();
    }

    public static DeviceManager getInstance() {
        return instance;
    }

    //notify every listener of the pairing node and send the start message once.

    private synchronized void notifyPairingNodeChanged(final Context context, String nodeId) {

        DebugLog.debug(" nodeId = " + nodeId);
        // Each listener gets the same nodeId, which is the blank string when clearPairingNode
        // triggered the change.
        for (PhoneEventListener listener : (ArrayList<PhoneEventListener>) listeners) {
            listener.onNodeEvent(nodeId, context);
        }

        // startMsgSent is never reset, so the start message goes out once per process, given the
        // static instance. Its single byte is 0x01 when a location permission is missing, else 0x00.
        if (!startMsgSent) {
            byte[] data = new byte[1];
            if (WearMessenger.needsLocationPermission(context)) {
                data[0] = 0x01;
            } else {
                data[0] = 0x00;
            }
            WearMessenger.sendToPairedNode(context, "/messageApi/startPhoneMsg", data);

            startMsgSent = true;
        }
    }

    /**
     * Fill the whiteList from the locally stored node list.
     */


    private void loadWhiteList(Context context) {
        String whiteList = getLocalNodeList(context);
        if (!WearMessenger.isNullOrEmpty(whiteList)) {
            String[] items = null;
            // A list without commas is a single id: "A,B" adds A and B, while "A" adds just A.
            // Entries only accumulate here; nothing is removed, and an empty list adds nothing.
            if (whiteList.contains(",")) {
                items = whiteList.split(",");
                for (int i = 0; i < items.length; i++) {
                    this.whiteList.put(items[i], items[i]);
                }
            } else {
                this.whiteList.put(whiteList, whiteList);
            }
        }
    }

    /**
     * Runs LocalNodeInfoTask in the background.
     */


    private void loadNodesAsync(Context context) {
        DebugLog.traceExit();
        // Only queues LocalNodeInfoTask and returns at once.
        TaskExecutor.getInstance().submit(new LocalNodeInfoTask(this, context));
        DebugLog.traceEnter();
    }

    /**
     * Checks every connected CASIO node: cloud nodes are recorded, unknown nodes are asked
     * whether they are CASIO devices, known nodes are checked.
     */
    final void checkCasioNodes(final Context context) {
        // Blocks on await for the reachable capabilities, then refreshes deviceInfo through
        // updateDeviceInfo, which runs a second query, before acting on the first result.
        CapabilityApi.GetAllCapabilitiesResult allCapabilitiesResult =
                Wearable.CapabilityApi
                        .getAllCapabilities(
                                DataLayerListener.getInstance().connect(context),
                                CapabilityApi.FILTER_REACHABLE).await();
        updateDeviceInfo(context, DataLayerListener.getInstance().connect(context));
        if (allCapabilitiesResult.getStatus().isSuccess()) {
            Map capabilityInfoMap = allCapabilitiesResult.getAllCapabilities();
            if (!capabilityInfoMap.isEmpty()) {
                Set<Node> casioNodes = getCasioNodes(capabilityInfoMap);
                DebugLog.debug(" == sendMsgToCheckCasioSP() == . casioNodes size : " + casioNodes.size());
                for (Node entryInfo : casioNodes) {
                    // Ids containing "cloud" are only recorded; they are never messaged or
                    // checked.
                    if (entryInfo.getId().contains("cloud")) {
                        cloudNodes.put(entryInfo.getId(), entryInfo.getId());
                    } else {
                        // Unknown ids get a showIsCasio message; known ones go through checkNode.
                        if (!whiteList.containsKey(entryInfo.getId())) {
                            DebugLog.debug(" sendMsgToCheckCasioSP () . find new Device : " + entryInfo.getId() + " . name : " + entryInfo.getDisplayName());
                            checkCasioWear(context, entryInfo.getId());
                        } else {
                            checkNode(entryInfo.getId(), context);
                        }
                    }
                }
            }

        }
    }

    /*.
     * get Current PairingNodeId
     * * */
    public String getCurrentPairingNodeId(final Context context) {
        // Memory takes precedence over preferences. Once setPairingNodeId has run in this process,
        // even with the blank id from clearPairingNode, the field is non-null and preferences are
        // no longer read. When neither holds a value, the result is null.
        String nodeId = null;
        if (curPairingNodeId != null) {
            DebugLog.debug(" curNode(on memory):" + curPairingNodeId);
            nodeId = curPairingNodeId;
        } else {
            DebugLog.debug(" curNode(on prefs):" + PreferenceStore.getInstance(context).getString("sps_smartPlus", "smartPlus_cur_pairing_node_id", null));
            nodeId = PreferenceStore.getInstance(context).getString("sps_smartPlus", "smartPlus_cur_pairing_node_id", null);
        }
        return nodeId;
    }

    /**
     * Adds the node id to the locally stored node list and returns the stored list.
     */
    public String saveLocalNodeId(Context context, String NodeId) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        // The list is a trimmed, comma-separated string of ids kept in preferences.
        String strNodeList = store.getString("sps_smartPlus", "smartPlus_local_node_list", "").trim();
        DebugLog.traceExitWith("strNodeList handle before = " + strNodeList + "  nodeId = " + NodeId);
        if (WearMessenger.isNullOrEmpty(strNodeList)) {
            // start store new node list first .
            store.putString("sps_smartPlus", "smartPlus_local_node_list", NodeId);
            strNodeList = NodeId;
            DebugLog.traceEnterWith("== handleNodeId() == empty strNodeList handler after = " + strNodeList);
        } else {
            // Exactly one stored id and a different new one: append it, so "A" plus B becomes
            // "A,B".
            if (!strNodeList.contains(",") && !strNodeList.contains(NodeId)) {
                //add the second node id.
                StringBuffer strNodeList_buf = new StringBuffer(strNodeList)
                        .append("," + NodeId);
                store.putString("sps_smartPlus", "smartPlus_local_node_list", strNodeList_buf.toString());
                strNodeList = strNodeList_buf.toString();
                DebugLog.traceEnterWith("== handleNodeId() == strNodeList handler after = " + strNodeList);
            } else {
                if (!strNodeList.contains(NodeId)) {
                    //with five or more ids the oldest one is dropped before appending.
                    if (strNodeList.split(",").length < 5) {
                        StringBuffer strNodeList_buf = new StringBuffer(strNodeList)
                                .append("," + NodeId);
                        strNodeList = strNodeList_buf.toString();
                    } else {
                        // Drops everything up to the first comma, which is the oldest id. For
                        // example, "A,B,C,D,E" plus F becomes "B,C,D,E,F", so once the list is
                        // full it stays at five ids.
                        int x = strNodeList.indexOf(",");
                        strNodeList = strNodeList.substring(x + 1);
                        StringBuffer strNodeList_buf = new StringBuffer(strNodeList)
                                .append("," + NodeId);
                        strNodeList = strNodeList_buf.toString();
                    }
                } else {
                    DebugLog.debug(" == handleNodeId() == exists local.");
                }
                DebugLog.traceEnterWith("== handleNodeId() == strNodeList handler after = " + strNodeList);
                // Written back even when the id was already present, in which case the list is
                // unchanged.
                store.putString("sps_smartPlus", "smartPlus_local_node_list", strNodeList);
            }
        }
        // Returns the list as stored, now including NodeId.
        return strNodeList;
    }

    /**
     * Collects the nodes of every capability whose name contains "CASIO WSD-F10:".
     */

    public Set getCasioNodes(Map capabilityInfoMap) {
        // Unlike countCasioDevices, no capability is skipped and there is no early exit; an empty
        // map gives an empty set.
        Set<Node> casioDeviceMap = new HashSet<>();
        for (Iterator it = capabilityInfoMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (((CapabilityInfo) entry.getValue()).getName().contains("CASIO WSD-F10:")) {
                casioDeviceMap.addAll(((CapabilityInfo) entry.getValue()).getNodes());
                DebugLog.debug(" ==== getCasioDevice() ====  capabilityId : [ " + ((CapabilityInfo) entry.getValue()).getName() + " ] entryInfo : " + ((CapabilityInfo) entry.getValue()).getNodes());
            }
        }
        return casioDeviceMap;
    }


    /**
     * Rebuilds the list of connected CASIO nodes and notifies the listeners.
     */
    public void updateDeviceInfo(Context context, GoogleApiClient googleApiClient) {
        DebugLog.traceExit();
        CapabilityApi.GetAllCapabilitiesResult allCapabilities;
        // A null client is replaced by the shared connection from DataLayerListener; either way
        // the query blocks on await.
        if (googleApiClient == null) {
            googleApiClient = DataLayerListener.getInstance().connect(context);
            allCapabilities = Wearable.CapabilityApi
                    .getAllCapabilities(
                            googleApiClient,
                            CapabilityApi.FILTER_REACHABLE).await();
        } else {
            allCapabilities = Wearable.CapabilityApi
                    .getAllCapabilities(
                            googleApiClient,
                            CapabilityApi.FILTER_REACHABLE).await();
        }
        Map allCapability = allCapabilities.getAllCapabilities();
        synchronized (this) {
            // release sets nodes to null, so the list is recreated before it is cleared. The whole
            // rebuild runs under this object's lock, which getActiveNodeCount and getActiveNodeIds
            // also take.
            if (deviceInfo.nodes == null) {
                deviceInfo.nodes = new ArrayList();
            }
            deviceInfo.nodes.clear();
            if (allCapability.isEmpty()) {
                DebugLog.debug(" == updateDeviceInfo() == . have no casioNodes . ");
            } else {
                Set casioNodes = getCasioNodes(allCapability);
                DebugLog.debug(" == updateDeviceInfo() == . casioNodes size : " + casioNodes.size());
                for (Iterator i = casioNodes.iterator(); i.hasNext(); ) {
                    Node nodeItem = (Node) i.next();
                    deviceInfo.nodes.add(nodeItem);
                    DebugLog.debug(" == updateDeviceInfo() == . connected Casio Devices : " + nodeItem.getDisplayName() + " . NodeId : " + nodeItem.getId());
                }
            }
        }

        //send changed notification to every listeners.
        for (PhoneEventListener listener : (ArrayList<PhoneEventListener>) listeners) {
            // Listeners run after the lock is released and receive the shared deviceInfo object
            // itself.
            listener.onDataReceived(deviceInfo);
        }
        DebugLog.traceEnter();

    }


    public void addListener(PhoneEventListener listener) {
        // Duplicates are ignored, so calling init twice registers the logging listener only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * save nodeId as the current pairing node, also as the last pairing node.
     */
    public void setPairingNodeId(String nodeId, final Context context) {
        DebugLog.debug("curPairNodeId 2 = " + nodeId);
        // The steps run in order: memory, then preferences, then the last-pairing record, then the
        // listeners and the one-time start message. A blank id clears the current pairing, but
        // setLastPairingNodeId ignores blanks, so the last pairing node survives clearPairingNode.
        curPairingNodeId = nodeId;
        PreferenceStore.getInstance(context).putString("sps_smartPlus", "smartPlus_cur_pairing_node_id", nodeId);
        setLastPairingNodeId(nodeId, context);
        notifyPairingNodeChanged(context, nodeId);
    }

    /**
     * get last Pairing NodeId .
     * the last pairing node is the Ex-partner.
     */
    public String getLastPairingNodeId(Context context) {
        return PreferenceStore.getInstance(context).getString("sps_smartPlus", "smartPlus_last_pairing_node_id", null);
    }

    /**
     * Unregisters only this class's logging listener and drops the node list. Until
     * updateDeviceInfo rebuilds the list, getActiveNodeCount reports 0 and getActiveNodeIds
     * returns an empty list.
     */
    public void release() {
        removeListener(listener);

        synchronized (this) {
            deviceInfo.nodes = null;
        }
    }

    /**
     * Asks the node whether it is a CASIO device, unless it is a cloud node.
     */
    public void checkCasioWear(final Context context, final String deviceNodeId) {
        DebugLog.debug(" == sendMsgToCheckCasioWear(nodeId) ==  Node id = " + deviceNodeId);
        // Null or empty ids are ignored, and ids containing "cloud" are recorded in cloudNodes
        // instead of being messaged.
        if (!WearMessenger.isNullOrEmpty(deviceNodeId)) {
            if (deviceNodeId.contains("cloud")) {
                cloudNodes.put(deviceNodeId, deviceNodeId);
            } else {
                if (!cloudNodes.containsKey(deviceNodeId)) {
                    // Refreshes deviceInfo first, then sends a message with no payload on the
                    // showIsCasio path and waits for the send result, which is only logged.
                    updateDeviceInfo(context, DataLayerListener.getInstance().connect(context));
                    PendingResult<MessageApi.SendMessageResult> result = Wearable.MessageApi
                            .sendMessage(
                                    DataLayerListener.getInstance().connect(context),
                                    deviceNodeId,
                                    "/messageApi/showIsCasio/",
                                    null);
                    if (result.await().getStatus().isSuccess()) {
                        DebugLog.debug(" == sendMsgToCheckCasioWear(nodeId) " + deviceNodeId + " == SUCCESS");
                    } else {
                        DebugLog.debug(" == sendMsgToCheckCasioWear(nodeId) " + deviceNodeId + " == ERROR");
                    }
                }
            }
        }
    }

    /**
     * remove listeners
     */
    public void removeListener(PhoneEventListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * save last pairing node id.
     * sps_smartPlus / smartPlus_last_pairing_node_id .
     */
    public void setLastPairingNodeId(String deviceNodeId, Context context) {
        DebugLog.debug("lastPairNodeId = " + deviceNodeId);
        if (!WearMessenger.isNullOrEmpty(deviceNodeId)) {
            PreferenceStore.getInstance(context).putString("sps_smartPlus", "smartPlus_last_pairing_node_id", deviceNodeId);
        }
    }

    public String getSelectedNodeId() {
        return selectedNodeId;
    }

    /**
     * get the locally stored node list.
     */
    public String getLocalNodeList(final Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        return store.getString("sps_smartPlus", "smartPlus_local_node_list", "").trim();
    }

    /**
     * Decides from the connected CASIO devices, the whiteList and the stored pairing nodes
     * whether nodeId becomes the pairing node.
     */
    public synchronized void checkNode(String nodeId, Context context) {
        DebugLog.traceExit();
        // Blocks for the reachable capabilities. A failed query or an empty map counts as zero
        // devices, and a count of -1 from countCasioDevices ends the check with nothing changed.
        CapabilityApi.GetAllCapabilitiesResult allCapabilityResult = Wearable.CapabilityApi.getAllCapabilities(DataLayerListener.getInstance().connect(context), CapabilityApi.FILTER_REACHABLE).await();
        boolean allCapabilityStartusResult = allCapabilityResult.getStatus().isSuccess();

        final int casioSize;
        if (allCapabilityStartusResult) {
            Map capabilityInfoMap = allCapabilityResult.getAllCapabilities();
            if (capabilityInfoMap.isEmpty()) {
                casioSize = 0;
                DebugLog.debug(" == checkNode() == capabilityInfoMap is Empty . no connected Casio Device or pre-Status yet .");

            } else {
                // count the connected CASIO devices; -1 stops the check.
                casioSize = countCasioDevices(context, capabilityInfoMap, nodeId);
                if (-1 == casioSize) {
                    DebugLog.debug(" == checkNode() == nodeId : " + nodeId + " is not DL sts .");
                    return;
                }
            }
        } else {
            DebugLog.debug(" == checkNode() == capability is Failed . ");
            casioSize = 0;
        }
        final String preNodeId = nodeId;
        DebugLog.debug(" == checkNode() == now connected Casio Device size : " + casioSize +
                " . to be checked NodeId : " + preNodeId +
                " . curPairNodeId : " + getCurrentPairingNodeId(context) +
                " . LastPairNodeId : " + this.getLastPairingNodeId(context));
        // The decision runs in this order. An id equal to "cloud" is taken out of the whiteList.
        // An id matching the in-memory pairing node is set again. An empty whiteList makes the id
        // the pairing node, and so does having exactly one matching device. Otherwise a new id is
        // whitelisted and the pairing is cleared, the last partner is paired again after
        // scheduleDiscovery, and any other known id clears the pairing only when none is current.
        if ("cloud".equals(preNodeId)) {
            //cloud node is kept out of the whiteList.
            cloudNodes.put(preNodeId, preNodeId);
            if (whiteList.containsKey(preNodeId)) {
                whiteList.remove(preNodeId);
            }
        } else if (!WearMessenger.isNullOrEmpty(curPairingNodeId) && curPairingNodeId.equals(preNodeId)) {
            DebugLog.debug("== checkNode() == . nodeId is the same with currentNode. ");
            setPairingNodeId(preNodeId, context);
        } else {
            // The same map as the field, reached through the singleton.
            HashMap whiteList = getInstance().whiteList;
            if (whiteList.size() == 0) {
                DebugLog.debug("== checkNode() == Discover 1st casio");
                setPairingNodeId(preNodeId, context);
            } else {
                DebugLog.debug("==== Discover casio");
                final String lastNode = this.getLastPairingNodeId(context);
                // A casioSize of 0, from a failed or empty query, also falls through to the
                // several-devices branch below.
                if (casioSize == 1) {
                    // only one CASIO device is connected.
                    if (preNodeId.equals(lastNode)) {
                        DebugLog.debug(" == checkNode() == Discover Ex-partner");

                    } else {
                        DebugLog.debug(" == checkNode() == Ex-partner is missing. discover other Device. connected. ");
                    }
                    setPairingNodeId(preNodeId, context);
                } else {
                    final String preNodeId2 = preNodeId;
                    // Example: two devices are reachable, the whiteList is {A} and the last
                    // partner is A. Checking B whitelists B and blanks the pairing, while checking
                    // A queues CancelCardsTask and pairs A.
                    if (!whiteList.containsKey(preNodeId2)) {
                        DebugLog.debug("==== checkNode() ==== Discover New Device. ");
                        getInstance().whiteList.put(preNodeId2, preNodeId2);
                        clearPairingNode(context);
                    } else {
                        if (preNodeId2.equals(lastNode)) {
                            DebugLog.debug("==== checkNode() ==== Discover Ex-partner");
                            scheduleDiscovery(context);
                            setPairingNodeId(preNodeId2, context);
                        } else {
                            if (WearMessenger.isNullOrEmpty(getCurrentPairingNodeId(context))) {
                                DebugLog.debug("==== checkNode() ==== Ex-partner is missing. discover other Devices. send msg.");
                                clearPairingNode(context);
                            }
                            DebugLog.traceEnter();
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the whiteList before queuing RefreshCapabilitiesTask and LocalNodeInfoTask, so the
     * background checks see the stored ids; both tasks run later on TaskExecutor.
     */
    public void init(Context context) {
        DebugLog.trace();
        this.addListener(listener);
        // fill the whiteList from the local node list.
        this.loadWhiteList(context);
        // check the connected CASIO nodes in the background.
        TaskExecutor.getInstance().submit(new RefreshCapabilitiesTask(this, context));
        this.loadNodesAsync(context);
    }


    /**
     * True when deviceInfo holds at least one node; the loop only logs the ids.
     */
    public boolean hasActiveNodes() {
        boolean hasActiveNodes = false;
        if (getActiveNodeCount() > 0) {
            for (Iterator iterator = getActiveNodeIds().iterator(); iterator.hasNext(); ) {
                String nodeId = (String) iterator.next();
                DebugLog.debug(" active Casio node:" + nodeId);
            }
            hasActiveNodes = true;
        }
        return hasActiveNodes;
    }

    /**
     * When the node list is null after release, size() throws NullPointerException, which is
     * caught and reported as 0.
     */
    public synchronized int getActiveNodeCount() {
        int activeCasioDeviceCount = 0;
        try {
            activeCasioDeviceCount = deviceInfo.nodes.size();
        } catch (NullPointerException e) {
            DebugLog.debug("active nodeList is null.");
        }
        return activeCasioDeviceCount;
    }

    //set blank to pairingNodeId
    public void clearPairingNode(final Context context) {
        // Blanks the pairing only when one is set, but always queues SendCardTask, so each call
        // queues another task.
        final String preNodeId = getCurrentPairingNodeId(context);
        if (!WearMessenger.isNullOrEmpty(preNodeId)) {
            setPairingNodeId("", context);
            DebugLog.debug("==== checkNode() ==== pairing with Multi Device . return the currentPairNodeId to blank . ");
        }
        TaskExecutor.getInstance().submit(new SendCardTask(this, context));
    }

    public synchronized List getActiveNodeIds() {
        // Returns a copy of the ids, so callers can iterate without holding the lock. After
        // release() the list is null and the copy is empty.
        List activeIds = new ArrayList();
        if (deviceInfo.nodes == null) {
            return activeIds;
        }
        for (Iterator it = deviceInfo.nodes.iterator(); it.hasNext(); ) {
            Node node = (Node) it.next();
            activeIds.add(node.getId());
        }
        return activeIds;
    }

    /**
     * Sends the showIsCasio message to every connected CASIO node.
     */
    public void sendShowIsCasioMsg(final Context context) {
        // Follows the same pattern as checkCasioNodes: a blocking capability query, a deviceInfo
        // refresh, then one blocking showIsCasio send per matching node. The sends include
        // whitelisted and cloud ids, and the results are only logged.
        CapabilityApi.GetAllCapabilitiesResult allCapabilityResult = Wearable.CapabilityApi.getAllCapabilities(DataLayerListener.getInstance().connect(context), CapabilityApi.FILTER_REACHABLE).await();
        updateDeviceInfo(context, DataLayerListener.getInstance().connect(context));
        boolean allCapabilityStartusResult = allCapabilityResult.getStatus().isSuccess();
        if (allCapabilityStartusResult) {
            Map capabilityInfoMap = allCapabilityResult.getAllCapabilities();
            if (capabilityInfoMap.isEmpty()) {
                DebugLog.debug(" == sendMsgToCheckCasioWear() == . getAllCapability is Empty . ");
            } else {
                Set<Node> casioNodes = getCasioNodes(capabilityInfoMap);
                DebugLog.debug(" == sendMsgToCheckCasioWear() == . casioNodes size : " + casioNodes.size());
                for (Node entry : casioNodes) {
                    DebugLog.debug(" == sendMsgToCheckCasioWear() == . sendMsg To CasioDevice : " + entry.getDisplayName() + " . nodeId : " + entry.getId());
                    PendingResult<MessageApi.SendMessageResult> result = Wearable.MessageApi
                            .sendMessage(
                                    DataLayerListener.getInstance().connect(context),// API Client
                                    entry.getId(),//Node ID
                                    "/messageApi/showIsCasio/",// Path
                                    null);// Message
                    if (result.await().getStatus().isSuccess()) {
                        DebugLog.debug(" == sendMsgToCheckCasioWear() == . SUCCESS");
                    } else {
                        DebugLog.debug(" == sendMsgToCheckCasioWear() == . ERROR");
                    }
                }
            }
        } else {
            DebugLog.debug(" == sendMsgToCheckCasioWear() == . getAllCapabilitiesResult Failed . ");
        }
    }

    /**
     * Only queues CancelCardsTask; checkNode calls this just before it pairs the returning last
     * partner.
     */
    public void scheduleDiscovery(Context context) {
        DebugLog.traceExit();

        TaskExecutor.getInstance().submit(new CancelCardsTask(this, context));


    }

    /**
     * Queues CheckWhiteListTask; nothing in this class calls it.
     */
    public void scheduleCapabilityUpdate(Context context) {
        TaskExecutor.getInstance().submit(new CheckWhiteListTask(this, context));
    }
}

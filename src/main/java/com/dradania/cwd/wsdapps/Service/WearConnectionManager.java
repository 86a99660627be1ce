/*
 * Keeps one shared view of the reachable watches and of the single engaged watch, built from the
 * Wearable capability API. connect hands requestWearIdentifier2 to the shared executor. Its
 * capability query is narrowed by getWatchDevices and filterNearbyNodes and passed to
 * checkWatchDevices, or to resetWearInfo2 when nothing nearby answers; onCapabilityChanged enters
 * checkWatchDevices directly. checkWatchDevices compares the new node set with connectedNodeIds,
 * posts lost and found watch events through Util.notifyWearEvent, rebuilds wearInfos from
 * WearDataSync and picks an engaged node. setEngageNode saves that node's id in shared preferences
 * and announces it to the now service and the main service.
 */
package com.dradania.cwd.wsdapps.Service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.dradania.cwd.wsdapps.Service.WearModels.WearInfo;
import com.dradania.cwd.wsdapps.nowservice.SmartPlusNowService;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class WearConnectionManager {

    /**
     * Created eagerly. The constructor is private, so getInstance is the only way to reach it.
     */
    private static WearConnectionManager s_instance = new WearConnectionManager();

    private WearConnectionManager() {
        super();
    }

    /**
     * checks nodes list and compares it to the previous NodeId list.
     */
    private synchronized void checkWatchDevices(Context aCon, Set<Node> aNodes) {

        // load engage id
        mEngageNode = loadEngageNodeId(aCon);

        boolean isEngageNodeExist = false;

        ServiceLog.debugMsg(" ## checkVendorDev arg Nodes : " + aNodes + " mEngaeNode:" + mEngageNode);
        // The stored engaged node is kept only if it appears in aNodes and is nearby.
        // setEngageNode then saves it again and repeats the notifications and service starts; at
        // this point it marks isEngage on the previous check's wearInfos.
        for (Node node : aNodes) {
            if (!Util.isEmpty(mEngageNode) && node.getId().equals(mEngageNode) && node.isNearby()) {
                ServiceLog.debugMsg(" == checkVendorDeviceFunc() == Engage is Connected already. NodeId : "
                        + mEngageNode + " node:" + node.getId());
                setEngageNode(aCon, mEngageNode);
                isEngageNodeExist = true;
                break;
            }
            ServiceLog.debugMsg(" == checkVendorDeviceFunc() == Engage is not Connected. NodeId : "
                    + mEngageNode + " node:" + node.getId());
        }

        // When the stored node is absent, the engaged id is cleared, the now service is told no
        // watch is engaged, and WearDataSync is reset. A new engaged node may still be chosen at
        // the end of this method.
        if (!isEngageNodeExist) {
            mEngageNode = "";
            notifyNowEngageStatus(aCon, "");

            WearDataSync.getInstance().reset();
        }

        // keep the previous wearList.
        HashSet<String> pastedWearNodeList = connectedNodeIds;

        for ( String nodeId : pastedWearNodeList ){
            ServiceLog.debugMsg(" == checkVendorDeviceFunc() == check  pastedWearNodeList : " + nodeId);
        }

        // create a new wearList.
        connectedNodeIds = new HashSet<String>();
        // connectedNodeIds was given a new set rather than cleared, so pastedWearNodeList still
        // holds the previous check's ids for the comparisons below.
        for (Node node : aNodes) {
            addConnectedNode(node.getId());
        }

        boolean onDisconnectConnect = false;

        // This lost-watch check runs while wearInfos still holds the previous check's entries, so
        // it must come before the list is rebuilt; departed nodes are absent from the new list.
        // HashSet order decides which missing id counts as first, and only that one is examined.
        // Event 2 is posted only if its entry has a display name.
        for (String nodeId : pastedWearNodeList) {
            WearInfo pastedWearInfo = findWearInfo(nodeId);
            if (pastedWearInfo != null) {
                ServiceLog.debugMsg(" == checkVendorDeviceFunc() == check pastedDevice : " + pastedWearInfo.displayName);
            }
            else{
                ServiceLog.debugMsg(" == checkVendorDeviceFunc() == check pastedDevice is null  ");
            }

            if (!connectedNodeIds.contains(nodeId)) {
                WearInfo wearInfo = findWearInfo(nodeId);
                if (wearInfo != null) {
                    if (!Util.isEmpty(wearInfo.displayName)) {
                        ServiceLog.debugMsg(" == checkVendorDeviceFunc() == missing a Vendor Wear : " + wearInfo.displayName);
                        onDisconnectConnect = true;

                        Util.notifyWearEvent(aCon, 2, wearInfo);

                        break;
                    }
                }
                // only the first missing node is checked.
                break;
            }
        }


        // connectedNodeIds has been recaptured.
        // initialize WearInfo of the list.
        wearInfos = new ArrayList<>();

        // get information from wear.
        ArrayList<WearInfo> now_wearInfos = WearDataSync.getInstance().getWearInfo2(aCon,connectedNodeIds);

        // stuff data.
        boolean isFindNodeInfo = false;
        // Every connected id gets exactly one entry. It is either the matching WearInfo from
        // WearDataSync or a new placeholder holding only nodeId, with the other fields at
        // WearInfo's defaults; checkConnectWearInfo2 later fills such placeholders.
        for (String nodeId : connectedNodeIds) {
            isFindNodeInfo = false;
            for (WearInfo wearInfo : now_wearInfos ) {

                if(!nodeId.equals(wearInfo.nodeId)){
                    continue;
                }

                wearInfos.add(wearInfo);
                isFindNodeInfo = true;
                break;
            }

            // if not get models of not supported.
            if (!isFindNodeInfo) {
                WearInfo wearInfo = new WearInfo();
                wearInfo.nodeId = nodeId;
                wearInfos.add(wearInfo);
            }
        }

        // The new-watch check runs after the rebuild, so new ids can be found, and is skipped when
        // a lost-watch event was posted in this check. For example, going from {A, B} to {B, C}
        // with A named posts event 2 for A and no event 1 for C. As above, only one new id is
        // examined.
        if (!onDisconnectConnect) {
            for (String nodeId : connectedNodeIds) {
                if (!pastedWearNodeList.contains(nodeId)) {
                    WearInfo wearInfo = findWearInfo(nodeId);
                    if (wearInfo != null) {
                        if (!Util.isEmpty(wearInfo.displayName)) {
                            ServiceLog.debugMsg(" == checkVendorDeviceFunc() == find a new Vendor Wear : " + wearInfo.displayName);
                            Util.notifyWearEvent(aCon, 1, wearInfo);
                        }
                    }
                    // only the first new node is checked.
                    break;
                }
            }
        }

        // check if already setting engage
        if (Util.isEmpty(mEngageNode)) {
            // With no engaged node, the first nearby node in aNodes' iteration order whose entry
            // has a display name becomes engaged. Unnamed placeholders are passed over, so nothing
            // is engaged when every entry is unnamed.
            for (Node node : aNodes) {
                if (node.isNearby()) {
                    String nodeId = node.getId();
                    WearInfo wearInfo = findWearInfo(nodeId);
                    if (wearInfo != null) {
                        if (!Util.isEmpty(wearInfo.displayName)) {
                            mEngageNode = nodeId;
                            ServiceLog.debugMsg(" == checkVendorDeviceFunc() == find the Vendor Wear : " + wearInfo.displayName + "   and connect it .");
                            // update engage info.
                            setEngageNode(aCon, mEngageNode);
                            break;
                        }
                    }
                }
            }
        }
        ServiceLog.debugMsg(" == checkVendorDeviceFunc() == finished ");
    }

    /**
     * Returns "" when nothing has been stored, which the rest of the class treats as no engaged
     * node.
     */
    private String loadEngageNodeId(Context aCon) {
        // get engage node
        SharedPreferences aPref = aCon.getSharedPreferences(
                "sps_smartPlus", Context.MODE_PRIVATE);

        String prefNode = aPref.getString(
                "sps_engage_node_val", "");

        ServiceLog.debugMsg(" == getEngageNode() == onSharedPref . NodeId : " + prefNode);

        return prefNode;
    }

    public static WearConnectionManager getInstance() {
        return s_instance;
    }

    /**
     * Returns a new set holding only nearby nodes with a non-null id; the input set is left as it
     * is.
     */
    private Set<Node> filterNearbyNodes(Set<Node> nodes) {
        Set<Node> realNodes = new HashSet<Node>();
        for (Node node : nodes) {
            if (node.isNearby() && node.getId() != null) {
                realNodes.add(node);
            }
        }
        return realNodes;
    }

    /**
     * Returns the first wearInfos entry whose nodeId equals aNodeId. Gives null for a null or
     * empty id or when nothing matches; null entries are skipped.
     */
    private synchronized WearInfo findWearInfo(String aNodeId) {
        ServiceLog.debugMsg("## aNodeId:" + aNodeId + " List:" + wearInfos );
        WearInfo info = null;
        if ((aNodeId == null) || aNodeId.isEmpty()) {
            return null;
        } else {
            for (WearInfo info2 : wearInfos) {
                if (info2 != null) {
                    if (info2.nodeId != null && info2.nodeId.equals(aNodeId)) {
                        info = info2;
                        break;
                    }
                }
            }
        }
        return info;
    }

    ///////////////////////////////////////////////
    ///////////// Wearable API ///////////////////
    //////////////////////////////////////////////

    /**
     * refresh of Wear device identifications.
     * Blocks until the capability request has finished.
     */
    private synchronized void requestWearIdentifier2(final Context aCon) {
        // Listeners are added before Tasks.await. Without an executor argument they run on the
        // main thread, and because they call synchronized methods they wait for this method's
        // lock, so their work can finish after this method returns. Tasks.await must not be called
        // on the main thread, which is why connect submits this method to the executor.
        ServiceLog.debugExit();
        CapabilityClient capabilityClient = Wearable.getCapabilityClient(aCon);
        Task<Map<String, CapabilityInfo>> capabilityTask = capabilityClient.getAllCapabilities(CapabilityClient.FILTER_REACHABLE);

        capabilityTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                resetWearInfo2(aCon);

                ServiceLog.debugMsg(" =- requestWearIdentifier() == request capabilityApi is failed.");
            }
        });

        capabilityTask.addOnSuccessListener(new OnSuccessListener<Map<String, CapabilityInfo>>() {
            @Override
            public void onSuccess(Map<String, CapabilityInfo> capabilityInfo) {
                ServiceLog.debugMsg(" == requestWearIdentifier() == success capability . ");

                // An empty map, no nodes under a matching capability, and only non-nearby nodes
                // all end in resetWearInfo2, the same path as a failed request.
                if (!capabilityInfo.isEmpty()) {
                    // if connected wear devices.
                    Set<Node> nodes = getWatchDevices(capabilityInfo);

                    Set<Node> realNodes = filterNearbyNodes(nodes);

                    ServiceLog.debugMsg("##allCapabilities realNodes:" + realNodes);
                    if (realNodes.size() > 0) {
                        // check Wear items.
                        checkWatchDevices(aCon, realNodes);
                    } else {
                        // user set wear device to wifi only.
                        // or, can not detect nearby wear devices.
                        resetWearInfo2(aCon);
                        ServiceLog.debugMsg(" == requestWearIdentifier() == not find capability (WIFI only). ");
                    }
                } else {
                    // not found capabilities.
                    resetWearInfo2(aCon);
                    ServiceLog.debugMsg(" == requestWearIdentifier() == not find capability . ");
                }
            }

        });
        try {
            // A failed task was already handled by the failure listener, so these catches only
            // print.
            Tasks.await(capabilityTask);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ServiceLog.debugEnter();
    }

    /**
     * Engage Node.
     * Save and update in shared preferences.
     */
    private synchronized void setEngageNode(final Context aCon, final String NodeId) {
        // apply writes the preference asynchronously, while the in-memory state below changes at
        // once.
        SharedPreferences aPref = aCon.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE);
        aPref.edit().putString("sps_engage_node_val", NodeId).apply();
        ServiceLog.debugMsg(" == setEngageInfo() == NodeId : " + NodeId);

        // Exactly the entries whose nodeId equals NodeId get isEngage 1, and all others get 0.
        for (int i = 0; i < wearInfos.size(); i++) {
            if (wearInfos.get(i).nodeId.equals(NodeId))
                wearInfos.get(i).isEngage = 1;
            else
                wearInfos.get(i).isEngage = 0;
        }

        // set engage status on wear
        ExecutorHolder.getInstance().submit(new Runnable(){
            @Override
            public void run() {
                // The watch is told on the executor, so this method returns without waiting for
                // that call.
                WearDataSync.getInstance().setEngageStatus2(aCon, NodeId);
            }
        });

        // Passes mEngageNode, not NodeId. Every caller assigns mEngageNode to the same id before
        // calling, so the two match.
        notifyNowEngageStatus(aCon, mEngageNode);
        notifyDecisionWear(aCon);

        Intent intent = new Intent(aCon, SmartPlusMainService.class);
        intent.setAction("com.dradania.cwd.wsdapps.Service.DecisionEngage");

        // From Android O on, services are started here with startForegroundService. The started
        // service must then call startForeground within a short time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            aCon.startForegroundService(intent);
        } else {
            aCon.startService(intent);
        }
    }

    private void addConnectedNode( String nodeId ){
        // Adds nodeId unless it is already present or null.
        boolean isFindId = false;
        for ( String exist_nodeId : connectedNodeIds ){
            if ( nodeId.equals(exist_nodeId) ){
                isFindId = true;
                break;
            }
        }

        if ( ! isFindId ){
            if ( nodeId != null ) {
                connectedNodeIds.add(nodeId);
            }
        }
    }

    /**
     * inform the decision to one of the wear.
     */
    private void notifyDecisionWear(final Context aCon) {
        // decide a device (inform status).
        DecisionHelper.getInstance().notifyDecision(aCon);

        // Runs after DecisionHelper has been told, then starts the main service with the
        // DecisionWear action, as setEngageNode does with DecisionEngage.
        Intent intent = new Intent(aCon, SmartPlusMainService.class);
        intent.setAction("com.dradania.cwd.wsdapps.Service.DecisionWear");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            aCon.startForegroundService(intent);
        } else {
            aCon.startService(intent);
        }
    }

    ////////////////////////////////////////////////
    /////////// Public Method  ------------//////////
    ///////////////////////////////////////////////

    /**
     * Disengage then Engage
     */
    public synchronized int changeEngage2(final Context aCon, final String NodeId) {
        // Returns -1, with no state changed, when NodeId is not among connectedNodeIds. Otherwise
        // it resets WearDataSync, engages the node and returns 0.
        boolean isFindNode = false;
        for (String nodeId : connectedNodeIds) {
            if (nodeId.equals(NodeId)) {
                isFindNode = true;
                break;
            }
        }

        // if find the target node to change.
        if (isFindNode) {
            // set mNode
            mEngageNode = NodeId;
            WearDataSync.getInstance().reset();
            // set node id.
            setEngageNode(aCon, NodeId);
        } else {
            ServiceLog.debugMsg(" == changeEngage() == . can not find the target . " + NodeId);
            return -1;
        }
        return 0;
    }

    public synchronized void checkConnectWearInfo2(final Context aCon, final WearInfo aInfo){
        ServiceLog.debugExitMsg("== checkConnectWearInfo() ==");
        // Fills only the first entry with the same nodeId whose displayName is still empty, such
        // as a placeholder from checkWatchDevices. Named entries are left alone, and nothing
        // happens when no entry matches. The node is engaged (f = 1) only when no node is engaged
        // yet, while event 1 is posted either way.
        for (int i = 0; i < wearInfos.size(); i++) {

            String nodeId = wearInfos.get(i).nodeId;
            String displayName = wearInfos.get(i).displayName;

            // if a node of same id are found.
            if (nodeId.equals(aInfo.nodeId) && Util.isEmpty(displayName)) {
                // only connected Wear, engage is zero. then setEngage.
                int f = (Util.isEmpty(mEngageNode))?1:0;

                // set data.
                wearInfos.get(i).nodeId = aInfo.nodeId;
                wearInfos.get(i).displayName = aInfo.displayName;
                wearInfos.get(i).wearIndex = aInfo.wearIndex;
                wearInfos.get(i).isEngage = f;
                wearInfos.get(i).deviceModel = aInfo.deviceModel;

                ServiceLog.debugMsg(" == checkConnectWearInfo() == (wakeUp) find a new Casio Wear : ".replace("Casio", "Vendor") + aInfo.displayName);

                if ( 1 == f){
                    mEngageNode = aInfo.nodeId;
                    WearDataSync.getInstance().reset();
                    // setEngageNode will notify status.
                    setEngageNode(aCon, aInfo.nodeId);
                }

                Util.notifyWearEvent(aCon, 1, wearInfos.get(i));
                break;
            }
        }
        ServiceLog.debugEnterMsg("== checkConnectWearInfo() ==");
    }

    /**
     * Capabilityies modified.
     */
    public void onCapabilityChanged(Context aCon, CapabilityInfo aInfo) {
        ServiceLog.debugMsg(" == checkOnCapabilityChanged() == CapabilityInfo :  " + aInfo.getNodes());
        // Not synchronized itself; the lock is taken inside checkWatchDevices. Unlike
        // requestWearIdentifier2, it skips getWatchDevices, and an empty nearby set goes to
        // checkWatchDevices instead of resetWearInfo2.
        Set<Node> realNodes = filterNearbyNodes(aInfo.getNodes());

        checkWatchDevices(aCon, realNodes);
    }

    /**
     * Get WearInfos.
     * @return wearInfos
     */
    public synchronized WearInfo[] getWearInfos() {
        // The new array holds the same WearInfo objects this manager keeps, so changes to them
        // show on both sides.
        WearInfo[] wearInfoArray = new WearInfo[wearInfos.size()];
        for (int i = 0; i < wearInfos.size(); i++) {
            wearInfoArray[i] = wearInfos.get(i);
            ServiceLog.debugMsg(" == WearInfo[" + i + "] : " + wearInfoArray[i].nodeId + " , displayName : " + wearInfoArray[i].displayName + " isEngage : " + wearInfoArray[i].isEngage);
        }
        return wearInfoArray;
    }

    /**
     * Get device items from a Capabilities list.
     *
     * @param input items list of all capability.
     * @return Nodes.
     */
    public Set<Node> getWatchDevices(Map<String, CapabilityInfo> input) {
        Set<Node> results = new HashSet<Node>();
        for (Map.Entry<String, CapabilityInfo> entryInfo : input.entrySet()) {
            // Only capabilities whose name contains the fixed model string contribute nodes; all
            // others are ignored.
            if (entryInfo.getValue().getName().contains("CASIO WSD-F")) {
                results.addAll(entryInfo.getValue().getNodes());
                ServiceLog.debugMsg(" == getVendorDevice() ==  capabilityId : [ " + entryInfo.getValue().getName() + " ] entryInfo : " +entryInfo.getValue().getNodes());
            }
        }
        return results;
    }

    /**
     * Return node Id.
     * @return mEngageNode
     */
    public String getEngageNodeId(){
        return mEngageNode;
    }

    /**
     * Reference to the set engage device index.
     */
    public synchronized int getEngageWearIndex() {
        // Returns the engaged entry's wearIndex parsed as an int, or 0 when no entry has the
        // engaged id. Integer.parseInt throws NumberFormatException if that wearIndex is null or
        // not a decimal integer.
        for (int i = 0; i < wearInfos.size(); i++) {
            WearInfo wearInfo = wearInfos.get(i);
            String nodeId = wearInfo.nodeId;
            if ( null != nodeId ) {
                if (nodeId.equals(mEngageNode)) {
                    return Integer.parseInt(wearInfo.wearIndex);
                }
            }
        }
        return 0;
    }

    public void connect(final Context aCon) {
        ServiceLog.debugMsg("aCon:" + aCon + " =::= ");
        // Skips the refresh when already connected. The query runs on the shared executor because
        // requestWearIdentifier2 blocks until the task completes.
        if ( ! isConnected()) {
            ExecutorHolder.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    requestWearIdentifier2(aCon);
                }
            });
        }
    }

    public synchronized boolean isConnected() {
        int wearSize = connectedNodeIds.size();
        boolean ret = true;
        // Connected means at least one connected id and a non-empty engaged id; either one alone
        // gives false.
        if (wearSize == 0 || Util.isEmpty(mEngageNode)) {
            ret = false;
        }
        ServiceLog.debugMsg(" == isConnected : " + ret + " size:" + wearSize);
        return ret;
    }

    /** notifies the engage status to the now service.
     */
    public void notifyNowEngageStatus(Context aContext, String aNodeId) {
        // An empty id tells the now service that no watch is engaged. This one uses startService
        // even on Android O and later.
        ServiceLog.debugMsg(" ## notiNowEngageSts : " + aNodeId);
        Intent intent = new Intent(aContext, SmartPlusNowService.class);
        intent.setAction("com.dradania.cwd.wsdapps.nowservice.ENGAGE_STS");
        intent.putExtra("NOW_DATA_STRING_1", aNodeId);
        aContext.startService(intent);
    }

    /**
     * when disconnect.
     * Rest mEngateNode
     */
    public synchronized void resetWearInfo2(Context aCon) {
        // The engaged entry is looked up before mEngageNode is cleared. wearInfos and the stored
        // preference are left unchanged, so a later checkWatchDevices reloads the stored id and
        // may engage it again.
        WearInfo engageInfo = findWearInfo(mEngageNode);

        ServiceLog.debugMsg(" == resetWearInfo() == Engage:"+ mEngageNode + " ->Dev:" + engageInfo);
        mEngageNode = "";
        connectedNodeIds = new HashSet<String>();

        // update engage information of notification.
        notifyNowEngageStatus(aCon, "");

        if ( engageInfo != null ) {
            Util.notifyWearEvent(aCon, 2, engageInfo);
        }
        else{
            ServiceLog.debugMsg(" == resetWearInfo() == Warning ! can not find the engageDisplayName . ");
        }

        ServiceLog.debugMsg(" == resetWearInfo() == have no more engage Wear . ");
    }

    public void notifyWear(final Context aCon, final int mode) {
        // Posts the given mode for the engaged watch only; with no engaged entry, nothing is sent.
        WearInfo engageInfo = findWearInfo(mEngageNode);
        if (engageInfo != null) {
            Util.notifyWearEvent(aCon, mode, engageInfo);
        }
    }

    /**
     * An empty string means no engaged node; isConnected and checkWatchDevices test for that.
     */
    private String mEngageNode = "";
    /**
     * Replaced with a new set on each check or reset instead of being cleared, which lets
     * checkWatchDevices keep the old set for comparison.
     */
    private HashSet<String> connectedNodeIds = new HashSet<String>();
    /**
     * After each check it holds one entry per connected id, rebuilt as a new list; resetWearInfo2
     * leaves it in place.
     */
    private ArrayList<WearInfo> wearInfos = new ArrayList<WearInfo>();
}

/*
 * Sorts the active wear nodes by whether DeviceManager's whiteList holds them and probes the
 * unknown ones. It then acts on how many known nodes are present: none is only logged, exactly one
 * becomes the pairing node and starts a discovery run, and several each get a selection card. Each
 * send blocks on await, so the task runs on a worker thread.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi.SendMessageResult;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Collection;

class CheckWhiteListTask implements Runnable {
    final DeviceManager nodeManager;
    final Context context;

    CheckWhiteListTask(final DeviceManager manager, final Context ctx) {
        this.nodeManager = manager;
        this.context = ctx;
    }

    @Override
    public void run() {
        ArrayList<String> currentWhiteList = new ArrayList<String>();
        // Example: with active nodes A, B and C, where A and B are whitelisted, C is probed and
        // cards go to A and B; if only A is whitelisted, A is paired instead.
        Collection<String> activeNodeIds = nodeManager.getActiveNodeIds();
        for (String nodeId : activeNodeIds) {
            if (!nodeManager.whiteList.containsKey(nodeId)) {
                // 周辺にAndroidWearが存在し、wearWhiteListに含まれない場合、どの機種なのかを調査
                DebugLog.debug(" checkWhiteList() . find a new device not in the whiteList. send check casio msg .");
                // The probe's result never reaches currentWhiteList, so a newly found device is
                // not counted in this run.
                nodeManager.checkCasioWear(context, nodeId);
            } else {
                currentWhiteList.add(nodeId);
            }
        }
        if (currentWhiteList.size() == 0) { // 周辺にホワイトリストに含まれるデバイスが存在しない場合
            DebugLog.debug(" checkWhiteList() . have not any target in currentWhiteList. ");
        } else if (currentWhiteList.size() == 1) { // 周辺にターゲットとなるデバイスが一つの場合は接続する。複数の場合はCardを出す。
            DebugLog.debug(" checkWhiteList() . only one device in the currentWhiteList. connected it. nodeId : " + currentWhiteList.get(0));
            nodeManager.setPairingNodeId(currentWhiteList.get(0), context);
            nodeManager.scheduleDiscovery(context);
        } else {
            // 複数の端末がpairingされている場合、どちらを選択するかの設定Cardを出す
            DebugLog.debug(" checkWhiteList() . find many devices in the activeNodeList . sendNotification Card. ");
            for (int i = 0; i < currentWhiteList.size(); i++) {
                String nodeId = currentWhiteList.get(i);
                GoogleApiClient mGoogleApiClient = DataLayerListener.getInstance().connect(context);
                // Each send waits for its result; a failure is logged and the loop still tries the
                // remaining nodes.
                SendMessageResult result = Wearable.MessageApi.sendMessage(mGoogleApiClient, nodeId, "/messageApi/sendCard/", null).await();
                Status s = result.getStatus();
                if (s.isSuccess()) {
                    DebugLog.debug(" checkWhiteList() . sendCard to NodeId : " + nodeId + " . == SUCCESS ");
                } else {
                    DebugLog.debug(" checkWhiteList() . sendCard to NodeId : " + nodeId + " . == ERROR ");
                }
            }
        }
    }
}

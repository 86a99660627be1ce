/*
 * Reacts to changes in the paired node id: a non-empty id counts as a connection and an empty id
 * as the partner being lost. On connect it requests phone GPS status, starts SmartPlusMainService
 * with the extra value 1010, queues a goal-altitude refresh, sends the phone time and records the
 * measurement check with the node id. On loss it clears the measurement check and sends the Now
 * service a stop action for the last paired node id.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;
import android.content.Intent;

import com.dradania.cwd.swpartner.Service.appdata.NodeInfoList;
import com.dradania.cwd.swpartner.nowservice.SmartPlusNowService;

import java.io.UnsupportedEncodingException;

final class PairingNodeListener implements PhoneEventListener {
    @Override
    public void onDataReceived(NodeInfoList nodeInfo) {
    }

    @Override
    public void onNodeEvent(String nodeId, Context context) {
        DebugLog.debug(" == onUpdatePairingNodeId() . now nodeID " + nodeId);
        if (!nodeId.equals("")) {
            PhoneGpsManager.getInstance().requestStatus(context);
            Intent serviceIntent = new Intent(context, SmartPlusMainService.class);
            serviceIntent.putExtra("SmartPlusMainService", 1010);
            context.startService(serviceIntent);
            TaskExecutor.getInstance().submit(new GoalAltiUpdateTask(this, context));
            try {
                String timeString = "" + WearMessenger.now();
                // The time is sent as WearMessenger.now() written as a decimal string in UTF-8,
                // the same format PhoneTimeSendTask uses.
                WearMessenger.sendMessageAsync(context, "/messageApi/sendPhoneTime/", timeString.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            SmartPlusPhoneListenerService.measurementCheck(context, true, nodeId);
            // This return keeps the lost-partner steps below from running after a connect.
            return;
        }
        DebugLog.debug(" partner Lost.");
        SmartPlusPhoneListenerService.measurementCheck(context, false, "");
        // The Now service stops its recipes, as the connect path readies them.
        Intent nowIntent = new Intent(context, SmartPlusNowService.class);
        nowIntent.setAction("com.dradania.cwd.swpartner.nowservice.NOW_ACTION_STOP_NOW_RECIPE");
        nowIntent.putExtra("nodeId", DeviceManager.getInstance().getLastPairingNodeId(context));
        context.startService(nowIntent);
    }
}

/*
 * PhoneEventListener that DeviceManager registers for itself in init and removes in release. Both
 * callbacks only log; the data callback reports the node count it reads back from its owner under
 * the owner's lock, not from the list it is given.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.dradania.cwd.swpartner.Service.appdata.NodeInfoList;

class LoggingDeviceListener implements PhoneEventListener {
    final DeviceManager owner;

    LoggingDeviceListener(DeviceManager deviceManager) {
        owner = deviceManager;
    }

    @Override
    public void onDataReceived(NodeInfoList nodes) {
        DebugLog.debug("onUpdateDeviceInfo size" + owner.getActiveNodeCount());
    }

    @Override
    public void onNodeEvent(String nodeId, final Context context) {
        DebugLog.debug("onUpdatePairingNodeId " + nodeId);
    }
}

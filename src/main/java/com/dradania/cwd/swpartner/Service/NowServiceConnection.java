/*
 * Holds SmartPlusMainService's binding to an ISmartPlusNowService. On connect it stores the proxy
 * in the owner and registers the owner's callback; on a drop it clears the proxy and asks the
 * owner to bind again. The owner's initialized flag links the two, so the first connect after a
 * drop also sends the phone time to a paired wear node.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dradania.cwd.swpartner.ISmartPlusNowService;

import java.io.UnsupportedEncodingException;

class NowServiceConnection implements ServiceConnection {
    final SmartPlusMainService owner;

    NowServiceConnection(SmartPlusMainService owner) {
        this.owner = owner;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.owner.nowService = ISmartPlusNowService.Stub.asInterface(binder);
        DebugLog.debug("--> NowService connect success!");
        if (this.owner.initialized) {
            // The time is sent only when a pairing node id exists; the payload is the decimal text
            // of WearMessenger.now() as UTF-8 bytes.
            if (!WearMessenger.isNullOrEmpty(DeviceManager.getInstance().getCurrentPairingNodeId(this.owner))) {
                try {
                    WearMessenger.sendMessageAsync(this.owner, "/messageApi/sendPhoneTime/", (WearMessenger.now() + "").getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            this.owner.initialized = false;
        }
        try {
            this.owner.nowService.registerCallback(this.owner.nowCallback);
        } catch (RemoteException e2) {
            e2.printStackTrace();
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        this.owner.nowService = null;
        DebugLog.debug("--> NowService Disconnect! re Bind start");
        this.owner.initialized = true;
        this.owner.startNowService();
    }
}

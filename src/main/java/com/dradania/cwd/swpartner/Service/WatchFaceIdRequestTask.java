/*
 * Runnable queued by WatchFaceManager.initialize: with sendMessage set it asks the paired watch
 * for its watch-face id; otherwise it builds watch-face data at once with id 20.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

class WatchFaceIdRequestTask implements Runnable {

    final WatchFaceManager manager;
    final boolean sendMessage;
    final Context context;

    WatchFaceIdRequestTask(WatchFaceManager manager, boolean sendMsg, Context context) {
        this.manager = manager;
        this.sendMessage = sendMsg;
        this.context = context;
    }

    @Override
    public void run() {
        if(sendMessage){
            WearMessenger.sendToPairedNode(context,"/messageApi/requestWatchFaceID/",null);
        }
        else {
            // 20: not a Casio watch face
            manager.sendWatchFaceData(20);
        }
    }
}

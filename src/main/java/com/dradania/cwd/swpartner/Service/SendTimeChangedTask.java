/*
 * Runnable that sends a time text and a timestamp to the paired node through
 * WearMessenger.sendToPairedNode on the sendTimeOnTimeChanged path. The payload is the UTF-8 bytes
 * of "text:timestamp"; for example, text "now" and timestamp 7 give "now:7".
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import java.io.UnsupportedEncodingException;

class SendTimeChangedTask implements Runnable {
    final DataLayerListener owner;
    final Context context;
    final String timeText;
    final long timestamp;

    SendTimeChangedTask(DataLayerListener owner, Context context, String timeText, long timestamp) {
        this.owner = owner;
        this.context = context;
        this.timeText = timeText;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        try {
            WearMessenger.sendToPairedNode(this.context, "/messageApi/sendTimeOnTimeChanged/", new StringBuilder().append(timeText).append(":").append(timestamp).toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.getStackTrace();
        }
    }
}

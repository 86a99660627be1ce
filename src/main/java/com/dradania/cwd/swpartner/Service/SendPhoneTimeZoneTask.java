/*
 * Runnable that sends a time zone id and a timestamp to the paired node through
 * WearMessenger.sendToPairedNode on the sendPhoneTimeZone path. The payload is the UTF-8 bytes of
 * "id:timestamp"; for example, zone id UTC and timestamp 1500 give "UTC:1500".
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import java.io.UnsupportedEncodingException;

class SendPhoneTimeZoneTask implements Runnable {
    final DataLayerListener owner;
    final Context context;
    final String timeZoneId;
    final long timestamp;

    SendPhoneTimeZoneTask(DataLayerListener owner, Context context, String timeZoneId, long timestamp) {
        this.owner = owner;
        this.context = context;
        this.timeZoneId = timeZoneId;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        try {
            WearMessenger.sendToPairedNode(this.context, "/messageApi/sendPhoneTimeZone/", new StringBuilder().append(timeZoneId).append(":").append(timestamp).toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.getStackTrace();
        }
    }
}

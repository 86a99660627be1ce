/*
 * Watches the system battery-changed broadcast and pushes battery scale and level to the wearable
 * as message type 202. startMonitoring registers an inner receiver that sends only when a reading
 * differs from the last one kept. sendBatteryInfo resends the stored pair on demand.
 * stopMonitoring unregisters the receiver held in the field, so it belongs after a startMonitoring
 * call.
 */
package com.dradania.cwd.wsdapps.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryMonitor {
    private BatteryReceiver receiver;
    /**
     * Scale from the last broadcast. Zero means no reading has arrived yet, which forces the first
     * broadcast to be sent.
     */
    private int lastScale = 0;
    private int lastLevel = 0;
    private class BatteryReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                    int max = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    ServiceLog.debugMsg("Battery Max:" + max + " level:" + level);
                    // send on the first reading or whenever scale or level changed
                    boolean needSend = false;
                    if (lastScale == 0) {
                        needSend = true;
                    } else {
                        if (lastScale != max) {
                            needSend = true;
                        } else if (lastLevel != level) {
                            needSend = true;
                        }
                    }
                    // The values are stored even when nothing is sent, so sendBatteryInfo reports
                    // the latest reading. Example: scale 100 with level 80, then 100 with 80
                    // again: only the first is sent; a later 100 with 79 is sent.
                    lastLevel = level;
                    lastScale = max;
                    if (needSend) {
                        // The payload holds scale first, then level, as strings, e.g.
                        // ["100","79"].
                        byte[] byteMessage = Util.buildMessage(202, new String[]{String.valueOf(lastScale), String.valueOf(lastLevel)});
                        WearMessageHandler.getInstance().requestMobileToWear2(context, byteMessage, 202);
                    }
                }
        }

    }

    public final void stopMonitoring(Context context) {
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    public final void startMonitoring(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        receiver = new BatteryReceiver();
        context.registerReceiver(receiver, filter);
    }

    public final void sendBatteryInfo(Context context) {
        ServiceLog.debugCall();
        // Sends the stored values without reading the battery, so before any broadcast has arrived
        // it sends "0" and "0".
        byte[] byteMessage = Util.buildMessage(202, new String[]{String.valueOf(lastScale), String.valueOf(lastLevel)});
        WearMessageHandler.getInstance().requestMobileToWear2(context, byteMessage, 202);
    }
}

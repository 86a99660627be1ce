/*
 * Exchanges button configuration with the watch. requestToolInfo stores a RegionMatcher and
 * submits a type-5 request to the executor. When the reply text arrives, onToolItemReceived parses
 * it into a ButtonInfo, adds values read from the stored matcher and passes it to the matcher's
 * setCallback. It then starts SmartPlusMainService with a result code. sendConfig serializes a
 * ButtonConfig into the same slash-separated text and sends it as type 6.
 */
package com.dradania.cwd.wsdapps.Service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dradania.cwd.wsdapps.Service.model.ButtonConfig;
import com.dradania.cwd.wsdapps.Service.model.ButtonInfo;

public final class WearToolManager {
    private static WearToolManager instance = new WearToolManager();

    private RegionMatcher listener = null;

    private WearToolManager() {
    }

    /**
     * Each array's items are followed by ":", and each of the three groups ends with "/". Example:
     * buttons {1,2}, flags {true,false}, values {3,4} give "1:2:/true:false:/3:4:/". The result
     * always contains the three slashes.
     */
    private String serializeConfig(ButtonConfig config) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < config.buttons.length; i++) {
            s.append(config.buttons[i]);
            s.append(":");
        }
        s.append("/");
        for (int i = 0; i < config.flags.length; i++) {
            s.append(config.flags[i]);
            s.append(":");
        }
        s.append("/");
        for (int i = 0; i < config.values.length; i++) {
            s.append(config.values[i]);
            s.append(":");
        }
        s.append("/");
        return s.toString();
    }

    public static WearToolManager getInstance() {
        return instance;
    }

    private ButtonInfo parseConfig(String str) {
        ServiceLog.debugExit();
        // Reverses serializeConfig: "1:2:/true:false:/3:4:/" splits into three groups and each
        // group into ["1","2"] and so on, with trailing empties dropped. The second group fills
        // flags and the third fills values. The loop runs config.values.length times, so every
        // group needs at least that many items.
        String[] linePattern = str.split("/", 0);
        String[] buttonPattern = linePattern[0].split(":", 0);
        String[] orderPattern = linePattern[1].split(":", 0);
        String[] enablePattern = linePattern[2].split(":", 0);
        ButtonConfig config = new ButtonConfig();
        for (int i = 0; i < config.values.length; i++) {
            config.buttons[i] = Integer.parseInt(buttonPattern[i]);
            config.flags[i] = Boolean.parseBoolean(orderPattern[i]);
            config.values[i] = Integer.parseInt(enablePattern[i]);
        }
        ButtonInfo info = new ButtonInfo();
        info.config = config;
        // The remaining fields come from the stored matcher, so a matcher must have been supplied
        // through requestToolInfo.
        info.sortOrder = listener.getSortOrder();
        // The states order is enabled, connected, then the matcher's first flag.
        info.states = new boolean[] { listener.isEnabled(), listener.isConnected(), listener.getFlags()[0]};
        info.settingsStore = listener.getSettingsStore();
        ServiceLog.debugEnter();
        return info;
    }

    private void sendServiceIntent(Context context, String action, int result) {
        Intent intent = new Intent(context, SmartPlusMainService.class);
        intent.setAction(action);
        intent.putExtra("Data_1", result);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Synchronized on the manager. A null argument keeps the matcher already stored. The request
     * is sent from the executor, not the caller's thread.
     */
    public synchronized void requestToolInfo(final Context context, RegionMatcher data) {
        if (data != null) {
            listener = data;
        }
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                byte[] byteMessage = Util.buildMessage(5, new String[0]);
                WearMessageHandler.getInstance().requestMobileToWear2(context, byteMessage, 5);
            }
        });
    }

    public void onToolItemReceived(Context context, String message) {
        ServiceLog.debugMsg(" receiveToolItem ");
        // 0 means the reply was handled, -1 means it was empty. The result intent is sent in both
        // cases.
        int result = 0;
        if (Util.isEmpty(message)) {
            result = -1;
        } else {
            // The field is copied to a local so the null check and the call use the same
            // reference.
            RegionMatcher listener = this.listener;
            if (listener != null) {
                listener.setCallback(parseConfig(message));
            }
        }
        //send intent.
        sendServiceIntent(context, "com.dradania.cwd.wsdapps.Service.ButtonInfoResult", result);
    }

    public void sendConfig(Context context, ButtonConfig data) {
        ServiceLog.debugExit();
        String message = serializeConfig(data);
        if (!Util.isEmpty(message)) {
            byte[] byteMessage = Util.buildMessage(6, new String[]{message});
            WearMessageHandler.getInstance().requestMobileToWear2(context, byteMessage, 6);
        } else {
            Util.sendSettingResult(context, 6, -1);
        }
        ServiceLog.debugCall();
    }
}

/*
 * Sends the serialized tool list as UTF-8 bytes on the setToolList path. A false return from
 * sendToPairedNode, logged as no paired device found, is reported as error -16 under
 * ToolButtonSetting, and an encoding failure as -1; a successful send reports nothing here.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import java.io.UnsupportedEncodingException;

class SetToolListTask implements Runnable {
    final ToolSettingManager owner;
    final String toolJson;
    final Context ctx;

    SetToolListTask(ToolSettingManager o, String t, Context c) {
        owner = o;
        toolJson = t;
        ctx = c;
    }

    @Override
    public void run() {
        DebugLog.traceExitWith(" path=/messageApi/setToolList/ data=" + toolJson);
        try {
            if(!WearMessenger.sendToPairedNode(ctx,"/messageApi/setToolList/",toolJson.getBytes("UTF-8"))) {
                owner.callback.onError("ToolButtonSetting", -16);
                DebugLog.debug(" == sendToolInfo . not find engage device. == ");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            owner.callback.onError("ToolButtonSetting", -1);
        }
    }
}

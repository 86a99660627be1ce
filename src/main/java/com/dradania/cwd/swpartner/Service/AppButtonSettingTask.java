/*
 * Encodes a package name as UTF-8 and sends it to the paired watch on the showPackageName message
 * path. Only failures are reported, under AppButtonSetting: -16 when sendToPairedNode returns
 * false, and -1 when UTF-8 encoding is unsupported. A successful send reports nothing from here.
 */
package com.dradania.cwd.swpartner.Service;

import java.io.UnsupportedEncodingException;

class AppButtonSettingTask implements Runnable {
    final SmartPlusMainService service;
    final String packageName;

    AppButtonSettingTask(SmartPlusMainService service, String packageName) {
        this.service = service;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        try {
            byte[] payload = packageName.getBytes("UTF-8");
            boolean sent = WearMessenger.sendToPairedNode(service, "/messageApi/showPackageName/", payload);
            // The pause comes after the send, so it only delays the failure report; an interrupt
            // is logged and the report still follows.
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!sent) {
                service.notifySettingResult("AppButtonSetting", -16);
                DebugLog.debug(" == sendAppButtonSetting . not find engage device. == ");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            service.notifySettingResult("AppButtonSetting", -1);
        }
    }
}

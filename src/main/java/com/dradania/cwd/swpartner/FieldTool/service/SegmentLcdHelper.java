/*
 * Forwards show and clear requests to the remote LCD service, and records in status whether the
 * last show call reached it.
 */
package com.dradania.cwd.swpartner.FieldTool.service;

import android.content.Context;
import android.os.RemoteException;

import com.dradania.cwd.cwdUtil.ICwdSegmentLcdService;

/** Shows a tool's value on the watch's segment LCD (the watch system's service); status 1 while it shows one. */
public class SegmentLcdHelper {
    final Context context;
    final ICwdSegmentLcdService service;
    public int status = 0;

    public SegmentLcdHelper(Context context, ICwdSegmentLcdService service) {
        this.context = context;
        this.service = service;
    }

    public void show(String text) {
        try {
            service.displayText(text);
            status = 1;
        } catch (RemoteException e) {
            // A RemoteException resets status to 0 instead of keeping an earlier 1.
            status = 0;
        }
    }

    public void clear() {
        try {
            service.clearScreen();
        } catch (RemoteException e) {
            // the LCD is left to the watch system
        }
        // Status drops to 0 whether or not clearScreen succeeded.
        status = 0;
    }
}

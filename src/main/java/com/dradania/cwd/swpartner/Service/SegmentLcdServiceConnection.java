/*
 * Receives the result of binding to the segment LCD service and stores its AIDL proxy on the watch
 * service, then pushes the system's hour format. The field is set back to null on disconnect, so
 * any user of segmentLcdService has to expect null.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.format.DateFormat;

import com.dradania.cwd.cwdUtil.ICwdSegmentLcdService;

/**
 * The watch service's binding to the segment LCD; once bound, it gets the watch's 12/24-hour mode.
 */
final class SegmentLcdServiceConnection implements ServiceConnection {
    private final SmartPlusWearMainService service;

    SegmentLcdServiceConnection(SmartPlusWearMainService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Stored before the hour mode is set, so the binding is already in place when
        // setSegmentHourMode runs.
        service.segmentLcdService = ICwdSegmentLcdService.Stub.asInterface(binder);
        // 1 means 24-hour format and 0 means 12-hour, as read from the system setting at the
        // moment of binding.
        service.setSegmentHourMode(DateFormat.is24HourFormat(service) ? 1 : 0);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service.segmentLcdService = null;
    }
}

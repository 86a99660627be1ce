/*
 * Holds the segment face's LCD binding; when it connects, the engine writes the time at once if
 * the engine already exists, instead of waiting for its next update.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradania.cwd.cwdUtil.ICwdSegmentLcdService;

/** The segment face's binding to the watch's segment LCD; once bound, the face's engine writes the time to it. */
class SegmentServiceConnection implements ServiceConnection {
    final SegmentWatchFace face;
    ICwdSegmentLcdService segmentLcd;

    SegmentServiceConnection(SegmentWatchFace face) {
        this.face = face;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        segmentLcd = ICwdSegmentLcdService.Stub.asInterface(binder);
        if (face.engine != null) {
            face.engine.writeTime();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // writeTime returns early while this is null.
        segmentLcd = null;
    }
}

package com.dradania.cwd.swpartner.WatchFace;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;

class AltiGraphWatchFace$Engine$2 extends CwdSensorEventListener {
    final AltiGraphEngine engine;

    AltiGraphWatchFace$Engine$2(final AltiGraphEngine engine) {
        super();
        this.engine = engine;
    }

    /**
     * The event's contents are not read; it only decides whether to ask for a redraw.
     */
    @Override
    public void onSensorChanged(final CwdSensorEvent cwdSensorEvent) {
        AppLog.begin();
        boolean isDoUpdate = false;
            // A redraw is requested only when the engine is out of ambient mode and the face's
            // isInteractive flag is false.
            if (!this.engine.isAmbient && !this.engine.face.isInteractive) {
                final boolean mIsReUpdateInInteractive = true;
                if (mIsReUpdateInInteractive) {
                    AppLog.info("Interactive mode. mIsReUpdateInInteractive=true");
                    isDoUpdate = true;
                }
            }
        if (isDoUpdate) {
            this.engine.requestUpdate();
        }
        AppLog.debug("isDoUpdate:" + isDoUpdate);
    }
}

/*
 * Sets up the outdoor analog watch face. onCreate registers a status with style 1 under slot 1,
 * then runs the shared initialize and loadResources steps in that order. onCreateEngine builds the
 * single engine that later intents and stop requests are forwarded to.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.content.Intent;
import android.service.wallpaper.WallpaperService;

import com.dradania.cwd.swpartner.Service.WatchFaceStatus;
import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;

public class OutDoorAnalogWatchFace extends BaseWatchFace{

    /** Engine implement */
    OutDoorAnalogEngine engine = null;

    /** アンビエントモードフラグ */
    boolean isAmbient = false;

    @Override
    protected final void onIntentReceived(Intent intent){
        AppLog.begin();
        // The engine exists only after onCreateEngine has run, so an intent that arrives earlier
        // is dropped rather than queued.
        if (engine != null) {
            engine.handleIntent(intent);
        }
        AppLog.end();
    }

    @Override
    protected final void onStop() {
        AppLog.begin();
        if (engine != null) {
            engine.stop();
        }
        AppLog.end();
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate() {
        AppLog.begin();

        super.onCreate();

        WatchFaceStatus status = new WatchFaceStatus();
        status.setStyle(1);
        setWatchFaceStatus(1, status);
        initialize();
        loadResources();

        AppLog.end();
    }

    @Override
    public WallpaperService.Engine onCreateEngine(){
        AppLog.begin();
        engine = new OutDoorAnalogEngine(this,(byte)0);
        AppLog.end();
        return engine;
    }

}

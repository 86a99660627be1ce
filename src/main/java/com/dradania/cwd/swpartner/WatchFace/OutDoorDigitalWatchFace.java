/*
 * Sets up the outdoor digital watch face in the same order as the analog one, but with style and
 * slot 2, and it also keeps itself as appContext. The engine made in onCreateEngine receives
 * forwarded intents and stop requests.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.content.Context;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;

import com.dradania.cwd.swpartner.Service.WatchFaceStatus;
import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;

public class OutDoorDigitalWatchFace extends BaseWatchFace{

    /** Engine implement */
    OutDoorDigitalEngine engine = null;

    /** アンビエントモードフラグ */
    boolean isAmbient = false;

    Context appContext = null;

    @Override
    protected final void onIntentReceived(Intent intent){
        AppLog.begin();
        if (engine != null) {
            engine.handleIntent(intent);
        }
        AppLog.end();
    }

    @Override
    protected final void onStop() {
        AppLog.begin();
        // Stop is skipped when no engine was ever created, so onStop before onCreateEngine does
        // nothing.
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
        // appContext holds this service itself and is assigned only after super.onCreate has
        // returned.
        appContext = this;
        WatchFaceStatus status = new WatchFaceStatus();
        status.setStyle(2);
        setWatchFaceStatus(2, status);
        initialize();
        loadResources();
        AppLog.end();

    }

    @Override
    public WallpaperService.Engine onCreateEngine(){
        AppLog.begin();
        engine = new OutDoorDigitalEngine(this,(byte)0);
        AppLog.end();
        return engine;
    }
}

/*
 * Runs a simple analog watch face as a wallpaper service built on BaseWatchFace. onCreate
 * registers a style-7 status before calling initialize and loadResources. onCreateEngine builds a
 * SimpleAnalogEngine and stores it, and intents and onStop are passed to that stored engine when
 * one exists.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.content.Intent;
import android.service.wallpaper.WallpaperService;

import com.dradania.cwd.swpartner.Service.WatchFaceStatus;
import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;

public class SimpleAnalogWatchFace extends BaseWatchFace{

    /** Engine implement */
    SimpleAnalogEngine engine = null;

    /** アンビエントモードフラグ */
    boolean isAmbient = false;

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
        // Nothing to stop if no engine has been created yet.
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
        status.setStyle(7);
        // The style id and the status slot are both 7 for this face.
        setWatchFaceStatus(7, status);
        status.setStyle(7);
        // Runs only after the status has been registered in slot 7.
        initialize();
        loadResources();

        AppLog.end();
    }

    @Override
    public WallpaperService.Engine onCreateEngine(){
        AppLog.begin();
        // Each call replaces the stored engine, so onStop stops only the newest one.
        engine = new SimpleAnalogEngine(this,(byte)0);
        AppLog.end();
        return engine;
    }
}

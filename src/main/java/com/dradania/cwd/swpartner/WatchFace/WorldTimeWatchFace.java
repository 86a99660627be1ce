/*
 * Sets up the world time watch face. onCreate registers a style 3 status under slot 3, runs
 * initialize, then loads the bundled font that the class keeps in typeface. onCreateEngine builds
 * the engine that receives forwarded intents and ambient mode changes, and timeZoneId starts at
 * Asia/Tokyo.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.content.Intent;
import android.graphics.Typeface;
import android.service.wallpaper.WallpaperService;

import com.dradania.cwd.swpartner.Service.WatchFaceStatus;
import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;

public class WorldTimeWatchFace extends BaseWatchFace {
    String timeZoneId = "Asia/Tokyo";
    Typeface typeface;
    static final int[] displayOrder = new int[]{2, 7, 7, 1, 0};
    String pendingTimeZone = null;

    /** Engine implement */
    WorldTimeEngine engine = null;
    /** アンビエントモードフラグ */
    boolean isAmbient = false;
    boolean updatePending = false;

    @Override
    protected final void onIntentReceived(final Intent intent) {
        AppLog.begin();
        if (this.engine != null) {
            this.engine.handleIntent(intent);
        }
        AppLog.end();
    }

    @Override
    public final void onAmbientModeChanged(final boolean inAmbientMode) {
        AppLog.begin();
        // This call relies on onCreateEngine having run already, because engine is read here with
        // no null check.
        this.engine.setAmbientMode(inAmbientMode);
        AppLog.end();
    }

    @Override
    public void onCreate() {
        AppLog.begin();
        super.onCreate();

        WatchFaceStatus status = new WatchFaceStatus();
        status.setStyle(3);
        setWatchFaceStatus(3, status);

        initialize();
        // The font file comes from the app's assets and is loaded only after initialize has run.
        typeface = Typeface.createFromAsset(getAssets(),
                "WF_CASIO_FT_General-Regular.ttf");

        AppLog.end();

    }

    @Override
    public WallpaperService.Engine onCreateEngine(){
        AppLog.begin();
        this.engine = new WorldTimeEngine(this, (byte)0);
        AppLog.end();
        return this.engine;
    }

    @Override
    public void onDestroy() {
        AppLog.begin();
        // Only the base class's teardown runs here, and this class releases nothing of its own.
        super.onDestroy();
        AppLog.end();
    }
}

/*
 * Runs an altitude-graph watch face as a wallpaper service built on BaseWatchFace. onCreate runs
 * the base setup, then initialize and loadResources, and only then creates the sensor manager.
 * onCreateEngine builds an AltiGraphEngine and stores it, and onIntentReceived forwards each
 * intent to that stored engine. Most fields are package-private, so other classes in this package
 * can reach them.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorManager;

import java.util.HashMap;

public class AltiGraphWatchFace extends BaseWatchFace{
    private AltiGraphEngine engine = null;
    float lastUpdateValue;
    boolean isInteractive = false, isVisible = false;
    boolean updatePending = false;
    /**
     * sqrt(13936.0) truncates to 118, so dialRadius is 160 - 118 = 42.
     */
    static final int dialRadius = 160 - (int) Math.sqrt(13936.0);
    /**
     * Ten and then two more inside the dial edge: 42 - 10 - 2 = 30.
     */
    static final int innerRadius = AltiGraphWatchFace.dialRadius - 10- 2;

    @Override
    protected final void onIntentReceived(final Intent intent) {
        AppLog.begin();
        // Intents that arrive before any engine exists are dropped.
        if (engine != null) {
            engine.handleIntent(intent);
        }
        AppLog.end();
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate() {
        super.onCreate();

        AppLog.begin();
        initialize();
        loadResources();

        // Created last, so it exists only after initialize() and loadResources() have returned.
        sensorManager = createSensorManager();
        AppLog.end();
    }

    @Override

    public WallpaperService.Engine onCreateEngine(){
        AppLog.begin();
        // Each call replaces the stored engine, so later intents reach only the newest one.
        engine = new AltiGraphEngine(this,(byte)0);
        AppLog.end();
        return engine;
    }

    static final float[] alphaLevels;
    static final int[] tintColors;
    float pressureValue;
    float altitudeValue;
    HashMap cache;
    float scale;
    Handler handler;

    CwdSensorEventListener sensorListener;
    String timeZoneId;
    Drawable background;
    CwdSensorManager sensorManager;

    static {

        // Fixed tables set once when the class loads: alphaLevels has three entries and tintColors
        // has two.
        alphaLevels = new float[] { 1.0f, 0.5f, 0.665f };
        tintColors = new int[] { 172, 172 };
    }

    public AltiGraphWatchFace() {
        this.scale = 0.0f;
        this.sensorListener = null;
    }
}

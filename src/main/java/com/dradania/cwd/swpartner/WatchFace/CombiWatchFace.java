/*
 * Runs a watch face as a wallpaper service built on BaseWatchFace, holding fixed 13-entry color,
 * threshold and alpha tables plus drawing settings. onCreate runs the base setup, initialize and
 * loadResources in that order and then creates the sensor manager. onCreateEngine makes a
 * CombiEngine and keeps it, and onIntentReceived passes intents to it once one exists. The fields
 * are package-private, so classes in this package can read and change them.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorManager;

import java.util.HashMap;

public class CombiWatchFace extends BaseWatchFace{

    /**
     * colorPalette, thresholds and alphaValues all hold 13 entries; thresholds rise from 5 to 255
     * and alphaValues fall from 20 to 1.
     */
    int[] colorPalette = new int[] { 6815734, 6815734, 6815734, 6815734, 6815734, 6815734, 6815734, 6815734, 6815734, 11796475, 13434876, 15138814, 16449535 };
    int[] thresholds = new int[] { 5, 10, 15, 20, 30, 40, 50, 60, 80, 140, 235, 245, 255 };
    float[] alphaValues = new float[] { 20.0f, 18.0f, 16.0f, 14.0f, 12.0f, 10.0f, 8.0f, 6.0f, 5.0f, 4.0f, 3.0f, 2.0f, 1.0f };
    String label;
    int primaryColor;
    /**
     * Set at declaration; field initializers like this run before the constructor body, which then
     * sets primaryColor, strokeWidth and selectedIndex.
     */
    int accentColor = 255;
    float strokeWidth;
    int selectedIndex;
    HashMap cache;

    CwdSensorEventListener listener = null;

    boolean isEngineReady;
    boolean isAmbient = false;

    CwdSensorManager sensorManager;

    Drawable background;
    private CombiEngine engine = null;

    public CombiWatchFace() {
        this.primaryColor = 3197123;
        this.strokeWidth = 5.5f;
        this.selectedIndex = 0;
        this.isEngineReady = false;
    }

    @Override
    protected final void onIntentReceived(final Intent intent) {
        AppLog.begin();
        // Intents received before an engine exists are ignored.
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

        // sensorManager is set only here, after initialize() and loadResources() have run.
        sensorManager = createSensorManager();
        AppLog.end();
    }

    @Override
    public WallpaperService.Engine onCreateEngine(){
        AppLog.begin();
        // Overwrites any earlier engine, so intents go only to the most recently created one.
        engine = new CombiEngine(this,(byte)0);
        AppLog.end();
        return engine;
    }

}

/*
 * Sets up the segment watch face. onCreate registers a style 0 status under slot 0, binds to an
 * external segment LCD service through a SegmentServiceConnection, then runs initialize.
 * onCreateEngine supplies the engine that receives intents. onDestroy clears every pending handler
 * callback and stops the engine if it is still running, before the base class tears down.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;

import com.dradania.cwd.swpartner.Service.WatchFaceStatus;
import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;

/**
 * Segment Watch Face.
 */
public class SegmentWatchFace extends BaseWatchFace {

    static final int[] displayPattern = new int[] {3, 1, 1, 3, 0};

    /** Handler */
    final Handler handler = new Handler();
    Runnable updateRunnable;
    Runnable tickRunnable;

    Runnable hideRunnable;

    /** Engine implement */
    SegmentEngine engine = null;
    /** アンビエントモードフラグ */
    boolean isAmbient = false;
    Context context = null;

    private final long hideDelay = 200;
    private final long updateDelay = 200;
    private final long tickDelay = 300;

    /**
     * Reports whether the keyguard is restricting input, as read from the KeyguardManager system
     * service, and logs the result.
     */
    boolean isScreenLock() {
        boolean inKeyguardRestrictedInputMode = ((KeyguardManager) getSystemService("keyguard"))
                .inKeyguardRestrictedInputMode();
        AppLog.info("isScreenLock\uff1a" + inKeyguardRestrictedInputMode);
        return inKeyguardRestrictedInputMode;
    }

    @Override
    protected final void onIntentReceived(Intent intent){
        AppLog.begin();
        // Unlike the outdoor faces, the base class also sees each intent, and it sees it before
        // the engine does.
        super.onIntentReceived(intent);
        if (engine != null) {
            engine.handleIntent(intent);
        }
        AppLog.end();
    }

    @Override
    public void onCreate() {
        AppLog.begin();
        super.onCreate();
        context = this;
        WatchFaceStatus status = new WatchFaceStatus();
        status.setStyle(0);
        setWatchFaceStatus(0, status);
        serviceConnection = new SegmentServiceConnection(this);
        AppLog.begin();
        // The intent names the service's package explicitly, and BIND_AUTO_CREATE makes the system
        // create that service if it is not already running.
        Intent intent = new Intent("com.dradania.cwd.cwdUtilService.ICwdSegmentLcdService");
        intent.setPackage("com.dradania.cwd.cwdUtilService");
        AppLog.info("bindService, Intent:" + intent + ", Connection:" + serviceConnection + "flag:BIND_AUTO_CREATE");
        this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        AppLog.end();
        initialize();
        AppLog.end();
    }

    @Override
    public WallpaperService.Engine onCreateEngine(){
        AppLog.begin();
        engine = new SegmentEngine(this,(byte)0);
        AppLog.end();
        return engine;
    }

    @Override
    public void onDestroy() {
        // Passing null removes every callback and message queued on this handler.
        handler.removeCallbacksAndMessages(null);
        if(!engine.isStopped()) {
            engine.stop();
        }
        super.onDestroy();

    }

}

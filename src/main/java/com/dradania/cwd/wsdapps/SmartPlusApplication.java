/*
 * Application subclass that wraps onCreate and onTerminate in AppLog start and end calls. It also
 * holds fixed build switches, a log folder path and a version code of 1.
 */
package com.dradania.cwd.wsdapps;

import android.app.Application;
import android.os.Environment;

import com.dradania.cwd.wsdapps.common.AppLog;

public class SmartPlusApplication extends Application {

    public static final boolean debugLogging = false;
    public static final boolean strictMode = false;
    public static final boolean crashReporting = false;
    public static final boolean verboseLogging = false;
    /**
     * Computed once when the class loads, as the external storage root path followed by /MSLOG.
     */
    public static final String logDirectory = Environment.getExternalStorageDirectory().getPath() + "/MSLOG";

    @Override
    public void onCreate() {
        AppLog.logMethodStart();
        super.onCreate();
        AppLog.logMethodEnd();
    }

    @Override
    public void onTerminate() {
        AppLog.logMethodStart();
        super.onTerminate();
        AppLog.logMethodEnd();
    }

    public static int getVersionCode() {
        return 1;
    }
}

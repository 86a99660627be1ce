/*
 * Process-wide setup: starts the sensor log service, initializes the app lifecycle, publishes the
 * application and the shared state object through AppState's static fields, then creates the field
 * sensor source and data collector on that state. onTerminate reverses this by clearing the same
 * references.
 */
package com.dradania.cwd.swpartner;

import android.app.Application;
import android.content.Intent;

import com.dradania.cwd.swpartner.FieldTool.service.FieldDataCollector;
import com.dradania.cwd.swpartner.FieldTool.service.FieldSensorSource;
import com.dradania.cwd.swpartner.cwdSensorLogService.CwdSensorLogService;

public class CasioWatchApplications extends Application {
    /**
     * Created at class initialization, before onCreate runs.
     */
    public static AppConfig appConfig = new AppConfig();
    public static AppLifecycle appLifecycle = new AppLifecycle();
    public static AppState appState = new AppState();

    @Override
    public void onCreate() {
        super.onCreate();
        Intent intent = new Intent(this, CwdSensorLogService.class);
        startService(intent);

        AppLifecycle.initialize( this );

        // Register the application and the shared state instance.
        AppState.application = this;
        // Both are set before the field sources are created from this application.
        AppState.instance = appState;

        // Create the field data sources.
        appState.sensorSource = new FieldSensorSource(this);
        appState.dataCollector = new FieldDataCollector(this);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so this cleanup is not
        // guaranteed to run on a device.
        super.onTerminate();
        AppLifecycle.terminate();
        AppState.application = null;
        AppState.instance = null;

        // release the field data collection resources.
        appState.sensorSource = null;
        appState.dataCollector = null;
    }
}

/*
 * Process-wide static holders: the Application, a single AppState that carries the Field Tool's
 * sensor source and data collector, and a settings object in the nested LayoutReadyListener.
 */
package com.dradania.cwd.swpartner;

import android.app.Application;

import com.dradania.cwd.swpartner.FieldTool.service.FieldDataCollector;
import com.dradania.cwd.swpartner.FieldTool.service.FieldSensorSource;
import com.dradania.cwd.swpartner.FieldTool.settings.AppSettings;

/**
 * The watch app's shared state, set up by the application: the application itself, this state's
 * one instance with the Field Tool's data sources, and the Field Tool's settings.
 */
public class AppState {
    public static Application application;
    public static AppState instance;

    public FieldSensorSource sensorSource;
    public FieldDataCollector dataCollector;

    /** Holder of the Field Tool's settings, one for the process. */
    public static class LayoutReadyListener {
        /**
         * Created when LayoutReadyListener is first used and then shared by every caller in the
         * process.
         */
        public static AppSettings settings = new AppSettings();
    }
}

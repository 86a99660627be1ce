/*
 * Static copy of the device manufacturer and model from Build, refreshed each time load is called.
 */
package com.dradania.cwd.swpartner;

import android.os.Build;

/**
 * The watch's device identity (maker and model), loaded where the device is checked. The
 * application keeps one instance for the process.
 */
public class AppConfig {
    static String maker;
    static String model;

    public static void load() {
        maker = Build.MANUFACTURER;
        model = Build.MODEL;
    }
}

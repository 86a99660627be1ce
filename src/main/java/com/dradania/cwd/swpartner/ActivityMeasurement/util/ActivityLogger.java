/*
 * Static logging helpers that add an arrow or a level to a message and write one line to the
 * Android log. Each line is prefixed with the simple class name and the method of the code that
 * called the public helper. All helpers funnel into the private log(int, String), which writes
 * only when ENABLED holds.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement.util;

import android.util.Log;

/**
 * The activity measurement's log (the boot receiver's logging.ActivityLogger is this one). Each line
 * is tagged with the calling class and method: frame 3 is the caller, so every method below calls
 * log directly. Output is gated by the same literal comparison as the program's other loggers.
 */
public final class ActivityLogger {
    /**
     * Computed once when the class loads; every helper checks it before touching the stack.
     */
    private static final boolean ENABLED = "pro".equals("log");

    public static void begin() {
        log(Log.DEBUG, "->");
    }

    public static void start() {
        log(Log.DEBUG, "->");
    }

    public static void enter() {
        log(Log.DEBUG, "->");
    }

    public static void beginWith(String message) {
        log(Log.DEBUG, message + " ->");
    }

    public static void enterWith(String message) {
        log(Log.DEBUG, message + " ->");
    }

    public static void end() {
        log(Log.DEBUG, "<-");
    }

    public static void exit() {
        log(Log.DEBUG, "<-");
    }

    public static void exitWith(String message) {
        log(Log.DEBUG, message + " <-");
    }

    public static void logReturn(String message) {
        log(Log.DEBUG, message + " <-");
    }

    public static void log(String message) {
        log(Log.DEBUG, message);
    }

    public static void verbose(String message) {
        log(Log.VERBOSE, message);
    }

    public static void debug(String message) {
        log(Log.DEBUG, message);
    }

    public static void info(String message) {
        log(Log.INFO, message);
    }

    public static void error(String message) {
        log(Log.ERROR, message);
    }

    private static void log(int priority, String message) {
        if (ENABLED) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String name = caller.getClassName();
            // The class name is cut after its last dot, so a caller in
            // com.dradania.cwd.swpartner.ActivityMeasurement.util.ActivityNavigator is tagged
            // ActivityNavigator followed by its method name and "()"; a name with no dot is kept
            // whole, because lastIndexOf returns -1.
            Log.println(priority, "[SmartPlus][Activity]",
                    name.substring(name.lastIndexOf('.') + 1) + " " + caller.getMethodName() + "() " + message);
        }
    }
}

/*
 * Writes lines to the Android log under one tag, each prefixed with the short class name and the
 * method name taken from the call stack. Every public method is a one-line wrapper around log with
 * a fixed priority and marker. Nothing is written unless ENABLED holds.
 */
package com.dradania.cwd.swpartner.WatchFace.logging;

import android.util.Log;

/**
 * The watch's log, used by the watch faces, the settings and the app-button screens. Each line is
 * tagged with the calling class and method: frame 3 is the caller, so every method below calls
 * log directly. Output is gated by the same literal comparison as the program's other loggers.
 */
public final class AppLog {
    private static final boolean ENABLED = "pro".equals("log");

    public static void begin() {
        log(Log.DEBUG, "->", null);
    }

    public static void enter() {
        log(Log.DEBUG, "->", null);
    }

    public static void end() {
        log(Log.DEBUG, "<-", null);
    }

    public static void exit() {
        log(Log.DEBUG, "<-", null);
    }

    public static void endTrace() {
        log(Log.DEBUG, "<-", null);
    }

    public static void trace() {
        log(Log.VERBOSE, "", null);
    }

    public static void trace(String message) {
        log(Log.VERBOSE, message, null);
    }

    public static void verbose(String message) {
        log(Log.VERBOSE, message, null);
    }

    public static void debug(String message) {
        log(Log.DEBUG, message, null);
    }

    public static void info(String message) {
        log(Log.INFO, message, null);
    }

    public static void notice(String message) {
        log(Log.INFO, message, null);
    }

    public static void warn(String message) {
        log(Log.WARN, message, null);
    }

    public static void error(String message) {
        log(Log.ERROR, message, null);
    }

    public static void exception(Throwable e) {
        // A null throwable logs "null" as the message, with no stack trace.
        log(Log.ERROR, String.valueOf(e), e);
    }

    public static void logException(Throwable e) {
        log(Log.ERROR, String.valueOf(e), e);
    }

    private static void log(int priority, String message, Throwable e) {
        if (ENABLED) {
            // The stack is walked only when logging is on, so the disabled path costs a single
            // check.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String name = caller.getClassName();
            // The package is cut off the class name, and the method name and the message follow
            // it.
            String text = name.substring(name.lastIndexOf('.') + 1) + " " + caller.getMethodName() + "() " + message;
            Log.println(priority, "[SmartPlus][Watch]", e == null ? text : text + "\n" + Log.getStackTraceString(e));
        }
    }
}

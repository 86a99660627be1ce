/*
 * Builds log text of the form "ClassName method() text" for the method that called into DebugLog
 * and hands it to log, which picks the android.util.Log call for the level. The trace, debug,
 * debugToFile and verbose methods do nothing unless SmartPlusApplication.debugLogEnabled is set,
 * while info, warn and error always format. debugToFile also passes the same line to FileLogger.
 * The suffixes " ->" and " <-" show which trace helper produced a line.
 */
package com.dradania.cwd.swpartner.Service;

import android.util.Log;

import com.dradania.cwd.swpartner.SmartPlusApplication;

public final class DebugLog {
    /**
     * Frame 3 of the current stack is taken as the method that called traceExit. If another
     * wrapper method sat in between, the wrapper's name would be logged instead of the real
     * caller.
     */
    public static void traceExit() {
        String fnm;
        if (SmartPlusApplication.debugLogEnabled) {
            String cnm = Thread.currentThread().getStackTrace()[3].getClassName();
            fnm = Thread.currentThread().getStackTrace()[3].getMethodName();
            // Only the simple class name is kept: for com.example.Foo, lastIndexOf finds the last
            // dot and substring gives Foo, while a name with no dot gives -1 + 1 = 0 and stays
            // whole. Example output: "ActivityRecognizer connect()  <-", with two spaces before
            // the arrow.
            log(LogLevel.LEVEL_DEBUG, "[SmartPlus][Service]", cnm.substring(cnm.lastIndexOf(".") + 1) + " " + fnm + "() " + " <-");
        }
    }

    /**
     * Single sink for all public methods; the level chooses among Log.e, Log.w, Log.i and Log.d
     * under the tag each caller passes.
     */
    private static void log(LogLevel logLevel, String tag, String message) {
        if ("pro".equals("log")) {
            switch (logLevel) {
                case LEVEL_ERROR:
                    Log.e(tag, message);
                    return;
                case LEVEL_WARNING:
                    Log.w(tag, message);
                    return;
                case LEVEL_INFO:
                    Log.i(tag, message);
                    return;
                case LEVEL_DEBUG:
                    Log.d(tag, message);
                    return;
                // LEVEL_VERBOSE has no case, so verbose messages end here without output.
                default:
                    return;
            }
        }
    }

    /**
     * A null strLog gives the same text as traceExit; otherwise the text sits between the
     * parentheses and the arrow, as in "Foo run() id=3 <-".
     */
    public static void traceExitWith(String strLog) {
        String fnm;
        if (SmartPlusApplication.debugLogEnabled) {
            String cnm = Thread.currentThread().getStackTrace()[3].getClassName();
            fnm = Thread.currentThread().getStackTrace()[3].getMethodName();
            int lastIndexOf = cnm.lastIndexOf(".");
            if (strLog == null) {
                fnm = cnm.substring(lastIndexOf + 1) + " " + fnm + "() " + " <-";
            } else {
                fnm = cnm.substring(lastIndexOf + 1) + " " + fnm + "() " + strLog + " <-";
            }
            log(LogLevel.LEVEL_DEBUG, "[SmartPlus][Service]", fnm);
        }
    }

    /**
     * Same frame lookup as traceExit, with " ->" as the suffix.
     */
    public static void traceEnter() {
        String fnm;
        if (SmartPlusApplication.debugLogEnabled) {
            String cnm = Thread.currentThread().getStackTrace()[3].getClassName();
            fnm = Thread.currentThread().getStackTrace()[3].getMethodName();
            log(LogLevel.LEVEL_DEBUG, "[SmartPlus][Service]", cnm.substring(cnm.lastIndexOf(".") + 1) + " " + fnm + "() " + " ->");
        }
    }

    public static void traceEnterWith(String strLog) {
        String fnm;
        if (SmartPlusApplication.debugLogEnabled) {
            String cnm = Thread.currentThread().getStackTrace()[3].getClassName();
            fnm = Thread.currentThread().getStackTrace()[3].getMethodName();
            int lastIndexOf = cnm.lastIndexOf(".");
            if (strLog == null) {
                fnm = cnm.substring(lastIndexOf + 1) + " " + fnm + "() " + " ->";
            } else {
                fnm = cnm.substring(lastIndexOf + 1) + " " + fnm + "() " + strLog + " ->";
            }
            log(LogLevel.LEVEL_DEBUG, "[SmartPlus][Service]", fnm);
        }
    }

    /**
     * Has no suffix, so the line is just the caller's class and method name.
     */
    public static void trace() {
        String fnm;
        if (SmartPlusApplication.debugLogEnabled) {
            String cnm = Thread.currentThread().getStackTrace()[3].getClassName();
            fnm = Thread.currentThread().getStackTrace()[3].getMethodName();
            log(LogLevel.LEVEL_DEBUG, "[SmartPlus][Service]", cnm.substring(cnm.lastIndexOf(".") + 1) + " " + fnm + "() ");
        }
    }

    /**
     * A null strLog logs only the caller prefix instead of appending the word null.
     */
    public static void debug(String strLog) {
        String fnm;
        if (SmartPlusApplication.debugLogEnabled) {
            String cnm = Thread.currentThread().getStackTrace()[3].getClassName();
            fnm = Thread.currentThread().getStackTrace()[3].getMethodName();
            int lastIndexOf = cnm.lastIndexOf(".");
            if (strLog != null) {
                fnm = cnm.substring(lastIndexOf + 1) + " " + fnm + "() " + strLog;
            } else {
                fnm = cnm.substring(lastIndexOf + 1) + " " + fnm + "() ";
            }
            log(LogLevel.LEVEL_DEBUG, "[SmartPlus][Service]", fnm);
        }
    }

    /**
     * The formatted line goes to both logcat and FileLogger under the same tag. FileLogger applies
     * its own on/off checks, so debugLogEnabled alone does not guarantee a file entry.
     */
    public static void debugToFile(String strLog) {
        String fnm;
        if (SmartPlusApplication.debugLogEnabled) {
            String cnm = Thread.currentThread().getStackTrace()[3].getClassName();
            fnm = Thread.currentThread().getStackTrace()[3].getMethodName();
            int lastIndexOf = cnm.lastIndexOf(".");
            if (strLog != null) {
                fnm = cnm.substring(lastIndexOf + 1) + " " + fnm + "() " + strLog;
            } else {
                fnm = cnm.substring(lastIndexOf + 1) + " " + fnm + "() ";
            }
            log(LogLevel.LEVEL_DEBUG, "[SmartPlus][Service]", fnm);
            FileLogger.writeLog("[SmartPlus][Service]", fnm);
        }
    }

    /**
     * Unlike the debug-level methods, info, warn and error skip the debugLogEnabled check, so they
     * always capture the stack and format, even when debugging is off.
     */
    public static void info(String strLog) {
        String cnm = Thread.currentThread().getStackTrace()[3].getClassName();
        String fnm = Thread.currentThread().getStackTrace()[3].getMethodName();
        int lastIndexOf = cnm.lastIndexOf(".");
        if (strLog != null) {
            fnm = cnm.substring(lastIndexOf + 1) + " " + fnm + "() " + strLog;
        } else {
            fnm = cnm.substring(lastIndexOf + 1) + " " + fnm + "() ";
        }
        log(LogLevel.LEVEL_INFO, "[SmartPlus][Service]", fnm);
    }

    public static void warn(String strLog) {
        String cnm = Thread.currentThread().getStackTrace()[3].getClassName();
        String fnm = Thread.currentThread().getStackTrace()[3].getMethodName();
        int lastIndexOf = cnm.lastIndexOf(".");
        if (strLog != null) {
            fnm = cnm.substring(lastIndexOf + 1) + " " + fnm + "() " + strLog;
        } else {
            fnm = cnm.substring(lastIndexOf + 1) + " " + fnm + "() ";
        }
        log(LogLevel.LEVEL_WARNING, "[SmartPlus][Service]", fnm);
    }

    public static void error(String strLog) {
        String cnm = Thread.currentThread().getStackTrace()[3].getClassName();
        String fnm = Thread.currentThread().getStackTrace()[3].getMethodName();
        int lastIndexOf = cnm.lastIndexOf(".");
        if (strLog != null) {
            fnm = cnm.substring(lastIndexOf + 1) + " " + fnm + "() " + strLog;
        } else {
            fnm = cnm.substring(lastIndexOf + 1) + " " + fnm + "() ";
        }
        log(LogLevel.LEVEL_ERROR, "[SmartPlus][Service]", fnm);
    }

    /**
     * Built like debug but routed with LEVEL_VERBOSE.
     */
    public static void verbose(String strLog) {
        String fnm;
        if (SmartPlusApplication.debugLogEnabled) {
            String cnm = Thread.currentThread().getStackTrace()[3].getClassName();
            fnm = Thread.currentThread().getStackTrace()[3].getMethodName();
            int lastIndexOf = cnm.lastIndexOf(".");
            if (strLog != null) {
                fnm = cnm.substring(lastIndexOf + 1) + " " + fnm + "() " + strLog;
            } else {
                fnm = cnm.substring(lastIndexOf + 1) + " " + fnm + "() ";
            }
            log(LogLevel.LEVEL_VERBOSE, "[SmartPlus][Service]", fnm);
        }
    }
}

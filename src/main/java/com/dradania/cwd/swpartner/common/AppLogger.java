/*
 * Writes Android log lines tagged "[SmartPlus][App]", each prefixed with a simple class name and a
 * method name read from frame 3 of the current thread's stack trace. Method start, method end,
 * method result and debug output depend only on SmartPlusApplication.logEnabled. Info and warning
 * output also need their own static flag, and error output needs only its flag. The three flags
 * are fixed once, when the class loads.
 */
package com.dradania.cwd.swpartner.common;

import android.util.Log;

import com.dradania.cwd.swpartner.SmartPlusApplication;

/**
 * 定義：AppLogger
 * ログ出力機能提供クラス
 */
public class AppLogger {
    /**
     * These are set once in the static block, and each compares two fixed literals; with the
     * values shown, all three are false.
     */
    private static final boolean verboseEnabled;
    private static final boolean warnEnabled;
    private static final boolean errorEnabled;

    static {
        verboseEnabled = "pro".equals("log");
        warnEnabled = "pro".equals("log");
        errorEnabled = "pro".equals("log");
    }

    /**
     * メソッド開始ログ出力。
     */
    public static void logMethodStart() {
        // Frame 3 is taken as the calling method, so routing these calls through an extra helper
        // method would add a frame and change which method is named.
        String fullClassName = Thread.currentThread().getStackTrace()[3].getClassName();
        // "com.dradania.cwd.swpartner.common.PermissionHelper" becomes "PermissionHelper".
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        if (SmartPlusApplication.logEnabled) {
            Log.d("[SmartPlus][App]", className + " " +
                    Thread.currentThread().getStackTrace()[3].getMethodName() + "() : Method Start");
        }
    }

    /**
     * デバッグログ出力。
     * @param str ログメッセージ
     */
    public static void logDebug(String str) {
        if (SmartPlusApplication.logEnabled) {
            String fullClassName = Thread.currentThread().getStackTrace()[3].getClassName();
            // The name is cut after the last dot; a name without dots gives lastIndexOf -1, so the
            // whole name is kept.
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            Log.d("[SmartPlus][App]", className + " " +
                    Thread.currentThread().getStackTrace()[3].getMethodName() + "() : " + str);
        }
    }

    /**
     * メソッド終了ログ出力。
     */
    public static void logMethodEnd() {
        if (SmartPlusApplication.logEnabled) {
            String fullClassName = Thread.currentThread().getStackTrace()[3].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            Log.d("[SmartPlus][App]", className + " " +
                    Thread.currentThread().getStackTrace()[3].getMethodName() + "() : Method End");
        }
    }

    /**
     * メソッド終了ログ出力。
     * @param str ログメッセージ
     */
    public static void logMethodResult(String str) {
        if (SmartPlusApplication.logEnabled) {
            String fullClassName = Thread.currentThread().getStackTrace()[3].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            // The output has the same format as logMethodEnd, with the caller's text appended
            // after "Method End Result : ".
            Log.d("[SmartPlus][App]", className + " " +
                    Thread.currentThread().getStackTrace()[3].getMethodName() + "() : Method End Result : " + str);
        }
    }

    /**
     * 情報ログ出力。
     * @param str ログメッセージ
     */
    public static void logInfo(String str) {
        // Needs both flags, and verboseEnabled is always false.
        if (SmartPlusApplication.logEnabled && verboseEnabled) {
            String fullClassName = Thread.currentThread().getStackTrace()[3].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            Log.i("[SmartPlus][App]", className + " " +
                    Thread.currentThread().getStackTrace()[3].getMethodName() + "() : " + str);
        }
    }

    /**
     * ウォーニングログ出力。
     * @param str ログメッセージ
     */
    public static void logWarning(String str) {
        // Like logInfo, this prints only when both the global switch and its own flag are on.
        if (SmartPlusApplication.logEnabled && warnEnabled) {
            String fullClassName = Thread.currentThread().getStackTrace()[3].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            Log.w("[SmartPlus][App]", className + " " +
                    Thread.currentThread().getStackTrace()[3].getMethodName() + "() : " + str);
        }
    }

    /**
     * エラーログ出力。
     * @param str ログメッセージ
     */
    public static void logError(String str) {
        // Unlike the other levels, this ignores SmartPlusApplication.logEnabled and depends on
        // errorEnabled alone.
        if (errorEnabled) {
            String fullClassName = Thread.currentThread().getStackTrace()[3].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            Log.e("[SmartPlus][App]", className + " " +
                    Thread.currentThread().getStackTrace()[3].getMethodName() + "() : " + str);
        }
    }
}

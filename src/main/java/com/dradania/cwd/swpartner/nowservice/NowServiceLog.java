/*
 * Formats log lines that give the calling class by its simple name and the calling method, read
 * from the current thread's stack, and hands them to printLog with the tag
 * "[SmartPlus][nowservice]". logEnter and logExit are meant to be used in pairs, marking entry
 * with "->" and exit with "<-", optionally with caller data between. printLog picks the output by
 * LogLevel: Log.v alone for verbose, and for error, warning, info and debug both FileLogger.write
 * and the matching logcat call. Every public method reads stack frame 3, so each must be called
 * directly by the code being traced.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.util.Log;

import com.dradania.cwd.swpartner.SmartPlusApplication;

/**
 * Now Service用ログ　クラス
 */
public class NowServiceLog {

    //-----------------------------------------------------------------------------------------
    //  privateメソッド群
    //-----------------------------------------------------------------------------------------

    /**
     * ログ出力
     * @param level ログレベル
     * @param tag タグ名
     * @param log メッセージ
     */
    private static void printLog(LogLevel level, String tag, String log ) {
        if ("pro".equals("log")) {
            switch (level) {
                case LEVEL_ERROR:
                    //ファイルへログ書き出し
                    FileLogger.write(tag, log);
                    Log.e(tag, log);
                    break;

                case LEVEL_WARNING:
                    //ファイルへログ書き出し
                    FileLogger.write(tag, log);
                    Log.w(tag, log);
                    break;

                case LEVEL_INFO:
                    //ファイルへログ書き出し
                    FileLogger.write(tag, log);
                    Log.i(tag, log);
                    break;

                case LEVEL_DEBUG:
                    //ファイルへログ書き出し
                    FileLogger.write(tag, log);
                    Log.d(tag, log);
                    break;

                // Verbose, which the enter and exit lines use, goes only to logcat here, with no
                // FileLogger.write call, unlike the other four levels.
                case LEVEL_VERBOSE:
                    Log.v(tag, log);
                    break;

                default:
                    break;
            }
        }
    }


    //-----------------------------------------------------------------------------------------
    //  publicクラスメソッド群
    //-----------------------------------------------------------------------------------------

    /**
     * 終了ログ
     * logEnter()と対にする
     */
    public static void logExit() {
        // Enter, exit, debug and verbose lines are built only when SmartPlusApplication.logEnabled
        // is set, so with it off no stack is walked.
        if (SmartPlusApplication.logEnabled) {
            // Frame 3 is taken as the method that called logExit; putting another wrapper between
            // that caller and this method would shift the frame by one and name the wrong method.
            String log = Thread.currentThread().getStackTrace()[3].getClassName();
            // lastIndexOf gives -1 for a class name with no dot, so substring(start + 1) keeps the
            // whole name; otherwise the package is stripped, e.g.
            // com.dradania.cwd.swpartner.nowservice.AlarmHelper becomes AlarmHelper.
            int start = log.lastIndexOf(".");

            // A call from AlarmHelper.cancelAlarm yields "AlarmHelper cancelAlarm()  <-"; the "<-"
            // marks an exit, matching the "->" written by logEnter.
            log = log.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()  <-";

            printLog(LogLevel.LEVEL_VERBOSE, "[SmartPlus][nowservice]", log);
        }
    }


    /**
     * 終了ログ<br>
     * logEnter()と対にする。<br>
     * 変数値とか出したい場合に利用
     *
     * @param data	表示したい文字列
     */
    public static void logExit(String data) {
        if (SmartPlusApplication.logEnabled) {
            String log = Thread.currentThread().getStackTrace()[3].getClassName();
            int start = log.lastIndexOf(".");

            // Null data falls back to the plain exit line instead of printing the word null.
            if(data == null) {
                log = log.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()  <-";
            }
            else {
                // With data "id=5" the line reads "AlarmHelper cancelAlarm() id=5 <-".
                log = log.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "() " + data + " <-";
            }

            printLog(LogLevel.LEVEL_VERBOSE, "[SmartPlus][nowservice]", log);
        }
    }


    /**
     * 開始ログ
     * logExit()と対にする
     */
    public static void logEnter() {
        if (SmartPlusApplication.logEnabled) {
            String log = Thread.currentThread().getStackTrace()[3].getClassName();
            int start = log.lastIndexOf(".");

            // Same format as logExit but ending in "->", so paired enter and exit lines can be
            // matched in the log.
            log = log.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()  ->";

            printLog(LogLevel.LEVEL_VERBOSE, "[SmartPlus][nowservice]", log);
        }
    }


    /**
     * 開始ログ<br>
     * logExit()と対にする。<br>
     * 変数値とか出したい場合に利用
     *
     * @param data	表示したい文字列
     */
    public static void logEnter(String data) {
        if (SmartPlusApplication.logEnabled) {
            String log = Thread.currentThread().getStackTrace()[3].getClassName();
            int start = log.lastIndexOf(".");

            if(data == null) {
                log = log.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()  ->";
            }
            else {
                log = log.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "() " + data + " ->";
            }

            printLog(LogLevel.LEVEL_VERBOSE, "[SmartPlus][nowservice]", log);
        }
    }


    /**
     * DEBUGログ
     */
    public static void logDebug() {
        if (SmartPlusApplication.logEnabled) {
            String log = Thread.currentThread().getStackTrace()[3].getClassName();
            int start = log.lastIndexOf(".");

            // The debug line has no arrow and ends with a space after the parentheses.
            log = log.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "() ";

            printLog(LogLevel.LEVEL_DEBUG, "[SmartPlus][nowservice]", log);
        }
    }


    /**
     * DEBUGログ
     * @param data 変数値とか出したい場合に利用
     */
    public static void logDebug(String data) {
        if (SmartPlusApplication.logEnabled) {
            String log = null;
            String trace = Thread.currentThread().getStackTrace()[3].getClassName();
            int start = trace.lastIndexOf(".");

            // Null data leaves just the class and method, so the line never contains "null".
            if(data != null) {
                log = trace.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "() " + data;
            }
            else {
                log = trace.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "() ";
            }

            printLog(LogLevel.LEVEL_DEBUG, "[SmartPlus][nowservice]", log);
        }
    }


    /**
     * INFOログ
     * @param data 変数値とか出したい場合に利用
     */
    public static void logInfo(String data) {
        // Unlike debug and verbose, info, warning and error build their line without checking
        // logEnabled, so the stack is read on every call.
        String log = null;
        String trace = Thread.currentThread().getStackTrace()[3].getClassName();
        int start = trace.lastIndexOf(".");

        if(data != null) {
            log = trace.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "() " + data;
        }
        else {
            log = trace.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "() ";
        }

        printLog(LogLevel.LEVEL_INFO, "[SmartPlus][nowservice]", log);
    }


    /**
     * WARNINGログ
     * @param data 変数値とか出したい場合に利用
     */
    public static void logWarning(String data) {
        String log = null;
        String trace = Thread.currentThread().getStackTrace()[3].getClassName();
        int start = trace.lastIndexOf(".");

        if(data != null) {
            log = trace.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "() " + data;
        }
        else {
            log = trace.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "() ";
        }

        printLog(LogLevel.LEVEL_WARNING, "[SmartPlus][nowservice]", log);

    }


    /**
     * ERRORログ
     * @param data 変数値とか出したい場合に利用
     */
    public static void logError(String data) {
        String log = null;
        String trace = Thread.currentThread().getStackTrace()[3].getClassName();
        int start = trace.lastIndexOf(".");

        if(data != null) {
            log = trace.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "() " + data;
        }
        else {
            log = trace.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "() ";
        }

        // In printLog, error maps to Log.e plus FileLogger.write.
        printLog(LogLevel.LEVEL_ERROR, "[SmartPlus][nowservice]", log);
    }


    /**
     * VERBOSEログ
     * @param data 変数値とか出したい場合に利用
     */
    public static void logVerbose(String data) {
        // Verbose uses the same level as the enter and exit lines, so it shares their logcat-only
        // route in printLog.
        if (SmartPlusApplication.logEnabled) {
            String log = null;
            String trace = Thread.currentThread().getStackTrace()[3].getClassName();
            int start = trace.lastIndexOf(".");

            if(data != null) {
                log = trace.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "() " + data;
            }
            else {
                log = trace.substring(start + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "() ";
            }

            printLog(LogLevel.LEVEL_VERBOSE, "[SmartPlus][nowservice]", log);
        }
    }

}

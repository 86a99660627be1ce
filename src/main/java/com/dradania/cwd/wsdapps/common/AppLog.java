/*
 * Writes Logcat lines under the tag "[SmartPlus][App]" in the form "Class method() : text". The
 * class and method come from frame [3] of the current thread's stack trace, which is the frame of
 * whoever called the AppLog method. Debug, method-start, method-end and method-end-result lines
 * appear only while SmartPlusApplication.strictMode is true. Info and warning lines need
 * strictMode and their own flag, and error lines depend on errorEnabled alone.
 */
package com.dradania.cwd.wsdapps.common;

import android.util.Log;

import com.dradania.cwd.wsdapps.SmartPlusApplication;

public class AppLog {
    /**
     * Compile-time switches for the info, warning and error levels; while they are false, logInfo,
     * logWarning and logError return without logging, whatever strictMode holds.
     */
    private static final boolean infoEnabled = false;
    private static final boolean warnEnabled = false;
    private static final boolean errorEnabled = false;

    public static void logMethodEnd() {
        if (SmartPlusApplication.strictMode) {
            // Index 3 skips the frames of the stack-trace call itself and of this AppLog method,
            // so it names the real caller only when AppLog is called directly; routing these calls
            // through another helper would put that helper's name in the log instead.
            String className=Thread.currentThread().getStackTrace()[3].getClassName();
            String classLocationName;   //クラス名　指定した区切り文字で最後の文字列を取る
            // lastIndexOf returns -1 when there is no dot, so substring(0) keeps the whole name.
            // For example, "com.dradania.cwd.wsdapps.common.PermissionHelper" becomes
            // "PermissionHelper".
            int index = className.lastIndexOf(".");

            classLocationName = className.substring(index + 1);

            Log.d("[SmartPlus][App]", classLocationName
                    + " " + Thread.currentThread().getStackTrace()[3].getMethodName()
                    + "() : Method End");
        }
    }

    /**
     * Same line as logMethodEnd with "Result : " and txt appended; txt is concatenated, so a null
     * argument prints as "null".
     */
    public static void logMethodEndResult(String txt) {
        if (SmartPlusApplication.strictMode) {
            String className=Thread.currentThread().getStackTrace()[3].getClassName();
            String classLocationName;   //クラス名　指定した区切り文字で最後の文字列を取る
            int index = className.lastIndexOf(".");

            classLocationName = className.substring(index + 1);

            Log.d( "[SmartPlus][App]" , classLocationName
                    + " " + Thread.currentThread().getStackTrace()[3].getMethodName()
                    + "() : Method End Result : " + txt);
        }
    }

    /**
     * The stack trace is captured twice, once for the class and once for the method, and both
     * reads use the same depth so they describe the same caller.
     */
    public static void logDebug(String text) {
        if (SmartPlusApplication.strictMode) {
            String className = Thread.currentThread().getStackTrace()[3].getClassName();
            String classLocationName;   //クラス名　指定した区切り文字で最後の文字列を取る
            int index = className.lastIndexOf(".");

            classLocationName = className.substring(index + 1);

            Log.d("[SmartPlus][App]", classLocationName
                    + " " + Thread.currentThread().getStackTrace()[3].getMethodName()
                    + "() : " + text);
        }
    }

    public static void logError(String text) {
        // Unlike the debug and method-boundary levels, this check ignores strictMode.
        if(errorEnabled){
            String className = Thread.currentThread().getStackTrace()[3].getClassName();
            String classLocationName;   //クラス名　指定した区切り文字で最後の文字列を取る
            int index = className.lastIndexOf(".");

            classLocationName = className.substring(index + 1);

            Log.e("[SmartPlus][App]", classLocationName
                    + " " + Thread.currentThread().getStackTrace()[3].getMethodName()
                    + "() : " + text);
        }
    }

    public static void logInfo( String text ) {
        if (SmartPlusApplication.strictMode) {
            if(infoEnabled) {
                String className = Thread.currentThread().getStackTrace()[3].getClassName();
                String classLocationName;   //クラス名　指定した区切り文字で最後の文字列を取る
                int index = className.lastIndexOf(".");

                classLocationName = className.substring(index + 1);

                Log.i("[SmartPlus][App]", classLocationName
                        + " " + Thread.currentThread().getStackTrace()[3].getMethodName()
                        + "() : " + text);
            }
        }
    }

    public static void logWarning( String text ) {
        if (SmartPlusApplication.strictMode) {
            if (warnEnabled) {
                String className = Thread.currentThread().getStackTrace()[3].getClassName();
                String classLocationName;   //クラス名　指定した区切り文字で最後の文字列を取る
                int index = className.lastIndexOf(".");

                classLocationName = className.substring(index + 1);

                Log.w("[SmartPlus][App]", classLocationName
                    + " " + Thread.currentThread().getStackTrace()[3].getMethodName()
                    + "() : " + text);
            }
        }
    }

    /**
     * Every call captures the stack once for the class name even when strictMode is false, and a
     * second time for the method name when it is true.
     */
    public static void logMethodStart() {
        String className=Thread.currentThread().getStackTrace()[3].getClassName();
        String classLocationName;   //クラス名　指定した区切り文字で最後の文字列を取る
        int index = className.lastIndexOf(".");

        classLocationName = className.substring(index + 1);
        if (SmartPlusApplication.strictMode) {
            //場所により変わるので指定 [3]
            Log.d( "[SmartPlus][App]" , classLocationName
                    + " " + Thread.currentThread().getStackTrace()[3].getMethodName()
                    + "() : Method Start");
        }
    }
}

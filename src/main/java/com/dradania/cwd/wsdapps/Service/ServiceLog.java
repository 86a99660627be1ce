/*
 * Builds one-line trace strings of the form "Class method() message" from the caller's stack frame
 * and passes them, with a level and a fixed tag, to the private log method. The debug variants do
 * this work only when the application's crashReporting flag is set, while logError, logInfo and
 * logWarning always walk the stack. Enter variants end with "->" and exit variants with "<-", so a
 * pair of calls brackets a method in the trace. Every method is static and keeps no state, so any
 * thread may call them.
 */
package com.dradania.cwd.wsdapps.Service;

import com.dradania.cwd.wsdapps.SmartPlusApplication;

public final class ServiceLog {
    /**
     * Severity that each public method hands to log along with its text.
     */
    enum LogLevel {
        LEVEL_ERROR,
        LEVEL_WARNING,
        LEVEL_INFO,
        LEVEL_DEBUG,
        LEVEL_VERBOSE
    }

    /**
     * Every public method ends here with a level, the fixed tag and the built string, so the stack
     * walks in the callers produce nothing visible.
     */
    private static void log(LogLevel level, String tag, String msg) {
        // Log output is disabled.
    }

    public static void debugCall() {
        // The flag is read on each call; when it is false the method returns without touching the
        // stack.
        if (SmartPlusApplication.crashReporting) {
            String CLASS_NAME = "";
            String METHOD_NAME = "";
            String str = "";

            // Frame 3 is taken as the method that called this one; the index depends on how many
            // frames the runtime places above it, so calling this through another helper method
            // would report that helper instead.
            StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
            CLASS_NAME = stackElement[3].getClassName();
            // Keeps the text after the last dot, e.g. "a.b.Outer" gives "Outer" and a nested
            // "a.b.Outer$1" gives "Outer$1"; with no dot, lastIndexOf gives -1, so index 0 keeps
            // the whole name.
            CLASS_NAME = CLASS_NAME.substring(CLASS_NAME.lastIndexOf(".") + 1);
            METHOD_NAME = stackElement[3].getMethodName();

            str = CLASS_NAME + " " + METHOD_NAME + "() ";
            log(LogLevel.LEVEL_DEBUG, "[SmartPlus][Service]", str);
        }
    }

    public static void debugMsg(String message) {
        if (SmartPlusApplication.crashReporting) {
            String CLASS_NAME = "";
            String METHOD_NAME = "";
            String str = "";

            // Both branches read the same frame; a null message only drops the trailing text,
            // giving "Class method() " rather than "Class method() null".
            if (message != null) {
                StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
                CLASS_NAME = stackElement[3].getClassName();
                CLASS_NAME = CLASS_NAME.substring(CLASS_NAME.lastIndexOf(".") + 1);
                METHOD_NAME = stackElement[3].getMethodName();

                str = CLASS_NAME + " " + METHOD_NAME + "() " + message;
            } else {
                StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
                CLASS_NAME = stackElement[3].getClassName();
                CLASS_NAME = CLASS_NAME.substring(CLASS_NAME.lastIndexOf(".") + 1);
                METHOD_NAME = stackElement[3].getMethodName();

                str = CLASS_NAME + " " + METHOD_NAME + "() ";
            }
            log(LogLevel.LEVEL_DEBUG, "[SmartPlus][Service]", str);
        }
    }

    public static void debugEnter() {
        if (SmartPlusApplication.crashReporting) {
            String CLASS_NAME = "";
            String METHOD_NAME = "";
            String str = "";

            StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
            CLASS_NAME = stackElement[3].getClassName();
            CLASS_NAME = CLASS_NAME.substring(CLASS_NAME.lastIndexOf(".") + 1);
            METHOD_NAME = stackElement[3].getMethodName();

            // Two spaces and "->" mark entry; the exit methods use "<-", so matching lines can be
            // paired when reading the trace.
            str = CLASS_NAME + " " + METHOD_NAME + "()  ->";
            log(LogLevel.LEVEL_DEBUG, "[SmartPlus][Service]", str);
        }
    }

    /**
     * Unlike debugEnter, the message sits between the parentheses and the arrow, e.g. "Util
     * formatTime() start ->"; a null message falls back to the plain entry form.
     */
    public static void debugEnterMsg(String message) {
        if (SmartPlusApplication.crashReporting) {
            String CLASS_NAME = "";
            String METHOD_NAME = "";
            String str = "";

            if (message == null) {
                StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
                CLASS_NAME = stackElement[3].getClassName();
                CLASS_NAME = CLASS_NAME.substring(CLASS_NAME.lastIndexOf(".") + 1);
                METHOD_NAME = stackElement[3].getMethodName();

                str = CLASS_NAME + " " + METHOD_NAME + "()  ->";
            } else {
                StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
                CLASS_NAME = stackElement[3].getClassName();
                CLASS_NAME = CLASS_NAME.substring(CLASS_NAME.lastIndexOf(".") + 1);
                METHOD_NAME = stackElement[3].getMethodName();

                str = CLASS_NAME + " " + METHOD_NAME + "() " + message + " ->";
            }
            log(LogLevel.LEVEL_DEBUG, "[SmartPlus][Service]", str);
        }
    }

    /**
     * Not gated by crashReporting: errors, like info and warnings, always pay for the stack walk
     * and the string building.
     */
    public static void logError(String message) {
        String CLASS_NAME = "";
        String METHOD_NAME = "";
        String str = "";

        if (message != null) {
            StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
            CLASS_NAME = stackElement[3].getClassName();
            CLASS_NAME = CLASS_NAME.substring(CLASS_NAME.lastIndexOf(".") + 1);
            METHOD_NAME = stackElement[3].getMethodName();

            str = CLASS_NAME + " " + METHOD_NAME + "() " + message;

        } else {
            StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
            CLASS_NAME = stackElement[3].getClassName();
            CLASS_NAME = CLASS_NAME.substring(CLASS_NAME.lastIndexOf(".") + 1);
            METHOD_NAME = stackElement[3].getMethodName();

            str = CLASS_NAME + " " + METHOD_NAME + "() ";
        }
        log(LogLevel.LEVEL_ERROR, "[SmartPlus][Service]", str);
    }

    /**
     * Same layout as logError at info level; isJapanTimezone calls it on every check.
     */
    public static void logInfo(String message) {
        String CLASS_NAME = "";
        String METHOD_NAME = "";
        String str = "";

        if (message != null) {
            StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
            CLASS_NAME = stackElement[3].getClassName();
            CLASS_NAME = CLASS_NAME.substring(CLASS_NAME.lastIndexOf(".") + 1);
            METHOD_NAME = stackElement[3].getMethodName();
            str = CLASS_NAME + " " + METHOD_NAME + "() " + message;
        } else {
            StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
            CLASS_NAME = stackElement[3].getClassName();
            CLASS_NAME = CLASS_NAME.substring(CLASS_NAME.lastIndexOf(".") + 1);
            METHOD_NAME = stackElement[3].getMethodName();
            str = CLASS_NAME + " " + METHOD_NAME + "() ";
        }
        log(LogLevel.LEVEL_INFO, "[SmartPlus][Service]", str);
    }

    /**
     * Mirror of debugEnter, marking a return with two spaces and "<-".
     */
    public static void debugExit() {
        if (SmartPlusApplication.crashReporting) {
            String CLASS_NAME = "";
            String METHOD_NAME = "";
            String str = "";

            StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
            CLASS_NAME = stackElement[3].getClassName();
            CLASS_NAME = CLASS_NAME.substring(CLASS_NAME.lastIndexOf(".") + 1);
            METHOD_NAME = stackElement[3].getMethodName();

            str = CLASS_NAME + " " + METHOD_NAME + "()  <-";
            log(LogLevel.LEVEL_DEBUG, "[SmartPlus][Service]", str);
        }
    }

    /**
     * A null message gives the plain exit form; otherwise the message comes before " <-", e.g.
     * "Util formatTime() done <-".
     */
    public static void debugExitMsg(String message) {
        if (SmartPlusApplication.crashReporting) {
            String CLASS_NAME = "";
            String METHOD_NAME = "";
            String str = "";

            if (message == null) {
                StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
                CLASS_NAME = stackElement[3].getClassName();
                CLASS_NAME = CLASS_NAME.substring(CLASS_NAME.lastIndexOf(".") + 1);
                METHOD_NAME = stackElement[3].getMethodName();

                str = CLASS_NAME + " " + METHOD_NAME + "()  <-";
            } else {
                StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
                CLASS_NAME = stackElement[3].getClassName();
                CLASS_NAME = CLASS_NAME.substring(CLASS_NAME.lastIndexOf(".") + 1);
                METHOD_NAME = stackElement[3].getMethodName();

                str = CLASS_NAME + " " + METHOD_NAME + "() " + message + " <-";
            }
            log(LogLevel.LEVEL_DEBUG, "[SmartPlus][Service]", str);
        }
    }

    /**
     * Warning-level twin of logInfo; the message is appended after "() " only when it is non-null.
     */
    public static void logWarning(String message) {
        String CLASS_NAME = "";
        String METHOD_NAME = "";
        String str = "";

        if (message != null) {
            StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
            CLASS_NAME = stackElement[3].getClassName();
            CLASS_NAME = CLASS_NAME.substring(CLASS_NAME.lastIndexOf(".") + 1);
            METHOD_NAME = stackElement[3].getMethodName();
            str = CLASS_NAME + " " + METHOD_NAME + "() " + message;
        } else {
            StackTraceElement[] stackElement = Thread.currentThread().getStackTrace();
            CLASS_NAME = stackElement[3].getClassName();
            CLASS_NAME = CLASS_NAME.substring(CLASS_NAME.lastIndexOf(".") + 1);
            METHOD_NAME = stackElement[3].getMethodName();
            str = CLASS_NAME + " " + METHOD_NAME + "() ";
        }
        log(LogLevel.LEVEL_WARNING, "[SmartPlus][Service]", str);
    }
}

/*
 * Formats log lines that begin with the caller's simple class name and method name, and passes
 * them with a level and a fixed tag to emit. logInfo and logError always format a message, while
 * the other methods do so only when SmartPlusApplication.verboseLogging is true. Entry and exit
 * variants use the verbose level and end the line with "->" or "<-"; the debug variants use the
 * debug level.
 */
package com.dradania.cwd.wsdapps.nowservice;

import com.dradania.cwd.wsdapps.SmartPlusApplication;

public class NowLog {

	enum LogLevel {
		LEVEL_ERROR,
		LEVEL_WARNING,
		LEVEL_INFO,
		LEVEL_DEBUG,
		LEVEL_VERBOSE
	}

	/**
	 * Frame 3 of the current thread's stack trace is used as the caller's frame. Calling these
	 * methods through another helper would shift that frame and log the helper's names instead. A
	 * null message leaves only a trailing space after "method()".
	 */
	public static void logInfo(String msg) {
		String classinfo = new StringBuilder().append(Thread.currentThread().getStackTrace()[3].getClassName()).toString();
		
		// The text after the last dot is the simple name, e.g.
		// "com.dradania.cwd.wsdapps.nowservice.GeofenceManager" gives "GeofenceManager". With no dot,
		// lastIndexOf returns -1 and the whole name is kept.
		if (msg != null) {
			emit(LogLevel.LEVEL_INFO, "[SmartPlus][nowservice]", 
					classinfo.substring(classinfo.lastIndexOf(".") + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()" + " "+ msg);
		} else {
			emit(LogLevel.LEVEL_INFO, "[SmartPlus][nowservice]", 
					classinfo.substring(classinfo.lastIndexOf(".") + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()" + " ");			
		}
	}
	
	/**
	 * Logs only the caller's names; for a caller frame of GeofenceManager.onConnected the line is
	 * "GeofenceManager onConnected() ".
	 */
	public static void logDebugTrace() {
		if (SmartPlusApplication.verboseLogging) {
			String classinfo = new StringBuilder().append(Thread.currentThread().getStackTrace()[3].getClassName()).toString();
			String msg = classinfo.substring(classinfo.lastIndexOf(".") + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()" + " ";
			emit(LogLevel.LEVEL_DEBUG, "[SmartPlus][nowservice]", msg);			
		}
	}

	/**
	 * Debug level, emitted only with verbose logging; a null message is treated as empty.
	 */
	public static void logDebug(String msg) {
		if (SmartPlusApplication.verboseLogging) {
			String classinfo = new StringBuilder().append(Thread.currentThread().getStackTrace()[3].getClassName()).toString();
			if (msg != null) {
				emit(LogLevel.LEVEL_DEBUG, "[SmartPlus][nowservice]",
						classinfo.substring(classinfo.lastIndexOf(".") + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()" + " "+ msg);			
			} else {
				emit(LogLevel.LEVEL_DEBUG, "[SmartPlus][nowservice]", 
						classinfo.substring(classinfo.lastIndexOf(".") + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()" + " ");			
			}
		}
	}

	/**
	 * The line is the caller's names, then the message, then " ->". For example, "execRequest"
	 * logged from GeofenceManager.executeRequest gives "GeofenceManager executeRequest()
	 * execRequest ->". With a null message, two spaces come before the arrow.
	 */
	public static void logEntryMessage(String msg) {
		if (SmartPlusApplication.verboseLogging) {
			String classinfo = new StringBuilder().append(Thread.currentThread().getStackTrace()[3].getClassName()).toString();
			
			if (msg == null) {
				emit(LogLevel.LEVEL_VERBOSE, "[SmartPlus][nowservice]", 
						classinfo.substring(classinfo.lastIndexOf(".") + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()" + "" + "" + " " + " ->");
			} else {
                emit(LogLevel.LEVEL_VERBOSE, "[SmartPlus][nowservice]",
						classinfo.substring(classinfo.lastIndexOf(".") + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()" + "" + "" + " " + msg + " ->");
			}
		}
	}
	
	/**
	 * Same text as logEntryMessage(null), also with two spaces before the arrow.
	 */
	public static void logEntry() {
		if (SmartPlusApplication.verboseLogging) {
			String classinfo = new StringBuilder().append(Thread.currentThread().getStackTrace()[3].getClassName()).toString();
			String msg = classinfo.substring(classinfo.lastIndexOf(".") + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()" + " " + " ->";
			
			emit(LogLevel.LEVEL_VERBOSE, "[SmartPlus][nowservice]", msg);
		}
	}
	
	/**
	 * Mirror of logEntryMessage that ends the line with " <-" instead.
	 */
	public static void logExitMessage(String msg) {
		if (SmartPlusApplication.verboseLogging) {
			String classinfo = new StringBuilder().append(Thread.currentThread().getStackTrace()[3].getClassName()).toString();
			
			if (msg == null) {
				emit(LogLevel.LEVEL_VERBOSE, "[SmartPlus][nowservice]", 
						classinfo.substring(classinfo.lastIndexOf(".") + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()" + "" + "" + " " + " <-");
			} else {
				emit(LogLevel.LEVEL_VERBOSE, "[SmartPlus][nowservice]",
						classinfo.substring(classinfo.lastIndexOf(".") + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()" + "" + "" + " " + msg + " <-");
			}
		}
	}
	
	/**
	 * Mirror of logEntry that ends in " <-".
	 */
	public static void logExit() {
		if (SmartPlusApplication.verboseLogging) {
			String classinfo = new StringBuilder().append(Thread.currentThread().getStackTrace()[3].getClassName()).toString();
			String msg = classinfo.substring(classinfo.lastIndexOf(".") + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()" + " " + " <-";
			
			emit(LogLevel.LEVEL_VERBOSE, "[SmartPlus][nowservice]", msg);
		}
	}
	
	/**
	 * Error level and, like logInfo, not gated by verboseLogging.
	 */
	public static void logError(String msg) {
		String classinfo = new StringBuilder().append(Thread.currentThread().getStackTrace()[3].getClassName()).toString();
		
		if (msg != null) {
			emit(LogLevel.LEVEL_ERROR, "[SmartPlus][nowservice]", 
					classinfo.substring(classinfo.lastIndexOf(".") + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()" + " " + msg);
		} else {
			emit(LogLevel.LEVEL_ERROR, "[SmartPlus][nowservice]", 
					classinfo.substring(classinfo.lastIndexOf(".") + 1) + " " + Thread.currentThread().getStackTrace()[3].getMethodName() + "()" + " ");			
		}
	}

	private static void emit(LogLevel level, String tag, String msg) {
	}
}

/*
 * Five severities; DebugLog.log maps four onto android.util.Log calls.
 */
package com.dradania.cwd.swpartner.Service;

enum LogLevel {
    LEVEL_ERROR,
    LEVEL_WARNING,
    LEVEL_INFO,
    LEVEL_DEBUG,
    LEVEL_VERBOSE;
}

/*
 * Holds the context it was built with and nothing more. It has no methods of its own.
 */
package com.dradania.cwd.swpartner.FieldTool.service;

import android.content.Context;

/**
 * The Field Tool's data collector, created once by the application (AppState.instance.dataCollector).
 */
public class FieldDataCollector {
    final Context context;

    public FieldDataCollector(Context context) {
        this.context = context;
    }
}

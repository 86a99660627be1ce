/*
 * Keeps only the context passed at construction and adds no behaviour of its own.
 */
package com.dradania.cwd.swpartner.FieldTool.service;

import android.content.Context;

/**
 * The Field Tool's sensor source, created once by the application (AppState.instance.sensorSource).
 */
public class FieldSensorSource {
    final Context context;

    public FieldSensorSource(Context context) {
        this.context = context;
    }
}

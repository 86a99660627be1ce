/*
 * Casts each hub event to ErrorViewEvent and passes it to onErrorEvent; the progress value is
 * dropped.
 */
package com.dradania.cwd.swpartner.FieldTool;

import com.dradania.cwd.swpartner.FieldTool.event.ErrorViewEvent;
import com.dradania.cwd.swpartner.FieldTool.event.EventChannel;

/** Hands the error overlay's events of the event hub to MainActivity. */
class PressureListener implements EventChannel {
    final MainActivity activity;

    PressureListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object event, float progress) {
        // Any other event type throws ClassCastException here, so this listener must only receive
        // error-view events.
        activity.onErrorEvent((ErrorViewEvent) event);
    }
}

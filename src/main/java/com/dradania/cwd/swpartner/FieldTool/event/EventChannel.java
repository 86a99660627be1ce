/*
 * Called synchronously by the channel's post on the poster's thread.
 */
package com.dradania.cwd.swpartner.FieldTool.event;

/** A subscriber of one of the event hub's channels (ErrorEvent). */
public interface EventChannel {
    void onEvent(Object event, float progress);
}

/*
 * Passes each hub event, cast to StateEvent, to onStateEvent, and then may refresh the current
 * tool page.
 */
package com.dradania.cwd.swpartner.FieldTool;

import com.dradania.cwd.swpartner.FieldTool.event.EventChannel;
import com.dradania.cwd.swpartner.FieldTool.event.StateEvent;

/** Hands the state events of the event hub to MainActivity; a plain change refreshes the page shown. */
class SegmentStateListener implements EventChannel {
    final MainActivity activity;

    SegmentStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object event, float progress) {
        activity.onStateEvent((StateEvent) event);
        // The getClass equality, unlike instanceof, excludes subclasses of StateEvent from the
        // refresh. The empty check keeps getCurrent from being called when no pages are loaded.
        if (event.getClass() == StateEvent.class && !activity.toolPager.fragments.isEmpty()) {
            activity.toolPager.getCurrent().refresh();
        }
    }
}

/*
 * Casts each hub event to ToolAction and passes it, with its progress value, to the current tool
 * page.
 */
package com.dradania.cwd.swpartner.FieldTool;

import com.dradania.cwd.swpartner.FieldTool.action.ToolAction;
import com.dradania.cwd.swpartner.FieldTool.event.EventChannel;

/** Hands the tool actions of the event hub to the page shown. */
class ToolStatusListener implements EventChannel {
    final MainActivity activity;

    ToolStatusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object event, float progress) {
        // With no pages loaded, the action is dropped instead of reaching getCurrent.
        if (!activity.toolPager.fragments.isEmpty()) {
            activity.toolPager.getCurrent().onToolAction((ToolAction) event, progress);
        }
    }
}

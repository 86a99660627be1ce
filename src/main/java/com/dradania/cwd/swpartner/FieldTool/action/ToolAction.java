/*
 * Lists the Field Tool's inputs; the four plain swipe values carry a progress and make
 * ToolFragment.onToolAction fade the page, while every other value restores full opacity.
 */
package com.dradania.cwd.swpartner.FieldTool.action;

/**
 * The Field Tool's input as it posts it on the event hub's actions channel: the upper key, a
 * cancelled gesture, and each swipe's begin, progress (posted with how far it has gone), abort and
 * completion.
 */
public enum ToolAction {
    BUTTON_UP,
    CANCEL,
    SWIPE_UP,
    SWIPE_UP_BEGIN,
    SWIPE_UP_ABORT,
    SWIPE_UP_COMPLETE,
    SWIPE_DOWN,
    SWIPE_DOWN_BEGIN,
    SWIPE_DOWN_ABORT,
    SWIPE_DOWN_COMPLETE,
    SWIPE_LEFT,
    SWIPE_LEFT_BEGIN,
    SWIPE_LEFT_ABORT,
    SWIPE_LEFT_COMPLETE,
    SWIPE_RIGHT,
    SWIPE_RIGHT_BEGIN,
    SWIPE_RIGHT_ABORT,
    SWIPE_RIGHT_COMPLETE
}

/*
 * Mutable gesture state whose only logic is reset, which clears the flags and direction but leaves
 * startX and startY as they were.
 */
package com.dradania.cwd.swpartner.FieldTool;

/** The gesture that MainActivity follows: where it began and, once it is a swipe, its direction. */
class SwipeTracker {
    boolean tracking;
    boolean completed;
    boolean cancelPending;
    float startX;
    float startY;
    SwipeDirection direction;

    void reset() {
        tracking = false;
        completed = false;
        cancelPending = false;
        direction = null;
    }

    boolean isSwiping() {
        return direction != null;
    }
}

/*
 * A null direction in SwipeTracker means no direction has been decided yet.
 */
package com.dradania.cwd.swpartner.FieldTool;

/** The way a swipe goes. */
enum SwipeDirection {
    UP, DOWN, LEFT, RIGHT
}

/*
 * Callback that applies a chosen segment id and returns an integer result.
 */
package com.dradania.cwd.swpartner.meter;

public interface SegmentListener {
    int applySegment(int segmentId);
}

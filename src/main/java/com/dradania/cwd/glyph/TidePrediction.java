/*
 * Result holder with a start date, heights, and arrays of high and low TideEvents.
 */
package com.dradania.cwd.glyph;

import java.util.Calendar;

/**
 * Tide times and heights
 */
public class TidePrediction
{
    public Calendar date;
    public float[] heights;
    public TideEvent[] highs;
    public TideEvent[] lows;
}

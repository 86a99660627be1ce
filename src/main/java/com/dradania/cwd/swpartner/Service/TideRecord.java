/*
 * Plain holder for a harbour's tide, built by fromDataMap from a Wearable DataMap. Heights fill a
 * fixed 600-slot array from numbered keys. High and low tides are read as counted, numbered groups
 * of four day bytes plus a height.
 */
package com.dradania.cwd.swpartner.Service;

import com.google.android.gms.wearable.DataMap;

/**
 * The tide of the harbour that the phone set (its "/dataApi/setting/newHarborSetting/" item): 600
 * heights at 6-minute steps from time, and the high and low tides as day offset, hour, minute and
 * summer-time flag (tideData, 4 bytes) with their height.
 */
final class TideRecord {
    String name;
    String timezone;
    int flag;
    long time;
    float[] heights = new float[600];
    /**
     * Empty arrays rather than null, so a record without tides can be looped over safely.
     */
    HighLowTide[] highTides = new HighLowTide[0];
    HighLowTide[] lowTides = new HighLowTide[0];
    HighLowTideTime[] highTideTimes = new HighLowTideTime[0];
    HighLowTideTime[] lowTideTimes = new HighLowTideTime[0];

    /** Reads the item as WearSettingSync.sendHarborSetting writes it. */
    static TideRecord fromDataMap(DataMap map) {
        TideRecord record = new TideRecord();
        record.name = map.getString("key_harbor");
        record.timezone = map.getString("key_zone");
        record.time = map.getLong("key_time");
        // Capped at 600, so a larger count cannot overrun heights; for example, 650 reads only
        // keys key_tidepos0 to key_tidepos599. Slots past the count stay 0.
        int count = Math.min(map.getInt("kay_tide_number"), record.heights.length);
        for (int i = 0; i < count; i++) {
            record.heights[i] = map.getFloat("key_tidepos" + i);
        }
        // Keys take the form key_high0<i>_day0<b>; for example, tide 1, byte 2 is
        // key_high01_day02.
        record.highTides = readTides(map, "key_high0", map.getInt("key_high_number"));
        record.lowTides = readTides(map, "key_low0", map.getInt("key_low_number"));
        return record;
    }

    private static HighLowTide[] readTides(DataMap map, String prefix, int count) {
        HighLowTide[] tides = new HighLowTide[count];
        for (int i = 0; i < count; i++) {
            tides[i] = new HighLowTide();
            for (int b = 0; b < 4; b++) {
                tides[i].tideData[b] = map.getByte(prefix + i + "_day0" + b);
            }
            // The height key of each tide is the prefix plus its index and "_tide"; for example,
            // key_low02_tide.
            tides[i].height = map.getFloat(prefix + i + "_tide");
        }
        return tides;
    }
}

/*
 * A fixed table of the meters a face slot can show, each pairing the numeric code written to the
 * watch with a string resource for its name. Code reads METERS and asks each entry for its id and
 * its label.
 */
package com.dradania.cwd.swpartner.meter;

import com.dradania.cwd.swpartner.R;

/**
 * One meter a slot of a face can show: its code on the watch and its name.
 */
public class MeterItem {

    /**
     * The meters a slot offers, by code: 0 compass, 1 altitude, 2 air pressure, 3 watch battery,
     * 4 phone battery, 5 steps, 6 calories.
     */
    public static final MeterItem[] METERS = new MeterItem[]{
            new MeterItem(0, R.string.watch_meter_compass),
            new MeterItem(1, R.string.watch_meter_alti),
            new MeterItem(2, R.string.watch_meter_baro),
            new MeterItem(3, R.string.watch_meter_batt_watch),
            new MeterItem(4, R.string.watch_meter_batt_phone),
            new MeterItem(5, R.string.watch_meter_step),
            new MeterItem(6, R.string.watch_meter_calo)
    };

    /**
     * The code the watch uses; in METERS it always equals the entry's index in the array.
     */
    private final int id;
    private final int label;

    public MeterItem(int id, int label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    /** The name, a string resource. */
    public int getLabel() {
        return label;
    }
}

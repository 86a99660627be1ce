/*
 * Static lookup tables: the index of a choice picks its value, so index 2 of intervalTimes gives
 * 30 seconds.
 */
package com.dradania.cwd.swpartner.ExilimLink;

/**
 * The camera's values for the interval choices, in the order of MainActivity's button tables: the
 * highlight modes (interval, intelligent, walking, cycling, party, scenery), the interval times in
 * seconds and the interval types (photos, movies, both).
 */
class SettingValues
{
    static final int[] highlightModes = { 1, 2, 3, 4, 5, 6 };

    /**
     * There are five entries, so valid indexes run from 0 to 4.
     */
    static final int[] intervalTimes = { 5, 15, 30, 60, 120 };

    static final int[] intervalTypes = { 1, 2, 3 };
}

/*
 * One callback from the colour page: faceId indexes watchFaceStatuses, and colorNumber is compared
 * with that entry's offset.
 */
package com.dradania.cwd.swpartner.CommonSettings.fragment;

/**
 * Told the colour chosen on the colour page for a face (WatchFaceStatus index: 1 outdoor analog,
 * 2 outdoor digital, 7 simple analog; colours 0 standard, 1 orange, 2 blue, 5 khaki).
 */
public interface ColorSelectListener {
    int onColorSelected(int faceId, int colorNumber);
}

/*
 * Implemented by the host of HeightCorrectFragment; onValueChanged receives null when the sensor
 * manager returns no height.
 */
package com.dradania.cwd.swpartner.CommonSettings.fragment;

/**
 * The host of the height-correction page: it asks before the correction is reset (request code
 * 101) and is told the altitude (m) once it is.
 */
public interface HeightCorrectListener {
    void startConfirmAdjust(int requestCode);

    void onValueChanged(Float value);
}

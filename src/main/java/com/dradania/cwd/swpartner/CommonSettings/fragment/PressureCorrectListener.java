/*
 * Implemented by the host of PressureCorrectFragment; the value passed on is whatever
 * resetPressureCorrValue returned, null included.
 */
package com.dradania.cwd.swpartner.CommonSettings.fragment;

/**
 * The host of the pressure-correction page: it asks before the correction is reset (request code
 * 102) and is told the pressure (hPa) once it is.
 */
public interface PressureCorrectListener {
    void startConfirmAdjust(int requestCode);

    void onValueChanged(Float value);
}

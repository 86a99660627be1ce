/*
 * Callback through which NumberPickerDialog hands back the confirmed value as a formatted string.
 */
package com.dradania.cwd.swpartner.recipe;

public interface ValueSelectListener {
    void onValueSelected(String value);
}

/*
 * Callback that takes two Boolean flags and returns an int result.
 */
package com.dradania.cwd.swpartner.meter;

public interface BooleanChooser {
    int chooseAltimeter(Boolean enable, Boolean use);
}

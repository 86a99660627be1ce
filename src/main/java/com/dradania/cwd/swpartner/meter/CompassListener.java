/*
 * Callback that takes two Boolean flags and returns an int result.
 */
package com.dradania.cwd.swpartner.meter;

public interface CompassListener {
	int choose(Boolean enable, Boolean useGpsLoc);
}

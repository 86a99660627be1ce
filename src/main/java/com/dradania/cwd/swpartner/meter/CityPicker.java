/*
 * Callback that receives the chosen LabelValue city and returns an int.
 */
package com.dradania.cwd.swpartner.meter;

public interface CityPicker {
	int pick(com.dradania.cwd.swpartner.Service.appdata.LabelValue item);
}

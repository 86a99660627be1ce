/*
 * A Serializable holder of the service's calibration values. Every number defaults to zero on a
 * new object. location is created up front, so a fresh object's location can be read without a
 * null check.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import java.io.Serializable;

/**
 * The sensor adjustments the service keeps in sls_sensorInfo.dat: the pressure correction, the
 * sea-level pressure and temperature that the altitude is computed from (the height correction),
 * the highest altitude, and the last GPS position received from the watch service.
 */
class CalibrationData implements Serializable
{
	float pressureCorr;
	float temperatureAt0m;
	float pressureAt0m;
	float maxHeight;
	Location location = new Location();

	static class Location implements Serializable
	{
		long timestamp; // 0 while no position was received
		double latitude;
		double longitude;
		double altitude;
		String zone;
	}
}

/*
 * Holds one location fix for the slope monitor: its coordinates, its altitude, and range, the
 * distance in metres from the previous fix. totalDistance is filled in only on the copies that
 * summarize builds.
 */
package com.dradania.cwd.swpartner.nowservice;

class PositionSample {
	double longtitude;
	double latitude;
	double altitude;
	float range;
	final AltitudeSlopeMonitor owner;
	double totalDistance;
	PositionSample(AltitudeSlopeMonitor owner, double longtitude,
			double latitude, double altitude, float range) {
		this.owner = owner;
		this.longtitude = longtitude;
		this.latitude = latitude;
		this.altitude = altitude;
		this.range = range;
	}
	public double getLongtitude() {
		return longtitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getAltitude() {
		return altitude;
	}
	public float getRange() {
		return range;
	}

	public double getTotalDistance() {
		return totalDistance;
	}
	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}
}

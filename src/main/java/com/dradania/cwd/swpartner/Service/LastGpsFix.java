/*
 * Mutable holder for the most recent fix recorded during measurement. onLocationRecorded
 * overwrites it, and setGpsActivityMode reads it to resend or expire that fix.
 */
package com.dradania.cwd.swpartner.Service;

/**
 * last receive gps fix data.
 */
class LastGpsFix {

	final PhoneGpsManager owner;

	LastGpsFix(PhoneGpsManager owner) {
		this.owner	 		= owner;
		this.latitude 		= 0.0;
		this.longitude		= 0.0; 
		this.altitude 		= 0.0;
		this.range			= 0;
		this.speed			= 0;
		// A time of 0 marks an empty store, and setGpsActivityMode skips it.
		this.time			= 0;
	}

	public void update(final double latitude, final double longitude, final double altitude, final float range, final float speed, final long time) {
		this.latitude	= latitude;
		this.longitude	= longitude;
		this.altitude	= altitude;
		this.range		= range;
		this.speed 		= speed;
		this.time		= time;
	}

	double	latitude;
	double	longitude;
	double	altitude;
	float	range;
	float	speed; 
	long	time;
};

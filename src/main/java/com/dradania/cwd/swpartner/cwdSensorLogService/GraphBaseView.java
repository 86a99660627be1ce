/*
 * Stateless astronomy and barometry helpers. sunlight takes the Julian day at the calendar's noon,
 * calls sunEvent once for each horizon angle and direction, and clock turns each resulting Julian
 * day back into an hour and minute in the calendar's zone.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import com.dradania.cwd.swpartner.cwdSensor.Sunlight;
import com.dradania.cwd.swpartner.cwdSensorLogService.astro.SunMoonCalc;

import java.util.Calendar;

/**
 * The service's physics: the altitude of a pressure in the standard atmosphere, and the day's
 * sunlight.
 */
final class GraphBaseView
{
	/**
	 * The altitude (m) where the pressure is p, with p0 (hPa) and t0 (degrees C) at sea level:
	 * the inverse of p0 = p / (1 - 0.0065 h / T)^5.25588.
	 */
	static float altitudeFromPressure(float p, float p0, float t0)
	{
		double t = t0 + 273.15;
		// For example, p 900, p0 1013.25 and t0 15 give t 288.15, a pressure ratio of about 0.8882
		// and an altitude of about 988 m. p equal to p0 gives 0, and p above p0 gives a negative
		// altitude.
		return (float) (t / 0.0065 * (1.0 - Math.pow((double) p / p0, 1.0 / 5.25588)));
	}

	/**
	 * Sunrise and sunset (the sun's upper edge on the horizon with refraction, 0.833 degree below
	 * it, and the dip of the horizon seen from altitude m), their directions (degrees from
	 * north), and the civil, nautical and astronomical twilights (the sun's centre 6, 12 and 18
	 * degrees below the horizon), on the calendar's day as hour and minute in its zone; null for
	 * an event that does not happen that day.
	 */
	static Sunlight sunlight(double latitude, double longitude, float altitude, Calendar calendar)
	{
		double jd = SunMoonCalc.noonJulianDay(calendar);
		// Height lowers the horizon by 0.0293 times the square root of the altitude, in degrees:
		// 100 m gives 0.293, so the horizon is about -1.126. A zero or negative altitude adds
		// nothing and keeps a negative number out of sqrt.
		double horizon = -0.8333 - (altitude > 0 ? 0.0293 * Math.sqrt(altitude) : 0);
		Sunlight sunlight = new Sunlight();
		double[] rise = sunEvent(jd, latitude, longitude, horizon, true);
		double[] set = sunEvent(jd, latitude, longitude, horizon, false);
		sunlight.rise = clock(rise, calendar);
		sunlight.set = clock(set, calendar);
		sunlight.riseDir = rise != null ? (float) rise[1] : 0;
		sunlight.setDir = set != null ? (float) set[1] : 0;
		sunlight.riseTwilCiv = clock(sunEvent(jd, latitude, longitude, -6, true), calendar);
		sunlight.setTwilCiv = clock(sunEvent(jd, latitude, longitude, -6, false), calendar);
		sunlight.riseTwilNau = clock(sunEvent(jd, latitude, longitude, -12, true), calendar);
		sunlight.setTwilNau = clock(sunEvent(jd, latitude, longitude, -12, false), calendar);
		sunlight.riseTwilAst = clock(sunEvent(jd, latitude, longitude, -18, true), calendar);
		sunlight.setTwilAst = clock(sunEvent(jd, latitude, longitude, -18, false), calendar);
		return sunlight;
	}

	/**
	 * The time (Julian day) and direction when the sun's centre passes the altitude h0, rising
	 * before or setting after the noon jd; null when it stays above or below it.
	 */
	private static double[] sunEvent(double jd, double latitude, double longitude, double h0, boolean rising)
	{
		double phi = Math.toRadians(latitude);
		double[] sun = SunMoonCalc.sun(jd);
		// Five refinement passes, each recomputing the sun at the latest estimate, because the
		// declination changes during the day.
		for (int i = 0; i < 5; i++)
		{
			double dec = Math.toRadians(sun[1]);
			// The cosine of the hour angle at which the sun's centre stands at h0, for this
			// latitude and declination.
			double cosH = (Math.sin(Math.toRadians(h0)) - Math.sin(phi) * Math.sin(dec)) / (Math.cos(phi) * Math.cos(dec));
			// Outside -1 to 1 the sun never reaches h0 that day, so there is no event and clock
			// later gives null.
			if (cosH < -1 || cosH > 1)
			{
				return null;
			}
			// A rising event lies at a negative hour angle, before the transit, and a setting
			// event at a positive one.
			double target = Math.toDegrees(Math.acos(cosH)) * (rising ? -1 : 1);
			// The gap to the target hour angle is shifted by 180, normalized and shifted back so
			// the step takes the short way round. It is then divided by 360.9856, the degrees the
			// hour angle advances per day, so a 15 degree gap moves jd by about 0.0416 days, close
			// to an hour.
			jd += (SunMoonCalc.normalize(target - SunMoonCalc.hourAngle(sun, jd, longitude) + 180.0) - 180.0) / 360.9856;
			sun = SunMoonCalc.sun(jd);
		}
		double h = Math.toRadians(SunMoonCalc.hourAngle(sun, jd, longitude));
		double dec = Math.toRadians(sun[1]);
		// This azimuth is measured from the south, and the 180 added below turns it into degrees
		// from north.
		double azimuth = Math.atan2(Math.sin(h), Math.cos(h) * Math.sin(phi) - Math.tan(dec) * Math.cos(phi));
		return new double[] {jd, SunMoonCalc.normalize(Math.toDegrees(azimuth) + 180.0)};
	}

	/** The hour and minute of the event in the calendar's zone, to the nearest minute. */
	private static byte[] clock(double[] event, Calendar calendar)
	{
		if (event == null)
		{
			return null;
		}
		Calendar at = (Calendar) calendar.clone();
		// The Julian day becomes epoch minutes rounded to the nearest minute, then milliseconds.
		// The cloned calendar keeps the original zone, so the hour and minute read below are local
		// time in that zone.
		at.setTimeInMillis(Math.round((event[0] - 2440587.5) * 1440.0) * 60000L);
		return new byte[] {(byte) at.get(Calendar.HOUR_OF_DAY), (byte) at.get(Calendar.MINUTE)};
	}
}

/*
 * Turns calendar times into Julian days and computes sun and moon positions from series in days or
 * centuries since JD 2451545.0; equatorial turns their ecliptic coordinates into equatorial ones.
 * hourAngle gives the moon angle by comparing local sidereal time with the moon's right ascension.
 * compute samples that angle hourly around a time, and eventTime turns offsets into wall-clock
 * times.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService.astro;

import java.util.Calendar;

/**
 * Positions of the sun and the moon, from the low-precision formulas of the Astronomical Almanac
 * (sun about 0.01 degree, moon about 0.3 degree), and the moon angle: the moon's local hour angle
 * in degrees, 0 when it crosses the meridian above, 180 below, growing about 14.5 degrees an hour.
 * Times are Julian days; longitudes are east positive.
 */
public final class SunMoonCalc
{
	/**
	 * The moon angle every hour from 12 hours before the calendar's time to 12 hours after it (25
	 * values).
	 */
	public static float[] compute(Calendar calendar, double longitude)
	{
		double jd = julianDay(calendar);
		float[] angles = new float[25];
		for (int i = 0; i < angles.length; i++)
		{
			// Index 12 is the calendar's own time; index 0 is 12 hours earlier.
			double t = jd + (i - 12) / 24.0;
			angles[i] = (float) hourAngle(moon(t), t, longitude);
		}
		return angles;
	}

	/** The Julian day of the calendar's instant. */
	public static double julianDay(Calendar calendar)
	{
		// Counts milliseconds since the Unix epoch as days and adds 2440587.5, the epoch's Julian
		// day, so 0 ms gives 2440587.5.
		return calendar.getTimeInMillis() / 86400000.0 + 2440587.5;
	}

	/** The Julian day of noon of the calendar's day, in its zone. */
	public static double noonJulianDay(Calendar calendar)
	{
		// Works on a clone so the caller's calendar keeps its time; the fields are set in the
		// calendar's own zone.
		Calendar noon = (Calendar) calendar.clone();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 0);
		noon.set(Calendar.SECOND, 0);
		noon.set(Calendar.MILLISECOND, 0);
		return julianDay(noon);
	}

	/**
	 * The moon angle h hours and min minutes after jd, the start of the day y/m/d.
	 */
	public static double moonAngle(int y, int m, int d, int h, int min, double jd, double longitude)
	{
		// t is jd plus the offset in days; for example, 6 h 30 min adds 390 / 1440 = 0.271 days.
		double t = jd + (h * 60 + min) / 1440.0;
		return hourAngle(moon(t), t, longitude);
	}

	/**
	 * The wall-clock hour and minute h hours and m minutes after the calendar's time (they differ
	 * on the days the clock changes).
	 */
	public static byte[] eventTime(Calendar calendar, byte h, byte m)
	{
		Calendar at = (Calendar) calendar.clone();
		// Adds the offset to the instant, then reads the hour and minute in the calendar's zone.
		// On a day the clock moves forward an hour, 01:30 plus 2 h reads 04:30.
		at.setTimeInMillis(calendar.getTimeInMillis() + (h * 60L + m) * 60000L);
		return new byte[] {(byte) at.get(Calendar.HOUR_OF_DAY), (byte) at.get(Calendar.MINUTE)};
	}

	/** The sun's right ascension, declination and ecliptic longitude (degrees) at jd. */
	public static double[] sun(double jd)
	{
		// n counts days from JD 2451545.0. g and lambda grow linearly with n, lambda is corrected
		// by two sine terms of g, and the sun's latitude is taken as 0.
		double n = jd - 2451545.0;
		double g = 357.528 + 0.9856003 * n;
		double lambda = 280.460 + 0.9856474 * n + 1.915 * sin(g) + 0.020 * sin(2 * g);
		return equatorial(lambda, 0, n);
	}

	/** The moon's geocentric right ascension, declination and ecliptic longitude at jd. */
	public static double[] moon(double jd)
	{
		// t counts Julian centuries of 36525 days, and lambda and beta are sums of periodic terms
		// in t. equatorial still gets the offset in days, for the obliquity.
		double t = (jd - 2451545.0) / 36525.0;
		double lambda = 218.32 + 481267.881 * t
				+ 6.29 * sin(135.0 + 477198.87 * t) - 1.27 * sin(259.3 - 413335.36 * t)
				+ 0.66 * sin(235.7 + 890534.22 * t) + 0.21 * sin(269.9 + 954397.74 * t)
				- 0.19 * sin(357.5 + 35999.05 * t) - 0.11 * sin(186.5 + 966404.03 * t);
		double beta = 5.13 * sin(93.3 + 483202.03 * t) + 0.28 * sin(228.2 + 960400.87 * t)
				- 0.28 * sin(318.3 + 6003.18 * t) - 0.17 * sin(217.6 - 407332.20 * t);
		return equatorial(lambda, beta, jd - 2451545.0);
	}

	/** The local hour angle (0 to 360) at jd and the longitude of a body at the given position. */
	public static double hourAngle(double[] position, double jd, double longitude)
	{
		// Gives sidereal time at Greenwich in degrees; adding the east longitude gives local
		// sidereal time, and subtracting the right ascension (position[0]) gives the hour angle.
		double siderealTime = 280.46061837 + 360.98564736629 * (jd - 2451545.0);
		return normalize(siderealTime + longitude - position[0]);
	}

	/** An angle in degrees brought to 0 up to 360. */
	public static double normalize(double degrees)
	{
		// Java's % keeps the sign of the dividend: -30 stays -30 here and then becomes 330, while
		// 725 becomes 5.
		degrees %= 360.0;
		return degrees < 0 ? degrees + 360.0 : degrees;
	}

	private static double[] equatorial(double lambda, double beta, double n)
	{
		// The obliquity in radians, falling from 23.439 degrees by 0.0000004 degree a day.
		double e = Math.toRadians(23.439 - 0.0000004 * n);
		double l = Math.toRadians(lambda);
		double b = Math.toRadians(beta);
		// atan2 puts the right ascension in the correct quadrant. The declination comes from asin,
		// so it stays within -90 to 90.
		double ra = Math.atan2(Math.sin(l) * Math.cos(e) - Math.tan(b) * Math.sin(e), Math.cos(l));
		double dec = Math.asin(Math.sin(b) * Math.cos(e) + Math.cos(b) * Math.sin(e) * Math.sin(l));
		// hourAngle and MoonPhaseCalc index into this array, so its order matters: right
		// ascension, declination, ecliptic longitude.
		return new double[] {normalize(Math.toDegrees(ra)), Math.toDegrees(dec), normalize(lambda)};
	}

	private static double sin(double degrees)
	{
		return Math.sin(Math.toRadians(degrees));
	}
}

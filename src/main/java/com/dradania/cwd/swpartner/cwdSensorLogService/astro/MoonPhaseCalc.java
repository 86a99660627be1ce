/*
 * Estimates the time of the last new moon by stepping back along the sun-moon elongation at its
 * mean daily rate, refines that estimate five times, and returns the days from it to noon.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService.astro;

import java.util.Calendar;

/**
 * The moon's age: days since the last new moon (0 up to about 29.5), at noon of the calendar's
 * day, as almanacs give it.
 */
public final class MoonPhaseCalc
{
	private static final double ELONGATION_PER_DAY = 360.0 / 29.530589;

	public static float phase(Calendar calendar)
	{
		double jd = SunMoonCalc.noonJulianDay(calendar);
		// back to the new moon (the moon's elongation from the sun 0), then refined
		double t = jd - elongation(jd) / ELONGATION_PER_DAY;
		for (int i = 0; i < 5; i++)
		{
			// Here the elongation is taken as -180 to 180, so overshooting past the new moon
			// (elongation near 360) moves t forward a little instead of back a whole month.
			t -= (SunMoonCalc.normalize(elongation(t) + 180.0) - 180.0) / ELONGATION_PER_DAY;
		}
		return (float) (jd - t);
	}

	private static double elongation(double jd)
	{
		return SunMoonCalc.normalize(SunMoonCalc.moon(jd)[2] - SunMoonCalc.sun(jd)[2]);
	}
}

/*
 * For each hour, builds a triangular peak around each moon angle of interest, takes the stronger
 * of the major and minor peaks, and scales it by a lunar weight taken from the moon's age, giving
 * an int index.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService.astro;

/**
 * The fishing index of each hour, 0 to 100, by the solunar rule: fish feed most while the moon
 * crosses the meridian above or below (moon angle 0 or 180: major periods, about 90 minutes
 * either side), less near its rising and setting (angle 90 or 270: minor periods, about 60
 * minutes either side, half as strong), and more near new and full moon than at the quarters.
 */
public final class FishIndexCalc
{
	private static final double SYNODIC_MONTH = 29.530589;

	/** moonPhase holds the moon's age (days) and moonAngle the moon angle of each hour. */
	public static int[] compute(float[] moonPhase, float[] moonAngle)
	{
		// The output is as long as the shorter input; the extra values of the longer array are
		// ignored.
		int[] index = new int[Math.min(moonPhase.length, moonAngle.length)];
		for (int i = 0; i < index.length; i++)
		{
			double major = Math.max(peak(moonAngle[i], 0, 22.5), peak(moonAngle[i], 180, 22.5));
			double minor = Math.max(peak(moonAngle[i], 90, 15), peak(moonAngle[i], 270, 15)) / 2;
			// lunar is 1 at ages 0 and 14.77 days and 0.5 at the quarters; for example, age 7.38
			// gives cos(pi/2) = 0, so lunar is 0.5.
			double lunar = 0.5 + 0.5 * Math.abs(Math.cos(2 * Math.PI * moonPhase[i] / SYNODIC_MONTH));
			// Example: angle 10 at age 0 gives major 1 - 10/22.5 = 0.556, minor 0 and lunar 1, so
			// the index is 56. A minor period alone reaches at most 50.
			index[i] = (int) Math.round(100 * Math.max(major, minor) * lunar);
		}
		return index;
	}

	/** 1 at centre, falling to 0 at halfWidth degrees from it. */
	private static double peak(double angle, double centre, double halfWidth)
	{
		// Takes the shortest distance around the circle through normalize, so angle 350 against
		// centre 0 gives 10, not 350.
		double distance = Math.abs(SunMoonCalc.normalize(angle - centre + 180.0) - 180.0);
		return Math.max(0, 1 - distance / halfWidth);
	}
}

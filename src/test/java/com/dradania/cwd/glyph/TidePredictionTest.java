/*
 * Tests the tide predictor against an independent harmonic sum for San Francisco that is built
 * inside the test. tide() adds eight constituents, each scaled by a node factor from f() and
 * shifted by a phase from u(), to mean sea level. The first test holds port 1001's heights, highs
 * and lows to that sum, using when() and turn() to locate events. The second test runs predictions
 * for several ports at once and checks each against its own single-threaded result.
 */
package com.dradania.cwd.glyph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tide prediction from the shipped port data. */
@RunWith(RobolectricTestRunner.class)
public class TidePredictionTest {
    /**
     * Used both for the start date and for the Calendar the predictor receives, so event times are
     * local Pacific times, with summer time in June.
     */
    private static final ZoneId PACIFIC = ZoneId.of("America/Los_Angeles");

    /**
     * San Francisco (Golden Gate), NOAA station 9414290: amplitude (cm), Greenwich phase lag (degrees),
     * and the equilibrium argument of each constituent as multiples of T (mean solar hour angle), s, h,
     * p plus a constant, and its node factor (see f and u).
     */
    private static final double[][] SAN_FRANCISCO = {
        // amplitude, phase, T, s, h, p, constant
        {57.6, 208.2, 2, -2, 2, 0, 0},   // M2
        {13.7, 216.2, 2, 0, 0, 0, 0},    // S2
        {12.2, 183.2, 2, -3, 2, 1, 0},   // N2
        {4.0, 206.0, 2, 0, 2, 0, 0},     // K2
        {37.0, 225.4, 1, 0, 1, 0, -90},  // K1
        {23.0, 208.4, 1, -2, 1, 0, 90},  // O1
        {11.4, 222.1, 1, 0, -1, 0, 90},  // P1
        {4.1, 202.4, 1, -3, 1, 1, 90},   // Q1
    };
    /** Mean sea level above the chart datum (MLLW), cm. */
    private static final double SAN_FRANCISCO_MSL = 95.1;

    /** The tide at San Francisco at instant t, summed here from the published constants. */
    static double tide(Instant t) {
        // jd is the Julian date, 2440587.5 at the Unix epoch. c counts Julian centuries from
        // J2000.0, and the mean longitudes s, h, p and the node n grow linearly in c.
        double jd = t.toEpochMilli() / 86400000.0 + 2440587.5;
        double c = (jd - 2451545.0) / 36525.0;
        double s = 218.3164477 + 481267.88123421 * c;
        double h = 280.46646 + 36000.76983 * c;
        double p = 83.3532465 + 4069.0137287 * c;
        double n = Math.toRadians(125.04452 - 1934.136261 * c);
        // T is 180 degrees at 00:00 UTC and grows 15 degrees an hour. At 06:00 UTC it is 180 + 90
        // = 270.
        double hourAngle = 180.0 + 15.0 * (t.toEpochMilli() % 86400000L) / 3600000.0;
        double sum = SAN_FRANCISCO_MSL;
        for (int i = 0; i < SAN_FRANCISCO.length; i++) {
            double[] k = SAN_FRANCISCO[i];
            // For M2 (2, -2, 2, 0, 0) this gives v = 2T - 2s + 2h. For K1 (1, 0, 1, 0, -90) it
            // gives T + h - 90.
            double v = k[2] * hourAngle + k[3] * s + k[4] * h + k[5] * p + k[6];
            // Each term is f·A·cos(v + u - g), with g the phase lag in column 1. The sum is in
            // centimetres above the chart datum.
            sum += f(i, n) * k[0] * Math.cos(Math.toRadians(v + u(i, n) - k[1]));
        }
        return sum;
    }

    /** Node factors (Doodson's series): M2 and N2, S2, K2, K1, O1 and Q1, P1. */
    static double f(int i, double n) {
        // Row 1 (S2) and row 6 (P1) fall to the default factor of 1, with no nodal shift in u.
        switch (i) {
            case 0: case 2: return 1.0004 - 0.0373 * Math.cos(n) + 0.0002 * Math.cos(2 * n);
            case 3: return 1.0241 + 0.2863 * Math.cos(n) + 0.0083 * Math.cos(2 * n) - 0.0015 * Math.cos(3 * n);
            case 4: return 1.0060 + 0.1150 * Math.cos(n) - 0.0088 * Math.cos(2 * n) + 0.0006 * Math.cos(3 * n);
            case 5: case 7: return 1.0089 + 0.1871 * Math.cos(n) - 0.0147 * Math.cos(2 * n) + 0.0014 * Math.cos(3 * n);
            default: return 1.0;
        }
    }

    /**
     * The nodal phase correction in degrees, keyed by the same row indices as f. For M2 and N2 at
     * n = 90° it is -2.14.
     */
    static double u(int i, double n) {
        switch (i) {
            case 0: case 2: return -2.14 * Math.sin(n);
            case 3: return -17.74 * Math.sin(n) + 0.68 * Math.sin(2 * n) - 0.04 * Math.sin(3 * n);
            case 4: return -8.86 * Math.sin(n) + 0.68 * Math.sin(2 * n) - 0.07 * Math.sin(3 * n);
            case 5: case 7: return 10.80 * Math.sin(n) - 1.34 * Math.sin(2 * n) + 0.19 * Math.sin(3 * n);
            default: return 0.0;
        }
    }

    /**
     * The predictor takes a Calendar. This one carries the same instant in the same zone, so the
     * predictor's day starts at local midnight.
     */
    private static Calendar calendar(ZonedDateTime t) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(t.getZone()));
        c.setTimeInMillis(t.toInstant().toEpochMilli());
        return c;
    }

    /** The instant an event's flags name: days after the start day, hour and minute there. */
    private static Instant when(ZonedDateTime start, TideEvent e) {
        // flags[0] is the day offset and flags[1..2] are the local hour and minute. Resolving
        // through atZone applies the zone's offset on that day.
        return start.toLocalDate().plusDays(e.flags[0]).atTime(LocalTime.of(e.flags[1], e.flags[2]))
                .atZone(start.getZone()).toInstant();
    }

    /** Minutes from start to the sum's turning point (highest or lowest) within 30 minutes of t. */
    private static long turn(Instant start, Instant t, boolean high) {
        // Steps minute by minute from -30 to +30 and replaces best only on a strict improvement. A
        // flat extreme therefore keeps its earliest minute, or t itself.
        Instant best = t;
        for (int m = -30; m <= 30; m++) {
            Instant x = t.plus(Duration.ofMinutes(m));
            if (high ? tide(x) > tide(best) : tide(x) < tide(best)) {
                best = x;
            }
        }
        return Duration.between(start, best).toMinutes();
    }

    @Test
    public void predictsTheHarmonicSumOfAShippedPort() {
        ZonedDateTime start = ZonedDateTime.of(2024, 6, 15, 0, 0, 0, 0, PACIFIC);
        Instant t0 = start.toInstant();
        // Asks for a 6-minute step over 60 hours from local midnight on 15 June. The test holds
        // port 1001 to the San Francisco sum.
        TidePrediction p = TidePredictor.predict((short) 1001, calendar(start), (byte) 6, (byte) 60,
                RuntimeEnvironment.getApplication());

        // Heights every 6 minutes for 60 hours, from the start.
        assertEquals(600, p.heights.length);
        assertEquals(tide(t0), p.heights[0], 0.5);
        // Index 345 is minute 2070, which is 34.5 hours in.
        assertEquals(tide(t0.plus(Duration.ofMinutes(6 * 345))), p.heights[345], 0.5);

        // Each high and low: the sum's value at its minute, the sum turns there, and a high tops
        // (a low undercuts) the predicted heights on either side. Summer time in June.
        List<Long> turns = new ArrayList<>();
        for (TideEvent[] events : new TideEvent[][] {p.highs, p.lows}) {
            boolean high = events == p.highs;
            for (TideEvent e : events) {
                Instant at = when(start, e);
                long minute = Duration.between(t0, at).toMinutes();
                assertEquals(at.toString(), tide(at), e.height, 0.5);
                // The event's minute may sit up to 2 minutes away from the sum's own turning
                // point.
                assertEquals(at.toString(), (double) minute, (double) turn(t0, at, high), 2.0);
                // The two samples around the event. An event at minute 125 compares against
                // heights[20] (minute 120) and heights[21] (minute 126).
                int before = (int) (minute / 6);
                float sign = high ? 1 : -1;
                assertTrue(at.toString(), sign * e.height >= sign * p.heights[before]
                        && sign * e.height >= sign * p.heights[before + 1]);
                assertEquals(1, e.flags[3]);
                turns.add(minute);
            }
        }
        // Every turn of the sum inside the span is there (San Francisco: five highs, five lows).
        int count = 0;
        // Counts strict turning points of the sum at one-minute resolution, skipping the first and
        // last 7 minutes. The >= on one side makes a flat top count once.
        for (int m = 7; m < 60 * 60 - 7; m++) {
            double a = tide(t0.plus(Duration.ofMinutes(m - 1)));
            double b = tide(t0.plus(Duration.ofMinutes(m)));
            double c = tide(t0.plus(Duration.ofMinutes(m + 1)));
            if ((b > a && b >= c) || (b < a && b <= c)) {
                count++;
            }
        }
        // The counts must match, so the predictor has neither missed a turn nor invented one.
        assertEquals(count, turns.size());
        assertEquals(5, p.highs.length);
        assertEquals(5, p.lows.length);
    }

    /**
     * The program predicts on several threads at once (the pairing's refresh, the first run's default
     * port, a port the user picks): each prediction must be that of its own port.
     */
    @Test
    public void predictionsAtTheSameTimeKeepTheirPorts() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final Calendar date = calendar(ZonedDateTime.of(2024, 6, 15, 0, 0, 0, 0, PACIFIC));
        // The lone predictions come first and serve as the reference each concurrent result must
        // equal exactly (delta 0).
        final short[] ports = {1001, 2222, 3003, 1002};
        float[][] alone = new float[ports.length][];
        for (int i = 0; i < ports.length; i++) {
            alone[i] = TidePredictor.predict(ports[i], date, (byte) 6, (byte) 60, context).heights;
        }
        ExecutorService pool = Executors.newFixedThreadPool(ports.length);
        try {
            // Five rounds with all four ports at once on four threads, so that mixed-up port state
            // has several chances to show.
            for (int round = 0; round < 5; round++) {
                List<Future<float[]>> results = new ArrayList<>();
                for (final short port : ports) {
                    results.add(pool.submit(new Callable<float[]>() {
                        @Override
                        public float[] call() {
                            return TidePredictor.predict(port, date, (byte) 6, (byte) 60, context).heights;
                        }
                    }));
                }
                for (int i = 0; i < ports.length; i++) {
                    // The 30-second timeout turns a hang into a failure rather than a blocked
                    // test.
                    assertArrayEquals("port " + ports[i], alone[i], results.get(i).get(30, TimeUnit.SECONDS), 0.0f);
                }
            }
        } finally {
            // Runs even when an assertion fails, so the pool's threads do not outlive the test.
            pool.shutdownNow();
        }
    }
}

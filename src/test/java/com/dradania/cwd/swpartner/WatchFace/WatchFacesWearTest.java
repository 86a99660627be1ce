/*
 * Runs each watch face service with its real engine after startWithPhone() has added the sensors,
 * started the watch through the fixture and paired a phone. The tests put settings as phone data
 * items, wait until the watch service's per-face statuses show them, then start a face, draw it
 * into a 320-pixel bitmap and check its pixels or the texts and counters the engine records while
 * drawing. Sensor readings go through the sensor manager shadow, so they reach whatever listeners
 * the services and engines registered.
 */
package com.dradania.cwd.swpartner.WatchFace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.RemoteException;
import android.text.format.DateFormat;

import com.dradania.cwd.swpartner.Service.PhoneFixture;
import com.dradania.cwd.swpartner.Service.WatchFaceStatus;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The watch faces under the watch's manifest: the watch service and the sensor log service
 * run as the watch runs them and the phone is played on the data layer (PhoneFixture) with the keys
 * of WearSettingSync; pressure and steps come through Robolectric's sensor shadow.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFacesWearTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own fixture, sensors and
     * application state.
     */
    private final PhoneFixture f = new PhoneFixture();
    private final SensorManager sensors = (SensorManager) f.app.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
    private final Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);

    private PhoneFixture.Phone startWithPhone() {
        // The sensors are added before f.startWatch runs, so they are present from the watch
        // services' start.
        shadowOf(sensors).addSensor(pressure);
        shadowOf(sensors).addSensor(stepCounter);
        f.reading(f::startWatch, 990f, 990f, 990f, 990f, 990f); // the reading the sensor log service starts with
        PhoneFixture.Phone phone = f.connectPhone("phone1");
        // Returns only once the fixture has seen CHANGE_PAIRING, so every test begins with the
        // phone paired.
        f.await(() -> f.statuses.contains("CHANGE_PAIRING"));
        return phone;
    }

    /** The face started as Wear OS starts it: the service, its engine, the engine's surface. */
    private BaseEngine start(Class<? extends BaseWatchFace> face) {
        BaseWatchFace service = Robolectric.buildService(face).create().get();
        // All the faces tested here give a BaseEngine. idle() lets work the engine posted on
        // creation run before the test draws.
        BaseEngine engine = (BaseEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        PhoneFixture.idle();
        return engine;
    }

    private static Bitmap draw(BaseEngine engine) {
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // Every call draws a fresh frame with full bounds, so the engine's texts describe this
        // draw only.
        engine.onDraw(new Canvas(bitmap), new Rect(0, 0, 320, 320));
        return bitmap;
    }

    /**
     * Each value is its own event, delivered in order to every listener of that sensor.
     */
    private void feed(Sensor sensor, float... values) {
        for (float value : values) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {value}).build(), sensor);
        }
    }

    private void awaitTexts(BaseEngine engine, String... texts) {
        // Redraws on every poll because the texts come from drawing. The wait ends once all the
        // given strings appear, in any order.
        f.await(() -> {
            draw(engine);
            return engine.texts.containsAll(Arrays.asList(texts));
        });
    }

    /** What the watch service holds for each face. */
    private WatchFaceStatus[] statuses() {
        try {
            return f.bind().getWatchFaceStatuses();
        } catch (RemoteException e) {
            // Turning RemoteException into an AssertionError lets the await lambdas call
            // statuses() without a checked exception.
            throw new AssertionError(e);
        }
    }

    private String time(Calendar calendar) {
        // Formats the time the way it is compared on the faces, following the app's 24-hour
        // setting: 14:05 is "14:05" or "2:05".
        return DateFormat.format(DateFormat.is24HourFormat(f.app) ? "HH:mm" : "h:mm", calendar).toString();
    }

    /** Draws a frame within one minute of the clock (again when the minute turned meanwhile); returns a time of that minute. */
    private Calendar drawWithinAMinute(BaseEngine engine) {
        while (true) {
            Calendar before = Calendar.getInstance();
            draw(engine);
            // Seconds are ignored. If the minute string changed during the draw, the loop draws
            // again, so the Calendar it returns formats to the minute that was drawn.
            if (time(before).equals(time(Calendar.getInstance()))) {
                return before;
            }
        }
    }

    /** Each face draws; the faces with a status slot take the watch service's status for it, the colour and segment colour the phone set */
    @Test
    public void eachFaceDrawsAFrameWithWhatTheWatchHoldsForIt() throws Exception {
        PhoneFixture.Phone phone = startWithPhone();
        phone.put("/dataApi/setting/colorVariationSetting/outdoorAnalog/", m -> {
            m.putInt("key_color_variation", 2);
            m.putLong("key_color_var_setting_time", 1000L);
        });
        phone.put("/dataApi/setting/blackSegmentSetting/", m -> {
            m.putInt("key_segment", 0);
            m.putLong("key_segment_time", 1000L);
        });
        phone.put("/dataApi/setting/homeTownSetting/", m -> {
            m.putString("key_time_zone", "Europe/London");
            m.putLong("key_synchronized_setting_time", 1000L);
        });
        f.await(() -> f.statuses.contains("HOME_TOWN_STATUS") && f.statuses.contains("WATCH_FACE_STATUS"));
        // Waits until slot 1 holds offset 2 and slot 0 holds count 0, the values these items give
        // the analog and segment faces' slots in the slots table below.
        f.await(() -> statuses()[1].offset == 2 && statuses()[0].count == 0);

        Class<?>[] faces = {SegmentWatchFace.class, OutDoorAnalogWatchFace.class, OutDoorDigitalWatchFace.class,
                WorldTimeWatchFace.class, AltiGraphWatchFace.class, SimpleAnalogWatchFace.class, CombiWatchFace.class};
        // slots[i] belongs to faces[i]. A value of -1 (AltiGraph, Combi) means the face has no
        // status slot. SimpleAnalog takes slot 7, so the slots are not contiguous.
        int[] slots = {0, 1, 2, 3, -1, 7, -1};
        for (int i = 0; i < faces.length; i++) {
            BaseEngine engine = start(faces[i].asSubclass(BaseWatchFace.class));
            Bitmap frame = draw(engine);
            assertEquals(slots[i], engine.watchFace.statusSlot);
            if (slots[i] >= 0) {
                WatchFaceStatus held = statuses()[slots[i]];
                assertArrayEquals(held.parts, engine.watchFace.status.parts);
                assertEquals(held.offset, engine.watchFace.status.offset);
                assertEquals(held.count, engine.watchFace.status.count);
            } else {
                assertEquals(0, engine.meters.size()); // no small meters, so no meter's sensor runs
            }
            int lit = 0;
            // Samples every fourth pixel in both directions, 80 by 80 = 6400 points; more than 20
            // that are not black counts as a drawn frame.
            for (int x = 0; x < 320; x += 4) {
                for (int y = 0; y < 320; y += 4) {
                    lit += frame.getPixel(x, y) != Color.BLACK ? 1 : 0;
                }
            }
            assertTrue(faces[i].getSimpleName(), lit > 20); // not a blank frame
            String now = time(drawWithinAMinute(engine));
            // The clock string is checked only for these four engine types.
            if (engine instanceof SegmentEngine || engine instanceof OutDoorDigitalEngine
                    || engine instanceof AltiGraphEngine || engine instanceof CombiEngine) {
                assertTrue(faces[i].getSimpleName() + engine.texts, engine.texts.contains(now));
            }
        }
        // The segment colour: the white base.
        BaseEngine segment = start(SegmentWatchFace.class);
        assertEquals(Color.WHITE, draw(segment).getPixel(160, 10));
        // The colour variation: blue; in ambient mode the plain time alone, without the meters.
        BaseEngine analog = start(OutDoorAnalogWatchFace.class);
        assertEquals(0xFF3FA9F5, analog.accent());
        draw(analog);
        // In the active frame the third text is the day of the month. After switching to ambient,
        // the next draw records that day alone, which shows the texts are rebuilt on every draw.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), analog.texts.get(2));
        analog.onAmbientModeChanged(true);
        draw(analog);
        assertEquals(Arrays.asList(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))), analog.texts);
        // The home town's time, the local time and the difference.
        BaseEngine world = start(WorldTimeWatchFace.class);
        Calendar drawn = drawWithinAMinute(world);
        Calendar london = Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
        london.setTimeInMillis(drawn.getTimeInMillis());
        // The expected difference is London's offset minus the default zone's, in minutes. London
        // at +60 with a UTC default gives +60, formatted "+1:00"; -330 gives "-5:30".
        int difference = (TimeZone.getTimeZone("Europe/London").getOffset(System.currentTimeMillis())
                - TimeZone.getDefault().getOffset(System.currentTimeMillis())) / 60000;
        // The expected order is the town's name, the home town's time, the local time, then the
        // difference.
        assertEquals(Arrays.asList("London", time(london), time(drawn),
                String.format("%s%d:%02d", difference < 0 ? "-" : "+", Math.abs(difference) / 60, Math.abs(difference) % 60)),
                world.texts);
    }

    /** Two faces draw the small meters the phone set for them (WearSettingSync.sendSmallMeter), with the watch's values */
    @Test
    public void twoFacesDrawTheSmallMetersThePhoneSetWithTheWatchsValues() throws Exception {
        PhoneFixture.Phone phone = startWithPhone();
        // Two step counter readings 42 apart; the analog face's steps meter is expected to show
        // that 42.
        feed(stepCounter, 5000f);
        feed(stepCounter, 5042f);
        // Level 80 on a scale of 100 is expected to show as "80%" on the digital face.
        f.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        phone.put("/dataApi/Face/smallMeter/OA/", m -> {
            m.putInt("key_smallmeter01", 5);
            m.putInt("key_smallmeter02", 2);
            m.putInt("key_smallmeter03", 10);
            m.putLong("key_smallmeter_time", 2000L);
        });
        phone.put("/dataApi/Face/smallMeter/OD/", m -> {
            m.putInt("key_smallmeter01", 1);
            m.putInt("key_smallmeter02", 3);
            m.putInt("key_smallmeter03", 6);
            m.putLong("key_smallmeter_time", 2000L);
        });
        // Waits until slot 2's third part holds OD's 6 and slot 1's first part holds OA's 5, so
        // both faces start with the new meters.
        f.await(() -> statuses()[2].parts[2] == 6 && statuses()[1].parts[0] == 5);

        BaseEngine analog = start(OutDoorAnalogWatchFace.class);
        BaseEngine digital = f.reading(() -> start(OutDoorDigitalWatchFace.class),
                990f, 990f, 990f, 990f, 990f); // the altitude that its altimeter asked for
        awaitTexts(analog, "42", "990 hPa");
        // The first texts follow the slot order. OA's meter 5 shows the 42 steps and meter 2 the
        // 990 hPa reading; OD's 1, 3 and 6 give the altitude, calories and battery checked below.
        assertEquals(Arrays.asList("42", "990 hPa"), analog.texts.subList(0, 2));
        // 990 hPa is 195.4 m in the standard atmosphere (SensorLogWearTest); no calories logged today.
        awaitTexts(digital, "195 m", "0 kcal", "80%");
        assertEquals(Arrays.asList("195 m", "0 kcal", "80%"), digital.texts.subList(0, 3));
    }

    /** Combi shows the pressure of the sensor, in hPa, then in inHg once the phone sets the imperial unit */
    @Test
    public void combiShowsThePressureFedThroughTheSensorInTheUnitThePhoneSet() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // in Japan the watch keeps to metric
        PhoneFixture.Phone phone = startWithPhone();
        CombiEngine combi = (CombiEngine) start(CombiWatchFace.class);
        awaitTexts(combi, "990 hPa");
        // The second value is in tenths of an inHg: 990 hPa × 0.02953 ≈ 29.23, kept as 292 and
        // shown as "29.2 inHg" once the unit changes.
        assertArrayEquals(new int[] {990, 292}, combi.pressureValues);
        phone.put("/dataApi/setting/unitInfo/", m -> m.putInt("key_unit", 1));
        awaitTexts(combi, "29.2 inHg");
    }

    /** The compass meter asks for a frame on each rotation event, and that frame shows the new heading */
    @Test
    public void theCompassMeterRedrawsWithTheHeadingOfEachRotationEvent() throws Exception {
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        PhoneFixture.Phone phone = startWithPhone();
        phone.put("/dataApi/Face/smallMeter/OA/", m -> {
            m.putInt("key_smallmeter01", 0);
            m.putInt("key_smallmeter02", 10);
            m.putInt("key_smallmeter03", 10);
            m.putLong("key_smallmeter_time", 2000L);
        });
        f.await(() -> Arrays.equals(new int[] {0, 10, 10}, statuses()[1].parts));
        BaseEngine analog = start(OutDoorAnalogWatchFace.class);
        draw(analog);
        assertEquals("--", analog.texts.get(0)); // no heading yet
        // The count of frames asked for so far, so the assertion below sees only the frames asked
        // for by the event.
        int frames = analog.framesRequested;
        // The watch turned 90 degrees clockwise from north: a rotation of -90 degrees about the vertical axis.
        float half = (float) Math.toRadians(-45);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[] {0f, 0f, (float) Math.sin(half)}).build(), rotation);
        // Runs the frame request the listener posted, so framesRequested can be compared.
        PhoneFixture.idle();
        assertTrue("a frame asked for", analog.framesRequested > frames);
        draw(analog);
        assertEquals("90\u00b0", analog.texts.get(0));
    }

    /** The segment face writes the time to the segment LCD, again at each minute */
    @Test
    public void theSegmentFaceWritesTheTimeToTheSegmentLcd() throws Exception {
        startWithPhone();
        Calendar now;
        do { // again when the second turned while it started, so that the time written is now's
            now = Calendar.getInstance();
            start(SegmentWatchFace.class);
        } while (now.get(Calendar.SECOND) != Calendar.getInstance().get(Calendar.SECOND));
        byte hour24 = (byte) (DateFormat.is24HourFormat(f.app) ? 1 : 0);
        // f.util.bitmap holds the last bytes written to the segment LCD: hour, minute, second and
        // the 24-hour flag (1 when the app uses 24-hour format) after a leading 3.
        assertArrayEquals(new byte[] {3, (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND), hour24}, f.util.bitmap);
        // Moves the clock a minute ahead; the TIME_TICK below is what makes the face write the
        // time again.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        do { // again when the minute turned meanwhile
            now = Calendar.getInstance();
            f.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            PhoneFixture.idle();
        } while (now.get(Calendar.MINUTE) != Calendar.getInstance().get(Calendar.MINUTE));
        // Index 2 of the written bytes is the minute.
        assertEquals(now.get(Calendar.MINUTE), f.util.bitmap[2]);
    }

    /** The altitude graph face fetches the altitude and asks for a frame on each altitude event */
    @Test
    public void theAltitudeGraphFaceRedrawsOnAltitudeEvents() throws Exception {
        startWithPhone();
        AltiGraphEngine engine = f.reading(() -> (AltiGraphEngine) start(AltiGraphWatchFace.class),
                990f, 990f, 990f, 990f, 990f); // the altitude that it asked for
        int frames = engine.framesRequested; // the event's frame is asked for on the main looper, which has not run since
        // Polls until the face's altitude is within 0.1 m of 195.4, the altitude that 990 hPa
        // gives.
        f.await(() -> Math.abs(engine.face.altitudeValue - 195.4f) < 0.1f); // SensorLogWearTest
        assertTrue(engine.framesRequested > frames);
        draw(engine);
        assertEquals("195 m", engine.texts.get(1));
    }
}

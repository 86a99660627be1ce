/*
 * Drives the phone program under Robolectric through a pairing, a fired tide alarm, a time-zone
 * change and a hand-set clock, and checks after each that the harbor data item and the Now
 * service's sendMessage calls are renewed. setUp pins the default zone, starts the phone through
 * WatchFixture and wraps the main service's nowService in a proxy that records each sendMessage
 * argument array in nowTides before forwarding it. The test waits with await, which runs the main
 * looper and hands started intents to the main service. Between stages it calls settle, so work
 * left from one stage cannot meet the next stage's condition. tearDown stops the services and puts
 * back the zone the JVM had.
 */
package com.dradania.cwd.swpartner.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dradania.cwd.swpartner.ISmartPlusNowService;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The daily tide refresh: the midnight alarm and a time-zone or clock change compute the stored
 * port's tides again and send them to the watch and to the Now service.
 */
@RunWith(RobolectricTestRunner.class)
public class TideDailyRefreshTest {
    /**
     * harbor() compares only the item URI's path with this, not its host.
     */
    private static final String HARBOR = "/dataApi/setting/newHarborSetting/";
    /**
     * The pending intent's action; tideAlarm picks the scheduled alarm out by it.
     */
    private static final String TIDE_ALARM = "com.dradania.cwd.swpartner.tidealarm";

    /**
     * Read when the instance is built, before setUp changes the default, so tearDown can restore
     * it.
     */
    private final TimeZone zoneBefore = TimeZone.getDefault();
    private WatchFixture phone;
    /** The tide times the Now service was sent: {highs, lows, time, zone}. */
    private final List<Object[]> nowTides = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Set before the services start, so the first computation and the expected midnight below
        // both use this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        phone = new WatchFixture().startPhone();
        final SmartPlusMainService main = phone.main.get();
        // Taken before the proxy replaces the field; the handler forwards every call to this
        // object.
        final ISmartPlusNowService now = main.nowService;
        assertNotNull(now);
        // Records what the main service sends the Now service, and passes it on.
        main.nowService = (ISmartPlusNowService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ISmartPlusNowService.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Only sendMessage is recorded, and other methods pass straight through;
                        // the test reads each array as {highs JSON, lows JSON, time, zone}.
                        if (method.getName().equals("sendMessage")) {
                            nowTides.add(args);
                        }
                        // Forwarding keeps the Now service receiving the tides, so the proxy only
                        // watches.
                        return method.invoke(now, args);
                    }
                });
    }

    @After
    public void tearDown() {
        phone.stop();
        TimeZone.setDefault(zoneBefore);
    }

    @Test
    public void midnightAlarmAndZoneOrClockChangeResend() throws Exception {
        phone.pairWatch("w1");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE));
        // Pairing computes the stored port (the default, Tokyo) and sets the alarm for the next midnight.
        await(() -> tideAlarm(alarms) != null && harbor() != null && !nowTides.isEmpty());
        // Lets the pairing's remaining work end, so the item read next is the final one.
        settle();
        DataMap sent = DataMap.fromByteArray(harbor().getData());
        assertEquals("tide_place3_264", sent.getString("key_harbor"));
        assertEquals(600, sent.getInt("kay_tide_number"));
        assertEquals("America/Los_Angeles", sent.getString("key_zone"));
        // The latest send is compared with the latest item.
        Object[] times = nowTides.get(nowTides.size() - 1);
        assertEquals(sent.getInt("key_high_number"), new JSONArray((String) times[0]).length());
        assertEquals(sent.getInt("key_low_number"), new JSONArray((String) times[1]).length());
        // The window's start (12 h back); the item keeps it to the minute, and a first run computes twice.
        assertNear(sent.getLong("key_time"), (Long) times[2], 120000);
        ZoneId zone = ZoneId.of("America/Los_Angeles");
        // The next local midnight in epoch milliseconds; for example, at 15:00 on a given day it
        // is the following day's 00:00 in Los Angeles time.
        long midnight = ZonedDateTime.now(zone).toLocalDate().plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
        // The alarm must be set within one second of that midnight.
        assertNear(midnight, tideAlarm(alarms).getTriggerAtMs(), 1000);

        // Midnight: the alarm fires, the tides go out again and the next midnight is set.
        DataItem before = harbor();
        // Cleared so that the await below counts only sends caused by the alarm.
        nowTides.clear();
        // fireAlarm sends the alarm's pending intent; pump then hands the resulting start to the
        // main service.
        alarms.fireAlarm(tideAlarm(alarms));
        // Waits for a different item object, a new send and an alarm set again.
        await(() -> harbor() != before && !nowTides.isEmpty() && tideAlarm(alarms) != null);
        // The real clock has not passed midnight, so the rescheduled alarm must target the same
        // midnight.
        assertNear(midnight, tideAlarm(alarms).getTriggerAtMs(), 1000);

        // The phone moves to another time zone: the times are computed and sent for that zone.
        settle();
        // The default zone changes before the broadcast, so the work the broadcast starts sees
        // Tokyo.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        phone.app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // nowTides is not cleared before this wait. The zone in the last send (args[3]) is what
        // tells a new send from the old ones.
        await(() -> "Asia/Tokyo".equals(DataMap.fromByteArray(harbor().getData()).getString("key_zone"))
                && !nowTides.isEmpty() && "Asia/Tokyo".equals(nowTides.get(nowTides.size() - 1)[3]));

        // The clock is set by hand: computed and sent again.
        settle();
        DataItem beforeClock = harbor();
        nowTides.clear();
        // Turns automatic time off, as a hand-set clock has it; startPhone had set it to 1.
        Settings.Global.putInt(phone.app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        phone.app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        await(() -> harbor() != beforeClock && !nowTides.isEmpty());
        assertNotSame(beforeClock, harbor());
    }

    /**
     * Inclusive: a difference equal to within passes. The failure message shows both values.
     */
    private static void assertNear(long expected, long actual, long within) {
        assertTrue(expected + " vs " + actual, Math.abs(expected - actual) <= within);
    }

    // ---- the system's part and the views

    /** The phone's harbor setting item, or null. */
    private DataItem harbor() {
        // Tasks.await blocks until the data client answers, and any failure there fails the test
        // as an AssertionError.
        try {
            // Returns the first item found on the path, from whichever node.
            for (DataItem item : Tasks.await(Wearable.getDataClient(phone.app).getDataItems())) {
                if (item.getUri().getPath().equals(HARBOR)) {
                    return item;
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static ShadowAlarmManager.ScheduledAlarm tideAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Alarms set without a pending intent are skipped; the action comes from the intent
            // that Robolectric saved in the pending intent.
            if (a.operation != null && TIDE_ALARM.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }

    /**
     * Runs the main looper and hands the services started meanwhile to the main service, as the system
     * does; true if it handed any.
     */
    private boolean pump() {
        WatchFixture.idle();
        boolean handed = false;
        // Drains every queued start. Starts of other components are consumed and dropped.
        for (Intent started; (started = shadowOf(phone.app).getNextStartedService()) != null; ) {
            ComponentName c = started.getComponent();
            if (c != null && c.getClassName().equals(SmartPlusMainService.class.getName())) {
                // Called directly, as the system would, with flags 0 and start id 1.
                phone.main.get().onStartCommand(started, 0, 1);
                handed = true;
            }
        }
        // Runs the looper again for the work that the handed starts posted.
        WatchFixture.idle();
        return handed;
    }

    /** Pumps until the condition holds; fails after 15 s. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // 1500 rounds of a 10 ms sleep give the 15 s, plus the time the pumps take.
        for (int i = 0; i < 1500; i++) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Pumps until the service's tasks have ended and started nothing more. */
    private void settle() throws InterruptedException {
        // Holds only in a round where the pump handed nothing and no executor task is held.
        await(() -> !pump() && WatchFixture.tasksDone());
    }
}

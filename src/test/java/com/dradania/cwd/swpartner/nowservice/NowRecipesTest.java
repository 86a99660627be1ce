package com.dradania.cwd.swpartner.nowservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.WatchFixture;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.dradania.cwd.swpartner.recipe2.ActCommon;
import com.dradania.cwd.swpartner.recipe2.ActionItem;
import com.dradania.cwd.swpartner.recipe2.ConditionCommon;
import com.dradania.cwd.swpartner.recipe2.ConditionItem;
import com.dradania.cwd.swpartner.recipe2.ConditionSet;
import com.dradania.cwd.swpartner.recipe2.Recipe;
import com.dradania.cwd.swpartner.recipe2.RecipeActions;
import com.dradania.cwd.swpartner.recipe2.RecipeElement;
import com.dradania.cwd.swpartner.recipe2.RecipeInfo;
import com.dradania.cwd.swpartner.recipe2.RecipeParser;
import com.dradania.cwd.swpartner.recipe2.RecipeXmlWriter;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

/**
 * The Now engine: the recipes the Now tab turns on run against the paired watch, which
 * the test plays; phone locations, the battery and alarms come as the system delivers them.
 */
@RunWith(RobolectricTestRunner.class)
public class NowRecipesTest {
    static final String PRE = "smartplus_recipe_recommend_preinstall_";
    static final String TO_WEAR = "/messageApi/nowmsg/towear/";
    static final String CARD = "/dataApi/now/card/";

    WatchFixture f;
    final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        f = new WatchFixture();
        shadowOf(f.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        f.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void readyStartsTheActiveRecipesAndOneTurnedOffStops() throws Exception {
        activate(PRE + "018.xml", PRE + "001.xml");
        WatchFixture.Watch w = start();
        f.awaitHanding(() -> sent(w, 3, 18, 101) && sent(w, 3, 1, 13));
        assertEquals(1, toWear(w).get(0).getInt("nowmsg"));

        // Turned off, one stops; turned on, another starts.
        activate(PRE + "001.xml");
        f.awaitHanding(() -> sent(w, 6, 18, 101));
        assertFalse(sent(w, 6, 1, 13));
        activate(PRE + "001.xml", PRE + "020.xml");
        f.awaitHanding(() -> sent(w, 3, 20, 101));
        assertEquals(1, count(w, 3, 1, 13));
    }

    /** A1 */
    @Test
    public void aTimeAlarmFiresItsRecipe() throws Exception {
        activate(PRE + "022.xml");
        WatchFixture.Watch w = start();
        f.awaitHanding(() -> sent(w, 3, 22, 101));
        status(w, 22, 101, true);
        f.awaitHanding(() -> alarm(22, 1) != null);
        Calendar eight = Calendar.getInstance();
        eight.set(Calendar.HOUR_OF_DAY, 20);
        eight.set(Calendar.MINUTE, 0);
        eight.set(Calendar.SECOND, 0);
        if (eight.getTimeInMillis() < System.currentTimeMillis()) {
            eight.add(Calendar.DATE, 1);
        }
        assertEquals(eight.getTimeInMillis() / 1000, alarm(22, 1).getTriggerAtMs() / 1000);
        assertNull(card());

        alarms().fireAlarm(alarm(22, 1));
        f.awaitHanding(() -> card() != null && sent(w, 7, 22, 101));
        assertEquals(22, card().getInt("bid"));
    }

    /** A2: a card with an image. */
    @Test
    public void aTimeWindowFiresItsRecipeAndTheCardCarriesThePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = f.app.openFileOutput("photo.png", Context.MODE_PRIVATE)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        save(new Recipe(new RecipeInfo(60, "original", 0, 2, "00:10:00", "-"),
                new ConditionSet(new ConditionCommon(0), Arrays.asList(new ConditionItem("A2", true, Arrays.asList(
                        new RecipeElement("start_time", true, "00:00"), new RecipeElement("end_time", true, "23:59"))))),
                new RecipeActions(new ActCommon(0, 0), Arrays.asList(new ActionItem("B15", true, Arrays.asList(
                        new RecipeElement("remind_img", true, "photo.png"),
                        new RecipeElement("remind_text", true, "NOW_ACT_REMIND_TEXT_REST_KEY")))))));
        activate("smartplus_recipe_custom_original_060.xml");
        start();
        f.awaitHanding(() -> alarm(60, 2) != null);

        alarms().fireAlarm(alarm(60, 2));
        f.awaitHanding(() -> card() != null);
        DataMap card = card();
        assertEquals(Arrays.asList(60L, 15, 8, 600L, 2, f.app.getString(R.string.now_recd_recipe_remind_rest)),
                Arrays.asList(card.getLong("recipeid"), card.getInt("bid"), card.getInt("nowmsg"),
                        card.getLong("expiration"), card.getInt("strength"), card.getString("msg1")));
        assertNotNull(card.getAsset("assets"));
    }

    /** A6, A7: distance and speed from the phone's locations. */
    @Test
    public void distanceAndSpeedFromPhoneLocationsFireTheirRecipes() throws Exception {
        activate(PRE + "016.xml", PRE + "044.xml");
        WatchFixture.Watch w = start();
        f.awaitHanding(() -> sent(w, 3, 16, 101) && sent(w, 3, 44, 103));
        status(w, 16, 101, true);
        status(w, 44, 103, true);
        // Both recipes ask the main service to track the phone.
        f.awaitHanding(() -> mainStarts(1007) == 2);
        f.handStarts();
        // Two fixes 1.1 km and a minute apart: over 1 km, and 66 km/h.
        at(35.0, 139.0, 0);
        at(35.01, 139.0, 60);
        f.awaitHanding(() -> sent(w, 7, 16, 101) && sent(w, 7, 44, 103) && card() != null);
        assertEquals(1, card().getInt("bid"));
    }

    /** A29: a card with text. */
    @Test
    public void theBatteryLevelFiresItsRecipeAndTheCardCarriesTheText() throws Exception {
        activate(PRE + "008.xml");
        start();
        battery(60);
        battery(15);
        f.awaitHanding(() -> card() != null);
        DataMap card = card();
        assertEquals(Arrays.asList(8L, 26, 5, 20, 20L, 300L, 1, "w1", f.app.getString(R.string.sps_phone_battery)),
                Arrays.asList(card.getLong("recipeid"), card.getInt("bid"), card.getInt("nowmsg"),
                        card.getInt("imageId"), card.getLong("arg1"), card.getLong("expiration"),
                        card.getInt("strength"), card.getString("nodeid"), card.getString("title")));
    }

    /** The watch evaluates; the recipe fires once all its monitors are met. */
    @Test
    public void theWatchsStatusFiresTheRecipeOnceAllItsMonitorsAreMet() throws Exception {
        activate(PRE + "018.xml");
        WatchFixture.Watch w = start();
        f.awaitHanding(() -> sent(w, 3, 18, 101));
        status(w, 18, 101, true);
        f.awaitHanding(() -> sent(w, 3, 18, 22));
        assertFalse(sent(w, 7, 18, 101));
        assertNull(card());

        status(w, 18, 22, true);
        f.awaitHanding(() -> sent(w, 7, 18, 22) && card() != null);
        assertTrue(sent(w, 7, 18, 101));
        assertEquals(6, card().getInt("bid"));
    }

    /** A5: entering and leaving the circle, from the phone's locations. */
    @Test
    public void enteringAndLeavingTheCircleFireTheirRecipes() throws Exception {
        edit(PRE + "005.xml", "latitude", "35.0", "longitude", "139.0");
        edit(PRE + "006.xml", "latitude", "35.0", "longitude", "139.0");
        activate(PRE + "005.xml", PRE + "006.xml");
        at(35.01, 139.0, 0);
        start();
        assertNull(card());
        at(35.0003, 139.0, 30);
        f.awaitHanding(() -> card() != null);
        assertEquals(25, card().getInt("bid"));
        assertEquals(4, card().getInt("mapRadius")); // one of the watch map's radii (zoom 13.75)
        at(35.01, 139.0, 60);
        f.awaitHanding(() -> card().getInt("bid") == 15);
    }

    /** A15: the tide times of the stored port. */
    @Test
    public void theNextHighTideFiresTheTideRecipe() throws Exception {
        activate(PRE + "003.xml");
        start();
        f.awaitHanding(() -> alarm(3, 15) != null);
        assertNull(card());
        // An hour before the high tide (recipe 3's offset).
        long at = alarm(3, 15).getTriggerAtMs();
        alarms().fireAlarm(alarm(3, 15));
        f.awaitHanding(() -> card() != null);
        assertEquals(19, card().getInt("bid"));
        // The alarm is set a delay after the clock's reading, so it may come a few ms later.
        assertEquals(at + 3600000, card().getLong("arg2"), 1000);
    }

    /**
     * A message the phone could not send comes back as an accident and stops its recipe, which
     * the same watch is asked about again (nowmsg 9) rather than started anew (nowmsg 3).
     */
    @Test
    public void anAccidentStopsTheRecipeWhichIsQueriedAgainOnReconnect() throws Exception {
        activate(PRE + "018.xml");
        WatchFixture.Watch w = start();
        f.awaitHanding(() -> sent(w, 3, 18, 101));
        // The watch is gone: the stop messages of the lost pairing cannot be sent.
        w.node.disconnect();
        f.awaitHanding(() -> accidents() > 0);
        WatchFixture.Watch again = ready(f.pairWatch("w1"));
        f.awaitHanding(() -> sent(again, 9, 18, 101));
        assertFalse(sent(again, 3, 18, 101));
    }

    // ---- the rules these jobs rest on

    /** A dwell circle keeps its radius in metres and waits its dwell time in seconds. */
    @Test
    public void aDwellCircleFiresAfterItsDwellTimeInside() throws Exception {
        save(new Recipe(new RecipeInfo(61, "original", 4, 1, "00:05:00", "-"),
                new ConditionSet(new ConditionCommon(0), Arrays.asList(
                        new ConditionItem("A5", true, Arrays.asList(new RecipeElement("latitude", true, "35.0"),
                                new RecipeElement("longitude", true, "139.0"), new RecipeElement("distance", true, "100"),
                                new RecipeElement("circle_condition", false, "3"))),
                        new ConditionItem("A3", true, Arrays.asList(new RecipeElement("time_duration", true, "00:01:00"))))),
                new RecipeActions(new ActCommon(0, 0), Arrays.asList(new ActionItem("B25", true,
                        Arrays.asList(new RecipeElement("map_radius", true, "500")))))));
        activate("smartplus_recipe_custom_original_061.xml");
        at(37.0, 139.0, 0);
        start();
        // 1.1 km from the centre is outside a 100 m circle. A recipe that fires sets its quiet-time alarm.
        at(35.01, 139.0, 30);
        later(120);
        f.handStarts();
        assertNull(alarm(61, -1));
        at(35.0003, 139.0, 60);
        later(59);
        f.handStarts();
        assertNull(alarm(61, -1));
        later(2);
        f.awaitHanding(() -> card() != null);
        assertEquals(25, card().getInt("bid"));
    }

    /** A daily window across midnight opens at once when started inside it, closes at its end, opens the next day. */
    @Test
    public void aWindowAcrossMidnightOpensAtOnceInsideItClosesAtItsEndAndOpensTheNextDay() throws Exception {
        // The zone where it is 23:xx now, inside 22:00-02:00.
        long utcHour = System.currentTimeMillis() / 3600000L % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (35 - utcHour) % 24 - 12)));
        save(new Recipe(new RecipeInfo(62, "original", 0, 2, "00:10:00", "-"),
                new ConditionSet(new ConditionCommon(0), Arrays.asList(
                        new ConditionItem("A2", true, Arrays.asList(new RecipeElement("start_time", true, "22:00"),
                                new RecipeElement("end_time", true, "02:00"))),
                        new ConditionItem("A29", true,
                                Arrays.asList(new RecipeElement("phone_battery_rem", true, "4"))))),
                new RecipeActions(new ActCommon(0, 0), Arrays.asList(new ActionItem("B6", true,
                        Arrays.asList(new RecipeElement("press_disp_type", false, "1")))))));
        activate("smartplus_recipe_custom_original_062.xml");
        start();
        f.awaitHanding(() -> alarm(62, 2) != null);
        assertEquals(0, hoursAhead(62), 0.1);
        // Open, the window waits for the battery and closes at 02:00, 2 to 3 hours ahead.
        alarms().fireAlarm(alarm(62, 2));
        f.awaitHanding(() -> true);
        assertEquals(2.5, hoursAhead(62), 0.5);
        // Closed, it opens again at 22:00, 22 to 23 hours ahead.
        alarms().fireAlarm(alarm(62, 2));
        f.awaitHanding(() -> true);
        assertEquals(22.5, hoursAhead(62), 0.5);
    }

    /** Tide times with no tide still ahead set no alarm, rather than one that fires at once. */
    @Test
    public void tideTimesWithNoTideAheadSetNoAlarm() throws Exception {
        activate(PRE + "003.xml");
        start();
        f.awaitHanding(() -> alarm(3, 15) != null);
        ArrayList<byte[]> highs = new ArrayList<>(Arrays.asList(new byte[] {0, 1, 0, 0}));
        ArrayList<byte[]> lows = new ArrayList<>(Arrays.asList(new byte[] {0, 7, 0, 0}));
        f.main.get().sendTideData(highs, lows, System.currentTimeMillis() - 3 * 24 * 3600000L, "Asia/Tokyo");
        assertNull(alarm(3, 15));
        f.awaitHanding(() -> true);
        assertNull(card());
    }

    /** Losing the paired watch stops the recipes, as its connection readies them. */
    @Test
    public void losingThePairedWatchStopsTheRecipes() throws Exception {
        activate(PRE + "022.xml");
        WatchFixture.Watch w = start();
        f.awaitHanding(() -> sent(w, 3, 22, 101));
        status(w, 22, 101, true);
        f.awaitHanding(() -> alarm(22, 1) != null);
        w.node.disconnect();
        f.awaitHanding(() -> alarm(22, 1) == null);
        Intent stop = f.awaitStart(SmartPlusNowService.class,
                "com.dradania.cwd.swpartner.nowservice.NOW_ACTION_STOP_NOW_RECIPE", 0);
        assertEquals("w1", stop.getStringExtra("nodeId"));
    }

    /** A fired altitude-change condition is watched again, not counted as still met. */
    @Test
    public void aFiredAltitudeChangeIsWatchedAgain() throws Exception {
        activate(PRE + "021.xml");
        WatchFixture.Watch w = start();
        f.awaitHanding(() -> sent(w, 3, 21, 101));
        status(w, 21, 101, true);
        f.awaitHanding(() -> sent(w, 3, 21, 11));
        status(w, 21, 11, true);
        f.awaitHanding(() -> sent(w, 7, 21, 11) && alarm(21, -1) != null);
        // The recipe's quiet time ends; the watch reports the activity again.
        alarms().fireAlarm(alarm(21, -1));
        f.awaitHanding(() -> count(w, 3, 21, 101) == 2);
        status(w, 21, 101, true);
        f.awaitHanding(() -> count(w, 3, 21, 11) == 2);
        assertEquals(1, count(w, 7, 21, 11));
    }

    /** A status met again after a condition message counts its minutes from then, not from 1970 */
    @Test
    public void aStatusMetAgainAfterAConditionMessageCountsItsMinutesFromThen() throws Exception {
        start();
        SmartPlusNowService now = f.now.get();
        for (RecipeBase status : new RecipeBase[] {new RecipeNowCard101(now, 7, null), new RecipeNowCard102(now, 8, null)}) {
            status.onNowEvent(now, 4, status.getAid(), true, 0L, 0L, 0.0, 0.0);
            status.sendMessage(now);
            status.sendConditionUpdateValue(now);
            status.onNowEvent(now, 4, status.getAid(), true, 0L, 0L, 0.0, 0.0);
            assertEquals(0, status.getMode());
        }
    }

    /** The Now service's end: the battery receiver that a ready watch registered, and its binding, go with it */
    @Test
    public void theDestroyedNowServiceLeavesNoReceiverOrBinding() throws Exception {
        start();
        f.now.destroy();
        f.now = null;
        for (ShadowApplication.Wrapper receiver : shadowOf(f.app).getRegisteredReceivers()) {
            assertFalse(receiver.broadcastReceiver instanceof BatteryReceiver);
        }
        for (ServiceConnection binding : shadowOf(f.app).getBoundServiceConnections()) {
            assertFalse(binding instanceof MainServiceConnection);
        }
    }

    // ---- the Now tab

    /** The set of active recipe files, as the Now tab stores it. */
    void activate(String... files) {
        PreferenceStore.getInstance(f.app).putStringSet("SmartPlusAppSharedPref", "now_active_recipe_info",
                new HashSet<>(Arrays.asList(files)));
    }

    /** Sets element values of a stored recipe and saves it, as the recipe settings do. */
    void edit(String file, String... idValue) {
        Recipe r = RecipeParser.open(f.app, file).parseRecipe();
        for (ConditionItem c : r.getConditions().getConditionItems()) {
            for (RecipeElement e : c.getElements()) {
                for (int i = 0; i < idValue.length; i += 2) {
                    if (e.getElementId().equals(idValue[i])) {
                        e.setValue(idValue[i + 1]);
                    }
                }
            }
        }
        save(r);
    }

    void save(Recipe r) {
        assertEquals(0, RecipeXmlWriter.create().saveRecipe(f.app, r));
    }

    // ---- the watch

    /** Starts the phone, pairs watch w1 and readies the Now service as the watch's time sync does. */
    WatchFixture.Watch start() {
        // The watch's Now messages, the tide refresh, the phone's track and its fixes.
        f.handToMain(1013, 1012, 1007, 1008, 1011);
        f.startPhone();
        WatchFixture.Watch w = ready(f.pairWatch("w1"));
        // A first watch gets the reset; the recipes have started once the service is done with it.
        f.awaitHanding(() -> sent(w, 1));
        return w;
    }

    static WatchFixture.Watch ready(WatchFixture.Watch w) {
        w.reply("/messageApi/synchronizedTime/", (byte[]) null);
        return w;
    }

    /** The watch's condition status (nowmsg 4). */
    static void status(WatchFixture.Watch w, int recipe, int aid, boolean met) throws JSONException {
        w.reply("/messageApi/nowmsg/tohandheld/", new JSONArray().put(new JSONObject().put("nowmsg", 4)
                .put("recipeid", recipe).put("aid", aid).put("sts", met).put("arg1", 0).put("arg2", 0)
                .put("darg1", 0.0)).toString());
    }

    /** What the watch got on the Now path, in order. */
    static List<JSONObject> toWear(WatchFixture.Watch w) {
        List<JSONObject> all = new ArrayList<>();
        for (MessageEvent e : w.received) {
            if (e.getPath().equals(TO_WEAR)) {
                try {
                    all.add(new JSONArray(new String(e.getData(), StandardCharsets.UTF_8)).getJSONObject(0));
                } catch (JSONException x) {
                    throw new AssertionError(x);
                }
            }
        }
        return all;
    }

    static boolean sent(WatchFixture.Watch w, int nowmsg) {
        return toWear(w).stream().anyMatch(o -> o.optInt("nowmsg") == nowmsg);
    }

    static boolean sent(WatchFixture.Watch w, int nowmsg, int recipe, int aid) {
        return count(w, nowmsg, recipe, aid) > 0;
    }

    static long count(WatchFixture.Watch w, int nowmsg, int recipe, int aid) {
        return toWear(w).stream().filter(o -> o.optInt("nowmsg") == nowmsg && o.optInt("recipeid") == recipe
                && o.optInt("aid") == aid).count();
    }

    DataMap card() {
        return f.phoneItem(CARD);
    }

    long mainStarts(int code) {
        return f.started().stream().filter(i -> i.getIntExtra("SmartPlusMainService", 0) == code).count();
    }

    long accidents() {
        return f.started().stream()
                .filter(i -> "com.dradania.cwd.swpartner.nowserive.NOW_ACTION_ACCIDENT_RECIPE".equals(i.getAction())).count();
    }

    // ---- the system

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) f.app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The Now alarm set for the recipe's monitor, or null. */
    ShadowAlarmManager.ScheduledAlarm alarm(int recipe, int monitor) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            Intent i = a.operation == null ? null : shadowOf(a.operation).getSavedIntent();
            if (i != null && "com.dradania.cwd.swpartner.AXX_TIMER".equals(i.getAction())
                    && i.getIntExtra("EXTRA_RECIPE_ID", -1) == recipe && i.getIntExtra("EXTRA_MONITOR_ID", -1) == monitor) {
                return a;
            }
        }
        return null;
    }

    /** How far ahead the recipe's time-window alarm is set, in hours. */
    double hoursAhead(int recipe) {
        assertNotNull("no time-window alarm", alarm(recipe, 2));
        return (alarm(recipe, 2).getTriggerAtMs() - System.currentTimeMillis()) / 3600000.0;
    }

    /** A GPS fix at the position, timed the given seconds after the clock's time. */
    void at(double lat, double lon, int seconds) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis() + seconds * 1000L);
        l.setElapsedRealtimeNanos((SystemClock.elapsedRealtime() + seconds * 1000L) * 1000000L);
        shadowOf((LocationManager) f.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Lets the main looper's clock run on. */
    static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    void battery(int percent) {
        f.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, percent)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        WatchFixture.idle();
    }
}

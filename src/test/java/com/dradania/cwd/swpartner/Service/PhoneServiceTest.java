/*
 * Tests the binder API that the screens use (ISmartPlusService bound through WatchFixture) against
 * watches simulated over the data layer. It covers first-start defaults and their restoration, the
 * JSON the listeners get, app-list queries and cancelling, connection checks with error codes,
 * each execute kind, the goal altitude, settings sent by the watch, Now service traffic, and the
 * rejection rules. The fake watch answers a request path with a reply on another path through
 * w.answer. What reaches the watch is read with w.last and w.count, and the phone's own items with
 * phoneItem. Callbacks reach the client as "method code value" strings in client.calls, with the
 * JSON body in client.json.
 */
package com.dradania.cwd.swpartner.Service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.dradania.cwd.swpartner.ISmartPlusService;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.dradania.cwd.swpartner.nowservice.SmartPlusNowService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone service's jobs for the screens, with the watch played through the data layer. */
@RunWith(RobolectricTestRunner.class)
public class PhoneServiceTest {
    private WatchFixture f;
    /**
     * Records each callback as a "method code value" string; tests clear calls between steps.
     */
    private final WatchFixture.Client client = new WatchFixture.Client();

    @Before
    public void setUp() {
        f = new WatchFixture();
    }

    @After
    public void tearDown() {
        f.stop();
    }

    @Test
    public void firstStartPushesTheDefaultsAndALaterStartRestoresTheStoredSettings() throws Exception {
        // The watch is connected before the phone starts but not yet paired.
        WatchFixture.Watch w = f.connectWatch("w1");
        f.startPhone();
        // Once installStatus is written, the first-start defaults below are expected to be there
        // too.
        WatchFixture.await(() -> f.phoneItem("/dataApi/installStatus/") != null);
        assertTrue(f.phoneItem("/dataApi/setting/declinationFlagSetting/").getBoolean("key_declination_flag"));
        assertEquals(34, f.phoneItem("/dataApi/setting/myBodyInfo/").getInt("key_my_age"));
        assertFalse(f.phoneItem("/dataApi/setting/logSetting/").getBoolean("key_logsetting_flag", true));
        assertEquals("Asia/Tokyo", f.phoneItem("/dataApi/setting/homeTownSetting/").getString("key_time_zone"));

        // The watch changes two settings; then the phone starts again in a new process, without it.
        WatchFixture.await(() -> "w1".equals(DeviceManager.getInstance().getCurrentPairingNodeId(f.app)));
        w.put("/dataApi/setting/colorVariationSetting/outdoorDigital/", m -> m.putInt("key_color_variation", 3));
        w.put("/dataApi/setting/goalAltitude/", m -> m.putDouble("key_goal_altitude", 1800.0));
        w.sync();
        // Stopping, disconnecting the watch and starting a fresh process leaves the next start
        // only the stored settings.
        f.stop();
        w.node.disconnect();
        WatchFixture.freshProcess();
        ISmartPlusService later = f.startPhone().bind();
        // The 1800 the watch wrote is read back without any watch connected.
        assertEquals(1800.0, later.getValue(), 0);
        // Here unregisterDataListener is the call that yields onWatchData, with code 0 and no
        // watch connected.
        later.unregisterDataListener(client.data);
        client.awaitCall("onWatchData 0");
        JSONObject session = new JSONObject(client.json).getJSONObject("SessionData");
        // The third entry's colorId carries the 3 the watch set.
        assertEquals(3, session.getJSONArray("entries").getJSONObject(2).getInt("colorId"));
    }

    @Test
    public void watchDataIsBuiltFromTheStoredSettingsAndTheFaceTheWatchReports() throws Exception {
        f.startPhone();
        WatchFixture.Watch w = f.pairWatch("w1");
        // The face id this watch reports; it comes back as maxItems.
        w.faceId = 7;
        // Stored directly in preferences, it appears as the first label.
        PreferenceStore.getInstance(f.app).putString("sps_smartPlus", "sps_hometown_val", "Europe/Paris");
        f.bind().registerDataListener(client.data);
        assertEquals("onWatchData 0 " + WatchFixture.WATCH_SDK, client.awaitCall("onWatchData"));
        JSONObject data = new JSONObject(client.json);
        assertEquals(7, data.getJSONObject("SessionData").getInt("maxItems"));
        assertEquals("Europe/Paris", data.getJSONObject("SessionData").getJSONArray("labels").getJSONObject(0).getString("label"));
        assertEquals(34, data.getJSONObject("ProfileState").getJSONObject("userProfile").getInt("age"));
    }

    @Test
    public void buttonDataAndTheAppListComeFromTheWatchAndTheListCanBeCancelled() throws Exception {
        f.startPhone();
        WatchFixture.Watch w = f.pairWatch("w1");
        w.answer("/messageApi/callDefaultApp/", e -> w.reply("/messageApi/getDefaultApp/", app("Timer")));
        // Three slash-ended groups of ids, enabled flags and positions, the same layout
        // setToolList uses with "3:/true:/1:/". Tool 3 is enabled at 0 and tool 5 is disabled at
        // 1, so tools[1] is id 5 and disabled.
        w.answer("/messageApi/getToolList/", e -> w.reply("/messageApi/respToolList/", "3:5:/true:false:/0:1:/"));
        // The watch announces two items.
        w.answer("/messageApi/callApp/", e -> w.reply("/messageApi/sendAllItemStart/", "{\"count\":2}"));
        // Each item request is answered with "App" plus the number of requests so far, so App1 and
        // then App2.
        w.answer("/messageApi/requestOneAppItem/", e -> w.reply("/messageApi/sendOneAppItem/",
                app("App" + w.count("/messageApi/requestOneAppItem/"))));
        ISmartPlusService s = f.bind();
        s.subscribeData(client.data);
        assertEquals("onButtonData 0 " + WatchFixture.WATCH_SDK, client.awaitCall("onButtonData"));
        JSONObject buttons = new JSONObject(client.json);
        JSONObject tool = buttons.getJSONObject("HomeState").getJSONArray("tools").getJSONObject(1);
        assertEquals(5, tool.getInt("toolId"));
        assertFalse(tool.getBoolean("enabled"));
        // The default app reply gives the selected package "com.a/.Timer".
        assertEquals("com.a/.Timer", buttons.getJSONObject("AppInfo").getString("selectedPackage"));

        client.calls.clear();
        s.queryData(client.data);
        client.awaitCall("onAppData 5");
        // The count result comes first, then one onAppData per item; the last callback's JSON
        // names App2.
        assertEquals(Arrays.asList("onDataResult 2", "onAppData 0", "onAppData 5"), client.calls);
        assertEquals("App2", new JSONObject(client.json).getJSONObject("AppInfo").getJSONArray("appEntries")
                .getJSONObject(0).getString("appName"));

        // Cancelled after the first item: the watch is told, and an item that still comes is dropped.
        w.answer("/messageApi/requestOneAppItem/", e -> {
            if (w.count("/messageApi/requestOneAppItem/") == 3) {
                w.reply("/messageApi/sendOneAppItem/", app("App1"));
            }
        });
        client.calls.clear();
        s.queryData(client.data);
        client.awaitCall("onAppData 0");
        // start sends the cancel to the watch while the list is still open.
        s.start();
        WatchFixture.await(() -> w.count("/messageApi/cancelAppItem/") == 1);
        w.reply("/messageApi/sendOneAppItem/", app("Late"));
        w.sync();
        // The late item adds no callback.
        assertEquals(Arrays.asList("onDataResult 2", "onAppData 0"), client.calls);
    }

    /** The two errors wait out the service's 9 s budget. */
    @Test
    public void nowDataAndTheConnectionCheckWithItsErrorCodes() throws Exception {
        ISmartPlusService s = f.startPhone().bind();
        s.registerConnectionListener(client.connection);
        // No watch paired: code -13 with value 1.
        assertEquals("onConnectionResult -13 1", client.awaitCall("onConnectionResult"));

        WatchFixture.Watch w = f.pairWatch("w1");
        // A null handler leaves the request unanswered, which ends in -12 after the wait.
        w.answer("/messageApi/requestStatus/", null);
        client.calls.clear();
        s.registerConnectionListener(client.connection);
        assertEquals("onConnectionResult -12 1", client.awaitCall("onConnectionResult"));

        // A status reply whose last byte is 26 gives code 0 and value 26.
        w.answer("/messageApi/requestStatus/", e -> w.reply("/messageApi/sendStatus/", new byte[] {1, 0, 0, 0, 26}));
        client.calls.clear();
        s.registerConnectionListener(client.connection);
        assertEquals("onConnectionResult 0 26", client.awaitCall("onConnectionResult"));
        // The age is stored after the check, and the now data built afterwards carries it.
        PreferenceStore.getInstance(f.app).putInt("sps_smartPlus", "sps_user_age", 52);
        s.requestData(client.data);
        assertEquals("onNowData 0 26", client.awaitCall("onNowData"));
        assertEquals(52, new JSONObject(client.json).getJSONObject("ProfileState").getJSONObject("userProfile").getInt("age"));
    }

    /** Each kind that execute takes reaches the watch (item path and "key=value", or message path and payload) and reports 0. */
    @Test
    public void eachSettingKindReachesTheWatchAndItsResultTheListener() throws Exception {
        f.startPhone();
        WatchFixture.Watch w = f.pairWatch("w1");
        w.answer("/messageApi/setToolList/", e -> w.reply("/messageApi/respSetToolList/", ""));
        w.answer("/messageApi/showPackageName/", e -> w.reply("/messageApi/respSetAppButton/", ""));
        ISmartPlusService s = f.bind();
        s.registerSettingCallback(client.settings);
        // As the screens do: the button screens ask for the button data, the tide screen walks down to a port.
        s.subscribeData(client.data);
        WatchFixture.await(() -> w.count("/messageApi/callDefaultApp/") == 1);
        // Called here as the screens call it, between the button data and the tide lookup.
        s.disconnect();
        String port = null;
        // exchangeStringList fills the list with one level and returns 1 while it does. The last
        // entry is used as the key for the next level, so port ends as the last entry of the last
        // level.
        for (ArrayList<String> level = new ArrayList<>(); s.exchangeStringList(port, level) == 1; level = new ArrayList<>()) {
            port = level.get(level.size() - 1);
        }
        String user = "{\"gender\":1,\"age\":40,\"height\":170,\"weight\":60,\"fitArm\":1}";
        // Rows of {kind, value, target path, text expected at the target}. ToolButtonSetting's
        // toolId 3, enabled true, position 1 becomes the payload "3:/true:/1:/", and
        // WatchMeterSetting's thirdMeter 6 becomes key_smallmeter03=6.
        String[][] kinds = {
            {"WatchSegmentSetting", "2", "/dataApi/setting/blackSegmentSetting/", "key_segment=2"},
            {"ToolCompassSetting", "false", "/dataApi/setting/declinationFlagSetting/", "key_declination_flag=false"},
            {"ToolAltiSetting", "false", "/dataApi/setting/altitudeFlagSetting/", "key_altitude_flag=false"},
            {"WatchHomeTownSetting", "Europe/Paris", "/dataApi/setting/homeTownSetting/", "key_time_zone=Europe/Paris"},
            {"ToolTidePointSetting", "{\"text\":\"" + port + "\"}", "/dataApi/setting/newHarborSetting/", "key_harbor=" + port},
            {"ToolButtonSetting", "[{\"toolId\":3,\"position\":1,\"enabled\":true}]", "/messageApi/setToolList/", "3:/true:/1:/"},
            {"AppButtonSetting", "com.a/.A", "/messageApi/showPackageName/", "com.a/.A"},
            {"CommonProfileSetting", "{\"userProfile\":" + user + ",\"unit\":1,\"recordEnabled\":false}",
                "/dataApi/setting/myBodyInfo/", "key_my_age=40"},
            {"WatchColorSetting", "{\"faceId\":2,\"colorId\":3}", "/dataApi/setting/colorVariationSetting/outdoorDigital/",
                "key_color_variation=3"},
            {"WatchMeterSetting", "{\"watchfaceId\":7,\"firstMeter\":4,\"secondMeter\":5,\"thirdMeter\":6}",
                "/dataApi/Face/smallMeter/SA/", "key_smallmeter03=6"},
            {"setRecordSettingAsync", "true", "/dataApi/setting/logSetting/", "key_logsetting_flag=true"},
            {"ToolMyMeterSetting", "{\"myMeterKind\":2,\"userProfile\":" + user + ",\"unitType\":0}",
                "/dataApi/setting/myMeterInfo/", "key_my_meter=2"},
            {"watchFaceId", "4", "/dataApi/Face/selected/", "key_selected_faceid=4"},
        };
        for (String[] k : kinds) {
            assertEquals(k[0], 0, s.execute(k[0], k[1]));
            // execute returns 0 at once, and the result also reaches the setting callback as the
            // kind name with 0.
            assertEquals(k[0] + " 0", client.awaitCall(k[0]));
            // Data paths are checked through the phone's item turned into text; message paths
            // through the last payload the watch got.
            String sent = k[2].startsWith("/dataApi/") ? String.valueOf(f.phoneItem(k[2])) : w.last(k[2]);
            assertTrue(k[0] + ": " + sent, sent.contains(k[3]));
        }
    }

    @Test
    public void theGoalAltitudeIsWrittenToTheWatchAndReadBack() throws Exception {
        f.startPhone().pairWatch("w1");
        ISmartPlusService s = f.bind();
        // 2000 is the value before anything was set.
        assertEquals(2000.0, s.getValue(), 0);
        s.setValue(1500.0);
        WatchFixture.await(() -> f.phoneItem("/dataApi/setting/goalAltitude/") != null);
        assertEquals(1500.0, f.phoneItem("/dataApi/setting/goalAltitude/").getDouble("key_goal_altitude"), 0);
        assertEquals(1500.0, s.getValue(), 0);
    }

    @Test
    public void settingsThePairedWatchChangesAreStoredAndAnnounced() throws Exception {
        f.startPhone();
        WatchFixture.Watch w = f.pairWatch("w1");
        w.put("/dataApi/setting/blackSegmentSetting/", m -> m.putInt("key_segment", 3));
        w.put("/dataApi/Face/smallMeter/OA/", m -> m.putInt("key_smallmeter01", 4));
        w.put("/dataApi/setting/goalAltitude/", m -> m.putDouble("key_goal_altitude", 1800.0));
        w.sync();
        PreferenceStore prefs = PreferenceStore.getInstance(f.app);
        // Changes from the paired watch are copied into the phone's preferences.
        assertEquals(3, prefs.getInt("sps_smartPlus", "sps_segment_setting_val", 0));
        assertEquals(4, prefs.getInt("sps_smartPlus", "sps_smallMeter_01_setting_1", 0));
        assertEquals(1800.0, f.bind().getValue(), 0);
        ArrayList<Integer> details = new ArrayList<>();
        for (Intent i : shadowOf(f.app).getBroadcastIntents()) {
            if ("smartplus_interactive_change".equals(i.getAction())) {
                details.add(i.getIntExtra("interactive_extra_detail", -1));
            }
        }
        // The three changes give exactly two interactive-change broadcasts, details 1 then 2.
        assertEquals(Arrays.asList(1, 2), details);
    }

    @Test
    public void whatTheNowServiceExchangesReachesTheWatchOrComesBackAsAnAccident() throws Exception {
        f.startPhone();
        WatchFixture.Watch w = f.pairWatch("w1");
        SmartPlusNowService now = f.now.get();
        // A message from the Now service is passed to the watch on the same path with the same
        // bytes.
        now.broadcastMessage("/messageApi/nowmsg/towear/", bytes("[{\"nowmsg\":1}]"));
        WatchFixture.await(() -> "[{\"nowmsg\":1}]".equals(w.last("/messageApi/nowmsg/towear/")));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 2 x 2 PNG, Base64 encoded, serves as the card's assets.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONObject card = new JSONObject().put("recipeid", 7).put("expiration", 100).put("bid", 1)
                .put("assets", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).put("title", "Tide")
                .put("msg1", "a").put("msg2", "b").put("kind", 1).put("arg1", 1).put("arg2", 2).put("darg1", 1.5)
                .put("darg2", 2.5).put("strength", 3).put("mapLati", 35.0).put("mapLong", 139.0).put("mapRadius", 100);
        now.broadcastMessage("/dataApi/now/card/", bytes(new JSONArray().put(card).toString()));
        WatchFixture.await(() -> f.phoneItem("/dataApi/now/card/") != null);
        assertEquals("Tide", f.phoneItem("/dataApi/now/card/").getString("title"));
        // The card item gets the paired watch's node id added.
        assertEquals("w1", f.phoneItem("/dataApi/now/card/").getString("nodeid"));

        w.node.disconnect();
        WatchFixture.await(() -> "".equals(DeviceManager.getInstance().getCurrentPairingNodeId(f.app)));
        now.broadcastMessage("/messageApi/nowmsg/towear/", bytes("[{\"nowmsg\":2}]"));
        // Once pairing is gone, the message comes back to SmartPlusNowService as a start with the
        // accident action, carrying the same bytes.
        Intent accident = f.awaitStart(SmartPlusNowService.class,
                "com.dradania.cwd.swpartner.nowserive.NOW_ACTION_ACCIDENT_RECIPE", 0);
        assertArrayEquals(bytes("[{\"nowmsg\":2}]"), accident.getByteArrayExtra("EXTRA_NOW_ACCIDENT"));
    }

    // ---- the rules these jobs rest on

    @Test
    public void settingWritesWithoutAPairedWatchOrWithValuesOutOfRangeFail() throws Exception {
        ISmartPlusService s = f.startPhone().bind();
        s.registerSettingCallback(client.settings);
        // Writes that need a paired watch return -2 when there is none.
        assertEquals(-2, s.execute("WatchSegmentSetting", "1"));
        assertEquals(-2, s.execute("WatchColorSetting", "{\"faceId\":1,\"colorId\":1}"));
        assertEquals(-2, s.execute("WatchMeterSetting", "{\"watchfaceId\":1,\"firstMeter\":1,\"secondMeter\":2,\"thirdMeter\":3}"));
        // Only faces 1, 2 and 7 have small meters; face ids end at 9.
        assertEquals(-1, s.execute("WatchMeterSetting", "{\"watchfaceId\":3,\"firstMeter\":1,\"secondMeter\":2,\"thirdMeter\":3}"));
        // Face ids end at 9, so 10 gives -1.
        assertEquals(-1, s.execute("watchFaceId", "10"));
        // An empty profile, and then an unknown kind, are rejected with -1.
        assertEquals(-1, s.execute("CommonProfileSetting", "{}"));
        assertEquals(-1, s.execute("NoSuchSetting", "1"));
        // This kind returns 0 at once; its failure, -16, comes only through the setting callback.
        assertEquals(0, s.execute("AppButtonSetting", "com.a/.A"));
        assertEquals("AppButtonSetting -16", client.awaitCall("AppButtonSetting"));
    }

    @Test
    public void aWatchThatReportsAnotherVersionGetsMinus12AtOnce() throws Exception {
        f.startPhone();
        WatchFixture.Watch w = f.pairWatch("w1");
        // A status reply of the single byte 2 marks another version.
        w.answer("/messageApi/requestStatus/", e -> w.reply("/messageApi/sendStatus/", new byte[] {2}));
        ISmartPlusService s = f.bind();
        s.registerDataListener(client.data);
        // Every data request fails with -12 at once, without waiting for the timeout.
        assertEquals("onWatchData -12 1", client.awaitCall("onWatchData"));
        s.subscribeData(client.data);
        assertEquals("onButtonData -12 1", client.awaitCall("onButtonData"));
        s.requestData(client.data);
        assertEquals("onNowData -12 1", client.awaitCall("onNowData"));
        // The version check stops the face id and default app requests from going out.
        assertEquals(0, w.count("/messageApi/requestWatchFaceID/") + w.count("/messageApi/callDefaultApp/"));
    }

    @Test
    public void settingsFromAWatchThatIsNotThePairedOneAreIgnored() throws Exception {
        f.startPhone();
        WatchFixture.Watch w1 = f.pairWatch("w1");
        WatchFixture.Watch w2 = f.connectWatch("w2");
        // Pairing is confirmed with setPairing only after w1 has got its card.
        WatchFixture.await(() -> w1.count("/messageApi/sendCard/") == 1);
        w1.reply("/messageApi/setPairing/", (byte[]) null);
        WatchFixture.await(() -> "w1".equals(DeviceManager.getInstance().getCurrentPairingNodeId(f.app)));
        w2.put("/dataApi/setting/goalAltitude/", m -> m.putDouble("key_goal_altitude", 1800.0));
        w2.put("/dataApi/setting/unitInfo/", m -> m.putInt("key_unit", 1));
        w2.sync();
        // The goal stays at its default 2000 and the unit preference is never written, since w2 is
        // not the paired watch.
        assertEquals(2000.0, f.bind().getValue(), 0);
        assertEquals(-1, PreferenceStore.getInstance(f.app).getInt("sps_smartPlus", "sps_unit_setting_val", -1));
    }

    private static String app(String name) {
        // Item JSON with index 0 whose package is "com.a/." plus the name.
        return "{\"index\":0,\"appName\":\"" + name + "\",\"packageName\":\"com.a/." + name + "\"}";
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}

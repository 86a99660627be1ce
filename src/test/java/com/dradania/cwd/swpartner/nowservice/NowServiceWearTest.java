package com.dradania.cwd.swpartner.nowservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.dradania.cwd.swpartner.ISmartPlusNowCallback;
import com.dradania.cwd.swpartner.Service.PhoneFixture;
import com.dradania.cwd.swpartner.Service.SmartPlusWearMainService;
import com.dradania.cwd.swpartner.Service.TaskExecutor;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableTestNode;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The watch's Now service under the watch's manifest, with the phone played on the data
 * layer: its recipes are the phone's own (RecipeParser, RecipeController, RecipeManager), whose
 * messages its SmartPlusNowService sends, and the watch's replies go back to them.
 */
@RunWith(RobolectricTestRunner.class)
public class NowServiceWearTest {
    private static final String TO_WEAR = "/messageApi/nowmsg/towear/";
    private static final String TO_PHONE = "/messageApi/nowmsg/tohandheld/";

    private final PhoneFixture f = new PhoneFixture();
    private final SensorManager sensors = (SensorManager) f.app.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
    private final Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
    private ServiceController<SmartPlusWearNowService> now;
    private PhoneFixture.Phone phone;
    /** The phone's Now engine: its service, whose recipes' messages go out through the phone played here, and its manager. */
    private SmartPlusNowService phoneNow;
    private final RecipeManager phoneRecipes = new RecipeManager();
    private final List<JSONObject> toWear = new CopyOnWriteArrayList<>();
    /** The starts the Now service was handed, as the system hands them. */
    private final List<Intent> nowStarts = new ArrayList<>();
    private int handed;
    private int barriers;

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[] {WearRecipeEngine.class, SensorLogManager.class, WearCardHub.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            field.set(null, k.newInstance());
        }
        shadowOf(sensors).addSensor(pressure);
        shadowOf(sensors).addSensor(stepCounter);
        // The watch service binds the Now service by its class name, and the Now service binds the watch service.
        now = Robolectric.buildService(SmartPlusWearNowService.class);
        shadowOf(f.app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setClassName(f.app, SmartPlusWearNowService.class.getName()),
                new ComponentName(f.app, SmartPlusWearNowService.class), now.get().onBind(null));
        f.startWatch();
        Intent main = new Intent(f.app, SmartPlusWearMainService.class);
        shadowOf(f.app).setComponentNameAndServiceForBindServiceForIntent(main,
                new ComponentName(f.app, SmartPlusWearMainService.class), f.main.get().onBind(main));
        now.create();
        phone = f.connectPhone("phone1");
        phoneNow = Robolectric.buildService(SmartPlusNowService.class).get();
        phoneNow.callbacks.register(new ISmartPlusNowCallback.Stub() {
            @Override
            public void exchangeData(String path, byte[] data) {
                try {
                    toWear.add(new JSONArray(new String(data, StandardCharsets.UTF_8)).getJSONObject(0));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                phone.send(path, data);
            }

            @Override
            public void setNowMode(int mode) {
            }

            @Override
            public double[] getValues() {
                return new double[2];
            }

            @Override
            public void notifyNow() {
            }
        });
        await(() -> now.get().smartPlusWearService != null && WearCardHub.getInstance().localNodeId != null);
    }

    /** The engine: A8 and A10 set from the phone, on the sensor log service's readings (each a minute's five samples) */
    @Test
    public void pressureAndAltitudeRecipesAnswerThePhoneOnlyWhenAReadingCrossesTheirValue() throws Exception {
        start(recipe("<A8>" + elem("pressure_value", "1000") + elem("pressure_condition", "1") + "</A8>",
                "<B6>" + elem("press_disp_type", "1") + "</B6>", 41));
        start(recipe("<A10>" + elem("altitude_value", "150") + elem("altitude_condition", "2") + "</A10>",
                "<B23>" + elem("alti_disp_type", "1") + "</B23>", 42));
        delivered();
        reading(990f); // 195 m
        reading(993f); // 170 m: neither value crossed
        barrier();
        assertTrue(replies(41).isEmpty() && replies(42).isEmpty());

        reading(1005f); // 69 m
        await(() -> replies(41).size() == 1 && replies(42).size() == 1);
        reading(1008f); // 44 m: still past both values
        barrier();
        assertTrue(replies(41).size() == 1 && replies(42).size() == 1);
        for (int id : new int[] {41, 42}) {
            assertTrue(replies(id).get(0).getBoolean("sts"));
            read(replies(id).get(0));
        }
        assertTrue(sent(7, 41, 8) && sent(7, 42, 10)); // the phone's recipes fired
    }

    /** The engine: DATA_STORE_ACTIVITY and DATA_LOG_STEP; A27 of a trekking recipe (the phone's preinstalled 20) */
    @Test
    public void aStepRecipeOfATrekAnswersOnceItsStepsAreWalked() throws Exception {
        steps(5000f); // the counter when the sensor log service first reads it
        steps(5042f);
        tick(42);
        InputStream asset = f.app.getAssets().open("recipe/smartplus_recipe_recommend_preinstall_020.xml");
        start(new RecipeParser().parseRecipe(f.app, new Scanner(asset, "UTF-8").useDelimiter("\\A").next()));
        delivered();
        assertTrue(sent(3, 20, 101));

        assertTrue(f.bind().isFlagSet(0)); // trekking starts on the watch
        await(() -> replies(20).size() == 1);
        read(replies(20).get(0));
        delivered();
        assertTrue(sent(3, 20, 27)); // every 1000 steps, from 42

        steps(5542f);
        tick(542);
        barrier();
        assertEquals(1, replies(20).size());
        steps(6142f);
        tick(1142);
        await(() -> replies(20).size() == 2);
        JSONObject reply = replies(20).get(1);
        assertEquals(27, reply.getInt("aid"));
        assertEquals(1100, reply.getLong("arg2")); // the steps walked since the trek began
        read(reply);
        assertTrue(sent(7, 20, 27));
    }

    @Test
    public void aCardForThisWatchShowsAsANotificationAndOneForAnotherWatchDoesNot() throws Exception {
        Robolectric.buildService(NowWearableListenerService.class).create();
        // The keys of the phone's WearCardSender.sendCard; a card of B25 carries its place.
        phone.put("/dataApi/now/card/", m -> card(m, "watch2", 51, "Other"));
        phone.put("/dataApi/now/card/", m -> {
            card(m, WearableTestNode.getLocalNodeId(), 52, "Current location");
            m.putDouble("mapLati", 35.5);
            m.putDouble("mapLong", 139.25);
            m.putInt("mapRadius", 0); // the map's widest zoom
        });
        NotificationManager notifications = (NotificationManager) f.app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).size() > 0);
        Notification shown = shadowOf(notifications).getNotification(52);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Current location", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Out of the circle", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent map = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.dradania.cwd.swpartner.Map.MapActivity", map.getComponent().getClassName());
        assertEquals(35.5, map.getDoubleExtra("mapLati", 0), 0);
        assertEquals(139.25, map.getDoubleExtra("mapLong", 0), 0);
        assertEquals(0, map.getIntExtra("mapRadius", -1));
    }

    /** A reply that did not reach the phone, and NOW_ACTION_IS_READY_NOW_RECIPE when the phone pairs again */
    @Test
    public void whenThePhoneIsReadyItGetsTheRecipesWhoseReplyItMissedAndAsksForThemAgain() throws Exception {
        InputStream asset = f.app.getAssets().open("recipe/smartplus_recipe_recommend_preinstall_020.xml");
        start(new RecipeParser().parseRecipe(f.app, new Scanner(asset, "UTF-8").useDelimiter("\\A").next()));
        delivered();
        phone.node.disconnect();
        assertTrue(f.bind().isFlagSet(0)); // trekking starts while the phone is away
        await(() -> started("com.dradania.cwd.swpartner.nowserive.NOW_ACTION_ACCIDENT_RECIPE") == 1);

        phone = f.connectPhone("phone1");
        phone.send("/messageApi/pairConnected", (byte[]) null);
        await(() -> accidentList() != null);
        assertEquals("20:", accidentList().getString("accidentlist"));
        phoneRecipes.onMessage(phoneNow, new JSONArray().put(accidentList()).toString());
        assertTrue(sent(9, 20, 101)); // the phone asks again, and the watch answers at once
        await(() -> replies(20).size() == 1);
        assertTrue(replies(20).get(0).getBoolean("sts"));
    }

    /** The Now service's end lets go of the watch service it bound */
    @Test
    public void theDestroyedNowServiceNoLongerHoldsTheWatchService() {
        now.destroy();
        for (ServiceConnection binding : shadowOf(f.app).getBoundServiceConnections()) {
            assertFalse(binding instanceof LogLevelSwitchMap);
        }
    }

    private static String elem(String name, String value) {
        return "<" + name + "><modify>false</modify><value>" + value + "</value></" + name + ">";
    }

    private RecipeController recipe(String condition, String action, int id) {
        return new RecipeParser().parseRecipe(f.app, "<recipe><info><id>" + id + "</id><strength>1</strength>"
                + "<deadline>00:05:00</deadline><probation>-</probation></info><conditions>" + condition
                + "</conditions><actions>" + action + "</actions></recipe>");
    }

    /** The phone starts the recipe: its first condition goes to the watch. */
    private void start(RecipeController recipe) {
        phoneRecipes.addRecipe(recipe);
        assertEquals(0, recipe.startRecipe(phoneNow));
    }

    /** The phone reads the watch's reply. */
    private void read(JSONObject reply) {
        phoneRecipes.onMessage(phoneNow, new JSONArray().put(reply).toString());
    }

    /** Whether the phone sent this message for the recipe's condition. */
    private boolean sent(int nowmsg, int recipeId, int aid) throws Exception {
        for (JSONObject message : toWear) {
            if (message.getInt("nowmsg") == nowmsg && message.getInt("recipeid") == recipeId && message.getInt("aid") == aid) {
                return true;
            }
        }
        return false;
    }

    /** The watch's replies (nowmsg 4) for the recipe, in order. */
    private List<JSONObject> replies(int recipeId) {
        List<JSONObject> replies = new ArrayList<>();
        for (MessageEvent event : phone.received) {
            if (event.getPath().equals(TO_PHONE)) {
                try {
                    JSONObject reply = new JSONArray(new String(event.getData(), StandardCharsets.UTF_8)).getJSONObject(0);
                    if (reply.getInt("nowmsg") == 4 && reply.getInt("recipeid") == recipeId) {
                        replies.add(reply);
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        return replies;
    }

    private JSONObject accidentList() {
        for (MessageEvent event : phone.received) {
            String text = new String(event.getData(), StandardCharsets.UTF_8);
            if (event.getPath().equals(TO_PHONE) && text.contains("\"nowmsg\":10")) {
                try {
                    return new JSONArray(text).getJSONObject(0);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    private static void card(com.google.android.gms.wearable.DataMap m, String nodeId, long recipeId, String title) {
        m.putLong("recipeid", recipeId);
        m.putString("nodeid", nodeId);
        m.putLong("expiration", 300L);
        m.putInt("imageId", 17);
        m.putInt("nowmsg", 5);
        m.putInt("bid", 25);
        m.putString("title", title);
        m.putString("msg1", "Out of the circle");
        m.putString("msg2", "");
        m.putInt("kind", 1);
        m.putLong("arg1", 1L);
        m.putLong("arg2", 0L);
        m.putDouble("darg1", 0.0);
        m.putDouble("darg2", 0.0);
        m.putInt("strength", 1);
        m.putDouble("mapLati", 0.0);
        m.putDouble("mapLong", 0.0);
        m.putInt("mapRadius", 0);
        m.putLong("send_time", System.currentTimeMillis());
    }

    /** Waits until the watch applied each message the phone sent (the watch service's SEND_DATA_TO_NOW, then the Now service's queue). */
    private void delivered() throws Exception {
        await(() -> {
            int n = started("com.dradania.cwd.swpartner.Service.SEND_DATA_TO_NOW");
            f.handStarts();
            return n == toWear.size();
        });
        TaskExecutor.getInstance().submitSerial(() -> { }).get();
    }

    /** A minute of the sensor log service with a pressure reading of five samples, once the Now service has it. */
    private void reading(float hPa) {
        float altitude = SensorLogManager.getInstance().currentValues[1];
        f.reading(() -> f.app.sendBroadcast(new Intent("com.dradania.cwd.swpartner.cwdSensorLogService.action.minutes_alarm")),
                hPa, hPa, hPa, hPa, hPa);
        await(() -> {
            synchronized (WearRecipeEngine.getInstance()) {
                float[] values = SensorLogManager.getInstance().currentValues;
                return values[0] == hPa && values[1] != altitude;
            }
        });
    }

    private void steps(float counter) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(stepCounter).setValues(new float[] {counter}).build(), stepCounter);
    }

    /** A minute of the sensor log service, once the Now service has the day's steps. */
    private void tick(int steps) {
        f.app.sendBroadcast(new Intent("com.dradania.cwd.swpartner.cwdSensorLogService.action.minutes_alarm"));
        await(() -> {
            for (Intent start : nowStarts) {
                if ("DATA_LOG_STEP".equals(start.getAction()) && start.getIntExtra("value", -1) == steps) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Waits until what the watch sent the phone so far has arrived. */
    private void barrier() throws Exception {
        String path = "/test/barrier/" + ++barriers;
        f.bind().transferData(path, new byte[] {1});
        phone.await(path);
    }

    private int started(String action) {
        int n = 0;
        for (Intent start : f.startedServices()) {
            if (action.equals(start.getAction())) {
                n++;
            }
        }
        return n;
    }

    /** Runs the watch until the condition holds, handing the watch service and the Now service the starts made for them. */
    private void await(BooleanSupplier condition) {
        f.await(() -> {
            List<Intent> all = f.startedServices();
            for (; handed < all.size(); handed++) {
                Intent start = all.get(handed);
                if (start.getComponent() != null && start.getComponent().getClassName().equals(SmartPlusWearNowService.class.getName())) {
                    nowStarts.add(start);
                    now.get().onStartCommand(start, 0, nowStarts.size());
                }
            }
            return condition.getAsBoolean();
        });
    }
}

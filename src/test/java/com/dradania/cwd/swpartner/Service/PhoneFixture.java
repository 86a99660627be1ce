/*
 * Sets up the watch program's services under Robolectric and plays a connected phone against them.
 * The constructor resets the watch side's singletons and starts collecting the watch service's
 * status broadcasts. startWatch then creates the services and registers their binders for their
 * bind actions; it must run before bind, handStarts or the instance readings. Tests move the watch
 * on through idle or await, which also passes on, once each, the start intents sent to the watch
 * service, since Robolectric only records them.
 */
package com.dradania.cwd.swpartner.Service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.dradania.cwd.cwdUtilService.CwdUtilService;
import com.dradania.cwd.swpartner.StartWatch;
import com.dradania.cwd.swpartner.cwdSensorLogService.CwdSensorLogService;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.WearableTestNode;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The watch program as Wear OS runs it, for tests under the watch's manifest: the sensor log service
 * and the watch system's utility service bound for their actions, the listener service, and the
 * watch service with the binding that the watch's parts make (action ISmartPlusWearService). The
 * phone is played on the data-layer stand-in with the paths and payloads of the phone program: its
 * messages as its tasks send them, its setting items with the keys of WearSettingSync.
 */
public final class PhoneFixture {
    public static final String PKG = "com.dradania.cwd.swpartner";

    public final Application app = RuntimeEnvironment.getApplication();
    private final ServiceController<CwdSensorLogService> sensorLog = Robolectric.buildService(CwdSensorLogService.class);
    /**
     * Null until startWatch, which is why await checks it before handing starts.
     */
    public ServiceController<SmartPlusWearMainService> main;
    public ServiceController<SmartPlusWearListenerService> listener;
    public CwdUtilService util;
    /** The keys of the watch service's status broadcasts, in order. */
    public final List<String> statuses = new CopyOnWriteArrayList<>();

    public PhoneFixture() {
        freshProcess();
        // Registered in the constructor, so status broadcasts sent while the services start are
        // collected too.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra("ISmartPlusWearServiceKey"));
            }
        }, new IntentFilter(Broadcaster.ACTION));
    }

    /** The watch side's process-wide singletons as a new process has them. */
    static void freshProcess() {
        // Each class's static instance is replaced by a new object from its no-argument
        // constructor, so a test doesn't see state left by an earlier one. A class without such a
        // field or constructor fails with an AssertionError.
        Class<?>[] classes = {SettingWearManager.class, WearToolSettingManager.class, WearDataLayerListener.class,
                SensorClient.class, WearSendQueue.class, ActivityLogStore.class, LogSendAlarm.class, ToolController.class,
                HandheldLink.class, AppKeyStore.class, WatchInfo.class};
        try {
            for (Class<?> c : classes) {
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
                k.setAccessible(true);
                f.set(null, k.newInstance());
            }
            // ToolController also holds a static cached value, which is cleared to null here.
            Field cached = ToolController.class.getDeclaredField("cached");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the watch's services as its host does; the watch service last, bound for its action. */
    public PhoneFixture startWatch() {
        sensorLog.create();
        Intent sensorBind = new Intent("com.dradania.cwd.swpartner.cwdSensor.ICwdSensorLogService").setPackage(PKG);
        // The sensor log service's binder is registered before the other services start, so binds
        // for its action reach it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sensorBind,
                new ComponentName(app, CwdSensorLogService.class), sensorLog.get().onBind(sensorBind));
        util = StartWatch.bindCwdUtilService();
        listener = Robolectric.buildService(SmartPlusWearListenerService.class).create();
        main = Robolectric.buildService(SmartPlusWearMainService.class);
        Intent bind = new Intent(ISmartPlusWearService.class.getName()).setPackage(PKG);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SmartPlusWearMainService.class), main.get().onBind(bind));
        main.create();
        idle();
        return this;
    }

    /** Binds the watch service as the watch's parts do. */
    public ISmartPlusWearService bind() {
        // The intent carries only the action, as in the binds the watch's parts make.
        return ISmartPlusWearService.Stub.asInterface(main.get().onBind(new Intent(ISmartPlusWearService.class.getName())));
    }

    /**
     * How many of the recorded starts have already been looked at, so each start is handed on only
     * once.
     */
    private int handed;

    /**
     * The services started and bound so far. The watch's threads may start or bind one meanwhile (the
     * sensor log service binds the watch service from its own), and Robolectric's list of them is not
     * safe for other threads: a read that meets such a change is made again.
     */
    public List<Intent> startedServices() {
        while (true) {
            try {
                return shadowOf(app).getAllStartedServices();
            } catch (java.util.ConcurrentModificationException e) {
                // read again
            }
        }
    }

    /** Hands the watch service the starts made for it so far, as the system does. */
    public void handStarts() {
        List<Intent> all = startedServices();
        // Robolectric's list keeps every start made, so the scan resumes at handed. The start id
        // is the position plus one: a list holding another service's start and then the watch
        // service's gives the watch service start id 2.
        for (; handed < all.size(); handed++) {
            Intent i = all.get(handed);
            // Only starts naming the watch service's class are passed on; starts without a
            // component or for other services are skipped but still counted.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(SmartPlusWearMainService.class.getName())) {
                main.get().onStartCommand(i, 0, handed + 1);
            }
        }
    }

    /** Connects a phone with the phone app's capability. */
    public Phone connectPhone(String id) {
        return new Phone(id);
    }

    /** A phone played on the data layer: it keeps the messages the watch sends it. */
    public final class Phone {
        public final WearableTestNode node;
        public final List<MessageEvent> received = new CopyOnWriteArrayList<>();

        Phone(String id) {
            node = WearableTestNode.connect(app, id, "Phone " + id, true, HandheldLink.HANDHELD_CAPABILITY);
            // Every message the watch sends to this node is added to received.
            node.setMessageHandler(received::add);
        }

        public void send(String path, byte[] data) {
            node.sendMessage(path, data);
        }

        public void send(String path, String text) {
            send(path, text.getBytes(StandardCharsets.UTF_8));
        }

        /** Puts a setting item as this phone; fill writes its map. */
        public void put(String path, Consumer<DataMap> fill) {
            PutDataMapRequest r = PutDataMapRequest.create(path);
            fill.accept(r.getDataMap());
            node.putDataItem(r.asPutDataRequest());
        }

        /** Waits for the watch's message on path, handing the watch service its starts meanwhile. */
        public MessageEvent await(String path) {
            // The first message in received with that path is returned, so one that came before
            // the call counts; the array carries it out of the lambda.
            MessageEvent[] hit = new MessageEvent[1];
            PhoneFixture.this.await(() -> {
                for (MessageEvent e : received) {
                    if (e.getPath().equals(path)) {
                        hit[0] = e;
                        return true;
                    }
                }
                return false;
            });
            return hit[0];
        }
    }

    /**
     * A pressure reading of the sensor log service with these samples: start starts it (the service's
     * start, its minute alarm, a client that asks for the pressure or the altitude); a reading that runs
     * already gets them too, and ends with them. The service ends a reading 500 ms of real time after its
     * start with the samples it has by then, and a busy machine may hold this thread off longer: its timer
     * ends the reading under the service's lock, which is held here from before the start until the
     * samples are in.
     */
    public static void reading(CwdSensorLogService service, Runnable start, float... samples) {
        // Samples go out both before and after start. The first batch reaches a reading already
        // running; the second, sent once idle has run what start posted, reaches the reading that
        // start began.
        synchronized (service) {
            pressure(samples);
            start.run();
            idle();
            pressure(samples);
        }
    }

    /** A pressure reading of this watch's sensor log service (startWatch starts its first). */
    public void reading(Runnable start, float... samples) {
        reading(sensorLog.get(), start, samples);
    }

    /** The same; returns what start returns. */
    public <T> T reading(Supplier<T> start, float... samples) {
        List<T> started = new ArrayList<>();
        // The list carries start's return value out of the Runnable; once reading returns it holds
        // exactly one entry.
        reading(sensorLog.get(), () -> started.add(start.get()), samples);
        return started.get(0);
    }

    /** The pressure sensor's samples, to the readings that run. */
    private static void pressure(float... samples) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_PRESSURE);
        // Each sample goes to every listener of the default pressure sensor as a separate event,
        // in the given order.
        for (float value : samples) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {value}).build(), sensor);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, handing the watch service its starts, until the condition holds; fails after 30 s. */
    public void await(BooleanSupplier condition) {
        // The deadline uses the real clock, which the watch's own threads run by; idling the main
        // looper does not advance it.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (main != null) {
                handStarts();
            }
            // The condition is checked after each idle and hand-off, so it sees their effects; the
            // deadline is checked after it, so a condition met at the last pass still succeeds.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The short sleep gives the watch's other threads time to make progress between
                // passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

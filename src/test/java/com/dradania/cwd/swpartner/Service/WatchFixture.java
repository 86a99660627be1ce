/*
 * Builds the phone program under Robolectric for service tests and plays watches on the test data
 * layer. The constructor resets the program's singletons and replaces the task executor's
 * executors with counting ones. startPhone then creates the listener, Now and main services,
 * registers their binders for bindService and waits for the setting data; stop waits for
 * background work, destroys the services and waits again. Watch objects connect test nodes that
 * record messages and answer by path, and pairWatch waits until the phone has paired one. started,
 * handToMain and handStarts pass queued service starts to the services, and every wait rests on
 * await, tasksDone and quiet.
 */
package com.dradania.cwd.swpartner.Service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.dradania.cwd.swpartner.ISettingResultCallbackListener;
import com.dradania.cwd.swpartner.ISmartPlusConnectionListener;
import com.dradania.cwd.swpartner.ISmartPlusDataCallbackListener;
import com.dradania.cwd.swpartner.ISmartPlusService;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.dradania.cwd.swpartner.nowservice.GeofenceManager;
import com.dradania.cwd.swpartner.nowservice.SmartPlusNowService;
import com.dradania.cwd.swpartner.nowservice.WearCardSender;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.android.gms.wearable.WearableTestNode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The phone program as the system runs it (the main service and the Wear listener service), and
 * paired watches played on the data layer stand-in. A watch answers as the watch's own code does:
 * showIsCasio with isCasioWear {1}, requestStatus with sendStatus {1, SDK as int},
 * requestWatchFaceID with sendWatchFaceID "&lt;face id&gt;"; other answers are set with answer().
 */
public final class WatchFixture {
    /** The capability the phone looks for (DeviceManager); the watch advertises model:major:minor. */
    public static final String WATCH_CAPABILITY = "CASIO WSD-F10:1:0";
    /**
     * Sent as the last byte of the default sendStatus answer.
     */
    public static final int WATCH_SDK = 25;

    /**
     * The application of the running Robolectric test.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * main, listener and now are null until startPhone and again after stop; handStarts checks
     * main and now before handing.
     */
    public ServiceController<SmartPlusMainService> main;
    public ServiceController<SmartPlusPhoneListenerService> listener;
    public ServiceController<SmartPlusNowService> now;

    public WatchFixture() {
        // Runs before any service is built, so each fixture's services start on fresh singletons.
        freshProcess();
    }

    /**
     * The program's process-wide singletons as a new process has them, and the task executor's
     * executors anew, counting the tasks they hold (tasksDone).
     */
    static void freshProcess() {
        // Each class needs a static field named instance; a missing one fails the fixture with an
        // AssertionError.
        for (Class<?> c : new Class<?>[] {DeviceManager.class, DataLayerListener.class, ToolSettingManager.class,
                PhoneGpsManager.class, GpsTracker.class, RecordSettings.class, TideAlarmManager.class,
                WakeLockManager.class, ActivityRecognizer.class, WatchFaceManager.class,
                PreferenceStore.class, WearCardSender.class, GeofenceManager.class}) {
            try {
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                // If the class has no no-argument constructor, the field is set to null.
                Object fresh = null;
                for (Constructor<?> k : c.getDeclaredConstructors()) {
                    if (k.getParameterCount() == 0) {
                        k.setAccessible(true);
                        fresh = k.newInstance();
                    }
                }
                f.set(null, fresh);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // The old executors are shut down so no new work reaches them; tasks already queued there
        // still run, but the new counts do not see them.
        for (String name : EXECUTORS) {
            ((ExecutorService) read(TaskExecutor.class, name, TaskExecutor.getInstance())).shutdown();
            try {
                // singleExecutor gets a single thread, so its tasks run one at a time;
                // scheduledExecutor gets 20 core threads.
                field(TaskExecutor.class, name).set(TaskExecutor.getInstance(),
                        new CountingExecutor(name.equals("singleExecutor") ? 1 : 20));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the listener service and the main service, as a Wear event or the boot does; waits for their start-up. */
    public WatchFixture startPhone() {
        // The device's automatic-time setting, which the tide alarm reads (Robolectric has none).
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // buildService only constructs the service; onCreate runs later with create().
        main = Robolectric.buildService(SmartPlusMainService.class);
        now = Robolectric.buildService(SmartPlusNowService.class);
        // The system's part: a bind reaches the service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartPlusMainService.class),
                main.get().onBind(new Intent()));
        // Both binders are registered before any onCreate runs, so a bind made during start-up
        // reaches the service objects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartPlusNowService.class),
                now.get().onBind(new Intent()));
        // The listener is created first, then Now, then main.
        listener = Robolectric.buildService(SmartPlusPhoneListenerService.class).create();
        now.create();
        main.create();
        // Start-up counts as done only once WearSettingSync reports its data initialized; await
        // fails after 30 s.
        await(() -> WearSettingSync.getInstance().isDataInitialized(app));
        return this;
    }

    /** Binds as the screens do and returns the service interface. */
    public ISmartPlusService bind() {
        // Calls onBind directly; asInterface over this local binder returns the service's own
        // object, so calls run on the caller's thread.
        return ISmartPlusService.Stub.asInterface(main.get().onBind(new Intent(app, SmartPlusMainService.class)));
    }

    /**
     * Waits for the services' background work to end, destroys the services, then waits for what
     * their ends and the listener's last events start to end too: no work of this process reaches
     * the next one (freshProcess), whose singletons it would take for its own (a client of the old
     * application's data layer, which the next watch never hears from).
     */
    public void stop() {
        // First wait: no executor task held and the main looper idle.
        await(WatchFixture::quiet);
        // The listener service's event thread, read by reflection before destroy so the second
        // wait can watch it end; null when no listener was started.
        Thread events = listener == null ? null : (Thread) read(WearableListenerService.class, "thread", listener.get());
        // Null controllers are skipped, so stop also works after a start that did not finish.
        for (ServiceController<?> c : new ServiceController<?>[] {main, listener, now}) {
            if (c != null) {
                c.destroy();
            }
        }
        // Second wait: the event thread has ended and the work started by destroy has ended too.
        await(() -> (events == null || !events.isAlive()) && quiet());
        // Cleared so that handStarts hands nothing to destroyed services.
        main = null;
        listener = null;
        now = null;
    }

    // ---- the watch

    /** A watch played on the data layer: it keeps what it receives and answers as set. */
    public final class Watch {
        /**
         * The test node that this watch sends and receives through.
         */
        public final WearableTestNode node;
        /**
         * Every message the phone sent this node, in order of arrival; written by the node's
         * handler and read by the test.
         */
        public final List<MessageEvent> received = new CopyOnWriteArrayList<>();
        /**
         * Keyed by message path; answer() adds and removes entries.
         */
        final Map<String, Consumer<MessageEvent>> answers = new ConcurrentHashMap<>();
        /**
         * Read when each face-id request arrives, so a change applies from the next request.
         */
        public volatile int faceId = 5;
        /** The watch's answer to the phone's handshake (1: it is one of the watches the phone serves). */
        public volatile byte handshake = 1;

        /**
         * The default answers are registered before the node connects, so a message arriving right
         * after connection already gets one.
         */
        Watch(String id, String... capabilities) {
            answer("/messageApi/showIsCasio/", e -> reply("/messageApi/isCasioWear/", new byte[] {handshake}));
            // The payload is {1, 0, 0, 0, WATCH_SDK}; sync sends the same message with its mark as
            // the last byte.
            answer("/messageApi/requestStatus/", e -> reply("/messageApi/sendStatus/",
                    new byte[] {1, 0, 0, 0, (byte) WATCH_SDK}));
            answer("/messageApi/requestWatchFaceID/", e -> reply("/messageApi/sendWatchFaceID/", faceId + ""));
            // The last argument lists the capabilities the node advertises; connectWatch with its
            // own capabilities passes others.
            node = WearableTestNode.connect(app, id, "Watch " + id, true, capabilities);
            // Each message is recorded before it is answered, so received already holds a request
            // when its answer goes out.
            node.setMessageHandler(e -> {
                received.add(e);
                Consumer<MessageEvent> a = answers.get(e.getPath());
                if (a != null) {
                    a.accept(e);
                }
            });
        }

        /** Answers messages on path with what a sends (null: no answer). */
        public Watch answer(String path, Consumer<MessageEvent> a) {
            // A null consumer removes the path's answer, so such messages are only recorded.
            if (a == null) {
                answers.remove(path);
            } else {
                answers.put(path, a);
            }
            return this;
        }

        public void reply(String path, byte[] data) {
            node.sendMessage(path, data);
        }

        public void reply(String path, String text) {
            reply(path, text.getBytes(StandardCharsets.UTF_8));
        }

        /**
         * Number of received messages on the path, duplicates included.
         */
        public long count(String path) {
            return received.stream().filter(e -> e.getPath().equals(path)).count();
        }

        public String last(String path) {
            // Searches from the newest. It returns the payload as UTF-8 text, an empty string when
            // the message had no payload, and null when nothing came on the path.
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).getPath().equals(path)) {
                    byte[] d = received.get(i).getData();
                    return d == null ? "" : new String(d, StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        /**
         * Starts at 100, so this watch's marks run 101, 102 and onward, and differ from the
         * WATCH_SDK value 25 that the default status answer sends.
         */
        private int marks = 100;

        /**
         * Returns once the phone has handled all that this watch sent before: one listener thread
         * takes a node's messages in order, and the status message ends in the node states.
         */
        public void sync() {
            // Each sync uses a new mark, so a status left by an earlier sync cannot meet this one.
            int mark = ++marks;
            // Once the phone handles this, a node state carries the mark as its status, and the
            // status comes after everything this watch sent earlier.
            reply("/messageApi/sendStatus/", new byte[] {1, 0, 0, 0, (byte) mark});
            await(() -> {
                try {
                    return DataLayerListener.getInstance().getNodeStatuses().stream()
                            .anyMatch(o -> ((NodeState) o).getStatus() == mark);
                } catch (java.util.ConcurrentModificationException e) {
                    return false;
                }
            });
        }

        /** Puts a data item as this watch; fill writes its map. */
        public void put(String path, Consumer<DataMap> fill) {
            // The map is filled before the request is built, and the item is put as this node, not
            // the phone.
            PutDataMapRequest r = PutDataMapRequest.create(path);
            fill.accept(r.getDataMap());
            node.putDataItem(r.asPutDataRequest());
        }
    }

    /** Connects a watch with the capability the phone looks for. */
    public Watch connectWatch(String id) {
        // Advertises WATCH_CAPABILITY, so the phone finds this node as a watch it serves.
        return new Watch(id, WATCH_CAPABILITY);
    }

    public Watch connectWatch(String id, String... capabilities) {
        return new Watch(id, capabilities);
    }

    /** Connects a watch and waits until the phone has paired it and stored the pairing. */
    public Watch pairWatch(String id) {
        Watch w = connectWatch(id);
        // Pairing counts as done when DeviceManager stores this id as the pairing node. sync then
        // waits until the messages sent during pairing are handled.
        await(() -> id.equals(DeviceManager.getInstance().getCurrentPairingNodeId(app)));
        w.sync();
        return w;
    }

    // ---- a client of the service, as the screens are

    /** Keeps each callback as "name result [version]" and the last JSON payload. */
    public static final class Client {
        /**
         * Each entry is the callback name followed by its ints. For example, onButtonData(1, j, 3)
         * is kept as "onButtonData 1 3".
         */
        public final List<String> calls = new CopyOnWriteArrayList<>();
        public volatile String json;

        void add(String name, String payload, int... values) {
            // Only callbacks with a payload replace json; a null payload keeps the last one.
            if (payload != null) {
                json = payload;
            }
            StringBuilder b = new StringBuilder(name);
            for (int v : values) {
                b.append(' ').append(v);
            }
            calls.add(b.toString());
        }

        /** Waits for a call that starts with prefix; returns it. */
        public String awaitCall(String prefix) {
            // Holds the match found inside the lambda, which cannot assign a local.
            String[] hit = new String[1];
            await(() -> {
                for (String c : calls) {
                    if (c.startsWith(prefix)) {
                        hit[0] = c;
                        return true;
                    }
                }
                return false;
            });
            return hit[0];
        }

        /**
         * Passed to the service as its data listener; each callback is kept under its own method
         * name.
         */
        public final ISmartPlusDataCallbackListener.Stub data = new ISmartPlusDataCallbackListener.Stub() {
            public void onDataResult(int r) { add("onDataResult", null, r); }
            public void onAppData(int r, String j) { add("onAppData", j, r); }
            public void onButtonData(int r, String j, int v) { add("onButtonData", j, r, v); }
            public void onNowData(int r, String j, int v) { add("onNowData", j, r, v); }
            public void onWatchData(int r, String j, int v) { add("onWatchData", j, r, v); }
        };

        public final ISmartPlusConnectionListener.Stub connection = new ISmartPlusConnectionListener.Stub() {
            public void onConnectionResult(int r, int v) { add("onConnectionResult", null, r, v); }
        };

        /**
         * These callbacks are kept under names other than their method names, so awaitCall
         * prefixes must use the names given here.
         */
        public final ISettingResultCallbackListener.Stub settings = new ISettingResultCallbackListener.Stub() {
            public void onWatchSegmentResult(int r) { add("WatchSegmentSetting", null, r); }
            public void onWatchMeterResult(int r) { add("WatchMeterSetting", null, r); }
            public void onWatchColorResult(int r) { add("WatchColorSetting", null, r); }
            public void onToolCompassResult(int r) { add("ToolCompassSetting", null, r); }
            public void onToolAltiResult(int r) { add("ToolAltiSetting", null, r); }
            public void onWatchHomeTownResult(int r) { add("WatchHomeTownSetting", null, r); }
            public void onToolTidePointResult(int r) { add("ToolTidePointSetting", null, r); }
            public void onToolButtonResult(int r) { add("ToolButtonSetting", null, r); }
            public void onAppButtonResult(int r) { add("AppButtonSetting", null, r); }
            public void onCommonProfileResult(int r) { add("CommonProfileSetting", null, r); }
            public void onRecordSettingResult(int r) { add("setRecordSettingAsync", null, r); }
            public void onToolMyMeterResult(int r) { add("ToolMyMeterSetting", null, r); }
            public void onWatchFaceIdResult(int r) { add("watchFaceId", null, r); }
        };
    }

    // ---- the phone's side of the data layer

    /** The phone's own data item at path, or null. */
    public DataMap phoneItem(String path) {
        try {
            DataItemBuffer items = Tasks.await(Wearable.getDataClient(app).getDataItems());
            for (DataItem item : items) {
                // Only items whose URI host is the local node count, so items that a watch put at
                // the same path are skipped.
                if (item.getUri().getPath().equals(path)
                        && item.getUri().getHost().equals(WearableTestNode.getLocalNodeId())) {
                    return DataMapItem.fromDataItem(item).getDataMap();
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // ---- what the phone starts

    private final List<Intent> started = new CopyOnWriteArrayList<>();

    /** The services started so far (kept across calls). */
    public List<Intent> started() {
        // Moves Robolectric's queue of started services into the kept list. Each start comes off
        // the shadow only once, so this list is its only record afterwards.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i);
        }
        return started;
    }

    /** Waits for a start of cls with the action (null: any) and the SmartPlusMainService extra (0: any). */
    public Intent awaitStart(Class<?> cls, String action, int extra) {
        Intent[] hit = new Intent[1];
        await(() -> {
            for (Intent i : started()) {
                // Matches class, then action, then extra; a null action and an extra of 0 match
                // anything.
                if (i.getComponent().getClassName().equals(cls.getName())
                        && (action == null || action.equals(i.getAction()))
                        && (extra == 0 || i.getIntExtra("SmartPlusMainService", 0) == extra)) {
                    hit[0] = i;
                    return true;
                }
            }
            return false;
        });
        return hit[0];
    }

    /**
     * Position in started() of the next start handStarts has not looked at.
     */
    private int handed;
    private final Set<Integer> handedCodes = new HashSet<>();

    /**
     * From now on handStarts also hands the main service its starts with these command codes (its
     * "SmartPlusMainService" extra); its other starts (GPS modes, battery, timers) stay unhanded.
     */
    public void handToMain(Integer... codes) {
        handedCodes.addAll(Arrays.asList(codes));
    }

    /** Hands the Now service's starts so far, and the main service's chosen ones, to them, as the system does. */
    public void handStarts() {
        List<Intent> all = started();
        // Each start is looked at once and in order. A main-service start whose code is added to
        // handedCodes later stays unhanded.
        for (; handed < all.size(); handed++) {
            Intent i = all.get(handed);
            // A start without a component gets an empty class name and is handed to no one.
            String c = i.getComponent() == null ? "" : i.getComponent().getClassName();
            if (c.equals(SmartPlusMainService.class.getName()) && main != null
                    && handedCodes.contains(i.getIntExtra("SmartPlusMainService", 0))) {
                // The start id is the position plus one, so the third start gets id 3.
                main.get().onStartCommand(i, 0, handed + 1);
            } else if (c.equals(SmartPlusNowService.class.getName()) && now != null) {
                now.get().onStartCommand(i, 0, handed + 1);
            }
        }
    }

    /** await, handing the services' starts meanwhile. */
    public void awaitHanding(BooleanSupplier condition) {
        await(() -> {
            handStarts();
            return condition.getAsBoolean();
        });
    }

    // ---- waiting

    private static final String[] EXECUTORS = {"scheduledExecutor", "singleExecutor"};

    private static Field field(Class<?> c, String name) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object read(Class<?> c, String name, Object of) {
        try {
            return field(c, name).get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An executor of TaskExecutor that counts the tasks it holds, from their submission to their end. */
    static final class CountingExecutor extends ScheduledThreadPoolExecutor {
        /**
         * Goes up when a task is submitted and down after it has run.
         */
        final AtomicInteger held = new AtomicInteger();

        CountingExecutor(int threads) {
            super(threads);
        }

        @Override
        protected <V> RunnableScheduledFuture<V> decorateTask(Runnable r, RunnableScheduledFuture<V> task) {
            // Called for each submit, execute or schedule before the task is queued, so a task
            // counts from the moment it is submitted.
            held.incrementAndGet();
            return task;
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            // Runs on the worker thread after the task body, also when the body threw.
            held.decrementAndGet();
        }
    }

    /** True when the service's task executor holds no task, queued or running. */
    static boolean tasksDone() {
        for (String name : EXECUTORS) {
            if (((CountingExecutor) read(TaskExecutor.class, name, TaskExecutor.getInstance())).held.get() != 0) {
                return false;
            }
        }
        return true;
    }

    /** No task runs or waits, and the main looper has nothing due (a task ends before it is counted out). */
    static boolean quiet() {
        // tasksDone alone misses work that a task posted to the looper just before it was counted
        // out, so the looper must be idle too.
        return tasksDone() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    public static void idle() {
        // Runs everything that is due on the main looper now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void await(BooleanSupplier condition) {
        // A wall-clock deadline, checked after each test of the condition, so the condition is
        // always tested once after the last idle before the wait fails.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

/*
 * Connects a canvas watch face to the watch service, the sensor log service and system broadcasts,
 * and keeps what it reads in shared fields that the face's engines draw from. initialize registers
 * one receiver for time ticks, time changes and the watch service's status broadcast, and binds
 * the watch service. Each status broadcast and each new connection rereads the slot status, unit
 * and home town through readWatchState before onIntentReceived runs. Sensor listeners go through
 * listen, which keeps them in an ordered map, creates the sensor client on first use and registers
 * them once its bind callback fires. onDestroy calls onStop and then releases all of this.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.Service.WatchFaceStatus;
import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorLogListener;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The base of the watch's faces. A face binds the watch service and takes from it what the phone
 * set for the face: the status of its slot (setWatchFaceStatus: small meters in parts, colour
 * variation in offset, segment mode in count, read back through getWatchFaceStatuses), the unit and
 * the home town, again on each of the service's status broadcasts. The time ticks and those
 * broadcasts reach the face through onIntentReceived. The sensor client (createSensorManager) is
 * bound once; listeners handed to listen are registered as soon as it is.
 */
public abstract class BaseWatchFace extends CanvasWatchFaceService {
    /** The watch service's status broadcast and its extra. */
    static final String STATUS_ACTION = "com.dradania.cwd.swpartner.Service.ISmartplusWearService";
    /**
     * Read here only for logging; the connect callback fills it with "WATCH_FACE_STATUS" so that a
     * new binding looks like a real status broadcast.
     */
    static final String STATUS_KEY = "ISmartPlusWearServiceKey";

    /** The face's own binding (the segment face's segment LCD). */
    ServiceConnection serviceConnection;
    /**
     * Null until the watch service connects and again after it disconnects; while it is null,
     * readWatchState does nothing and the last values read stay in place.
     */
    ISmartPlusWearService wearService;
    /** The face's status, its style's defaults until the watch service tells it. */
    WatchFaceStatus status = new WatchFaceStatus();
    /**
     * -1 means no slot: readWatchState's range check never matches it, so status keeps the style's
     * defaults.
     */
    int statusSlot = -1;
    /** 0 metric, 1 imperial. */
    int unit;
    /**
     * Null until a readWatchState call succeeds.
     */
    String homeTown;
    /** The small meters' names by meter id, as the phone's picker names them. */
    String[] meterNames;
    /**
     * Created once by createSensorManager and null until then; onDestroy touches the sensor client
     * only when it exists.
     */
    CwdSensorManager sensors;
    /**
     * Set by the bind callback and never cleared; while it is false, listen and unlisten only
     * change the map.
     */
    private boolean sensorsBound;
    /**
     * Every listener with its sensor ids, in insertion order, so the bind callback registers them
     * in the order listen saw them; a second listen for the same listener replaces its ids.
     */
    private final Map<CwdSensorEventListener, int[]> listeners = new LinkedHashMap<>();
    /**
     * Whether bindService accepted the bind; onDestroy unbinds the watch service only when it did.
     */
    private boolean wearBound;

    /**
     * The state is reread before onIntentReceived, so a face reacting to the status broadcast
     * already sees the new values; time broadcasts go straight to onIntentReceived.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (STATUS_ACTION.equals(intent.getAction())) {
                readWatchState();
            }
            onIntentReceived(intent);
        }
    };

    private final ServiceConnection wearConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            wearService = ISmartPlusWearService.Stub.asInterface(binder);
            // The state is read before the synthetic broadcast, so onIntentReceived handles a new
            // binding exactly like a status broadcast.
            readWatchState();
            // As if the service had just told its status.
            onIntentReceived(new Intent(STATUS_ACTION).putExtra(STATUS_KEY, "WATCH_FACE_STATUS"));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // readWatchState then returns early, and the last status, unit and home town stay as
            // they were.
            wearService = null;
        }
    };

    /**
     * Hook for the faces; the base only logs the action and the status extra.
     */
    protected void onIntentReceived(Intent intent) {
        AppLog.debug("intent:" + intent.getAction() + " " + intent.getStringExtra(STATUS_KEY));
    }

    protected void onStop() {
    }

    public void onAmbientModeChanged(boolean inAmbientMode) {
    }

    /** Listens to the time and the watch service's status broadcasts, and binds the service. */
    void initialize() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(STATUS_ACTION);
        registerReceiver(receiver, filter);
        // The intent names the service interface and is pinned to this package, because Android
        // refuses to bind an implicit service intent.
        Intent intent = new Intent(ISmartPlusWearService.class.getName()).setPackage(getPackageName());
        wearBound = bindService(intent, wearConnection, Context.BIND_AUTO_CREATE);
    }

    void loadResources() {
        // A name's index is its meter id, from 0 to 6, so the order here must match the ids.
        meterNames = new String[] {getString(R.string.watch_meter_compass), getString(R.string.watch_meter_alti),
                getString(R.string.watch_meter_baro), getString(R.string.watch_meter_batt_watch),
                getString(R.string.watch_meter_batt_phone), getString(R.string.watch_meter_step),
                getString(R.string.watch_meter_calo)};
    }

    /** The face's sensor client, bound to the sensor log service. */
    CwdSensorManager createSensorManager() {
        // Repeated calls return the same client, so the bind happens only once however many
        // listeners ask for it.
        if (sensors == null) {
            sensors = new CwdSensorManager(this);
            sensors.bindSensorLogService(new CwdSensorLogListener() {
                @Override
                public void sensorLogCallBack() {
                    // Listeners queued before the bind are registered here; listen registers any
                    // later ones itself.
                    sensorsBound = true;
                    for (Map.Entry<CwdSensorEventListener, int[]> entry : listeners.entrySet()) {
                        sensors.registerListener(entry.getKey(), entry.getValue());
                    }
                }
            });
        }
        return sensors;
    }

    /** Registers the listener for the sensor ids, now or once the sensor client is bound. */
    final void listen(CwdSensorEventListener listener, int... sensorIds) {
        // Stored even when the client is already bound, so that onDestroy can unregister the
        // listener.
        listeners.put(listener, sensorIds);
        createSensorManager();
        if (sensorsBound) {
            sensors.registerListener(listener, sensorIds);
        }
    }

    final void unlisten(CwdSensorEventListener listener) {
        // A listener never passed to listen, or one removed before the bind, is only dropped from
        // the map.
        if (listeners.remove(listener) != null && sensorsBound) {
            sensors.unregisterListener(listener);
        }
    }

    /** The face's status slot; its status is the watch service's for that slot once bound. */
    void setWatchFaceStatus(int slot, WatchFaceStatus status) {
        AppLog.info("slot:" + slot);
        // The given status stays as the default when the service is not bound or has no status for
        // the slot.
        this.statusSlot = slot;
        this.status = status;
        readWatchState();
    }

    final void readWatchState() {
        if (wearService == null) {
            return;
        }
        try {
            WatchFaceStatus[] statuses = wearService.getWatchFaceStatuses();
            // The slot must index a non-null entry; otherwise, for example with slot 3 of a
            // two-entry array, the current status stays.
            if (statuses != null && statusSlot >= 0 && statusSlot < statuses.length && statuses[statusSlot] != null) {
                status = statuses[statusSlot];
            }
            unit = wearService.getBatteryLevel();
            homeTown = wearService.getDeviceName();
        } catch (RemoteException e) {
            // After a failed call, the fields read before it keep their new values and the rest
            // stay as they were.
            AppLog.exception(e);
        }
    }

    @Override
    public void onDestroy() {
        // onStop runs first, while the receiver and bindings are still live, so a face can still
        // use them while stopping.
        onStop();
        unregisterReceiver(receiver);
        if (wearBound) {
            unbindService(wearConnection);
        }
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        if (sensors != null) {
            // Every listener still in the map is unregistered before the sensor log service is
            // unbound.
            for (CwdSensorEventListener listener : listeners.keySet()) {
                sensors.unregisterListener(listener);
            }
            sensors.unbindSensorLogService();
        }
        super.onDestroy();
    }
}

/*
 * Binds the watch service in onCreate and keeps its interface in wearService. Each getter that
 * reads from it falls back to a default when it is unbound or a RemoteException is caught and
 * logged: 0, false, a new MovementInfo or the last goal. The public cwdSensorManager field is set
 * outside this class and cleared by releaseSensor on finish and destroy. A measurement runs from
 * startMeasurement to finishMeasurement, with startTime as its zero point and one pending time
 * update at a time. Every message goes out through send as a broadcast limited to this app.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.dradania.cwd.swpartner.ActivityMeasurement.ActivityMeasurement;
import com.dradania.cwd.swpartner.ActivityMeasurement.GpsDisconnectedMessageScreen;
import com.dradania.cwd.swpartner.ActivityMeasurement.util.ActivityLogger;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.Service.MovementInfo;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorManager;
import com.dradania.cwd.swpartner.cwdSensor.Height;
import com.dradania.cwd.swpartner.cwdSensor.HeightLog;
import com.dradania.cwd.swpartner.cwdSensor.PressureLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity measurement's engine, started at boot and by the start screen, bound by the
 * measurement screens (LocalBinder). It keeps the kind measured (0 hiking, 1 barometer, 2 cycling,
 * -1 none) and whether it runs. Altitude and pressure come from the sensor client (its logs give the
 * pressure 10 minutes ago, the climbing speed and the day's history); goal, unit, pairing, the phone's
 * GPS setting and the movement that the phone's GPS gives come from the watch service. While it
 * measures it shows an ongoing notification and sends the measurement screen, as ACTION, the time
 * measured each minute (AM_HOUR, AM_MIN), each sensor value (AM_CWD_SENSOR_TYPE_KEY "1" pressure,
 * "2" height) and the end (AM_IS_STOP) or a lost phone (AM_IS_CLOSE); ServiceTimeReceiver forwards the
 * watch service's status as ACTION + ".FORWARD".
 */
public class ActivityMeasurementService extends Service {
    /**
     * Every broadcast the service sends carries this action; ServiceTimeReceiver's forwarded ones
     * use it with .FORWARD appended.
     */
    public static final String ACTION = "com.dradania.cwd.swpartner.activitymeasurementservice";
    /**
     * Bound together with setPackage, so it resolves only inside this app.
     */
    private static final String WEAR_SERVICE = "com.dradania.cwd.swpartner.Service.ISmartPlusWearService";
    /**
     * One fixed id, so each showNotification replaces the previous notification and cancel removes
     * it.
     */
    private static final int NOTIFICATION_ID = 2;

    /**
     * Set from outside through this public field before startMeasurement. It indexes am_kinds in
     * showNotification, so only 0 to 2 are valid while measuring.
     */
    public int measurementKind = -1;
    /**
     * Created with the service on the main thread, so timeUpdate runs there too.
     */
    public final Handler handler = new Handler();
    /** A time update is due on the handler. */
    public boolean handlerActive;
    public CwdSensorManager cwdSensorManager;
    public BroadcastReceiver timeReceiver;
    /**
     * The last goal read from the watch service, in metres; it stays 2000 until a getGoalHeight
     * call succeeds.
     */
    public double goalHeight = 2000;
    /** The phone went away during a cycling measurement. */
    public boolean isConnectionLost;
    public boolean isMeasuring;
    /** The time measured. */
    public int hour;
    public int minute;
    /**
     * Taken from elapsedRealtime, so sleep counts as measured time and wall-clock changes do not
     * shift it.
     */
    private long startTime;
    /**
     * -1 means no pressure yet; the listener and getLatestPressure overwrite it.
     */
    private float pressure = -1;
    /**
     * Keeps the last valid altitude; an invalid reading only clears heightValid.
     */
    private float altitude;
    private boolean heightValid;
    private ISmartPlusWearService wearService;
    /**
     * Becomes true once bindService succeeds, before onServiceConnected. It stops repeated binding
     * and tells onDestroy to unbind.
     */
    private boolean wearBound;

    /** The binder of the measurement screens, which use the service itself. */
    public class LocalBinder extends Binder {
        public ActivityMeasurementService getService() {
            return ActivityMeasurementService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    private final ServiceConnection wearConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Calls through this interface may throw RemoteException, which every caller below
            // catches.
            wearService = ISmartPlusWearService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays registered and wearBound stays true, so the system reconnects it
            // and getWearServiceOrBind does not bind again.
            wearService = null;
        }
    };

    /** The sensor client's pressure and height, registered by SensorLogCallback. */
    final CwdSensorEventListener sensorListener = new CwdSensorEventListener() {
        @Override
        public void onSensorChanged(CwdSensorEvent event) {
            if (event.sensorID == CwdSensor.TYPE_PRESSURE) {
                pressure = (Float) event.getObject();
            } else if (event.sensorID == CwdSensor.TYPE_HEIGHT) {
                Height height = (Height) event.getObject();
                // A Height with a negative property counts as invalid; its altitude is not stored,
                // but the broadcast still goes out.
                heightValid = height != null && height.property >= 0;
                if (heightValid) {
                    altitude = height.altitude;
                }
            } else {
                // Other sensor ids return before send, so only pressure and height updates are
                // broadcast.
                return;
            }
            // The broadcast carries only the sensor id, as a string, and not the value.
            send(new Intent(ACTION).putExtra("AM_CWD_SENSOR_TYPE_KEY", String.valueOf(event.sensorID)));
        }
    };

    private final Runnable timeUpdate = new Runnable() {
        @Override
        public void run() {
            // Cleared before sending so the screen's acknowledgeUpdate can post the next update;
            // nothing here reschedules, so without that call the minute updates stop.
            handlerActive = false;
            sendTime();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Binding starts with the service, but wearService stays null until onServiceConnected.
        getWearServiceOrBind();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed, with the fields
        // back at their defaults.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Drops any pending timeUpdate so it cannot run on a destroyed service.
        handler.removeCallbacksAndMessages(null);
        releaseSensor();
        // Only a non-null receiver is unregistered, and clearing the field keeps a second
        // unregister from happening.
        if (timeReceiver != null) {
            unregisterReceiver(timeReceiver);
            timeReceiver = null;
        }
        if (wearBound) {
            unbindService(wearConnection);
            wearBound = false;
        }
        super.onDestroy();
    }

    public ISmartPlusWearService getWearService() {
        return wearService;
    }

    /** The watch service, bound first when it is not (its binder comes later). */
    public ISmartPlusWearService getWearServiceOrBind() {
        // Binds at most once; after a failed bindService, wearBound stays false and the next call
        // tries again.
        if (wearService == null && !wearBound) {
            // The explicit package keeps the intent inside this app, which bindService requires on
            // current Android versions.
            wearBound = bindService(new Intent(WEAR_SERVICE).setPackage(getPackageName()), wearConnection, BIND_AUTO_CREATE);
        }
        // This is still null right after binding, so callers must handle null, as startMeasurement
        // and finishMeasurement do.
        return wearService;
    }

    /** -1 when nothing is measured. */
    public int getMeasurementKind() {
        return measurementKind;
    }

    /**
     * Starts the measurement of the kind set, if it does not run yet, and tells the watch service
     * (for cycling it has the phone send its GPS). Cycling needs the phone: without it nothing starts.
     */
    public boolean startMeasurement() {
        ActivityLogger.enterWith("kind:" + measurementKind + ", measuring:" + isMeasuring);
        // && binds tighter than ||, so this reads: no kind, or cycling while unpaired. An unbound
        // watch service counts as unpaired, so cycling cannot start then.
        if (measurementKind < 0 || measurementKind == 2 && !isPaired()) {
            ActivityLogger.exitWith("not started");
            return false;
        }
        // A second call while running keeps startTime and the time measured, and only posts the
        // notification and the schedule again.
        if (!isMeasuring) {
            isMeasuring = true;
            isConnectionLost = false;
            startTime = SystemClock.elapsedRealtime();
            hour = 0;
            minute = 0;
            ISmartPlusWearService wear = getWearServiceOrBind();
            try {
                // If the watch service is not connected yet, this call is skipped, not deferred.
                if (wear != null) {
                    wear.isFlagSet(measurementKind);
                }
            } catch (RemoteException e) {
                ActivityLogger.error(e.toString());
            }
        }
        // showNotification indexes am_kinds with measurementKind, which the check above keeps
        // non-negative.
        showNotification();
        // Posts the first update for the next whole minute unless one is already pending.
        scheduleTimeUpdate();
        ActivityLogger.exit();
        return true;
    }

    /** Ends the measurement: the watch service and the screen are told, the notification goes. */
    public void finishMeasurement() {
        ActivityLogger.enterWith("kind:" + measurementKind + ", measuring:" + isMeasuring);
        ISmartPlusWearService wear = getWearServiceOrBind();
        try {
            // The watch service is told only when a measurement was running.
            if (isMeasuring && wear != null) {
                wear.isSupported(measurementKind);
            }
        } catch (RemoteException e) {
            ActivityLogger.error(e.toString());
        }
        // The reset happens even when the call above failed or the watch service was unbound.
        isMeasuring = false;
        isConnectionLost = false;
        measurementKind = -1;
        // Removes every pending message on the shared handler, not just timeUpdate.
        handler.removeCallbacksAndMessages(null);
        handlerActive = false;
        dismissNotification();
        releaseSensor();
        // Sent every time, even when nothing was running.
        send(new Intent(ACTION).putExtra("AM_IS_STOP", true));
        ActivityLogger.exit();
    }

    /** The measurement screen took a time update: the next is due at the next whole minute measured. */
    public void acknowledgeUpdate() {
        scheduleTimeUpdate();
    }

    private void scheduleTimeUpdate() {
        if (isMeasuring && !handlerActive) {
            handlerActive = true;
            // Waits until the next whole minute since startTime. After 125000 ms measured, 125000
            // % 60000 = 5000, so the delay is 55000 ms and the update fires at 180000 ms. At
            // exactly a whole minute the delay is a full 60000 ms.
            handler.postDelayed(timeUpdate, 60000L - (SystemClock.elapsedRealtime() - startTime) % 60000L);
        }
    }

    /** Sends the time measured (again when the clock is set). */
    void sendTime() {
        if (isMeasuring) {
            long measured = SystemClock.elapsedRealtime() - startTime;
            // Hours are not wrapped, and minutes are the remainder within the hour; 3725000 ms
            // gives hour 1 and minute 62 % 60 = 2.
            hour = (int) (measured / 3600000L);
            minute = (int) (measured / 60000L % 60);
            // The notification text is updated to the new time as well.
            showNotification();
            send(new Intent(ACTION).putExtra("AM_HOUR", hour).putExtra("AM_MIN", minute));
        }
    }

    /** The phone was lost or found again: a cycling measurement without it closes to the pairing error. */
    void onPairingChanged() {
        // Only a running cycling measurement reacts, since the other kinds do not use the phone.
        if (isMeasuring && measurementKind == 2) {
            // Finding the phone again only clears the flag, and nothing is sent for that.
            isConnectionLost = !isPaired();
            if (isConnectionLost) {
                send(new Intent(ACTION).putExtra("AM_IS_CLOSE", true));
            }
        }
    }

    void send(Intent intent) {
        // setPackage returns the same intent, so extras the caller set go along and the broadcast
        // stays inside this app.
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Precondition: measurementKind must index am_kinds. It is only reached after
        // startMeasurement's check and from sendTime while measuring.
        String title = getResources().getStringArray(R.array.am_kinds)[measurementKind];
        Notification.Builder builder;
        // Android 8 and later need a channel; creating an existing channel id again leaves it as
        // it is, so repeating this each minute changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("measurement", getString(R.string.am_app_name),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "measurement");
        } else {
            builder = new Notification.Builder(this);
        }
        // A tap opens the start screen. FLAG_IMMUTABLE is required for PendingIntents from Android
        // 12 on.
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(getString(R.string.am_time_measured, hour, minute))
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, ActivityMeasurement.class),
                        PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void dismissNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    private void releaseSensor() {
        if (cwdSensorManager != null) {
            // Unregisters before unbinding, then drops the reference, so a second call does
            // nothing.
            cwdSensorManager.unregisterListener(sensorListener);
            cwdSensorManager.unbindSensorLogService();
            cwdSensorManager = null;
        }
    }

    public void showGpsErrorScreen() {
        // NEW_TASK is required to start an activity from a Service context.
        startActivity(new Intent(this, GpsDisconnectedMessageScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The phone's GPS as the watch service has it: 4 when the phone can follow a cycling measurement. */
    public int getGpsSetting() {
        try {
            // When unbound or when the call fails, this reports 0 and never 4.
            return wearService != null ? wearService.getOffset() : 0;
        } catch (RemoteException e) {
            ActivityLogger.error(e.toString());
            return 0;
        }
    }

    /** The goal altitude in meters. */
    public double getGoalHeight() {
        try {
            if (wearService != null) {
                // Refreshes the cached goal; on failure or while unbound the last value, 2000 at
                // first, is returned.
                goalHeight = wearService.getTemperature();
            }
        } catch (RemoteException e) {
            ActivityLogger.error(e.toString());
        }
        return goalHeight;
    }

    /** 0 meters, 1 feet. */
    public int getUnitSetting() {
        try {
            // Defaults to 0, metres, when the watch service cannot answer.
            return wearService != null ? wearService.getBatteryLevel() : 0;
        } catch (RemoteException e) {
            ActivityLogger.error(e.toString());
            return 0;
        }
    }

    public boolean isPaired() {
        try {
            // Unbound counts as unpaired, which blocks a cycling start and, through
            // onPairingChanged, closes a running one.
            return wearService != null && wearService.isCalibrated();
        } catch (RemoteException e) {
            ActivityLogger.error(e.toString());
            return false;
        }
    }

    /** The phone's GPS movement: speed in m/s and, as heading, the distance in meters. */
    public MovementInfo getMovementInfo() {
        try {
            if (wearService != null) {
                return wearService.getMovementInfo();
            }
        } catch (RemoteException e) {
            ActivityLogger.error(e.toString());
        }
        // A fresh default MovementInfo is returned when the watch service is unbound or the call
        // fails.
        return new MovementInfo();
    }

    /** The pressure last sent by the sensor client, -1 without one. */
    public float getPressure() {
        return pressure;
    }

    /** The pressure the sensor client reads now. */
    public float getLatestPressure() {
        // A non-positive reading keeps the previous pressure, which may still be -1.
        if (cwdSensorManager != null && cwdSensorManager.getPressureValue() > 0) {
            pressure = cwdSensorManager.getPressureValue();
        }
        return pressure;
    }

    /** The altitude last sent by the sensor client. */
    public float getCwdAltitude() {
        return altitude;
    }

    /** The altitude the sensor client reads now. */
    public float getLatestAltitude() {
        Height height = cwdSensorManager != null ? cwdSensorManager.getHeightValue() : null;
        // With no sensor client or no reading, both altitude and heightValid stay as they were; an
        // invalid reading clears heightValid but keeps the old altitude.
        if (height != null) {
            heightValid = height.property >= 0;
            if (heightValid) {
                altitude = height.altitude;
            }
        }
        return altitude;
    }

    public boolean isHeightDataValid() {
        return heightValid;
    }

    /** The pressures of the last day, every 6 minutes, oldest first (minutes without one left out). */
    public List<Float> getPressureHistory() {
        List<Float> history = new ArrayList<>();
        PressureLog log = cwdSensorManager != null ? cwdSensorManager.getPressureLog() : null;
        if (log != null) {
            // Skipping non-positive entries shortens the list, so an index no longer maps to a
            // fixed time.
            for (float value : log.pressure) {
                if (value > 0) {
                    history.add(value);
                }
            }
        }
        return history;
    }

    /** The pressure 10 minutes ago, "0.0" without one (as the watch service gives it). */
    public String getAirPressureAgo() {
        PressureLog log = cwdSensorManager != null ? cwdSensorManager.getPressureLog(10) : null;
        // The second-to-last entry is the earlier of the newest two samples; with fewer than two
        // entries the result is 0.
        float ago = log != null && log.pressure.length > 1 ? log.pressure[log.pressure.length - 2] : 0;
        // Negative readings are clamped to 0, so the string is never negative.
        return String.valueOf(Math.max(ago, 0));
    }

    /** The climbing speed in meters an hour, over the last 10 minutes; 0 without both altitudes. */
    public float getElevatingSpeed() {
        HeightLog log = cwdSensorManager != null ? cwdSensorManager.getHeightLog(10) : null;
        // Fewer than two samples, a missing sample, or a negative property on either gives 0, the
        // same as level ground.
        if (log == null || log.height.length < 2) {
            return 0;
        }
        Height now = log.height[log.height.length - 1];
        Height ago = log.height[log.height.length - 2];
        if (now == null || ago == null || now.property < 0 || ago.property < 0) {
            return 0;
        }
        // The two samples are 10 minutes apart, so multiplying the difference by 6 gives a rate
        // per hour: 1250.0 now and 1245.0 before give 30.0.
        return (now.altitude - ago.altitude) * 6;
    }
}

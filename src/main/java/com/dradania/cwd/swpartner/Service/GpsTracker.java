/*
 * Keeps one shared tracker that requests phone location fixes at three rates and passes the
 * results to every registered LocationCallback. The high rate asks GPS for a fix each second,
 * averages five fixes at a time, drops small moves inside the accuracy radius, and sums the
 * distance travelled. The mid rate asks GPS every 30 seconds; a counter shares it between callers,
 * and it sends on a computed speed and a summed distance. The low rate takes one GPS fix and one
 * network fix, pauses whichever provider answered, and relies on AlarmManager timers sent to
 * SmartPlusMainService. Provider on/off changes become four status codes, which receivers get only
 * when the code changes.
 */
package com.dradania.cwd.swpartner.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GpsTracker {

    // Singleton
    private static GpsTracker instance = null;
    /**
     * Set lazily by most entry points, and only while still null; attachContext and
     * cancelStopTimer overwrite it, and stopAll sets it back to null.
     */
    Context context;

    /**
     * Counts how many times in a row onHighLocation resent the last recorded position instead of a
     * new one; an accepted real move resets it to 0.
     */
    private int dummySendCount = 0;

    /**
     * Fetched from the context the first time a method needs it, then reused by every later
     * register and remove call.
     */
    LocationManager locationManager;

    // List of receivers
    private List listeners = new ArrayList();

    // Last position information sent, holds at most one entry
    private List recentLocations = new ArrayList();

    // List of location data received, up to 5 entries
    private List sampleWindow = new ArrayList();

    /**
     * True while the low-rate GPS listener is registered; restartGps checks it so the same
     * provider is not registered twice, and pauseGps only acts when it is set.
     */
    private boolean gpsActive = false;
    /**
     * Same guard as gpsActive, for the low-rate network provider, used by restartNet and pauseNet.
     */
    private boolean netActive = false;
    /**
     * Last provider status code sent to receivers. It starts at -1, which matches none of the
     * codes 250 to 253, so the first updateProviderStatus always notifies.
     */
    private int lastStatus = -1;
    /**
     * Holds the pairing node id last taken by checkActivityStatus; a different id on a later
     * connect stops the high-rate tracking.
     */
    private String lastPairNodeId = "";

    // Last position information processed
    private LocationSnapshot highState = null;
    /**
     * Same sentinel-based record as highState, used by the mid-rate path: position and time of the
     * previous fix plus the summed distance.
     */
    private LocationSnapshot midState = null;
    /**
     * Each of these listener fields stays null until a start call adopts a listener, and goes back
     * to null when its updates are removed, so a null check tells whether that rate is registered.
     */
    private PrimaryLocationListener highListener;
    private MidLocationListener midListener;
    private SecondaryLocationListener lowGpsListener;
    private SecondaryLocationListener lowNetListener;
    private GpsStatusHandler gpsStatusListener;

    /**
     * Read by onLowLocation and compared with timings[0]; below that count a low-rate fix is never
     * marked high precision.
     */
    int satelliteCount = 0;

    /**
     * Loaded once in the constructor. Index 0 is the minimum satellite count, index 1 the accuracy
     * limit for a high-precision fix, and index 2 the interval in milliseconds for low-rate
     * requests and for pause timers 4, 5 and 6.
     */
    private long timings[] = null;

    /**
     * Reference count for the mid-rate listener: a 205 request only registers when it is 0, and a
     * 206 request only removes when it drops back to 0.
     */
    private int midCount = 0;

    /**
     * Private so that getInstance is the only way to create the tracker; the parameter array is
     * therefore read once per process.
     */
    private GpsTracker() {
        timings = GpsParamReader.loadGpsParams();
    }

    //　Geographic average
    private double averageDouble(double d1, double d2, double d3, double d4,
                                 double d5) {
        // Sums the five values exactly as BigDecimal and divides by 5 to 9 decimal places,
        // rounding half up. For example 125.5, 125.5, 125.6, 125.6, 125.8 sum to 628.0 and give
        // 125.6.
        BigDecimal bd1 = new BigDecimal(d1);
        BigDecimal bd2 = new BigDecimal(d2);
        BigDecimal bd3 = new BigDecimal(d3);
        BigDecimal bd4 = new BigDecimal(d4);
        BigDecimal bd5 = new BigDecimal(d5);
        return bd1.add(bd2).add(bd3).add(bd4).add(bd5).divide(new BigDecimal(5d), 9,
                BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //　Geographic average
    private float averageFloat(float d1, float d2, float d3, float d4,
                               float d5) {
        // Float version of the same five-value mean, used for the accuracy radius; the float is
        // widened exactly before summing and narrowed again at the end.
        BigDecimal bd1 = new BigDecimal(d1);
        BigDecimal bd2 = new BigDecimal(d2);
        BigDecimal bd3 = new BigDecimal(d3);
        BigDecimal bd4 = new BigDecimal(d4);
        BigDecimal bd5 = new BigDecimal(d5);
        return bd1.add(bd2).add(bd3).add(bd4).add(bd5).divide(new BigDecimal(5d), 9,
                BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Mean of five millisecond timestamps, kept to 1 decimal place and then truncated by
     * longValue. For example a sum of 5004 gives 1000.8, which becomes 1000.
     */
    private long averageLong(long d1, long d2, long d3, long d4, long d5) {
        BigDecimal bd1 = new BigDecimal(d1);
        BigDecimal bd2 = new BigDecimal(d2);
        BigDecimal bd3 = new BigDecimal(d3);
        BigDecimal bd4 = new BigDecimal(d4);
        BigDecimal bd5 = new BigDecimal(d5);
        return bd1.add(bd2).add(bd3).add(bd4).add(bd5).divide(new BigDecimal(5), 1, BigDecimal.ROUND_HALF_UP).longValue();
    }


    /**
     * Creates the single instance lazily under the class lock, so two threads calling it at once
     * get the same object.
     */
    public static synchronized GpsTracker getInstance() {
        if (instance == null) {
            instance = new GpsTracker();
        }
        return instance;
    }

    /**
     * Register the received position information
     *
     * @param lr
     */
    private void addRecord(LocationRecord lr) {
        // Removing the old entry before adding keeps recentLocations at no more than one element,
        // so lastRecord always returns the previously accepted averaged position.
        if (0 < recentLocations.size()) {
            removeOldest();
        }
        recentLocations.add(lr);
    }

    /**
     * Removes index 0; callers must check the list is not empty first, or remove throws
     * IndexOutOfBoundsException.
     */
    private void removeOldest() {
        recentLocations.remove(0);
    }

    /**
     * Sliding window: once five samples are held, the oldest is dropped before the new one is
     * added, so the size never goes above 5.
     */
    private void addSample(LocationRecord lr) {
        if (sampleWindow.size() >= 5) {
            sampleWindow.remove(0);
        }
        sampleWindow.add(lr);
    }

    // Clear the recorded positions
    private void clearRecords() {
        // Called when high-rate tracking starts so that averages and distances from an earlier
        // session do not mix with new fixes.
        recentLocations.clear();
        sampleWindow.clear();
    }

    /**
     * Set a timer alarm
     *
     * @param context
     * @param timerNo
     */
    public synchronized void setAlarm(final Context context, final int timerNo) {
        // Each supported timer number gets a PendingIntent to SmartPlusMainService whose request
        // code equals the timer number, plus its own extra value. Because cancelAlarm builds the
        // same component and request code, it finds and cancels the same alarm. Any other timer
        // number returns without scheduling anything.
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(context.ALARM_SERVICE);
        Intent defineIntent = null;
        PendingIntent broadcastIntent = null;
        // RTC_WAKEUP wakes the device when the alarm fires; only timer 8 downgrades this to RTC
        // below.
        int type = AlarmManager.RTC_WAKEUP;
        long triggerTime = System.currentTimeMillis();
        if (2 == timerNo) {
            defineIntent = new Intent(context, SmartPlusMainService.class);
            defineIntent.putExtra("SmartPlusMainService",
                    1014);
            broadcastIntent = PendingIntent.getService(context,
                    2, defineIntent, 0);
            DebugLog.debug(" GPS StopTimer set. "
                    + (triggerTime + 1800000L) + ".");
            // Timer 2 fires 1,800,000 ms (30 minutes) after now.
            triggerTime += 1800000L;
        } else if (4 == timerNo) {
            defineIntent = new Intent(context, SmartPlusMainService.class);
            defineIntent.putExtra("SmartPlusMainService",
                    1015);
            broadcastIntent = PendingIntent.getService(context,
                    4, defineIntent, 0);
            DebugLog.debug(" GPS PermissionCheck Timer set. "
                    + (triggerTime + timings[2]) + ".");
            // Timers 4, 5 and 6 all wait timings[2] milliseconds, the same interval the low-rate
            // providers are requested with.
            triggerTime += timings[2];
        } else if (5 == timerNo) {
            defineIntent = new Intent(context, SmartPlusMainService.class);
            defineIntent.putExtra("SmartPlusMainService",
                    1016);
            broadcastIntent = PendingIntent.getService(context,
                    5, defineIntent, 0);
            DebugLog.debug(" GPS Pause Timer set. "
                    + (triggerTime + timings[2]) + ".");
            triggerTime += timings[2];
        } else if (6 == timerNo) {
            defineIntent = new Intent(context, SmartPlusMainService.class);
            defineIntent.putExtra("SmartPlusMainService",
                    1017);
            broadcastIntent = PendingIntent.getService(context,
                    6, defineIntent, 0);
            DebugLog.debug(" Net Pause Timer set. "
                    + (triggerTime + timings[2]) + ".");
            triggerTime += timings[2];
        } else if (7 == timerNo) {
            defineIntent = new Intent(context, SmartPlusMainService.class);
            defineIntent.putExtra("SmartPlusMainService",
                    1018);
            broadcastIntent = PendingIntent.getService(context,
                    7, defineIntent, 0);
            DebugLog.debug(" GPS Rsv Timer set. "
                    + (triggerTime + 120000L) + ".");
            // Timer 7 fires 120,000 ms (2 minutes) later and is armed each time restartGps
            // registers GPS.
            triggerTime += 120000L;
        } else if (8 == timerNo) {
            defineIntent = new Intent(context, SmartPlusMainService.class);
            defineIntent.putExtra("SmartPlusMainService",
                    1019);
            broadcastIntent = PendingIntent.getService(context,
                    8, defineIntent, 0);
            DebugLog.debug(" GPS STS check Timer set. "
                    + (triggerTime + 10000L) + ".");
            // Timer 8 fires 10,000 ms later; as plain RTC it waits until the device is awake
            // anyway instead of waking it.
            triggerTime += 10000L;
            type = AlarmManager.RTC;
        } else {
            return;
        }


        /* for API23 */
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // From API 23 this call fires at the exact time even in Doze idle mode.
            alarmManager.setExactAndAllowWhileIdle(type, triggerTime,
                    broadcastIntent);
            /* for API19 */
        } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // From API 19 plain set() may be batched and delayed, so setExact keeps the exact
            // trigger time.
            alarmManager.setExact(type, triggerTime, broadcastIntent);
            /* for other version */
        } else {
            // Before API 19, set() is already exact.
            alarmManager.set(type, triggerTime, broadcastIntent);
        }
    }

    /**
     * Cancel a timer alarm
     *
     * @param context
     * @param timerNo
     */
    private void cancelAlarm(final Context context, final int timerNo) {
        // Must rebuild the PendingIntent exactly as setAlarm did, with the same component and
        // request code, or the cancel matches nothing.
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(context.ALARM_SERVICE);
        Intent defineIntent = null;
        PendingIntent broadcastIntent = null;
        if (2 == timerNo) {
            defineIntent = new Intent(context, SmartPlusMainService.class);
            defineIntent.putExtra("SmartPlusMainService",
                    1014);
            broadcastIntent = PendingIntent.getService(context,
                    2, defineIntent, 0);
            DebugLog.debug(" GPS StopTimer Cancel.");
        } else if (4 == timerNo) {
            defineIntent = new Intent(context, SmartPlusMainService.class);
            defineIntent.putExtra("SmartPlusMainService",
                    1015);
            broadcastIntent = PendingIntent.getService(context,
                    4, defineIntent, 0);
            DebugLog.debug(" GPS PermissionCheck Timer Cancel.");
        } else if (5 == timerNo) {
            defineIntent = new Intent(context, SmartPlusMainService.class);
            defineIntent.putExtra("SmartPlusMainService",
                    1016);
            broadcastIntent = PendingIntent.getService(context,
                    5, defineIntent, 0);
            DebugLog.debug(" GPS Pause Timer Cancel.");
        } else if (6 == timerNo) {
            defineIntent = new Intent(context, SmartPlusMainService.class);
            defineIntent.putExtra("SmartPlusMainService",
                    1017);
            broadcastIntent = PendingIntent.getService(context,
                    6, defineIntent, 0);
            DebugLog.debug(" NET Pause Timer Cancel.");
        } else if (7 == timerNo) {
            defineIntent = new Intent(context, SmartPlusMainService.class);
            defineIntent.putExtra("SmartPlusMainService",
                    1018);
            broadcastIntent = PendingIntent.getService(context,
                    7, defineIntent, 0);
            DebugLog.debug(" GPS Rsv Timer Cancel.");
        } else if (8 == timerNo) {
            defineIntent = new Intent(context, SmartPlusMainService.class);
            defineIntent.putExtra("SmartPlusMainService",
                    1019);
            broadcastIntent = PendingIntent.getService(context,
                    8, defineIntent, 0);
            DebugLog.debug(" GPS STS check Timer Cancel.");
        } else {
            return;
        }
        // Cancelling a timer that is not armed has no effect, which is why callers can safely
        // cancel before every setAlarm.
        alarmManager.cancel(broadcastIntent);
    }

    /**
     * Caller must make sure recentLocations is not empty; onHighLocation checks the size before
     * calling.
     */
    private LocationRecord lastRecord() {
        return (LocationRecord) recentLocations.get(recentLocations.size() - 1);
    }

    /**
     * Averaged based on 5 samples
     *
     * @return
     */
    private LocationRecord buildAveragedRecord() {
        // Returns null until five samples are present. Otherwise it averages each field over the
        // window and removes the oldest sample, so the window drops to four. The next fix fills it
        // again: fixes 1 to 5 give one average, fix 6 averages 2 to 6, and so on.
        LocationRecord result = null;
        if (sampleWindow.size() >= 5) {
            final double averageLat = averageDouble(
                    ((LocationRecord) sampleWindow.get(0)).latitude,
                    ((LocationRecord) sampleWindow.get(1)).latitude,
                    ((LocationRecord) sampleWindow.get(2)).latitude,
                    ((LocationRecord) sampleWindow.get(3)).latitude,
                    ((LocationRecord) sampleWindow.get(4)).latitude);
            final double averageLon = averageDouble(
                    ((LocationRecord) sampleWindow.get(0)).longitude,
                    ((LocationRecord) sampleWindow.get(1)).longitude,
                    ((LocationRecord) sampleWindow.get(2)).longitude,
                    ((LocationRecord) sampleWindow.get(3)).longitude,
                    ((LocationRecord) sampleWindow.get(4)).longitude);
            final double averageAlt = averageDouble(
                    ((LocationRecord) sampleWindow.get(0)).altitude,
                    ((LocationRecord) sampleWindow.get(1)).altitude,
                    ((LocationRecord) sampleWindow.get(2)).altitude,
                    ((LocationRecord) sampleWindow.get(3)).altitude,
                    ((LocationRecord) sampleWindow.get(4)).altitude);
            final float averageacc = averageFloat(
                    ((LocationRecord) sampleWindow.get(0)).accuracy,
                    ((LocationRecord) sampleWindow.get(1)).accuracy,
                    ((LocationRecord) sampleWindow.get(2)).accuracy,
                    ((LocationRecord) sampleWindow.get(3)).accuracy,
                    ((LocationRecord) sampleWindow.get(4)).accuracy);
            // The averaged time is the midpoint of the window, so the gap between two averaged
            // records is the gap between window midpoints.
            final long averageTime = averageLong(
                    ((LocationRecord) sampleWindow.get(0)).time,
                    ((LocationRecord) sampleWindow.get(1)).time,
                    ((LocationRecord) sampleWindow.get(2)).time,
                    ((LocationRecord) sampleWindow.get(3)).time,
                    ((LocationRecord) sampleWindow.get(4)).time);

            // The default locale is switched to US for formatting and restored at the end, so
            // DecimalFormat writes a '.' decimal separator that Double.valueOf can parse back.
            Locale def = Locale.getDefault();

            //Sets the default locale for this instance of the Java Virtual Machine
            Locale.setDefault(Locale.US);
            // The position pattern keeps at most 8 decimal places and the altitude pattern at most
            // 4, so the formatting rounds the averages.
            DecimalFormat df_position = new DecimalFormat(
                    "###.########;-###.########");
            DecimalFormat df_high = new DecimalFormat("####.####;-####.####");

            // Samples are stored with 90 added to latitude and 180 added to longitude; subtracting
            // here gives back real degrees. For example, a stored 125.6 becomes 35.6.
            final String latString = df_position.format(averageLat - 90);
            final String lonString = df_position.format(averageLon - 180);

            final String altString = df_high.format(averageAlt);
            // The two speed arguments are 0, and accuracy is the averaged radius; the range and
            // calcSpeed fields are filled in later by onHighLocation.
            result = new LocationRecord(
                    this, (double) Double.valueOf(latString),
                    (double) Double.valueOf(lonString),
                    (double) Double.valueOf(altString),
                    (float) 0, (float) 0, averageTime, averageacc);

            // Dropping the oldest sample turns the window into a sliding one, as described above.
            sampleWindow.remove(0);
            // Reset to the default
            Locale.setDefault(def);
        }
        return result;
    }

    /**
     * Decides what to do when a new averaged fix moved less than its accuracy radius. It returns 0
     * to drop it, or a non-zero value to resend the previous position. The result depends on the
     * gap since the last recorded position and the new accuracy. For example, a 12 s gap at
     * accuracy 8 gives 1, a 9.5 s gap at 8 gives 2, a 16 s gap at 12 gives 1, and any gap of 20 s
     * or more gives 1.
     */
    private int checkAccuracy(LocationRecord currentLr, LocationRecord nextLr) {
        // Stays 0 when no branch matches; for example, a 5 s gap at any accuracy is dropped.
        int dummyData = 0;
        if (((nextLr.time - currentLr.time) >= 10 * 1000)
                && (nextLr.accuracy < 10)) {
            dummyData = 1;
            DebugLog.debug("## Accuracy > Range . Neglect. 0data send"
                    + nextLr.accuracy + " time:" + (nextLr.time - currentLr.time));
        } else if (((nextLr.time - currentLr.time) >= 9 * 1000)
                && (nextLr.accuracy < 10)) {
            DebugLog.debug("## Accuracy > Range . Neglect. last once. acc:"
                    + nextLr.accuracy + " time:" + (nextLr.time - currentLr.time));
            dummyData = 2;
        } else if (((nextLr.time - currentLr.time) >= 15 * 1000)
                && (nextLr.accuracy < 15)) {
            DebugLog.debug("## Accuracy > Range . Neglect. 0data send"
                    + nextLr.accuracy + " time:" + (nextLr.time - currentLr.time));
            dummyData = 1;
        } else if (((nextLr.time - currentLr.time) >= 14 * 1000)
                && (nextLr.accuracy < 15)) {
            DebugLog.debug("## Accuracy > Range . Neglect. last once. acc:"
                    + nextLr.accuracy + " time:" + (nextLr.time - currentLr.time));
            dummyData = 2;
        } else if ((nextLr.time - currentLr.time) >= 20 * 1000) {
            DebugLog.debug("## Accuracy > Range . Neglect. 0data send"
                    + nextLr.accuracy + " time:" + (nextLr.time - currentLr.time));
            dummyData = 1;
        } else if ((nextLr.time - currentLr.time) >= 20 * 1000) {
            dummyData = 2;
            DebugLog.debug("## Accuracy > Range . Neglect. last once. acc:"
                    + nextLr.accuracy + " time:" + (nextLr.time - currentLr.time));
        }
        return dummyData;
    }

    /**
     * Handles a connection change. When connected, the 30-minute timer 2 is cancelled. When
     * disconnected, it is cancelled and set again, so it restarts from now rather than keeping an
     * older trigger time.
     */
    public void onActivityStatus(Context context, boolean status, String pairNodeId) {
        DebugLog.traceExit();
        if (status) {
            cancelAlarm(context, 2);
            DebugLog.debug(" timer cancel.");
        } else {
            cancelAlarm(context, 2);
            setAlarm(context, 2);
            DebugLog.debug(" timer start.");
        }
        // Always runs after the timer-2 change, to arm or cancel the other timers for the new
        // state.
        checkActivityStatus(context, status, pairNodeId);
        DebugLog.traceEnter();
    }

    /**
     * Works out one code from the two providers: 252 means GPS and network on, 251 network only,
     * 250 GPS only, 253 both off. It sends the code to each receiver only if it differs from the
     * last code sent.
     */
    public void updateProviderStatus(Context context) {
        if (null == this.context) {
            this.context = context;
        }
        if (null == locationManager) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Taking the previous code before the loop lets every receiver be compared with the same
        // old value; otherwise only the first receiver would be notified. With no receivers,
        // lastStatus is left unchanged.
        int prevStatus = lastStatus;
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            for (int i = 0; i < listeners.size(); i++) {
                if (gpsEnable) {
                    if (252 != prevStatus) {
                        DebugLog.debug(" GPS ON:NET ON");
                        ((LocationCallback) listeners.get(i)).onStatusChanged(context,
                                252);
                        lastStatus = 252;
                    } else {
                        DebugLog.debug(" GPS ON:NET ON nop.");
                    }
                } else {
                    if (251 != prevStatus) {
                        DebugLog.debug(" GPS OFF:NET ON");
                        ((LocationCallback) listeners.get(i)).onStatusChanged(context,
                                251);
                        lastStatus = 251;
                    } else {
                        DebugLog.debug(" GPS OFF:NET ON nop.");
                    }
                }
            }
        } else {
            for (int i = 0; i < listeners.size(); i++) {
                if (gpsEnable) {
                    if (250 != prevStatus) {
                        DebugLog.debug(" GPS ON:NET OFF");
                        ((LocationCallback) listeners.get(i)).onStatusChanged(context,
                                250);
                        lastStatus = 250;
                    } else {
                        DebugLog.debug(" GPS ON:NET OFF nop.");
                    }
                } else {
                    if (253 != prevStatus) {
                        DebugLog.debug(" GPS OFF:NET OFF");
                        ((LocationCallback) listeners.get(i)).onStatusChanged(context,
                                253);
                        lastStatus = 253;
                    } else {
                        DebugLog.debug(" GPS OFF:NET OFF nop.");
                    }
                }
            }
        }
    }

    /**
     * Logs the provider name and recomputes the combined status; same behaviour as
     * logAndRefreshProvider.
     */
    public void logAndUpdateProvider(Context context, String provider) {
        DebugLog.debug(provider);
        updateProviderStatus(context);
    }

    /**
     * Only logs the provider's status constant, with the provider name in front; unknown values
     * fall to the ILLEGAL_STATUS line.
     */
    public void logProviderStatus(String provider, int status, Bundle bundle) {
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                DebugLog.debug(provider + "OUT_OF_SERVICE");
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                DebugLog.debug(provider + "TEMPORARILY_UNAVAILABLE");
                break;
            case LocationProvider.AVAILABLE:
                DebugLog.debug(provider + "AVAILABLE");
                break;
            default:
                DebugLog.debug(provider + " ILLEGAL_STATUS");
                break;
        }
    }

    /**
     * Same as logAndUpdateProvider: logs the name and then recomputes and sends out the status
     * code.
     */
    public void logAndRefreshProvider(Context context, String provider) {
        DebugLog.debug(provider);
        updateProviderStatus(context);
    }

    /**
     * Logs the status constant without the provider name; logStatus below does the same.
     */
    public void logStatusChange(String provider, int status, Bundle bundle) {
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                DebugLog.debug("OUT_OF_SERVICE");
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                DebugLog.debug("TEMPORARILY_UNAVAILABLE");
                break;
            case LocationProvider.AVAILABLE:
                DebugLog.debug("AVAILABLE");
                break;
            default:
                DebugLog.debug(" ILLEGAL_STATUS");
                break;
        }
    }

    /**
     * Logging only; the provider and bundle parameters are not used.
     */
    public void logStatus(String provider, int status, Bundle bundle) {
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                DebugLog.debug("OUT_OF_SERVICE");
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                DebugLog.debug("TEMPORARILY_UNAVAILABLE");
                break;
            case LocationProvider.AVAILABLE:
                DebugLog.debug("AVAILABLE");
                break;
            default:
                DebugLog.debug(" ILLEGAL_STATUS");
                break;
        }
    }

    /*** Request to start receiving GPS position information ***/
    public boolean startLocation(Context context, int status, LocationListener listener, LocationListener listener1) {
        // Starts false, so any early return, such as a listener of the wrong type, reports
        // failure.
        boolean result = false;
        DebugLog.traceExitWith("kind:" + status);


        if (null == this.context) {
            this.context = context;
        }

        // The location manager is fetched again on each start call, unlike most methods, which
        // only fetch it when it is null.
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

        // When permission is in place, status picks the rate: 201 is high, 202 low and 205 mid;
        // any other value logs and returns false.
        if (!WearMessenger.needsLocationPermission(context)) {
            switch (status) {
                case 201:
                    WearMessenger.sendGpsPermission(context);
                    // Sentinel values of -1 mark that no fix has been processed yet in this
                    // session.
                    highState = new LocationSnapshot(this);
                    highState.lastLatitude = -1d;
                    highState.lastLongitude = -1d;
                    highState.lastFixTime = -1;
                    highState.lastAccuracy = 0;
                    clearRecords();

                    // A listener that is already registered is kept, and the passed one is
                    // ignored. If none is registered, the passed listener must be a
                    // PrimaryLocationListener, or the method returns false before registering
                    // anything.
                    if (null == highListener) {
                        if (listener instanceof PrimaryLocationListener) {
                            highListener = (PrimaryLocationListener) listener;
                        } else {
                            return result;
                        }
                    }
                    // Resetting to 0, which matches none of the four status codes, makes the
                    // following updateProviderStatus call notify every receiver again.
                    lastStatus = 0;

                    updateProviderStatus(context);

                    boolean prepared = false;

                    // requestLocationUpdates without a Looper argument delivers callbacks on the
                    // calling thread's Looper and throws if there is none. So a thread without one
                    // gets a Looper here.
                    if (null == Looper.myLooper()) {
                        Looper.prepare();
                        prepared = true;
                    }
                    try {
                        // Asks for a GPS update every 1000 ms with no minimum distance, so fixes
                        // arrive even when standing still.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                1000L,
                                0,
                                highListener);
                    } catch (SecurityException ex) {
                        ex.printStackTrace();
                    }
                    if (prepared) {
                        // Looper.loop runs this thread's message queue until the looper quits, so
                        // on such a thread the call does not return, and the callbacks run inside
                        // it.
                        Looper.loop();
                    }
                    result = true;
                    break;
                case 202:
                    DebugLog.debug("REQ_LOW:");
                    cancelAlarm(context,
                            4);
                    // Timer 4 is cancelled first because permission is now present; the status
                    // handler is created once and reused.
                    if (null == gpsStatusListener) {
                        gpsStatusListener = new GpsStatusHandler(this);
                    }
                    // The first listener is used for GPS and the second for network; each must be
                    // a SecondaryLocationListener unless one is already held.
                    if (null == lowGpsListener) {
                        if (listener instanceof SecondaryLocationListener) {
                            lowGpsListener = (SecondaryLocationListener) listener;
                        } else {
                            return result;
                        }
                    }

                    if (null == lowNetListener) {
                        if (listener1 instanceof SecondaryLocationListener) {
                            lowNetListener = (SecondaryLocationListener) listener1;
                        } else {
                            return result;
                        }
                    }
                    // The status is sent out first, and then both low-rate providers are
                    // registered; each restart call does nothing if its provider is already
                    // active.
                    updateProviderStatus(context);
                    restartGps(context, lowGpsListener);
                    restartNet(context, lowNetListener);
                    cancelAlarm(context, 8);
                    // Re-arms the 10-second check timer 8 after cancelling any earlier one.
                    setAlarm(context, 8);
                    result = true;
                    break;
                case 205:
                    DebugLog.debug("REQ_MID:" + midCount);
                    // Only the first mid request registers the listener, every 30,000 ms. Later
                    // requests only raise the count. For example, two 205 calls leave midCount at
                    // 2 with one registration.
                    if (midCount == 0) {
                        midState = new LocationSnapshot(this);
                        midState.lastLatitude = -1d;
                        midState.lastLongitude = -1d;
                        midState.lastFixTime = -1;
                        midState.lastAccuracy = 0;

                        if (null == midListener) {
                            if (listener instanceof MidLocationListener) {
                                midListener = (MidLocationListener) listener;
                            } else {
                                return result;
                            }
                        }
                        // Reuses the variable declared in the 201 case, since all switch cases
                        // share one scope.
                        prepared = false;

                        if (null == Looper.myLooper()) {
                            Looper.prepare();
                            prepared = true;
                        }
                        try {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                    30000L,
                                    0,
                                    midListener);
                        } catch (SecurityException ex) {
                            ex.printStackTrace();
                        }
                        if (prepared) {
                            Looper.loop();
                        }
                    }
                    // Raised even when the branch above returned early, so a 206 call is needed
                    // for every 205 call that reached this line.
                    midCount++;

                    result = true;
                    break;
                default:
                    DebugLog.debug(" ILLEGAL_STATUS");
                    result = false;
                    break;
            }
        } else {
            // Without permission nothing is registered. The 202 and 201 cases only act when a
            // pairing node id is present; otherwise the result is false.
            if (!WearMessenger.isNullOrEmpty(DeviceManager.getInstance().getCurrentPairingNodeId(context))) {
                // When needsLocationPermission returns true, no updates are requested. For 202 the
                // timers 4 and 8 are re-armed instead.
                if (202 == status) {
                    /* Permission Check Timer*/
                    cancelAlarm(context, 4);
                    setAlarm(context, 4);
                    cancelAlarm(context, 8);
                    setAlarm(context, 8);
                    result = false;
                } else if (201 == status) {
                    // High-rate start without permission hands off to GpsErrorTask on the shared
                    // executor, and the call still reports false.
                    TaskExecutor.getInstance().submit(new GpsErrorTask(this, context));
                    result = false;
                } else {
                    result = false;
                }
            } else {
                DebugLog.debug(" ==== start() ==== NeedsPermission .  Do not find Casio Device .");
                result = false;
            }
        }
        DebugLog.traceEnter();
        return result;
    }

    /*** Request to stop receiving GPS position information ***/
    public void stopGpsByKind(Context context, int kind) {
        // Stop codes pair with the start codes: 203 ends high, 204 ends low and 206 ends mid.
        // Without permission nothing is removed.
        DebugLog.traceExitWith("kind:" + kind);

        if (null == this.context) {
            this.context = context;
        }

        if (null == locationManager) {
            locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (!WearMessenger.needsLocationPermission(context)) {
            switch (kind) {
                // Clearing highState as well means the next high start, or onHighLocation, begins
                // from a new snapshot.
                case 203:
                    if (null != highListener) {
                        DebugLog.info("HIGH remove");
                        highState = null;
                        try {
                            locationManager.removeUpdates(highListener);
                        } catch (SecurityException ex) {
                            ex.printStackTrace();
                        }
                        highListener = null;
                    } else {
                        DebugLog.debug(" ==== STOP_GPS_POSITION_HIGH ==== . mGPSLocListenerHigh is null .");
                    }
                    break;
                // Removes both low-rate listeners and the GPS status listener, and clears both
                // active flags so a later restart registers again.
                case 204:
                    DebugLog.info("LOW:");
                    DebugLog.info("LOW remove");

                    try {
                        if (null != lowNetListener) {
                            locationManager.removeUpdates(lowNetListener);
                            lowNetListener = null;
                        }
                        if (null != lowGpsListener) {
                            locationManager.removeUpdates(lowGpsListener);
                            lowGpsListener = null;
                        }
                        /*** Unregisters previous GPS status listener ***/
                        if (null != gpsStatusListener) {
                            locationManager.removeGpsStatusListener(gpsStatusListener);
                            gpsStatusListener = null;
                        }
                        gpsActive = false;
                        netActive = false;
                    } catch (SecurityException ex) {
                        ex.printStackTrace();
                    }
                    // The 10-second check timer only runs while low tracking is on.
                    cancelAlarm(context, 8);
                    break;
                case 206:
                    DebugLog.info("MID:" + midCount);
                    // Decrements the reference count and removes the mid listener only when the
                    // last user stops. A 206 call when the count is already 0 does nothing.
                    if (midCount != 0) {
                        midCount--;
                        if (midCount == 0) {
                            DebugLog.info("MID remove");
                            midState = null;
                            try {
                                locationManager.removeUpdates(midListener);
                            } catch (SecurityException ex) {
                                ex.printStackTrace();
                            }
                            midListener = null;
                        }
                    }
                    break;
                default:
                    DebugLog.info(" ILLEGAL_STATUS");
                    break;
            }
        } else {
            DebugLog.info(" not permission.");
        }
        DebugLog.traceEnter();
    }

    /**
     * Re-runs the provider status check and arms timer 8 again for another 10 seconds; cancelling
     * first keeps one pending check.
     */
    public void resetGpsCheck(Context context) {
        cancelAlarm(context, 8);
        updateProviderStatus(context);
        setAlarm(context, 8);
    }

    /**
     * Overwrites any stored context, unlike the lazy assignments elsewhere.
     */
    public void attachContext(Context context) {
        this.context = context;
    }

    /**
     * Stores the context and cancels only the 30-minute timer 2, leaving location requests as they
     * are.
     */
    public void cancelStopTimer(Context context) {
        this.context = context;
        cancelAlarm(context, 2);
    }

    /**
     * Handles each one-second GPS fix from the high-rate listener and takes a wake lock for the
     * work. Nothing is sent until five fixes have been averaged. After that, each averaged
     * position is compared with the last recorded one: moves within the accuracy radius are
     * dropped or answered with the previous position, and real moves are recorded, added to the
     * total and sent to receivers.
     */
    public void onHighLocation(Context context, Location location) {

        WakeLockManager.getInstance().acquire(
                context,
                "onLocationChanged() High");
        float acc = location.getAccuracy();
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        double alt = location.getAltitude();
        float spd = location.getSpeed();
        long time = location.getTime();

        if (null == this.context) {
            this.context = context;
        }
        if (null == highState) {
            highState = new LocationSnapshot(this);
        }

        // Occurrence of movement distance
        float[] results = {0f, 0f, 0f};

        DebugLog.debug("## PositionData: "
                + "Accuracy," + acc + ",LAT," + lat + " ,LON,"
                + lon + " ,ALT," + alt + " ,SPD,"
                + spd + ",SPD(calculated),"
                + "0" + ",RANGE,0"
                + ",TIM," + time + ",Total,"
                + highState.lastAccuracy + ",SAT," + satelliteCount);

        // Offsets of +90 and +180 put latitude in 0 to 180 and longitude in 0 to 360 before
        // averaging; buildAveragedRecord removes them again.
        LocationRecord lastLocationRecord = new LocationRecord(this,
                90 + lat, 180 + lon, alt,
                spd, spd,
                time, acc);

        addSample(lastLocationRecord);
        // The window only holds exactly 5 right after the fifth new sample, because averaging
        // removes one each time.
        if (sampleWindow.size() == 5) {
            LocationRecord lrM = buildAveragedRecord();
            if (null != lrM) {
                float spd_result;
                long diffTime;

                // The distance from the last recorded averaged position gives the range, and
                // dividing by the gap between window-midpoint times gives the speed.
                if (0 < recentLocations.size()) {

                    LocationRecord lr = lastRecord();
                    Location.distanceBetween(lr.latitude, lr.longitude, lrM.latitude, lrM.longitude, results);
                    diffTime = lrM.time - lr.time;
                    // Metres per millisecond times 1000 gives metres per second. For example, 15 m
                    // over 3000 ms gives 5 m/s. With a zero gap the float division gives Infinity,
                    // or NaN if the distance is also 0.
                    spd_result = results[0] / diffTime * 1000;

                    // Set the distance difference
                    lrM.range = results[0];
                    lrM.calcSpeed = spd_result;

                    // Difference between position information
                    Location.distanceBetween(lr.latitude, lr.longitude, lrM.latitude, lrM.longitude, results);

                    // Compares the averaged accuracy radius with the distance moved; a move
                    // smaller than the radius cannot be told apart from noise.
                    if (lrM.accuracy > results[0]) {
                        // Accuracy radius exceeds the distance moved
                        int check = checkAccuracy(lr, lrM);
                        // On 0 the fix is dropped and the wake lock released. Since the method
                        // returns early, neither recentLocations nor lastFixTime is updated.
                        if (0 == check) {
                            // Nothing done
                            DebugLog.debug("## Accuracy > Range . Neglect.");
                            WakeLockManager.getInstance().reset();
                            return;
                        } else {
                            // Transmit last obtained position information
                            StringBuilder sb = new StringBuilder();
                            sb.append("## dummy Send Pos ACC,").append(acc).append(", LAT,").append(lr.latitude).append(", LON,").append(lr.longitude).append(", RANGE,")
                                    .append(lr.range).append(", SPD(GPS),").append(spd).append(", SPD(calc),")
                                    .append(0.0F).append(", TOTAL,").append(highState.lastAccuracy)
                                    .append(", diffTime,").append(diffTime);
                            DebugLog.debug(sb.toString());

                            // Counted for the log only; it is reset to 0 when a real move is
                            // accepted.
                            dummySendCount++;

                            DebugLog.debug(" ## the cycling is stopped in " + dummySendCount + " Secs. ");

                            // Resends the last recorded position with speed 0, but with the time
                            // of the raw fix just received, so receivers see time moving on.
                            for (int i = 0; i < listeners.size(); i++) {
                                ((LocationCallback) listeners.get(i)).onLocationRecorded(context,
                                        lr.latitude,
                                        lr.longitude,
                                        lr.altitude,
                                        highState.lastAccuracy,
                                        (float) 0,
                                        lastLocationRecord.time,
                                        false);
                            }
                            return;
                        }
                    } else {
                        // A move larger than the accuracy radius ends any run of resends.
                        dummySendCount = 0;
                    }
                } else {
                    DebugLog.debug(" 1st high frequency position data rsv.");
                    // On the first averaged record there is nothing to compare with, so the gap is
                    // 0 and the GPS-reported speed is used.
                    diffTime = 0L;
                    spd_result = spd;
                }

                // Becomes the only entry in recentLocations and the reference point for the next
                // comparison.
                addRecord(lrM);
                // Despite its name, lastAccuracy is used here as a running total of the distance
                // moved; receivers get this total in the accuracy parameter.
                highState.lastAccuracy += lrM.range;

                final StringBuilder sb1 = new StringBuilder();
                sb1.append("## Executed Send Pos ACC,").append(acc).append(", LAT,").append(lrM.latitude).append(", LON,").append(lrM.longitude).append(", RANGE,")
                        .append(lrM.range).append(", SPD(GPS),").append(spd).append(", SPD(calc),")
                        .append(spd_result).append(", TOTAL,").append(highState.lastAccuracy)
                        .append(", diffTime,").append(diffTime);

                DebugLog.debug(sb1.toString());

                // Sends the averaged position, the running total and the computed speed to each
                // receiver.
                for (int i = 0; i < listeners.size(); i++) {
                    ((LocationCallback) listeners.get(i)).onLocationRecorded(context,
                            lrM.latitude,
                            lrM.longitude,
                            lrM.altitude,
                            highState.lastAccuracy,
                            spd_result,
                            lrM.time,
                            false);
                }
            }
        } else {
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("## Unexecuted Send Pos ACC,").append(acc).append(", rsv LAT,").append(lat).append(", rsv LON,")
                    .append(lon).append(", Time,").append(time).append(", SPD(loc),").append(spd);
            DebugLog.debug(sb2.toString());
            // When fewer than five samples are held, the fix is only buffered, and the wake lock
            // taken above is released.
            WakeLockManager.getInstance().reset();
        }

        // Only reached when the fix was buffered or recorded; early returns leave the previous
        // time in place.
        highState.lastFixTime = time;
    }


    /**
     * Handles a mid-rate fix without averaging. The first fix after a start, marked by the -1 time
     * sentinel, seeds the total with the reported speed. Each later fix adds the distance from the
     * previous fix and works out a speed from distance and time.
     */
    public void onMidLocation(Context context, Location location) {
        if (null == this.context) {
            this.context = context;
        }
        if (null == midState) {
            midState = new LocationSnapshot(this);
        }
        float spd = 0;

        if (0L > midState.lastFixTime) {
            midState.lastAccuracy = location.getSpeed();
            spd = location.getSpeed();
        } else {
            float[] result = {0, 0, 0};
            Location.distanceBetween(midState.lastLatitude, midState.lastLongitude,
                    location.getLatitude(), location.getLongitude(), result);
            long diftime = location.getTime() - midState.lastFixTime;
            // For example, 300 m between fixes 30,000 ms apart gives 300 / 30000 * 1000 = 10 m/s.
            spd = result[0] / diftime * 1000;
            DebugLog.debug("Accuracy:" + location.getAccuracy()
                    + " Time:" + diftime + "msec Range:" + result[0] + "m"
                    + " Spd:" + spd + "m/sec");
            // Running distance total kept in lastAccuracy and sent to receivers as the accuracy
            // argument.
            midState.lastAccuracy += result[0];
        }
        // The new fix becomes the reference point for the next distance and time difference.
        midState.lastFixTime = location.getTime();
        midState.lastLatitude = location.getLatitude();
        midState.lastLongitude = location.getLongitude();

        for (int i = 0; i < listeners.size(); i++) {
            ((LocationCallback) listeners.get(i)).onLocationUpdated(context,
                    midState.lastLatitude, midState.lastLongitude,
                    location.getAltitude(), midState.lastAccuracy,
                    spd, midState.lastFixTime);
        }
    }

    /**
     * Stops the low-rate GPS provider after it has delivered a fix. It does nothing unless GPS is
     * active. Timer 7 is cancelled and pause timer 5 armed to fire timings[2] ms later.
     */
    public void pauseGps(Context context) {
        DebugLog.info(" #### PAUSE GPS!");
        if (gpsActive) {

            if (null == locationManager) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }
            /* Stop the receipt of location data*/
            if (null != lowGpsListener) {
                try {
                    locationManager.removeUpdates(lowGpsListener);
                    // Setting the field to null lets the next restartGps adopt the listener passed
                    // to it.
                    lowGpsListener = null;
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
            }
            /* Unregisters the previous GPS status listener*/
            if (null != gpsStatusListener) {
                try {
                    locationManager.removeGpsStatusListener(gpsStatusListener);
                    gpsStatusListener = null;
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
            }

            // Cleared even if a remove call threw, so restartGps will register again next time.
            gpsActive = false;
            // Stop the reserve timer and start the pause timer
            cancelAlarm(context, 7);
            setAlarm(context, 5);
        }
    }


    /**
     * Registers the passed listener for GPS at the timings[2] interval, adds the status listener
     * and arms reserve timer 7. It only does this when GPS is not already active.
     */
    public void restartGps(Context context, SecondaryLocationListener listener) {
        DebugLog.info(" #### RESTART GPS!");
        if (null == this.context) {
            this.context = context;
        }

        // Adopts the listener only when none is held; the registration below uses the passed
        // listener either way.
        if (null == lowGpsListener) {
            lowGpsListener = listener;
        }
        /*** Creates the GPS status listener ***/
        if (null == gpsStatusListener) {
            gpsStatusListener = new GpsStatusHandler(this);
        }
        if (!gpsActive) {
            boolean prepared = false;

            if (null == Looper.myLooper()) {
                Looper.prepare();
                prepared = true;
            }
            // If requestLocationUpdates throws SecurityException, gpsActive stays false and timer
            // 7 is not armed, so a later call tries again.
            try {
                if (null == locationManager) {
                    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                }
                /* Registers listener*/
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        timings[2],
                        0,
                        listener);
                /**** Registers GPS status listener ****/
                locationManager.addGpsStatusListener(gpsStatusListener);

                /**** GPS is Active ****/
                gpsActive = true;
                // Start the reserve timer
                setAlarm(context, 7);
                // On a thread that had no Looper, this runs its message loop and does not return
                // until the looper quits; see startLocation.
                if (prepared) {
                    Looper.loop();
                }

            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Network counterpart of pauseGps: removes the low network listener, clears netActive and arms
     * pause timer 6. It does nothing unless the network provider is active.
     */
    private void pauseNet(Context context) {
        DebugLog.info(" #### PAUSE NET!");
        if (netActive) {

            if (null != lowNetListener) {
                try {
                    if (null == locationManager) {
                        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    }
                    locationManager.removeUpdates(lowNetListener);
                    lowNetListener = null;
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
            }
            // Cleared even when no listener was held, so restartNet can register again.
            netActive = false;
            // Start the pause timer
            setAlarm(context, 6);
        }
    }

    /**
     * Handles a fix from either low-rate listener. It pauses the provider that sent it, grades the
     * fix by accuracy and satellite count, and works out the magnetic declination for the
     * position. It logs the result and passes it on to each receiver.
     */
    public void onLowLocation(Context context, Location lastLocation) {
        if (null == this.context) {
            this.context = context;
        }
        StringBuffer sbl = new StringBuffer();
        sbl.append("Provider:").append(lastLocation.getProvider()).append(" LAT：").append(Double.toString(lastLocation.getLatitude()))
                .append(" LON：").append(Double.toString(lastLocation.getLongitude())).append(" ACU：").append(Double.toString(lastLocation.getAccuracy()))
                .append(" ALT:").append(Double.toString(lastLocation.getAltitude())).append(" SPD(sec)：").append(Float.toString(lastLocation.getSpeed()));
        DebugLog.info("onLocationChanged" + sbl.toString());

        // Taken for the handling of this fix, in the same way as onHighLocation.
        WakeLockManager.getInstance().acquire(
                context,
                "onLocationChanged() Low");
        int fNet;

        double accuracy = lastLocation.getAccuracy();

        // fNet tells receivers which provider the fix came from: 0 for GPS and 1 for any other
        // provider.
        if (lastLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            fNet = 0;
            DebugLog.info(" #### receive Low GPS ! removeUpdate.");
            /*#Stop GPS Provider#*/
            pauseGps(context);
        } else {
            // Network fixes start at accuracy 100 whatever they report, so normally only GPS fixes
            // can be graded 1 below.
            accuracy = 100;
            fNet = 1;
            DebugLog.info(" #### receive Low NET ! removeUpdate.");
            /* Stop Net Provider*/
            pauseNet(context);
        }

        // Change accuracy
        if (timings[1] >= accuracy) {
            // Marked internally as high precision location information
            accuracy = 1;
        }

        // Too few satellites: not considered as high precision information
        if (timings[0] > satelliteCount) {
            // The satellite check comes last, so too few satellites overrides an accuracy of 1.
            // For example, if timings[1] were 20 and timings[0] were 4, a GPS fix at 8 m with 6
            // satellites becomes 1, but with 3 satellites it becomes 100.
            accuracy = 100;
        }

        // Set a magnetic field calculator
        GeomagneticField gMiagheticField = new GeomagneticField((float) lastLocation.getLatitude(),
                (float) lastLocation.getLongitude(),
                (float) lastLocation.getAltitude(), lastLocation.getTime());

        // Grade 1 is logged as corrected altitude and anything else as not corrected. Both lines
        // go to the debug log and to the GPS file log; the declination comes from
        // GeomagneticField, in degrees east of true north.
        if (1 == accuracy) {
            DebugLog.debug("##GPS correct alt. SAT:" + satelliteCount
                    + " ACC:" + lastLocation.getAccuracy()
                    + " LAT:" + lastLocation.getLatitude()
                    + " LON:" + lastLocation.getLongitude()
                    + " ALT:" + lastLocation.getAltitude()
                    + " geomag:" + gMiagheticField.getDeclination());
            StringBuilder sbl1 = new StringBuilder();
            sbl1.append("correct alt. SAT:").append(satelliteCount).append(" ACC:").append(lastLocation.getAccuracy())
                    .append(" LAT:").append(lastLocation.getLatitude())
                    .append(" LON:").append(lastLocation.getLongitude())
                    .append(" ALT:").append(lastLocation.getAltitude())
                    .append(" getmag:").append(gMiagheticField.getDeclination());


            FileLogger.writeLog("GPS", sbl1.toString());

        } else {
            DebugLog.debug("##GPS Not correct alt. SAT:" + satelliteCount
                    + " ACC:" + lastLocation.getAccuracy()
                    + " LAT:" + lastLocation.getLatitude()
                    + " LON:" + lastLocation.getLongitude()
                    + " ALT:" + lastLocation.getAltitude()
                    + " provider:" + lastLocation.getProvider());
            StringBuilder sb1 = new StringBuilder();
            sb1.append("Not correct alt. SAT:").append(satelliteCount).append(" ACC:").append(lastLocation.getAccuracy())
                    .append(" LAT:").append(lastLocation.getLatitude())
                    .append(" LON:").append(lastLocation.getLongitude())
                    .append(" ALT:").append(lastLocation.getAltitude())
                    .append(" provider:").append(lastLocation.getProvider());

            FileLogger.writeLog("GPS", sb1.toString());
        }

        // Receivers get the raw coordinates, the graded accuracy (1, 100 or the GPS-reported
        // value), the declination, the fix time and the provider flag.
        for (int idx = 0; idx < listeners.size(); idx++) {
            ((LocationCallback) listeners.get(idx)).onLocationChanged(context,
                    lastLocation.getLatitude(),// LAT
                    lastLocation.getLongitude(),// LON
                    lastLocation.getAltitude(),// ALT
                    accuracy,// ACC
                    gMiagheticField.getDeclination(),// Magnetic force
                    lastLocation.getTime(),// Time
                    fNet);
        }
    }

    /**
     * Registers the low network listener at the timings[2] interval unless the network provider is
     * already active; the same Looper handling applies as in restartGps.
     */
    public void restartNet(Context context, SecondaryLocationListener listener) {
        DebugLog.info(" #### RESTART NET!");
        // The registration below uses the field, so a listener already held wins over the passed
        // one.
        if (null == lowNetListener) {
            lowNetListener = listener;
        }

        if (!netActive) {
            boolean prepared = false;
            if (null == Looper.myLooper()) {
                Looper.prepare();
                prepared = true;
            }

            try {
                if (null == locationManager) {
                    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                }
                // Registers listener
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        timings[2],
                        0,
                        lowNetListener);
                // Set only after registration succeeded; a SecurityException leaves it false.
                netActive = true;
                if (prepared) {
                    Looper.loop();
                }
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Arms or cancels the low-rate timers for a connect or disconnect. Timers 5, 6 and 7 and check
     * timer 8 follow the connection state. Timer 4, or a low GPS request, depends on whether
     * location permission is still needed.
     */
    private void checkActivityStatus(Context context, boolean status, String pairNodeId) {
        // On connect, setAlarm replaces any pending alarm with the same PendingIntent, so no
        // cancel is needed first.
        if (status) {
            setAlarm(context, 5);
            setAlarm(context, 6);
            setAlarm(context, 7);
            if (WearMessenger.isNullOrEmpty(lastPairNodeId)) {
                DebugLog.debug(" ==== checkActivitySts() ==== Connected . first get onPeerStaChanged Event. timer cancel . take the nodeId : "
                        + pairNodeId + "into the lastPairNodeId .");
                // On the first connect since the tracker was created, the node id is stored and
                // high-rate tracking is stopped.
                lastPairNodeId = pairNodeId;
                stopGpsByKind(context, 203);
            } else if (!pairNodeId.equals(lastPairNodeId)) {
                DebugLog.debug(" ==== checkActivitySts() ==== Connected . not Same Device . stop the High_Gps_Stop at moment. ");
                // A different device stops high-rate tracking at once. pairNodeId must not be null
                // here, because equals is called on it.
                lastPairNodeId = pairNodeId;
                stopGpsByKind(context, 203);
            }
            // If permission is missing, only permission-check timer 4 is armed; otherwise low-rate
            // GPS is started through PhoneGpsManager.
            if (WearMessenger.needsLocationPermission(context)) {
                DebugLog.debug(" ==== checkActivitySts() ==== Connected . isNeedsPermission : start perMissionCheck");
                setAlarm(context, 4);
            } else {
                DebugLog.debug(" ==== checkActivitySts() ==== Connected . do not NeedsPermission : start GPS(LOW)");
                PhoneGpsManager.getInstance().requestGpsFix(context);
            }
            // Check timer 8 is armed in both cases.
            setAlarm(context, 8);
        } else {
            // On disconnect the same timers are cancelled, and either the permission check or
            // low-rate GPS is stopped, depending on the permission state.
            cancelAlarm(context, 5);
            cancelAlarm(context, 6);
            cancelAlarm(context, 7);
            if (WearMessenger.needsLocationPermission(context)) {
                DebugLog.debug(" ==== checkActivitySts() ==== DisConnected . isNeedsPermission : stop perMissionCheck");
                cancelAlarm(context, 4);
            } else {
                DebugLog.debug(" ==== checkActivitySts() ==== DisConnected . do not NeedsPermission : stop GPS(LOW)");
                PhoneGpsManager.getInstance().stopGpsInfoLow(context);
            }
            cancelAlarm(context, 8);
        }
    }

    /**
     * Returns the newer of the two providers' cached fixes by getTime, or the only one present. It
     * returns null when neither has a fix, when permission is needed, or when the lookup throws
     * SecurityException.
     */
    public Location getLastKnownLocation(Context context) {
        Location location = null;
        if (!WearMessenger.needsLocationPermission(context)) {
            try {
                if (null == locationManager) {
                    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                }
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location netLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                // When both times are equal, the GPS fix is chosen.
                if (null != gpsLocation && null != netLocation) {
                    if (gpsLocation.getTime() < netLocation.getTime()) {
                        location = netLocation;
                    } else {
                        location = gpsLocation;
                    }
                } else if (null == gpsLocation) {
                    // With no GPS fix and no network fix, location stays null.
                    if (null != netLocation) {
                        location = netLocation;
                    }
                } else {
                    location = gpsLocation;
                }
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
        } else {
            DebugLog.info("not permission.");
        }
        return location;
    }

    /**
     * Register a receiver
     *
     * @param callback
     */
    public void addListener(LocationCallback callback) {
        // contains uses equals, so the same receiver added twice is only notified once per event.
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    /**
     * Removes all four location listeners if permission is present, then the GPS status listener.
     * It then drops the context and all receivers and cancels the 30-minute timer 2.
     */
    public void stopAll(Context context) {
        DebugLog.traceExit();
        // Without permission the listener fields keep their values, since nothing is removed.
        if (!WearMessenger.needsLocationPermission(context)) {
            try {
                if (null == locationManager) {
                    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                }
                if (null != lowNetListener) {
                    locationManager.removeUpdates(lowNetListener);
                    lowNetListener = null;
                }
                if (null != lowGpsListener) {
                    locationManager.removeUpdates(lowGpsListener);
                    lowGpsListener = null;
                }
                if (null != highListener) {
                    locationManager.removeUpdates(highListener);
                    highListener = null;
                }
                if (null != midListener) {
                    locationManager.removeUpdates(midListener);
                    midListener = null;
                }
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
        }
        /**** Unregisters GPS status listener ****/
        if (null != gpsStatusListener) {
            locationManager.removeGpsStatusListener(gpsStatusListener);
            gpsStatusListener = null;
        }

        // Clearing the context makes the next entry point that assigns it lazily store its own
        // context.
        this.context = null;
        // Receivers must be added again with addListener, or later fixes and status codes reach
        // nobody.
        listeners.clear();
        // Stop the timer
        cancelAlarm(context, 2);
        DebugLog.traceEnter();
    }


}

/* EOF */

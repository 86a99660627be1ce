// Stand-in for Play services' geofencing service: watches LocationManager's locations and fires the geofences' PendingIntents (see README "Stand-ins").
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One per application. While geofences are registered it listens to LocationManager's gps and
 * network providers (on the main looper); each location is checked against every geofence, and a
 * transition (enter, exit, or dwell once inside for the loitering delay) sends the geofence's
 * PendingIntent with the extras GeofencingEvent.fromIntent reads.
 */
final class GeofenceMonitor implements LocationListener {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final Map<Context, GeofenceMonitor> MONITORS = new WeakHashMap<Context, GeofenceMonitor>();

    static GeofenceMonitor of(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (MONITORS) {
            GeofenceMonitor monitor = MONITORS.get(app);
            if (monitor == null) {
                monitor = new GeofenceMonitor(app);
                MONITORS.put(app, monitor);
            }
            return monitor;
        }
    }

    /** The newest of LocationManager's last known gps and network locations, or null. */
    static Location lastLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : PROVIDERS) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    private static final class Registration {
        final CircularGeofence fence;
        final PendingIntent intent;
        final int initialTrigger;
        final long expiresAt;
        Boolean inside;
        Location lastLocation;
        Runnable dwell;

        Registration(CircularGeofence fence, PendingIntent intent, int initialTrigger) {
            this.fence = fence;
            this.intent = intent;
            this.initialTrigger = initialTrigger;
            expiresAt = fence.expirationDuration < 0 ? Long.MAX_VALUE
                    : SystemClock.elapsedRealtime() + fence.expirationDuration;
        }

        boolean wants(int transition) {
            return (fence.transitionTypes & transition) != 0;
        }
    }

    private final WeakReference<Context> app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Registration> registrations = new LinkedHashMap<String, Registration>();
    private boolean listening;

    private GeofenceMonitor(Context app) {
        this.app = new WeakReference<Context>(app);
    }

    /** Adds (or replaces, by request id) the request's geofences; they are first checked against the last location. */
    Status add(GeofencingRequest request, PendingIntent intent) {
        // No limit is checked here: Play services fails the request with
        // GEOFENCE_TOO_MANY_GEOFENCES once an app would have more than 100 geofences, but this
        // stub accepts any number.
        Context context = app.get();
        synchronized (this) {
            for (Geofence g : request.getGeofences()) {
                CircularGeofence fence = (CircularGeofence) g;
                cancelDwell(registrations.remove(fence.requestId));
                registrations.put(fence.requestId, new Registration(fence, intent, request.getInitialTrigger()));
            }
            if (!listening) {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                List<String> known = lm.getAllProviders();
                for (String provider : PROVIDERS) {
                    if (known.contains(provider)) {
                        lm.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
                    }
                }
                listening = true;
            }
        }
        final Location last = lastLocation(context);
        if (last != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    onLocationChanged(last);
                }
            });
        }
        return new Status(0);
    }

    synchronized Status remove(List<String> requestIds) {
        for (String id : requestIds) {
            cancelDwell(registrations.remove(id));
        }
        stopIfIdle();
        return new Status(0);
    }

    @Override
    public void onLocationChanged(Location location) {
        List<Object[]> fired = new ArrayList<Object[]>();
        synchronized (this) {
            long now = SystemClock.elapsedRealtime();
            for (Iterator<Registration> it = registrations.values().iterator(); it.hasNext(); ) {
                Registration r = it.next();
                if (now >= r.expiresAt) {
                    cancelDwell(r);
                    it.remove();
                    continue;
                }
                boolean in = r.fence.contains(location);
                Boolean was = r.inside;
                r.inside = in;
                r.lastLocation = location;
                if (was == null) {
                    // First location after adding: the initial trigger decides.
                    if (in) {
                        if ((r.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0
                                && r.wants(Geofence.GEOFENCE_TRANSITION_ENTER)) {
                            fired.add(new Object[]{r, Geofence.GEOFENCE_TRANSITION_ENTER, location});
                        }
                        if ((r.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_DWELL) != 0) {
                            scheduleDwell(r);
                        }
                    } else if ((r.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_EXIT) != 0
                            && r.wants(Geofence.GEOFENCE_TRANSITION_EXIT)) {
                        fired.add(new Object[]{r, Geofence.GEOFENCE_TRANSITION_EXIT, location});
                    }
                } else if (in && !was) {
                    if (r.wants(Geofence.GEOFENCE_TRANSITION_ENTER)) {
                        fired.add(new Object[]{r, Geofence.GEOFENCE_TRANSITION_ENTER, location});
                    }
                    scheduleDwell(r);
                } else if (!in && was) {
                    cancelDwell(r);
                    if (r.wants(Geofence.GEOFENCE_TRANSITION_EXIT)) {
                        fired.add(new Object[]{r, Geofence.GEOFENCE_TRANSITION_EXIT, location});
                    }
                }
            }
            stopIfIdle();
        }
        for (Object[] f : fired) {
            fire((Registration) f[0], (Integer) f[1], (Location) f[2]);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * Empty in this stub, so turning a provider off neither removes the geofences nor sends an
     * intent; Play services, when network location is disabled, removes all geofences and sends an
     * intent whose GeofencingEvent reports the error GEOFENCE_NOT_AVAILABLE.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    private void scheduleDwell(final Registration r) {
        if (!r.wants(Geofence.GEOFENCE_TRANSITION_DWELL)) {
            return;
        }
        cancelDwell(r);
        r.dwell = new Runnable() {
            @Override
            public void run() {
                boolean still;
                synchronized (GeofenceMonitor.this) {
                    still = registrations.get(r.fence.requestId) == r && Boolean.TRUE.equals(r.inside)
                            && r.dwell == this && SystemClock.elapsedRealtime() < r.expiresAt;
                    r.dwell = null;
                }
                if (still) {
                    fire(r, Geofence.GEOFENCE_TRANSITION_DWELL, r.lastLocation);
                }
            }
        };
        main.postDelayed(r.dwell, r.fence.loiteringDelay);
    }

    private void cancelDwell(Registration r) {
        if (r != null && r.dwell != null) {
            main.removeCallbacks(r.dwell);
            r.dwell = null;
        }
    }

    private void stopIfIdle() {
        Context context = app.get();
        if (listening && registrations.isEmpty() && context != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
            listening = false;
        }
    }

    private void fire(Registration r, int transition, Location location) {
        Context context = app.get();
        if (context == null) {
            return;
        }
        ArrayList<Bundle> geofences = new ArrayList<Bundle>();
        geofences.add(r.fence.toBundle());
        Intent extras = new Intent();
        extras.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
        extras.putParcelableArrayListExtra(GeofencingEvent.EXTRA_GEOFENCES, geofences);
        extras.putExtra(GeofencingEvent.EXTRA_LOCATION, location);
        try {
            r.intent.send(context, 0, extras);
        } catch (PendingIntent.CanceledException e) {
            synchronized (this) {
                if (registrations.get(r.fence.requestId) == r) {
                    cancelDwell(registrations.remove(r.fence.requestId));
                    stopIfIdle();
                }
            }
        }
    }
}

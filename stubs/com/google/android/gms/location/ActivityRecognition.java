// Stand-in for Play services' ActivityRecognition: results come from ActivityRecognition.deliver, called by a test or example (see README "Stand-ins").
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityRecognition {
    public static final Api API = new Api("ActivityRecognition.API");

    /** The registered PendingIntents, per application. */
    private static final Map<Context, CopyOnWriteArrayList<PendingIntent>> REGISTERED =
            new WeakHashMap<Context, CopyOnWriteArrayList<PendingIntent>>();

    public static final ActivityRecognitionApi ActivityRecognitionApi = new ActivityRecognitionApi() {
        @Override
        public PendingResult<Status> requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis,
                PendingIntent callbackIntent) {
            // The detection interval is ignored and nothing is detected here: updates reach the
            // registered PendingIntents only when deliver is called, whereas Play services sends
            // them by itself at about that interval.
            registered(client.getContext()).addIfAbsent(callbackIntent);
            return PendingResults.immediatePendingResult(new Status(0));
        }

        @Override
        public PendingResult<Status> removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
            registered(client.getContext()).remove(callbackIntent);
            return PendingResults.immediatePendingResult(new Status(0));
        }
    };

    private ActivityRecognition() {
    }

    /**
     * Stand-in entry (not in Play services): hands a result to every PendingIntent registered by
     * context's application, as an ActivityRecognitionResult extra; returns how many were sent.
     */
    public static int deliver(Context context, ActivityRecognitionResult result) {
        int sent = 0;
        List<PendingIntent> targets = registered(context);
        for (PendingIntent pi : targets) {
            Intent extras = new Intent();
            extras.putExtra(ActivityRecognitionResult.EXTRA, result);
            try {
                pi.send(context, 0, extras);
                sent++;
            } catch (PendingIntent.CanceledException e) {
                targets.remove(pi);
            }
        }
        return sent;
    }

    private static CopyOnWriteArrayList<PendingIntent> registered(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (REGISTERED) {
            CopyOnWriteArrayList<PendingIntent> list = REGISTERED.get(app);
            if (list == null) {
                list = new CopyOnWriteArrayList<PendingIntent>();
                REGISTERED.put(app, list);
            }
            return list;
        }
    }
}

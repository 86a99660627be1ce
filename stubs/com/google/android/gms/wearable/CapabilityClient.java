// Stand-in for Play services' Wearable CapabilityClient: the Task-based CapabilityApi (see README "Stand-ins").
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class CapabilityClient {
    public static final int FILTER_ALL = 0;
    public static final int FILTER_REACHABLE = 1;
    public static final int FILTER_LITERAL = 0;
    public static final int FILTER_PREFIX = 1;

    /** Called on the main looper when nodes with a capability connect or disconnect. */
    public interface OnCapabilityChangedListener {
        void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }

    private final DataLayer layer;

    CapabilityClient(Context context) {
        layer = DataLayer.of(context);
    }

    public Task<Map<String, CapabilityInfo>> getAllCapabilities(int nodeFilter) {
        // Ignores nodeFilter and returns an already completed task; Play services applies the
        // filter and completes the task later.
        return Tasks.forResult(layer.capabilities());
    }

    /**
     * The listener hears of capabilities whose "/" + name equals (FILTER_LITERAL) or starts with
     * (FILTER_PREFIX) the path of uri; "wear://" with FILTER_PREFIX hears of all.
     */
    public Task<Void> addListener(OnCapabilityChangedListener listener, Uri uri, int filterType) {
        layer.addCapabilityListener(listener, uri, filterType);
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnCapabilityChangedListener listener) {
        return Tasks.forResult(layer.removeCapabilityListener(listener));
    }
}

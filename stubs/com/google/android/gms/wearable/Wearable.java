// Stand-in for Play services' Wearable: the paired watch's data layer, in-process (see README "Stand-ins").
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.Api;

/** Nodes connect only through WearableTestNode (a test or the start example plays the watch). */
public class Wearable {
    public static final Api API = new Api("Wearable.API");
    public static final DataApi DataApi = new DataLayer.DataApiImpl();
    public static final MessageApi MessageApi = new DataLayer.MessageApiImpl();
    public static final NodeApi NodeApi = new DataLayer.NodeApiImpl();
    public static final CapabilityApi CapabilityApi = new DataLayer.CapabilityApiImpl();

    private Wearable() {
    }

    public static DataClient getDataClient(Context context) {
        return new DataClient(context);
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient(context);
    }

    public static CapabilityClient getCapabilityClient(Context context) {
        return new CapabilityClient(context);
    }
}

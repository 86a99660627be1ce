// Stand-in for Play services' Wearable Node: a device of the data layer (see README "Stand-ins").
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    String getDisplayName();

    boolean isNearby();
}

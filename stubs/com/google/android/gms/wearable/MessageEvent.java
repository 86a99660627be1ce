// Stand-in for Play services' Wearable MessageEvent: a message that arrived (see README "Stand-ins").
package com.google.android.gms.wearable;

public interface MessageEvent {
    int getRequestId();

    String getPath();

    byte[] getData();

    String getSourceNodeId();
}

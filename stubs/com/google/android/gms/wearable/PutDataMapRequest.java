// Stand-in for Play services' Wearable PutDataMapRequest: a DataMap to put at a path (see README "Stand-ins").
package com.google.android.gms.wearable;

public class PutDataMapRequest {
    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        new PutDataRequest(path); // checks the path
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public PutDataRequest asPutDataRequest() {
        return PutDataRequest.create(path).setData(dataMap.toByteArray());
    }
}

// Stand-in for Play services' Wearable PutDataRequest: the path and bytes of a data item to put (see README "Stand-ins").
package com.google.android.gms.wearable;

public class PutDataRequest {
    private final String path;
    private byte[] data;

    PutDataRequest(String path) {
        if (path == null || !path.startsWith("/") || path.startsWith("//")) {
            throw new IllegalArgumentException("A data item path must start with a single / : " + path);
        }
        this.path = path;
    }

    public static PutDataRequest create(String path) {
        return new PutDataRequest(path);
    }

    public byte[] getData() {
        return data;
    }

    public PutDataRequest setData(byte[] data) {
        this.data = data;
        return this;
    }

    String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "PutDataRequest[path=" + path + ", " + (data != null ? data.length : 0) + " bytes]";
    }
}

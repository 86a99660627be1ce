// Stand-in for Play services' Wearable Asset: a blob carried in a DataMap (see README "Stand-ins").
package com.google.android.gms.wearable;

public final class Asset {
    private final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    public static Asset createFromBytes(byte[] assetData) {
        if (assetData == null) {
            throw new IllegalArgumentException("Asset data cannot be null");
        }
        return new Asset(assetData.clone());
    }

    public byte[] getData() {
        return data.clone();
    }

    @Override
    public String toString() {
        return "Asset[" + data.length + " bytes]";
    }
}

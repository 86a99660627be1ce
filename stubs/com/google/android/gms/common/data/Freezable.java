// Stand-in for Play services' Freezable: an item that can be kept after its buffer is released (see README "Stand-ins").
package com.google.android.gms.common.data;

public interface Freezable<T> {
    T freeze();

    boolean isDataValid();
}

// Stand-in for Play services' Wearable DataItem: a data item kept by URI wear://<node>/<path> (see README "Stand-ins").
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.data.Freezable;

/**
 * Unlike Play services' DataItem, this stub has no getAssets or setData.
 */
public interface DataItem extends Freezable<DataItem> {
    Uri getUri();

    byte[] getData();
}

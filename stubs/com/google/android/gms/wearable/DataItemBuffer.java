// Stand-in for Play services' Wearable DataItemBuffer: the data items of a query (see README "Stand-ins").
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataItemBuffer implements Iterable<DataItem>, Result {
    private final Status status;
    private final List<DataItem> items;

    DataItemBuffer(Status status, List<DataItem> items) {
        this.status = status;
        this.items = new ArrayList<DataItem>(items);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return items.size();
    }

    public DataItem get(int position) {
        return items.get(position);
    }

    @Override
    public Iterator<DataItem> iterator() {
        return new ArrayList<DataItem>(items).iterator();
    }

    /** After release the buffer is empty. */
    public void release() {
        items.clear();
    }
}

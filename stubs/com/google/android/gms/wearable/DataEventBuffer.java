// Stand-in for Play services' Wearable DataEventBuffer: the data changes handed to a listener (see README "Stand-ins").
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent>, Result {
    private final List<DataEvent> events;

    DataEventBuffer(List<DataEvent> events) {
        this.events = new ArrayList<DataEvent>(events);
    }

    @Override
    public Status getStatus() {
        return new Status(0);
    }

    public int getCount() {
        return events.size();
    }

    public DataEvent get(int position) {
        return events.get(position);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return new ArrayList<DataEvent>(events).iterator();
    }

    /** After release the buffer is empty. */
    public void release() {
        events.clear();
    }
}

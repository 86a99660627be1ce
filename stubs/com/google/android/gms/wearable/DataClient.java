// Stand-in for Play services' Wearable DataClient: the Task-based DataApi (see README "Stand-ins").
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DataClient {
    /** Called on the main looper when a connected node changes a data item. */
    public interface OnDataChangedListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    private final DataLayer layer;

    DataClient(Context context) {
        layer = DataLayer.of(context);
    }

    public Task<DataItem> putDataItem(PutDataRequest request) {
        // Stores the item during this call and returns a completed task; Play services completes
        // it later.
        return Tasks.forResult(layer.putLocal(request));
    }

    public Task<DataItemBuffer> getDataItems() {
        return Tasks.forResult(layer.dataItems());
    }

    public Task<Void> addListener(OnDataChangedListener listener) {
        layer.addListener(layer.dataClientListeners, listener);
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnDataChangedListener listener) {
        return Tasks.forResult(layer.dataClientListeners.remove(listener));
    }
}

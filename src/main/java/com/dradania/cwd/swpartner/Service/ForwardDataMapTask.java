/*
 * Holds a listener, a DataMap and an int flag so that a later run, possibly on another thread,
 * hands them to DataLayerListener.dispatchLoadLogs.
 */
package com.dradania.cwd.swpartner.Service;

import com.google.android.gms.wearable.DataMap;

/**
 * Runs owner.loadLogs(data, flag) on whichever thread executes this task.
 */
class ForwardDataMapTask implements Runnable {
    final DataLayerListener owner;
    final DataMap data;
    final int flag;

    ForwardDataMapTask(DataLayerListener owner, DataMap map, int flag) {
        this.owner = owner;
        data = map;
        this.flag = flag;
    }

    @Override
    public void run() {
        // All three fields are final and set only in the constructor, so this call sees the values
        // given at construction.
        DataLayerListener.dispatchLoadLogs(owner, data, flag);
    }
}

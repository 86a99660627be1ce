/*
 * Buffers app items streamed from the paired device: startReceive sets the expected count and a
 * fresh JSON buffer, and each receiveItem hands the raw item to one single-thread executor, so
 * AppItemReceiveTask runs in arrival order against the shared appItems and pendingCount.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

class AppItemQueue {
    final ToolSettingManager owner;
    JSONArray appItems;
    int pendingCount;

    private ExecutorService executor;
    private boolean cancelled;

    AppItemQueue(ToolSettingManager o) {
        owner = o;
        cancelled = false;
    }

    public void clearAppItems() {
        appItems = null;
    }

    public void startReceive(int size) {
        DebugLog.trace();
        pendingCount = size;
        cancelled = false;

        appItems = new JSONArray();

        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        executor.submit(new ItemCountTask(this, size));
    }

    public void receiveItem(Context ctx, final String data) {
        DebugLog.traceExit();
        if (!cancelled) {
            if (executor == null) {
                executor = Executors.newSingleThreadScheduledExecutor();
            }
            executor.submit(new AppItemReceiveTask(this, data, ctx));
        } else {
            // Once cancelled, dropping the buffer also makes any task still queued skip its item,
            // since AppItemReceiveTask does nothing while appItems is null.
            clearAppItems();
        }
        DebugLog.traceEnter();
    }

    public void setCancelled(boolean aFlag) {
        cancelled = aFlag;
    }
}

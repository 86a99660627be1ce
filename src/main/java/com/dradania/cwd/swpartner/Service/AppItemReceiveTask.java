/*
 * Processes one received app item on the queue's executor: it parses the JSON, appends it to the
 * buffer, rebuilds the owner's AppButtonList entry from this item and reports the list as AppInfo
 * JSON. Until the buffer holds pendingCount items it asks the paired node for the next one and
 * reports code 0; the last item reports code 5 and resets the queue.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.dradania.cwd.swpartner.Service.appdata.AppButtonList;
import com.dradania.cwd.swpartner.Service.appdata.AppEntry;
import com.dradania.cwd.swpartner.Service.appdata.AppInfoParser;

import org.json.JSONObject;

class AppItemReceiveTask implements Runnable {
    final AppItemQueue queue;
    final String data;
    final Context ctx;

    AppItemReceiveTask(AppItemQueue q, String d, Context c) {
        queue = q;
        data = d;
        ctx = c;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject(data);
            // A null buffer means no transfer was started, or it was cancelled or already
            // finished, so the item is dropped without a callback.
            if (queue.appItems != null) {
                DebugLog.debug("index = " + object.getInt("index")
                        + " appName = " + object.getString("appName"));
                queue.appItems.put(object);
                if(queue.owner.appList==null)
                {
                  queue.owner.appList = new AppButtonList();
                }
                AppEntry[] appList = new AppEntry[1];
                appList[0] = AppInfoParser.parse(object);
                queue.owner.appList.setAppEntries(appList);

                JSONObject json = new JSONObject();
                json.put("AppInfo", AppInfoParser.toJson(queue.owner.appList));
                // Example: with pendingCount 3, the first two items request another and report 0;
                // the third brings length to 3 and ends the transfer.
                if (queue.appItems.length() == queue.pendingCount) {
                    DebugLog.debug("Received End --> size = " + queue.appItems.length());
                    // Last item

                    if (queue.owner.callback != null) {
                        queue.owner.callback.onMessage(5, json.toString());
                    }
                    queue.pendingCount = 0;
                    queue.clearAppItems();
                } else {
                    // Requests the next item.
                    WearMessenger.sendToPairedNode(ctx, "/messageApi/requestOneAppItem/", null);
                    if (queue.owner.callback != null) {
                        queue.owner.callback.onMessage(0, json.toString());
                    }
                }
            }
        } catch (Exception e) {
            // A parse or messaging failure reports -1 with an empty payload and requests no
            // further item.
            if (queue.owner.callback != null) {
                queue.owner.callback.onMessage(-1, "");
            }
            e.printStackTrace();
        }
    }
}

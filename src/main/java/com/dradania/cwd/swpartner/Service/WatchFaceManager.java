/*
 * Lazily created singleton that holds the callback, ConfigStore, Context and requestId for
 * watch-face data requests and queues the work on TaskExecutor. initialize stores these fields
 * before queueing WatchFaceIdRequestTask; WatchFaceDataTask reads them only when it runs, so a
 * later initialize overwrites them for tasks still waiting.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

public class WatchFaceManager {

    private static WatchFaceManager instance;

    ServiceResultCallback callback = null;

    ConfigStore dataStore = null;

    Context context = null;

    /**
     * Passed back unchanged in every onGpsResult call made by WatchFaceDataTask.
     */
    int requestId = 1;

    private WatchFaceManager() {
    }


    /**
     * get the instance.
     *
     * @return the WatchFaceManager's instance.
     */
    public static synchronized WatchFaceManager getInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new WatchFaceManager();
        }
        return instance;
    }

        /**
         * this method is use to send the data.
         * @param watchFaceID the id of digital watchface.
         */

    public void sendWatchFaceData(int watchFaceID){
        DebugLog.debug("now watchFaceID : " + watchFaceID);
        TaskExecutor.getInstance().submit(new WatchFaceDataTask(this, watchFaceID));
    }


    public void initialize(boolean sendMsg, ServiceResultCallback callback, Context context, ConfigStore dataStore, int reqid) {
        DebugLog.traceExit();
        this.dataStore = dataStore;
        this.context= context;
        this.callback = callback;
        this.requestId = reqid;
        TaskExecutor.getInstance().submit(new WatchFaceIdRequestTask(this, sendMsg, context));
    }
}

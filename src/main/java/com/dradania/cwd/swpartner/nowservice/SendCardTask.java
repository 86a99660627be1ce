/*
 * Writes one prepared data item through the Wearable Data API, on a worker thread that
 * WearCardSender.sendCard starts for each card. run gets the shared client from
 * WearCardSender.getClient, which may only have started connecting in the background. It then
 * blocks in await until putDataItem completes and logs success or failure.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

class SendCardTask implements Runnable {
    final WearCardSender manager;
    Context context;
    /**
     * Built by sendCard and only read here.
     */
    PutDataRequest putDataReq;

    SendCardTask(WearCardSender managerP, Context context, PutDataRequest req) {
        this.manager = managerP;
        this.context = null;
        this.putDataReq = req;
        this.context = context ;
    }

    @Override
    public void run() {
        GoogleApiClient client = this.manager.getClient(context);
        com.google.android.gms.common.api.PendingResult<DataApi.DataItemResult> pendingResult
                = Wearable.DataApi.putDataItem(client, putDataReq);
        DataApi.DataItemResult result = pendingResult.await();
        if (result.getStatus().isSuccess()) {
            NowServiceLog.logDebug(" send card SUCCESS");

        } else {
            NowServiceLog.logDebug(" send card FAIL");
        }
    }
}

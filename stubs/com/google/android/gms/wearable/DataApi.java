// Stand-in for Play services' Wearable DataApi: data items of the in-process data layer (see README "Stand-ins").
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.InputStream;

public interface DataApi {
    interface DataItemResult extends Result {
        DataItem getDataItem();
    }

    /** An asset's content as a stream (the stand-in keeps assets in their DataMap). */
    interface GetFdForAssetResult extends Result {
        InputStream getInputStream();
    }

    /** Called on the main looper when a connected node changes a data item. */
    interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request);

    PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client);

    PendingResult<Status> addListener(GoogleApiClient client, DataListener listener);

    PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener);

    PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset);
}

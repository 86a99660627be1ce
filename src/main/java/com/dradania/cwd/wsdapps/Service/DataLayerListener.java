/*
 * Singleton that binds the Wearable data, message and capability clients to a weakly held context
 * and routes what they deliver. attachContext stores the context and calls connectClients. That
 * method drops any earlier clients and then waits for a getDataItems probe: on success it creates
 * the three clients, registers this instance on each and asks WearConnectionManager to connect; on
 * failure it clears all three fields. Data changes on the wear-info path become WearInfo objects
 * for the manager. Messages on the two request/response paths start SmartPlusMainService.
 * Capability changes are forwarded or reset the wear info. The blocking helpers wait with
 * Tasks.await, which the Play services task library rejects on the main thread.
 */
package com.dradania.cwd.wsdapps.Service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;

import com.dradania.cwd.wsdapps.Service.model.WearInfo;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DataLayerListener implements DataClient.OnDataChangedListener, MessageClient.OnMessageReceivedListener, CapabilityClient.OnCapabilityChangedListener {
    /**
     * Weak, so the singleton does not keep the context alive; get() can return null once it is
     * collected. A null field means attachContext has not run, and every listener callback then
     * returns at once.
     */
    private WeakReference<Context> contextRef = null;
    /**
     * Created lazily by getInstance. The same object is passed to every addListener and
     * removeListener call, so registration and removal match.
     */
    private static DataLayerListener instance;
    private List<Integer> pendingIds = new ArrayList<>();

    /**
     * The three client fields are set only in the probe's success callback. While dataClient is
     * null, getDataItemsBlocking returns null; while messageClient is null, sendMessageWithTimeout
     * returns false.
     */
    private DataClient dataClient = null;
    private MessageClient messageClient = null;
    private CapabilityClient capabilityClient = null;

    private DataLayerListener() {
        ServiceLog.debugMsg("DataLayerListener created");
    }

    private void connectClients(final Context context) {
        ServiceLog.debugExit();
        if (contextRef == null) {
            return;
        }
        // Removes this listener from any earlier clients before new ones are made, so reconnecting
        // does not register the instance twice.
        disconnectClients();
        final DataClient client = Wearable.getDataClient(context);
        // The data-items fetch serves as a probe. Clients and listeners are set up only if the
        // Wearable API answers it.
        final Task<DataItemBuffer> dataItems = client.getDataItems();
        dataItems.addOnFailureListener(new OnFailureListener() {
            public void onFailure(@NonNull Exception e) {
                messageClient = null;
                dataClient = null;
                capabilityClient = null;
            }
        });
        dataItems.addOnSuccessListener(new OnSuccessListener<DataItemBuffer>() {
            public void onSuccess(DataItemBuffer dataItems) {
                if (contextRef == null) {
                    return;
                }
                // The context read here can be null if it was collected while the probe was
                // pending.
                Context context = contextRef.get();
                ServiceLog.debugMsg("dataItems Success ");
                dataClient = client;
                messageClient = Wearable.getMessageClient(context);
                capabilityClient = Wearable.getCapabilityClient(context);
                messageClient.addListener(instance);
                dataClient.addListener(instance);
                capabilityClient.addListener(instance, Uri.parse("wear://"), CapabilityClient.FILTER_REACHABLE);
                WearConnectionManager.getInstance().connect(context);
            }
        });
    }

    public static DataLayerListener getInstance() {
        if (instance == null) {
            instance = new DataLayerListener();
        }
        return instance;
    }

    /**
     * Resets the manager's wear info, then removes listeners and nulls each client. Each step
     * checks for null, so repeated calls do no harm.
     */
    public void disconnectClients() {
        if (contextRef != null) {
            ServiceLog.debugExit();
            WearConnectionManager mgr = WearConnectionManager.getInstance();
            if (mgr != null) {
                mgr.resetWearInfo2(contextRef.get());
            }
        }

        if (messageClient != null) {
            messageClient.removeListener(instance);
            messageClient = null;
        }
        if (capabilityClient != null) {
            capabilityClient.removeListener(instance);
            capabilityClient = null;
        }
        if (dataClient != null) {
            dataClient.removeListener(instance);
            dataClient = null;
        }
    }

    /**
     * Blocks until the data items arrive. Returns null when there is no client or when the wait
     * fails or is interrupted. The buffer comes from the Wearable API and should be released by
     * the caller.
     */
    public DataItemBuffer getDataItemsBlocking() {
        if (dataClient == null) {
            ServiceLog.debugMsg("### Data item Clinet null");
            return null;
        } else {
            Task<DataItemBuffer> dataItems = dataClient.getDataItems();
            DataItemBuffer result = null;
            try {
                result = Tasks.await(dataItems);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Each call replaces the stored context and runs a full disconnect and reconnect through
     * connectClients.
     */
    public void attachContext(Context context) {
        if (this.contextRef != null) {
            this.contextRef.clear();
        }
        this.contextRef = new WeakReference<>(context);
        ServiceLog.debugMsg("##--- context" + context);
        connectClients(context);
    }

    public void handleDataChanged(DataEvent dataEvent, Context context) {
        String dataChangedPath = dataEvent.getDataItem().getUri().getPath();
        String dataChangedFrom = dataEvent.getDataItem().getUri().getHost();
        ServiceLog.debugMsg("## dataChangedPath:" + dataChangedPath);
        switch (dataChangedPath) {
            case "/dataApi/wearInfo/":
                DataMap dataMap = DataMapItem.fromDataItem(dataEvent.getDataItem()).getDataMap();
                // The value is pipe-separated. "A|B|C" fills primary, secondary and extra; "A|B"
                // fills the first two; "A" fills primary only; fields past the third are ignored.
                // split with limit 0 drops trailing empties, so "A||" yields just ["A"].
                String wearInfoString = dataMap.getString("key_wear_info", "");
                if (!Util.isEmpty(wearInfoString)) {
                    String[] wearInfo = wearInfoString.split("\\|", 0);
                    int arraySize = wearInfo.length;
                    WearInfo info = new WearInfo();
                    if (arraySize > 2) {
                        info.primaryInfo = wearInfo[0];
                        info.secondaryInfo = wearInfo[1];
                        info.extraInfo = wearInfo[2];
                    } else if (arraySize > 1) {
                        info.primaryInfo = wearInfo[0];
                        info.secondaryInfo = wearInfo[1];
                    } else {
                        info.primaryInfo = wearInfo[0];
                    }
                    // The node id is taken from the host part of the data item URI.
                    info.nodeId = dataChangedFrom;
                    WearConnectionManager.getInstance().checkConnectWearInfo2(context, info);
                }
                break;
            default:
                break;
        }
        ServiceLog.debugEnter();
    }

    public void handleMessage(MessageEvent messageEvent, Context context) {
        String path = messageEvent.getPath();
        byte[] data = messageEvent.getData();
        ServiceLog.debugExitMsg("path = " + path + "  fromNodeId = " + messageEvent.getSourceNodeId() + "  processId = " + Process.myPid());
        try {
            Intent message = new Intent(context, SmartPlusMainService.class);
            // GPS permission requests are not forwarded to the service
            if (!"/messageApi/requestGpsPermission".equals(path)) {
                // Both recognised paths build the same action and "Data_1" extra, so the service
                // receives only the payload bytes, not which path they came on.
                if ("/messageApi/response_wear_to_mobile/".equals(path)) {
                    ServiceLog.debugMsg(" == get response from wear . == ");
                    message.setAction("com.dradania.cwd.wsdapps.Service.Message");
                    message.putExtra("Data_1", data);
                    // From API 26 a service started from the background must use
                    // startForegroundService.
                    if (Build.VERSION.SDK_INT < 26) {
                        context.startService(message);
                    } else {
                        context.startForegroundService(message);
                    }
                } else if ("/messageApi/request_wear_to_mobile/".equals(path)) {
                    ServiceLog.debugMsg(" == get request from wear . == ");
                    message.setAction("com.dradania.cwd.wsdapps.Service.Message");
                    message.putExtra("Data_1", data);
                    if (Build.VERSION.SDK_INT < 26) {
                        context.startService(message);
                    } else {
                        context.startForegroundService(message);
                    }
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServiceLog.debugEnter();
    }


    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        String msg;
        ServiceLog.debugMsg(" =======  onCapabilityChanged ======= ");
        if (contextRef == null) {
            return;
        }
        Context context = contextRef.get();
        // An empty node set resets wear info. A name containing the watch model string is
        // forwarded to the manager. The GPS capability is ignored. Any other name also resets wear
        // info.
        if (!capabilityInfo.getNodes().isEmpty()) {
            ServiceLog.debugMsg(" == onCapabilityChanged() == node size : " + capabilityInfo.getNodes().size() + " name:" + capabilityInfo.getName());
            if (capabilityInfo.getName().contains("CASIO WSD-F")) {
                WearConnectionManager.getInstance().onCapabilityChanged(context, capabilityInfo);
                return;
            } else if (capabilityInfo.getName().contains("CasioGPS")) {
                return;
            } else {
                msg = " == onCapabilityChanged() == find another device. ";
            }
        } else {
            msg = " == onCapabilityChanged == not find  capability .";
        }
        ServiceLog.debugMsg(msg);
        WearConnectionManager.getInstance().resetWearInfo2(context);
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
        ServiceLog.debugMsg(" =======  onDataChanged ======= ");
        if (contextRef == null) {
            return;
        }

        Iterator dataItem = dataEvents.iterator();
        while (dataItem.hasNext()) {
            DataEvent event = (DataEvent) dataItem.next();
            // Only changed items are handled; deletions are skipped.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                handleDataChanged(event, contextRef.get());
            }
        }
    }

    public void onMessageReceived(MessageEvent messageEvent) {
        ServiceLog.debugMsg(" =======  onMessageReceived ======= " + messageEvent.toString());
        if (contextRef == null) {
            return;
        }
        handleMessage(messageEvent, contextRef.get());
    }

    /**
     * Blocks until the put completes. A failure or interruption is logged and not reported to the
     * caller.
     */
    public void putDataItem(PutDataRequest request) {
        Task<DataItem> task = dataClient.putDataItem(request);
        try {
            DataItem item = Tasks.await(task);
            ServiceLog.debugMsg("Data item set: " + item.getUri() + " Valid:" + item.isDataValid() + " isSuccess:" + task.isSuccessful());
        } catch (InterruptedException | ExecutionException e) {
            ServiceLog.logError("putItemData Exception");
        }
    }

    public boolean sendMessageWithTimeout(String nodeId, String path, byte[] data, long timeoutMillis) {
        Task<Integer> task;
        if (messageClient == null) {
            return false;
        }
        Integer result = null;
        task = messageClient.sendMessage(nodeId, path, data);
        try {
            // a timeout of zero or less waits without limit
            if (timeoutMillis <= 0) {
                result = Tasks.await(task);
            } else {
                result = Tasks.await(task, timeoutMillis, TimeUnit.MILLISECONDS);
            }
        } catch (ExecutionException | TimeoutException | InterruptedException e) {
            ServiceLog.logError("sendMessage Exception：" + e.getMessage());
        }
        // Returns true only when the wait produced a value and the task succeeded. A timeout,
        // error or interruption yields false.
        return (result != null && task.isSuccessful());

    }
}

/*
 * Static helpers used across the watch service. Message and data-item sends each build their own
 * GoogleApiClient, block until it connects, wait for the result and disconnect, so they must run
 * on a worker thread. sendToPairedNode does this by queuing onto WearSendQueue and resolving the
 * phone node there. Date formats are cached per pattern behind the class lock, because
 * SimpleDateFormat must not be shared across threads without it.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The watch side's helpers: install state, time formats and messages to the phone.
 */
public final class ServiceUtil {
    /**
     * Cache keyed by pattern string; it is only read and written inside synchronized methods.
     */
    private static final Map<String, SimpleDateFormat> formats = new HashMap<>();

    /** True once the phone app has told the watch it is installed ("/dataApi/installStatus/"). */
    public static boolean isPreInstalled(Context context) {
        return context.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).getBoolean("sps_install_val", false);
    }

    /** False for the copy in the watch's system image that was never updated (a preinstalled app). */
    static boolean isValidInstall(Context context) {
        int flags = context.getApplicationInfo().flags;
        return (flags & ApplicationInfo.FLAG_SYSTEM) == 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /** Drops the formats made so far, so that later ones take the current zone and locale. */
    static synchronized void init() {
        formats.clear();
    }

    static synchronized String formatTime(String pattern, long time) {
        // One SimpleDateFormat per pattern is reused. An invalid pattern throws
        // IllegalArgumentException on first use, and nothing is cached for it.
        SimpleDateFormat format = formats.get(pattern);
        if (format == null) {
            format = new SimpleDateFormat(pattern);
            formats.put(pattern, format);
        }
        return format.format(new Date(time));
    }

    /**
     * Builds a throwaway format only to test the pattern, letting callers avoid the exception that
     * formatTime would throw.
     */
    static boolean isFormatSupported(String pattern) {
        try {
            new SimpleDateFormat(pattern);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** A time (-1: now) is valid once the watch's clock has been set, from 2015 on. */
    static boolean isValidTime(long time) {
        Calendar calendar = Calendar.getInstance();
        // Any negative time, not only -1, is treated as the current time.
        calendar.setTimeInMillis(time < 0 ? System.currentTimeMillis() : time);
        return calendar.get(Calendar.YEAR) >= 2015;
    }

    /** The bitmap as PNG bytes. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality value of 100 has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static boolean isClientConnected(GoogleApiClient client) {
        // A null client counts as not connected.
        return client != null && client.isConnected();
    }

    /** Queues a message to the phone (the node with the phone's capability). */
    static void sendToPairedNode(final Context context, final String path, final byte[] data) {
        WearSendQueue.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The node id is looked up on the queue thread when the task runs, not when it is
                // queued.
                String nodeId = WearToolSettingManager.getInstance().getNodeId(context);
                if (nodeId != null) {
                    // The boolean result is dropped; the outcome is only logged inside send.
                    send(context, nodeId, path, data);
                } else {
                    DebugLog.warn(" no phone for " + path);
                }
            }
        });
    }

    /** Sends at once and waits for the result; call it off the main thread. */
    static boolean send(Context context, String nodeId, String path, byte[] data) {
        GoogleApiClient client = connect(context);
        if (client == null) {
            return false;
        }
        // await blocks the calling thread until the Wearable API returns a result.
        MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(client, nodeId, path, data).await();
        DebugLog.debug(" " + path + " to " + nodeId + ": " + result.getStatus().isSuccess());
        // Each call disconnects its own client, so no connection is kept once the send has
        // finished.
        client.disconnect();
        return result.getStatus().isSuccess();
    }

    /** Puts a data item for the phone and waits for the result; call it off the main thread. */
    static boolean put(Context context, PutDataMapRequest request) {
        GoogleApiClient client = connect(context);
        if (client == null) {
            return false;
        }
        boolean ok = Wearable.DataApi.putDataItem(client, request.asPutDataRequest()).await().getStatus().isSuccess();
        DebugLog.debug(" put: " + ok);
        client.disconnect();
        return ok;
    }

    private static GoogleApiClient connect(Context context) {
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        // Blocks for up to 30 seconds; a failed or timed-out connection returns null, and send and
        // put then report false.
        return client.blockingConnect(30, TimeUnit.SECONDS).isSuccess() ? client : null;
    }
}

/*
 * Static helpers for the phone side of the Wear data layer, plus small date and time utilities.
 * Messages go through Wearable.MessageApi and cards through Wearable.DataApi, each using the
 * GoogleApiClient from DataLayerListener and blocking on await. sendPairStatus, sendGpsPermission
 * and sendMessageAsync queue tasks on TaskExecutor instead of sending directly. The paired node id
 * comes from DeviceManager; when it is empty, sendToPairedNode calls
 * DeviceManager.sendShowIsCasioMsg and sendCard only logs, and neither sends.
 */
package com.dradania.cwd.swpartner.Service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.MessageApi.SendMessageResult;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class WearMessenger {

    // return the number of days in the given month (month is 1-based)
    public static int getDaysInMonth(int year, int month){
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so only year, month and day 1 are set; e.g. month
        // 4 becomes Calendar index 3 and getActualMaximum yields 30, while February depends on the
        // year.
        calendar.clear();
        calendar.set(year, month - 1 , 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getYear(long when) {
        // The year is formatted in the default time zone and parsed back, so it is the local
        // calendar year of when.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        final Date date = new Date();
        date.setTime(when);
        return Integer.parseInt(sdf.format(date));
    }

    public static int getMonth(long when) {
        // MM gives a 1-based month from 1 to 12, the same numbering getDaysInMonth expects.
        final SimpleDateFormat sdf = new SimpleDateFormat("MM");
        final Date date = new Date();
        date.setTime(when);
        return Integer.parseInt(sdf.format(date));
    }

    public static int getDay(long when) {
        // dd gives the local day of the month, 1 to 31.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd");
        final Date date = new Date();
        date.setTime(when);
        return Integer.parseInt(sdf.format(date));
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static Bitmap decodeBitmap(byte[] data) {
        // An empty array returns null without decoding, a null array throws NullPointerException
        // on data.length, and BitmapFactory returns null for bytes it cannot decode.
        return (data.length==0)?null: BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static boolean isJapanTimeZone(){

        TimeZone d = TimeZone.getDefault();
        // This is an exact match on the zone id, so aliases such as Japan return false.
        boolean ret = d.getID().equals("Asia/Tokyo");
        DebugLog.info("timezone:"+TimeZone.getDefault().getID());
        return ret;
    }

    // a value of -1 means the current time
    public static boolean isDaylightTime(long when) {
        final TimeZone tz = TimeZone.getDefault();
        final Calendar cal = Calendar.getInstance();
        Date d;
        cal.setTimeInMillis(when);
        // Only -1 means the current time; any other value, other negatives included, is taken as
        // epoch milliseconds, and the Calendar round trip returns the same millis.
        if (when == -1) {
            d = new Date();
        }
        else{
           long tempTime = cal.getTimeInMillis();
            d = new Date(tempTime);
        }

        // Zones with no daylight rules return false without testing the date.
        if(tz.useDaylightTime()){
            return tz.inDaylightTime(d);
        }

        else{
            return false;
        }
    }


    public static String formatTime(String pattern, long when) {
        String tmp = pattern;
        // A null or empty pattern falls back to a 24-hour HH:mm:ss such as 13:05:09; a malformed
        // pattern makes SimpleDateFormat throw IllegalArgumentException.
        if ( isNullOrEmpty(pattern)) {
            tmp = "HH:mm:ss";
        }
        SimpleDateFormat fmt = new SimpleDateFormat(tmp);
        Date date = new Date();
        date.setTime(when);
        return fmt.format(date);
    }

    public static void sendPairStatus(final Context context) {
        TaskExecutor.getInstance().submit(new PairStatusTask(context));
    }

    // true when running on Android M or later and a location permission is not granted
    public static boolean needsLocationPermission(Context context) {
        // Below Android M the result is false and checkSelfPermission is never called. Either
        // permission missing is enough to return true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED);
    }

    public static void sendGpsPermission(Context context) {
        TaskExecutor.getInstance().submit(new GpsPermissionTask(context));
    }

    public static void sendMessageAsync(final Context context, final String path, final byte[] data) {
        DebugLog.trace();
        TaskExecutor.getInstance().submit(new SendMessageTask(context, path, data));
    }

    /**
     * Sends woofData as the message path, with this app's version code as UTF-8 decimal text for
     * the payload, to each connected node whose id does not contain cloud; e.g. version code 12 is
     * sent as the bytes of "12", or "-1" when the package lookup fails.
     */
    public static void requestPreInstallStatus(Context context, String woofData) {
        DebugLog.debug(" == request Wear to check preInstall Status == ");
        try {
            GoogleApiClient client = DataLayerListener.getInstance().connect(context);
            NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(client).await();
            // With no connected nodes nothing is sent.
            if (result.getNodes().size() > 0) {
                for (Node node : result.getNodes()) {
                    DebugLog.debug("== sendMsgToWearRequestStatus() ==   Node id : "+node.getId() +"  , nodeName : "+node.getDisplayName());
                    if (!node.getId().contains("cloud")) {
                        SendMessageResult sendMsgResult = Wearable.MessageApi.sendMessage(DataLayerListener.getInstance().connect(context), node.getId(), woofData, String.valueOf(WearMessenger.getVersionCode(context)).getBytes("UTF-8")).await();
                        if (sendMsgResult.getStatus().isSuccess()) {
                            DebugLog.debug(" == sendMsgToWearRequestStatus() ==  SUCCESS : "+node.getId());
                            // continue only skips the ERROR log; the loop moves on to the next
                            // node either way.
                            continue;
                        }
                        DebugLog.debug(" == sendMsgToWearRequestStatus() ==  ERROR : "+node.getId());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request for one node: a null or empty nodeId falls back to all connected nodes, and an
     * id containing cloud sends nothing.
     */
    public static void requestPreInstallStatusForNode(Context context, String woofData, String nodeId) {
        DebugLog.debug(" == request Wear to check preInstall Status(node) == "+nodeId);
        if (isNullOrEmpty(nodeId)) {
            requestPreInstallStatus(context, woofData);
        } else {
            try {
                DebugLog.debug("== sendMsgToWearRequestStatus() ==   Node id : " + nodeId);
                if (!nodeId.contains("cloud")) {
                    SendMessageResult sendMsgResult = Wearable.MessageApi.sendMessage(DataLayerListener.getInstance().connect(context), nodeId, woofData, String.valueOf(WearMessenger.getVersionCode(context)).getBytes("UTF-8")).await();
                    if (sendMsgResult.getStatus().isSuccess()) {
                        DebugLog.debug(" == sendMsgToWearRequestStatus(node) ==  SUCCESS : "+ nodeId);
                    }
                    else {
                        DebugLog.debug(" == sendMsgToWearRequestStatus(node) ==  ERROR : "+ nodeId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Publishes a card as a DataApi item for the paired node and returns true only when
     * putDataItem succeeds; with no paired node it returns false without sending.
     */
    public static boolean sendCard(Context context, long recipeId, long expiration, Bitmap f_bit, int bid, String title, String msg1, String msg2, int kind, long arg1, long arg2, double darg1, double darg2, int strength, double mapLati, double mapLong, int mapRadius) {
        DebugLog.traceExitWith("BID = "+bid);
        boolean ret = false;
        String pairNodeId = DeviceManager.getInstance().getCurrentPairingNodeId(context);
        DebugLog.info(" CurPairNodeId :" + pairNodeId);
        if (isNullOrEmpty(pairNodeId)) {
            DebugLog.info(" pairNode is null");
        } else {
            // Every card uses this fixed path, so each put replaces the previous card's data item
            // rather than adding another.
            String mPath = "/dataApi/now/card/";

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // f_bit must be non-null; PNG is lossless, so the quality value 100 has no effect.
            f_bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Asset asset = Asset.createFromBytes(stream.toByteArray());

            PutDataMapRequest dataMapRequest = PutDataMapRequest.create(mPath);

            dataMapRequest.getDataMap().putLong("recipeid", recipeId);
            dataMapRequest.getDataMap().putString("nodeid", pairNodeId);
            dataMapRequest.getDataMap().putLong("expiration", expiration);
            dataMapRequest.getDataMap().putAsset("assets", asset);
            dataMapRequest.getDataMap().putInt("bid",bid);
            dataMapRequest.getDataMap().putString("title", title);
            dataMapRequest.getDataMap().putString("msg1", msg1);
            dataMapRequest.getDataMap().putString("msg2", msg2);
            dataMapRequest.getDataMap().putInt("kind",kind);
            dataMapRequest.getDataMap().putLong("arg1", arg1);
            dataMapRequest.getDataMap().putLong("arg2", arg2);
            dataMapRequest.getDataMap().putDouble("darg1", darg1);
            dataMapRequest.getDataMap().putDouble("darg2", darg2);
            dataMapRequest.getDataMap().putInt("strength",strength);
            dataMapRequest.getDataMap().putDouble("mapLati", mapLati);
            dataMapRequest.getDataMap().putDouble("mapLong", mapLong);
            dataMapRequest.getDataMap().putInt("mapRadius",mapRadius);
            // send_time changes on every call, so a card whose other fields repeat still yields a
            // changed data item.
            dataMapRequest.getDataMap().putLong("send_time", System.currentTimeMillis());

            PutDataRequest request = dataMapRequest.asPutDataRequest();
            GoogleApiClient client = DataLayerListener.getInstance().connect(context);
            DataApi.DataItemResult mDataItemResult = Wearable.DataApi.putDataItem(client, request).await();

            if (mDataItemResult.getStatus().isSuccess()) {
                ret = true;
                DebugLog.debug(" send card SUCCESS");
            }
            else {
                ret = false;
                DebugLog.debug(" send card FAIL");
            }

        }
        DebugLog.traceEnter();
        return ret;
    }

    /**
     * Returns true only on a successful send; a failed send, or no paired node, returns false.
     */
    public static boolean sendToPairedNode(Context context, String path, byte[] data) {
        String pairNodeId = DeviceManager.getInstance().getCurrentPairingNodeId(context);
        DebugLog.info("path:"+path +" CurPairNodeId :" + pairNodeId);
        if (isNullOrEmpty(pairNodeId)) {
            DeviceManager.getInstance().sendShowIsCasioMsg(context);
        } else {
            SendMessageResult result = Wearable.MessageApi.sendMessage(DataLayerListener.getInstance().connect(context), pairNodeId, path, data).await();
            if (result.getStatus().isSuccess()) {
                DebugLog.debug(" SUCCESS");
                return true;
            } else {
                DebugLog.debug(" ERROR");
            }
        }
        return false;
    }

    /**
     * Unlike sendToPairedNode, the node is used as given with no pairing check, and await waits
     * without a time limit.
     */
    public static boolean sendMessageToNode(Context context, String path, byte[] data, String nodeId) {
        boolean ret = false;
        DebugLog.info("path:"+path +" sendNode :" + nodeId);
        SendMessageResult result = Wearable.MessageApi.sendMessage(DataLayerListener.getInstance().connect(context), nodeId, path, data).await();
        if (result.getStatus().isSuccess()) {
            DebugLog.debug(" SUCCESS");
            ret =  true;
        }
        else {
            DebugLog.debug(" ERROR");
        }
        return ret;
    }


    public static boolean sendMessageToNodeWithTimeout(Context context, String path, byte[] data, String nodeId, long timeoutMilliSecond) {
        boolean ret = false;
        DebugLog.info(" sendMsgToWearTimeOut() path:"+path +" sendNode :" + nodeId);
        // If the timeout passes first, await returns a non-success status, so false is returned.
        SendMessageResult result = Wearable.MessageApi.sendMessage(DataLayerListener.getInstance().connect(context), nodeId, path, data).await(timeoutMilliSecond, TimeUnit.MILLISECONDS);
        if (result.getStatus().isSuccess()) {
            DebugLog.debug(" SUCCESS");
            ret =  true;
        }
        else {
            DebugLog.debug(" ERROR");
        }
        return ret;
    }

    /*
     return the app's version code.
     if not found , return -1.
    */
    private static int getVersionCode(Context context) {

        int version_code = -1;
        PackageManager pm = context.getPackageManager();
        try{
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            // This version code is the payload requestPreInstallStatus and
            // requestPreInstallStatusForNode send to the watch.
            version_code = info.versionCode;

        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();

        }

        return version_code;
    }

    public static boolean isNullOrEmpty(String value) {
        // Whitespace-only strings count as non-empty.
        return ( null == value || "".equals(value) );
    }

}

/*
 * Sends notification cards to the paired wearable through a shared GoogleApiClient holding the
 * Wearable API. sendCard looks up the current pairing node and packs the card fields, plus an
 * optional PNG image, into a data map at one fixed path. It hands the request to a SendCardTask
 * thread and returns without waiting. getClient builds the client on first use and starts a
 * ClientConnectTask thread whenever the client is unconnected. disconnect drops the client so the
 * next getClient builds a new one, and the connection callbacks only log.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dradania.cwd.swpartner.Service.DeviceManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;

public class WearCardSender implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{
    private static WearCardSender instance = null;
    GoogleApiClient client = null;
    private WearCardSender() {
    }

    public static WearCardSender getInstance(){
        if(null == instance){
            instance = new WearCardSender();
        }
        return instance;
    }
    public void connect(Context ctx){
        getClient(ctx);
    }
    /**
     * Returns without waiting for delivery; nothing is sent when the pairing node id is null or
     * empty.
     */
    public void sendCard(Context ctx, long recipeid
            , long expiration
            , Bitmap bitmap
            , int bid, String title, String msg1, String msg2
            , int kind, long arg1, long arg2, double darg1, double darg2, int strength
            , int imageId
            , double mapLati, double mapLong, int mapRadius){
        NowServiceLog.logEnter("BID = " + bid);

        String curPairNodeId = DeviceManager.getInstance()
                .getCurrentPairingNodeId(ctx);
        NowServiceLog.logInfo(
                " CurPairNodeId :" + curPairNodeId);
        if (!isBlank(curPairNodeId)) {
            Asset asset = null;
            if(null != bitmap) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // Compressed as lossless PNG; PNG ignores the quality argument of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);


                asset = Asset.createFromBytes(baos.toByteArray());
            }

            // Every card uses this same path, so each put replaces the previous card's data item
            // instead of adding a new one.
            PutDataMapRequest dataMap = PutDataMapRequest.create("/dataApi/now/card/");

            dataMap.getDataMap().putLong("recipeid", recipeid);
            dataMap.getDataMap().putString("nodeid", curPairNodeId);
            dataMap.getDataMap().putLong("expiration", expiration);
            // A card carries either the image asset with nowmsg 8 or an imageId with nowmsg 5,
            // never both.
            if(null != asset) {
                dataMap.getDataMap().putAsset("assets", asset);
                dataMap.getDataMap().putInt("nowmsg", 8);
            }
            else{
                dataMap.getDataMap().putInt("imageId", imageId);
                dataMap.getDataMap().putInt("nowmsg", 5);
            }
            dataMap.getDataMap().putInt("bid", bid);
            dataMap.getDataMap().putString("title", title);
            dataMap.getDataMap().putString("msg1", msg1);
            dataMap.getDataMap().putString("msg2", msg2);

            dataMap.getDataMap().putInt("kind", kind);
            dataMap.getDataMap().putLong("arg1", arg1);
            dataMap.getDataMap().putLong("arg2", arg2);
            dataMap.getDataMap().putDouble("darg1", darg1);
            dataMap.getDataMap().putDouble("darg2", darg2);
            dataMap.getDataMap().putInt("strength", strength);

            dataMap.getDataMap().putDouble("mapLati", mapLati);
            dataMap.getDataMap().putDouble("mapLong", mapLong);
            dataMap.getDataMap().putInt("mapRadius", mapRadius);

            // The send time makes each request's content differ from the last one, so a card with
            // identical fields still counts as a change to the item.
            dataMap.getDataMap().putLong("send_time",System.currentTimeMillis());

            PutDataRequest putDataReq = dataMap.asPutDataRequest();
            Thread thread = new Thread(new SendCardTask(this, ctx, putDataReq));
            thread.start();
        }
        else{
            NowServiceLog.logInfo(" pairNode is null");
        }
        NowServiceLog.logExit();
    }

    /**
     * Only null and "" count as blank; whitespace such as " " does not.
     */
    public boolean isBlank (String str) {
        return str == null || "".equals(str);
    }

    public GoogleApiClient getClient(Context ctx) {
        if (client == null) {
            NowServiceLog.logDebug(" mGoogleApiClient == null");
            client = new GoogleApiClient.Builder(ctx)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Wearable.API)
                    .build();
        }
        NowServiceLog.logDebug("connect to GoogleApiClient flag 1 = " + client.isConnected());

        // The connect runs on its own thread, so this method returns the client at once, possibly
        // still unconnected; SendCardTask goes on with it either way.
        if (!client.isConnected()) {
            Thread thread = new Thread(new ClientConnectTask(this));
            thread.start();
        }

        return client;
    }

    /**
     * client is used without a null check, so this must follow a getClient or connect call;
     * afterwards, getClient builds a fresh client.
     */
    public void disconnect() {
        client.disconnect();
        client.unregisterConnectionCallbacks(this);
        client.unregisterConnectionFailedListener(this);
        client = null;
    } // disconnect

    @Override
    public void onConnected(Bundle bundle) {
        NowServiceLog.logDebug();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        NowServiceLog.logDebug();

    }

    @Override
    public void onConnectionSuspended(int i) {
        NowServiceLog.logDebug();
    }
}

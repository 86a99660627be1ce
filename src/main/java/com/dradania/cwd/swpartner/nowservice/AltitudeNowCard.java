/*
 * Sends an altitude card (type 23) that carries the phone's current position. writeCard casts the
 * context to SmartPlusNowService, fetches a latitude and longitude pair, stores it in the fields
 * and sends it with the radius. When no location comes back, only a debug line is logged and
 * nothing is sent. The icon depends on the inherited condition, which is set through setCondition
 * before writing.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import com.dradania.cwd.swpartner.R;

public class AltitudeNowCard extends NowCard {
    //フラグ
    private int flag = 0;

    private double longitude = 0.0;
    private double latitude = 0.0;
    /**
     * Sent as the last argument of the card; it stays 15 unless setRadius changes it.
     */
    private int radius = 15;

    //コンストラクタ
    public AltitudeNowCard(Context context, int cardId) {
        this.cardId = cardId;
    }

    //カードタイプ取得処理
    @Override
    int getCardType() {
        return 23;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    //Wearメッセージ送信処理
    @Override
    void writeCard(Context context, int targetNodeId, long now, long data1, long data2, double data3, double data4) {
        NowServiceLog.logExit();
        int icon;

        // コンディションによりアイコンを切り替える
        if (2 == condition) {
            icon = 15;
        } else {
            icon = 16;
        }

        // The context must be the SmartPlusNowService itself, or this cast throws
        // ClassCastException.
        SmartPlusNowService service = (SmartPlusNowService) context;

        double[] gpsLocationData;//index 0 : latitude , 1 : longtitude
        gpsLocationData = service.broadcastLocation();

        if (gpsLocationData != null) {

            // get the location data
            latitude = gpsLocationData[0];
            // The fields keep the last received position when a later fetch returns null.
            longitude = gpsLocationData[1];

            NowServiceLog.logDebug("=== GPS data   lati : " + latitude + " , long : " + longitude + " , radius : " + radius);

            try {
                WearCardSender.getInstance().sendCard(context, cardId, now, null, 23, context.getString(R.string.sps_altitude), "", "", condition, 0L, 0L,
                        0.0, 0.0, targetNodeId, icon, latitude, longitude, radius);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else {
            //can't get the gps data
            NowServiceLog.logDebug("error , can not get the gpsLocationData!");
        }
        NowServiceLog.logEnter();
    }

    //フラグセット
    void setFlag(int flag) {
        this.flag = flag;
    }
}

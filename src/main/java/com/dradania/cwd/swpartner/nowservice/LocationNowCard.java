/*
 * Sends a current location card (type 25) with the phone's position and the radius set through
 * setRadius. writeCard fetches a latitude and longitude pair from the SmartPlusNowService, which
 * the context must be, and picks the message text from the condition code passed in data1. When no
 * location comes back, only a debug line is logged and nothing is sent.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import com.dradania.cwd.swpartner.R;

public class LocationNowCard extends NowCard {
    // 半径
    private int radius = 0;
    private double latitude = 0.0;
    private double longitude = 0.0;

    // コンストラクタ
    public LocationNowCard(Context context, int cardId) {
        this.cardId = cardId;
    }

    // カードタイプ取得処理
    @Override
    int getCardType() {
        return 25;
    }

    // 半径セット
    public void setRadius(int radius) {
        this.radius = radius;
    }

    // Wearメッセージ送信処理
    @Override
    void writeCard(Context context, int targetNodeId, long now, long data1, long data2, double data3, double data4) {
        NowServiceLog.logExit();

        // Throws ClassCastException if the context is not the SmartPlusNowService.
        SmartPlusNowService service = (SmartPlusNowService) context;

        double[] gpsLocationData;//[0]:latitude, [1]:longtitude
        gpsLocationData = service.broadcastLocation();

        if (gpsLocationData != null) {
            latitude = gpsLocationData[0];
            longitude = gpsLocationData[1];

            NowServiceLog.logDebug("===== B25 : Condition " + data1);
            NowServiceLog.logDebug("=== GPS data   lati : " + latitude + " , long : " + longitude + " , radius : " + radius);

            // 文章セット
            String msgText = "";
            // 1 selects the out-of-circle text, 2 the in-circle text and 3 the at-time text. Any
            // other value is only logged, and the card is still sent with an empty message.
            switch ((int) data1) {
                case 1:
                    msgText = context.getString(R.string.sps_out_circle);
                    break;
                case 2:
                    msgText = context.getString(R.string.sps_in_circle);
                    break;
                case 3:
                    msgText = context.getString(R.string.sps_at_time);
                    break;
                default:
                    NowServiceLog.logDebug("=== out of condition range : " + data1);
                    break;
            }

            NowServiceLog.logDebug("msg text : " + msgText);

            //アイコン設定
            int condition = 17;

            try {
                WearCardSender.getInstance().sendCard(context, cardId, now, null, 25, context.getString(R.string.sps_current_location), msgText, "", 0, 0L, 0L, 0.0, 0.0, targetNodeId, condition, latitude, longitude, radius);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else {
            NowServiceLog.logDebug("error , can not get the gpsLocationData!");
        }
        NowServiceLog.logEnter();
    }
}

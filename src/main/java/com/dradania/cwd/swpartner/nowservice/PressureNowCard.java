/*
 * Sends an air pressure card (type 6) in one of two modes. Mode 1 shows the current pressure with
 * icon 7 and a trend value of 0; any other mode shows rising or falling from the stored trend. The
 * pressure reading itself comes from data3.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import com.dradania.cwd.swpartner.R;

public class PressureNowCard extends NowCard {
    private int mode = 0;
    private int trend = 0;

    //コンストラクタ
    public PressureNowCard(Context context, int cardId) {
        this.cardId = cardId;
    }

    //カードタイプ取得処理
    @Override
    int getCardType() {
        return 6;
    }

    //モードセット
    void setPressureMode(int mode) {
        this.mode = mode;
    }

    //Wearメッセージ送信処理
    @Override
    void writeCard(Context context, int targetNodeId, long now, long data1, long data2, double data3, double data4) {
        NowServiceLog.logExit();
        String header;
        int qualifier, trendValue;

        if (1 == this.mode) {
            header = context.getString(R.string.sps_current_air_pressure);
            qualifier = 7;
            trendValue = 0;
        } else {
            trendValue = this.trend;
            // Trend 1 means rising with icon 24; any other trend, including the default 0, is
            // shown as falling with icon 25.
            if (1 == this.trend) {
                header = context.getString(R.string.sps_rising);
                qualifier = 24;
            } else {
                header = context.getString(R.string.sps_falling);
                qualifier = 25;
            }
        }

        try {
            // The mode goes in the kind slot and the trend value in the first long slot, so the
            // watch receives both along with the header.
            WearCardSender.getInstance().sendCard(context, cardId, now, null, 6, header, "",
                    "", this.mode, trendValue, 0L, data3, 0.0, targetNodeId, qualifier, 0.0, 0.0, 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        NowServiceLog.logEnter();
    }

    /**
     * Returns the mode last stored by setPressureMode; it is 0 until that is called.
     */
    int getPressureMode() {
        return mode;
    }

    void setTrend(int trend) {
        this.trend = trend;
    }
}

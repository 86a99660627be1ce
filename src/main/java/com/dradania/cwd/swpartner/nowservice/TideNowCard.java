/*
 * Sends a time-until-tide card (type 19). Its title and icon come from the tide state stored
 * through setTideState, and data1, logged as the target time, and data2 are passed through as
 * values.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import com.dradania.cwd.swpartner.R;

public class TideNowCard extends NowCard {

    //潮汐状態
    private int stateTide = 0;

    //コンストラクタ
    public TideNowCard(Context context, int cardId) {
        this.cardId = cardId;
    }

    //カードタイプ取得処理
    @Override
    int getCardType() {
        return 19;
    }

    //潮汐状態セット
    public void setTideState(int stateTide) {
        this.stateTide = stateTide;
    }

    //Wearメッセージ送信処理
    @Override
    void writeCard(Context context, int targetNodeId, long now, long data1, long data2, double data3, double data4) {
        NowServiceLog.logDebug("===== tideTargetTime : " + data1);

        int icon;
        String headerTitle;

        // State 1 means low tide with icon 11 and state 2 means high tide with icon 12. Any other
        // state, including the default 0, is only logged and nothing is sent.
        if (1 == stateTide) {
            icon = 11;
            headerTitle = context.getString(R.string.sps_till_low_tide);
        } else if (2 == stateTide) {
            icon = 12;
            headerTitle = context.getString(R.string.sps_till_high_tide);
        } else {
            NowServiceLog.logDebug(" condition is out of range : " + stateTide);
            return;
        }


        try {
            // data2 goes in the first long slot and data1 in the second, the reverse of their
            // parameter order.
            WearCardSender.getInstance().sendCard(context, cardId, now, null, 19, headerTitle, context.getString(R.string.sps_rest_tide), "", 0, data2, data1,
                    0.0, 0.0, targetNodeId, icon, 0.0, 0.0, 0);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        NowServiceLog.logDebug("Now Card Wrote.");
    }
}

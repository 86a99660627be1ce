/*
 * Sends a fishing time card (type 4) with fixed title and text strings, the value from data1 and
 * icon 4; no stored state is used.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import com.dradania.cwd.swpartner.R;

public class FishingNowCard extends NowCard {

    //コンストラクタ
    public FishingNowCard(Context context, int cardId) {
        this.cardId = cardId;
    }

    //カードタイプ取得処理
    @Override
    int getCardType() {
        return 4;
    }

    //Wearメッセージ送信処理
    @Override
    void writeCard(Context context, int targetNodeId, long now, long data1, long data2, double data3, double data4) {
        try {
            // Only data1 is passed on; data2 to data4 are ignored. A NullPointerException from the
            // send is printed, and the debug line still runs.
            WearCardSender.getInstance().sendCard(context, cardId, now, null, 4, context.getString(R.string.sps_till_fishing_time),
                    context.getString(R.string.sps_rest_fs_time), "", 0, data1, 0L,
                    0.0, 0.0, targetNodeId, 4, 0.0, 0.0, 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        NowServiceLog.logDebug("Now Card Wrote.");
    }
}

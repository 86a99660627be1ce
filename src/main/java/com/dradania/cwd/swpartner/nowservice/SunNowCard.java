/*
 * Sends a time-until-sunrise or time-until-sunset card (type 5). The stored state picks the title
 * and icon, and data1 and data2 are passed through as the card's long values, with data2 logged as
 * the target time.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import com.dradania.cwd.swpartner.R;

public class SunNowCard extends NowCard {
    /**
     * 1 means sunrise; any other value is shown as sunset.
     */
    private int state = 0;//SUNRISE / SUNSET

    //コンストラクタ
    public SunNowCard(Context context, int cardId) {
        this.cardId = cardId;
    }

    //カードタイプ取得処理
    @Override
    int getCardType() {
        return 5;
    }

    //ステータスセット
    void setSunEvent(int state) {
        this.state = state;
    }

    //Wearメッセージ送信処理
    @Override
    void writeCard(Context context, int targetNodeId, long now, long data1, long data2, double data3, double data4) {
        NowServiceLog.logExit();
        String text = context.getString(R.string.sps_rest_sun);
        String title;
        int qualifier;

        // State 1 gives the sunrise title with icon 5, and anything else gives the sunset title
        // with icon 6. The state itself is also sent in the kind slot.
        if (1 == this.state) {
            title = context.getString(R.string.sps_till_sunrize);
            qualifier = 5;
        } else {
            title = context.getString(R.string.sps_till_sunset);
            qualifier = 6;
        }

        NowServiceLog.logDebug("==== now targetTime : " + data2);
        NowServiceLog.logDebug("=== title : " + title);

        try {
            WearCardSender.getInstance().sendCard(context, cardId, now, null, 5, title, text,
                    "", state, data1, data2, 0.0, 0.0, targetNodeId, qualifier, 0.0, 0.0, 0);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        NowServiceLog.logEnter();
    }
}

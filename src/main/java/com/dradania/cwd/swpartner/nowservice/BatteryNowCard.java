/*
 * Sends a phone battery card (type 26). The icon is chosen from the battery level passed in data1,
 * and the same level is also sent as the card's long value.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import com.dradania.cwd.swpartner.R;

public class BatteryNowCard extends NowCard {

    //コンストラクタ
    public BatteryNowCard(Context context, int cardId) {
        this.cardId = cardId;
    }

    //カードタイプ取得処理
    @Override
    int getCardType() {
        return 26;
    }

    //Wearメッセージ送信処理(B26)
    @Override
    void writeCard(Context context, int targetNodeId, long now, long data1, long data2, double data3, double data4) {
        NowServiceLog.logExit();
        int icon;
        // data1 is cast to int before matching. Only the levels 5, 10, 20, 30, 40 and 50 map to
        // icons 18 to 23; for example, data1 = 30 gives icon 21. Any other level is logged as an
        // error and no card is sent.
        switch ((int) data1) {
            case 5:
                icon = 18;
                break;
            case 10:
                icon = 19;
                break;
            case 20:
                icon = 20;
                break;
            case 30:
                icon = 21;
                break;
            case 40:
                icon = 22;
                break;
            case 50:
                icon = 23;
                break;
            default:
                NowServiceLog.logError("Illegal Param.");
                return;
        }

        try {
            // A NullPointerException from the send is printed, and the debug line after it still
            // runs.
            WearCardSender.getInstance().sendCard(context, cardId, now, null, 26, context.getString(R.string.sps_phone_battery),
                    "", "", 0, data1, 0L, 0.0, 0.0, targetNodeId, icon, 0.0, 0.0, 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        NowServiceLog.logDebug("Now Card Wrote.");
        NowServiceLog.logEnter();
    }
}

/*
 * Builds an activity card for the watch from values stored through the setters and sends it
 * through WearCardSender as card type 22. writeCard reads mode, kind, activityIndex, value and
 * elapsed, and ignores data1 to data4, so every setter a caller needs must run before writeCard.
 * From those fields it picks a title string, the kind code sent to the watch and an icon
 * condition.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import com.dradania.cwd.swpartner.R;

public class ActivityNowCard extends NowCard {
    //種別
    private int kind = 0;
    //種別数値
    private long value = 0;
    //モード
    private int mode = 0;
    //経過時間
    private long elapsed = 0;
    //Activity index
    private int activityIndex = -1;

    //コンストラクタ
    public ActivityNowCard(Context context, int cardId) {
        // The context argument is not kept; writeCard receives its own context.
        this.cardId = cardId;
    }

    //カードタイプ取得処理
    @Override
    int getCardType() {
        return 22;
    }

    //種別セット
    void setKind(int kind) {
        this.kind = kind;
    }

    //種別数値セット
    void setValue(long value) {
        this.value = value;
    }

    //Wearメッセージ送信処理
    @Override
    void writeCard(Context context, int targetNodeId, long now, long data1, long data2, double data3, double data4) {
        NowServiceLog.logExit();
        String target = null;
        int nowKind = 0;
        long elapsedTime = 0;
        int condition = 0;
        // Mode 0 shows a total: kind 1 gives the calories title with condition 13, any other kind
        // gives the daily total title with condition 14, and the kind is sent unchanged.
        if (0 == mode) {

            // タイトルセット
            if (1 == this.kind) {
                target = context.getString(R.string.sps_calories_burned);
                condition = 13;
            } else {
                target = context.getString(R.string.sps_daily_total);
                condition = 14;
            }
            nowKind = this.kind;

        } else {

            // In any other mode the title comes from activityIndex 0, 1 or 2; any other index,
            // including the default -1, leaves target null.
            switch (activityIndex) {
                case 0:
                    target = context.getString(R.string.sps_in_activity_C1);
                    break;
                case 1:
                    target = context.getString(R.string.sps_in_activity_C2);
                    break;
                case 2:
                    target = context.getString(R.string.sps_in_activity_C3);
                    break;
                default:
                    break;
            }
            elapsedTime = elapsed;

            // In this mode the kind is remapped, so kind 1 is sent as 3 and any other kind as 2,
            // while the conditions stay 13 and 14.
            if (1 == this.kind) {
                nowKind = 3;
                condition = 13;
            } else {
                nowKind = 2;
                condition = 14;
            }
        }

        try {
            // value always goes in the first long slot; the elapsed time goes in the second only
            // outside mode 0. A NullPointerException from the send is printed and the method
            // carries on.
            WearCardSender.getInstance().sendCard(context, cardId, now, null, 22, target, "", "", nowKind, value, elapsedTime,
                    0.0, 0.0, targetNodeId, condition, 0.0, 0.0, 0);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        NowServiceLog.logEnter();
    }

    //モードセット
    void setMode(int mode) {
        this.mode = mode;
    }

    //経過時間セット
    void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    //Activity index セット
    void setActivityIndex(int activityIndex) {
        this.activityIndex = activityIndex;
    }
}

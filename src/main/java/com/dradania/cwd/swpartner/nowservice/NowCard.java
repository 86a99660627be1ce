/*
 * Base type for each card sent to the watch. Subclasses keep their card id and state in these
 * fields and implement writeCard and getCardType; callers store state through the setters first
 * and then call writeCard.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

public abstract class NowCard {
    //カードID
    protected int cardId = 0;

    //コンディション
    protected int condition = 0;

    //画像ﾌﾟﾚﾋﾞｭｰ画像パス
    protected String imagePath = null;

    //メッセージ文言
    protected String text = null;

    //アプリタイプ
    protected int appType = 0;

    //Wearメッセージ送信処理
    abstract void writeCard(Context context, int targetNodeId, long now, long data1, long data2, double data3, double data4);

    //カードタイプ取得処理
    abstract int getCardType();

    //コンディションセット
    protected void setCondition(int condition) {
        this.condition = condition;
    }

    //アプリタイプセット
    protected void setAppType(int appType) {
        this.appType = appType;
    }
}

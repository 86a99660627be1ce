/*
 * Sends a recipe picture card (type 15) built from the inherited imagePath and text. writeCard
 * treats imagePath either as a number that names a built-in icon or as a file name in app-private
 * storage, which it decodes into a Bitmap. resolveText swaps two key strings for localized
 * reminder texts. Nothing is sent when imagePath is null, when the number is out of range or when
 * the file cannot be decoded, so setImagePath and setText must run before writeCard.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dradania.cwd.swpartner.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;

public class ImageNowCard extends NowCard {

    //コンストラクタ
    public ImageNowCard(Context context, int cardId) {
        this.cardId = cardId;
    }

    /**
     * Returns defaultText unchanged unless it equals one of the two reminder keys, in which case
     * the matching string resource is returned.
     */
    private String resolveText(final Context context, final String defaultText) {
        NowServiceLog.logExit();
        String newText = defaultText;

        try {
            // When text is null, the equals call throws NullPointerException, and the catch below
            // turns the result into a single space.
            if (defaultText.equals("NOW_ACT_REMIND_TEXT_REST_KEY")) {
                newText = context.getString(R.string.now_recd_recipe_remind_rest);
            } else if ("NOW_ACT_REMIND_TEXT_CHARGE_KEY".equals(defaultText)) {
                newText = context.getString(R.string.now_recd_recipe_remind_charge);
            }
        } catch (NullPointerException e) {
            NowServiceLog.logDebug("in xml,string not set.");
            newText = " ";
        }

        NowServiceLog.logEnter(" result:" + newText);
        return newText;
    }

    /**
     * Uses a one-element array as an out parameter. On success the parsed number is stored in
     * intDst[0] and true is returned; on NumberFormatException the slot keeps its previous value
     * and false is returned.
     */
    private boolean parseIntParam(String src, int[] intDst) {
        NowServiceLog.logExit();
        boolean ret = true;
        try {
            intDst[0] = Integer.parseInt(src);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            ret = false;
        }
        NowServiceLog.logEnter(" result:" + ret + " out:" + intDst[0]);
        return ret;
    }

    //カードタイプ取得処理
// 15:ﾚｼﾋﾟ連携(写真表示のみ)
    @Override
    int getCardType() {
        return 15;//レシピ写真のみ
    }

    //Wearメッセージ送信処理
    @Override
    void writeCard(Context context, int targetNodeId, long now, long data1, long data2, double data3, double data4) {
        NowServiceLog.logExit();

        Bitmap bitmap = null;
        // This slot holds parseIntParam's output. It starts at 0, so the file-path branch sends
        // icon 0.
        int[] intParam = new int[1];

        //[画像 or (画像番号 or 画像なし)]ﾊﾟｽのチェック
        if (null != this.imagePath) {
            NowServiceLog.logDebug("msg:" + this.text + " img:" + this.imagePath);

            if (true == parseIntParam(this.imagePath, intParam)) {
                //画像番号をアイコン番号に変換(2:9, 1:10, 0:0)
                if (2 == intParam[0]) {
                    intParam[0] = 9;
                } else if (1 == intParam[0]) {
                    intParam[0] = 10;
                } else if (0 != intParam[0]) {
                    NowServiceLog.logError(" illegal param");
                    return;
                } else {
                    intParam[0] = 0;
                }
            } else {
                //画像パスが数値変換できないので ﾌｧｲﾙﾊﾟｽと判断する
                //ﾌｧｲﾙの読み込み
                try {
                    // openFileInput reads from the app's private files directory. decodeStream
                    // returns null for data it cannot decode, and the null check below handles
                    // that case.
                    bitmap = BitmapFactory.decodeStream(new BufferedInputStream(context.openFileInput(this.imagePath)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (null == bitmap) {
                    NowServiceLog.logError(" illegal file");
                    return;
                }
            }
            String recipeTitle = resolveText(context, this.text);

            try {
                // The card carries either the bitmap or an icon number: a numeric path leaves
                // bitmap null, and a file path leaves the icon at 0.
                WearCardSender.getInstance().sendCard(context, cardId, now, bitmap, 15, "", recipeTitle, "", 0, 0L, 0L,
                        0.0, 0.0, targetNodeId, intParam[0], 0.0, 0.0, 0);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                // The bitmap is recycled in finally, so its pixel memory is released whether or
                // not the send threw.
                if (null != bitmap) {
                    bitmap.recycle();
                }
            }
            NowServiceLog.logDebug("Now Card Wrote.");
        }
        NowServiceLog.logEnter();
    }

    //画像ﾊﾟｽセット
    void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    //文章セット
    void setText(String text) {
        this.text = text;
    }
}

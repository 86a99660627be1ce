/*
 * Sizes and places the tool and app buttons and labels over the tab image, then shows them and
 * refreshes the app icon. It scales from the base image's pixel size to the tab view's measured
 * size, so it must run after the tab image has been laid out; ButtonFragment.showWhenReady posts
 * it to the UI thread. Margins and button sizes are fixed fractions of the scaled image, and the
 * label text size is estimated from the room the tab leaves against the measured label.
 */
package com.dradania.cwd.swpartner.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradania.cwd.swpartner.R;

class LayoutButtonsTask implements Runnable {
    final ButtonFragment owner;

    LayoutButtonsTask(ButtonFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Context appContext = owner.activity.getApplicationContext();
        Bitmap bitmap = BitmapFactory.
                decodeResource(appContext.getResources(),
                        R.drawable.button_setting_base);
        Bitmap toolButtonResource = BitmapFactory.
                decodeResource(appContext.getResources(),
                        R.drawable.ic_feildtool_button);

        // 素の画像サイズと表示サイズから拡大縮小率を割り出し
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each factor is displayed size over source size. For example, a 1080 px wide view showing
        // a 540 px wide image gives scaleWidth 2.0.
        float scaleWidth = ((float) owner.tabImage.getWidth()) / width;
        float scaleHeight = ((float) owner.tabImage.getHeight()) / height;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Decoded at full resolution so an enlarged display is not built from a subsampled
        // bitmap.
        int scale = 1;

        // RGB_565 stores 2 bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;


        // The bitmap is decoded again only when it is missing or was recycled in onDetach, so
        // repeated runs reuse it.
        if (owner.backgroundBitmap == null
                || owner.backgroundBitmap.isRecycled()) {
            owner.backgroundBitmap = BitmapFactory.decodeResource(
                    owner.getResources(), R.drawable.button_setting_base, options);
        }

        owner.tabImage.setImageBitmap(owner.backgroundBitmap);

        // 縦横のうち小さい方の倍率を使う
        float commonScale = scaleWidth;
        // Uses the smaller factor, and a tie goes to scaleHeight. For example, 2.0 wide and 1.5
        // high gives 1.5.
        if (!(scaleWidth < scaleHeight)) {
            commonScale = scaleHeight;
        }

        // 中央寄り
        int widthInPixel = (int) (commonScale * (width / 2 / 2.16));
        // 上側にツール、下側にアプリのボタン・テキストを配置
        double upperHeightInPixel = scaleHeight * (height / 4.2);
        // Heights use scaleHeight alone, not commonScale, so vertical placement follows the view's
        // height even when width limits the scale.
        double lowerHeightInPixel = scaleHeight * (height / 1.33);
        double appLabelBottomInPixel = scaleHeight * (height / 3.94);

        int toolTextWidth, tEdge, aEdge;
        int tLeft, aLeft;

        float textSize;
        int sizePixels;

        Paint textPaint = new Paint();

        // Picks the tighter axis. For example, a 900x1376 tab gives 200 against 100, so the height
        // branch runs.
        if (owner.tabImage.getWidth() / 4.5 < owner.tabImage.getHeight() / 13.76) {
            // X軸が小さい場合は文字の幅を計測
            textPaint.setTextSize(owner.toolLabel.getTextSize());
            toolTextWidth = (int) textPaint.measureText((String) owner.toolLabel.getText());
            textSize = toolTextWidth;
            sizePixels = (int) (owner.tabImage.getWidth() / 4.5);

        } else {
            // Y軸が小さい場合は文字の高さを計測
            textSize = owner.toolLabel.getHeight();
            sizePixels = (int) (owner.tabImage.getHeight() / 13.76);
        }

        // ボタン群のmargin比率からフォントサイズを推定
        int toolTextSize = Math.round((sizePixels / textSize) * 30);

        // Applied provisionally so the label can be measured again at the new size. Integer
        // division means 61 gives 30 + 0.5 = 30.5 dip.
        owner.toolLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, toolTextSize / 2 + 0.5f);
        textPaint.setTextSize(owner.toolLabel.getTextSize());

        if (owner.tabImage.getWidth() / 4.5 < owner.tabImage.getHeight() / 13.76) {
            // X軸が小さい場合は文字の幅を計測
            toolTextWidth = (int) textPaint.measureText((String) owner.toolLabel.getText());
            textSize = toolTextWidth;
        } else {
            // Y軸が小さい場合は文字の高さを計測
            textSize = owner.toolLabel.getHeight();
        }

        // 推定サイズが基準(30)を超え、かつ収まる場合のみ適用
        if (toolTextSize > 30 && textSize <= sizePixels) {
            owner.toolLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, toolTextSize /
                    2 + 0.5f);
            owner.appLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, toolTextSize /
                    2 + 0.5f);
        } else {
            // In the fallback, 30/2 is the integer 15, so both labels get 15.5 dip.
            owner.toolLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30 /
                    2 + 0.5f);
            owner.appLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30 /
                    2 + 0.5f);
        }

        // Buttons are the icon resource at 1.5 times its pixel size, scaled by the single
        // commonScale so the icon keeps its aspect ratio.
        int buttonHeight = (int) (toolButtonResource.getHeight() * 1.5 * commonScale);
        int buttonWidth = (int) (toolButtonResource.getWidth() * 1.5 * commonScale);

        // The right margin, and for the app button also the bottom margin, is 5% of the tab
        // height.
        tEdge = (int) (owner.tabImage.getHeight() * 0.05);
        aEdge = tEdge;

        // Both columns start right of centre by widthInPixel, so the tool and app items line up
        // vertically.
        tLeft = owner.tabImage.getWidth() / 2 + widthInPixel;
        aLeft = tLeft;

        // 左、上、右、下の順にMarginを指定
        RelativeLayout.LayoutParams tLayoutParam =
                (RelativeLayout.LayoutParams) owner.toolLabel.getLayoutParams();
        tLayoutParam.setMargins(tLeft, (int) upperHeightInPixel, tEdge, 0);
        owner.toolLabel.setLayoutParams(tLayoutParam);
        RelativeLayout.LayoutParams aLayoutParam =

                (RelativeLayout.LayoutParams) owner.appLabel.getLayoutParams();
        // The app label is placed by a bottom margin, while the tool label uses a top margin.
        aLayoutParam.setMargins(aLeft, 0, aEdge, (int) appLabelBottomInPixel);
        owner.appLabel.setLayoutParams(aLayoutParam);

        // ツールボタンはテキストの真上に配置
        RelativeLayout.LayoutParams tLayoutButton = new RelativeLayout.
                LayoutParams(buttonWidth, buttonHeight);
        // For example, a label top at 300 px and a 120 px tall button put the button's top at 180
        // px.
        tLayoutButton.setMargins(tLeft, (int) upperHeightInPixel - buttonHeight,
                tEdge, 0);
        owner.toolButton.setLayoutParams(tLayoutButton);

        RelativeLayout.LayoutParams aLayoutButton = new RelativeLayout.

                LayoutParams(buttonWidth, buttonHeight);
        aLayoutButton.setMargins(aLeft, (int) lowerHeightInPixel, aEdge, aEdge);
        owner.appButton.setLayoutParams(aLayoutButton);

        owner.rootView.requestLayout();

        // ボタン等のパーツを表示
        owner.toolLabel.setVisibility(View.VISIBLE);
        owner.toolButton.setVisibility(View.VISIBLE);

        owner.appLabel.setVisibility(View.VISIBLE);
        owner.appButton.setVisibility(View.VISIBLE);
        // Set before refreshSelection so that later showWhenReady calls skip this layout pass.
        owner.layoutReady = true;

        // アプリ情報をRefresh
        owner.refreshSelection();
    }
}

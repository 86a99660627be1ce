/*
 * Sizes and places the four category labels and three guide images of the owning NowCardFragment.
 * It compares the card image with a reference drawable to get a scale ratio, then derives one
 * label text size from the card's shorter side and the trek label's measured width, and applies
 * that size to all four labels. It then calls placeText and placeImage with the scaled guide size
 * and finally makes the card images visible. It runs on the Handler that DelayedPoster posts to
 * and reaches every view through poster.owner.
 */
package com.dradania.cwd.swpartner.recipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.dradania.cwd.swpartner.R;

class TextScaleRunnable implements Runnable {
    final DelayedPoster poster;

    TextScaleRunnable(DelayedPoster p) {
        poster = p;
    }

    @Override
    public void run() {
        // poster.owner.activity must already be set here, or this line throws
        // NullPointerException.
        Context c = poster.owner.activity.getApplicationContext();
        Bitmap mTextBitmap = BitmapFactory
                .decodeResource(c.getResources(), R.drawable.now_category_trecking);

        // Only the reference bitmap's size is needed, so the bitmap is recycled right after
        // reading it.
        int mCardTextWidth = mTextBitmap.getWidth();
        int mCardTextHeight = mTextBitmap.getHeight();
        if (mTextBitmap != null) {
            mTextBitmap.recycle();
        }

        // Scale factor of the card image against the reference drawable (smaller of both axes)
        float cardTextRatio = ((float) poster.owner.trekImage.getWidth())
                / ((float) mCardTextWidth);
        // For example, a 300x200 card image against a 150x50 reference gives ratios 2.0 and 4.0,
        // and the smaller, 2.0, is kept.
        float temp = ((float) poster.owner.trekImage.getHeight())
                / ((float) mCardTextHeight);
        if (cardTextRatio >= temp) {
            cardTextRatio = temp;
        }
        Paint paint = new Paint();
        paint.setTextSize(poster.owner.trekText.getTextSize());
        // The int cast truncates the measured width to whole pixels.
        float fontLength = (int) paint.measureText((String) poster.owner.trekText
                .getText());
        // temp is reused from here on as the card image's shorter side.
        if (poster.owner.trekImage.getWidth() < poster.owner.trekImage.getHeight()) {
            temp = poster.owner.trekImage.getWidth();
        } else {
            temp = poster.owner.trekImage.getHeight();
        }
        // With a 200 px shorter side and a 150 px label, mTextScale = round(24 * 200/150 * 0.8) =
        // round(25.6) = 26, giving 26/2 + 0.5 = 13.5 dip. Integer division rounds odd scales down,
        // so 25 gives 12.5.
        int mTextScale = Math.round(24 * (temp / fontLength) * 0.8f);
        // The trial size is applied to the trek label and measured again; getTextSize returns
        // pixels, so Paint measures at the new size.
        poster.owner.trekText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextScale / 2 + 0.5f);
        paint.setTextSize(poster.owner.trekText.getTextSize());
        fontLength = (int) paint.measureText((String) poster.owner.trekText.getText());
        // The scaled size is kept only if it exceeds the base of 24 and the re-measured label fits
        // the shorter side; otherwise all four labels fall back to 24/2 + 0.5 = 12.5 dip. In the
        // example above, 26 exceeds 24, so 13.5 dip stays if the label now measures under 200 px.
        if (24 < mTextScale && fontLength < temp) {
            poster.owner.trekText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    mTextScale / 2 + 0.5f);
            poster.owner.fishingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    mTextScale / 2 + 0.5f);
            poster.owner.cyclingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    mTextScale / 2 + 0.5f);
            poster.owner.othersText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    mTextScale / 2 + 0.5f);
        } else {
            poster.owner.trekText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24 / 2 + 0.5f);
            poster.owner.fishingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24 / 2 + 0.5f);
            poster.owner.cyclingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24 / 2 + 0.5f);
            poster.owner.othersText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24 / 2 + 0.5f);
        }
        // The guide drawable is decoded only for its dimensions and recycled at once.
        Bitmap myBitmap2 = BitmapFactory.decodeResource(
                c.getResources(), R.drawable.ic_measurement_guide);
        int myBitmapWidth2 = myBitmap2.getWidth();
        int myBitmapHeight2 = myBitmap2.getHeight();
        if (myBitmap2 != null) {
            myBitmap2.recycle();
        }

        // The guide size is scaled by the card ratio and truncated: a 40x60 guide with ratio 2.0
        // gives 80x120.
        final int width = (int) (myBitmapWidth2 * cardTextRatio);
        final int height = (int) (myBitmapHeight2 * cardTextRatio);

        // Each label and guide is positioned relative to its own category image but inside
        // trekLayout.
        poster.owner.placeText(poster.owner.trekText,
                poster.owner.trekImage, poster.owner.trekLayout);
        poster.owner.placeText(poster.owner.fishingText,
                poster.owner.fishingImage, poster.owner.trekLayout);
        poster.owner.placeText(poster.owner.cyclingText,
                poster.owner.cyclingImage, poster.owner.trekLayout);
        poster.owner.placeText(poster.owner.othersText,
                poster.owner.othersImage, poster.owner.trekLayout);

        poster.owner.placeImage(poster.owner.trekGuide, width, height,
                poster.owner.trekImage, poster.owner.trekLayout);
        poster.owner.placeImage(poster.owner.fishingGuide, width, height,
                poster.owner.fishingImage, poster.owner.trekLayout);
        poster.owner.placeImage(poster.owner.cyclingGuide, width, height,
                poster.owner.cyclingImage, poster.owner.trekLayout);

        // The card images are shown only at the end, after the labels and guides have their final
        // size and position.
        poster.owner.cardImageUp.setVisibility(View.VISIBLE);
        poster.owner.cardImage.setVisibility(View.VISIBLE);
    }
}

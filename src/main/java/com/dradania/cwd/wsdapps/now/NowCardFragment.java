/*
 * Shows a set of activity category cards, each an image with a text label and most with a small
 * measurement-guide icon, and reports which card was tapped. onCreateView inflates one of two
 * layouts depending on whether the model name contains modelKey, decodes every card bitmap and
 * registers this fragment as the click handler. A one-shot global layout listener then calls
 * layoutCards, which hops through a short timer back to the creating thread, rescales the labels,
 * positions labels with placeLabel and guide icons with placeGuideImage, and finally makes the
 * background visible. onClick forwards a numeric category to the CategoryListener or asks the host
 * activity for the measurement guide, then disableCardsBriefly blocks repeat taps for 100 ms. The
 * fragment must be attached to a SmartPlusTopActivity, because onAttach casts its context to that
 * class.
 */
package com.dradania.cwd.wsdapps.now;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.SmartPlusTopActivity;
import com.dradania.cwd.wsdapps.common.AppLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NowCardFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    /**
     * Substring searched for in modelName. A name containing it selects the older layout with four
     * cards (trek, fishing, cycling, others) and the F10 geometry branches. Any other name selects
     * the layout that adds water, surf and snow cards. The field is static, so all instances share
     * it.
     */
    private static String modelKey = "F10";  //モデルキー
    /**
     * Host activity, set in onAttach; onClick reads its permissionDialogPending flag.
     */
    private SmartPlusTopActivity activity = null;

    private LinearLayout backgroundLayout;
    /**
     * Reused for every bitmap decoded in onCreateView, so after it returns this field points only
     * at the last one decoded, the measurement-guide icon; onDetach recycles whatever it holds.
     */
    private Bitmap backgroundBitmap;

    /**
     * Container whose size the placement helpers use as the reference frame for card positions.
     */
    private View trekLayout;
    /**
     * Card row views; on the non-F10 layout, layoutCards gives each a height of one third of the
     * background. cardImageFour may be absent from the layout and is null-checked.
     */
    private View cardImageOne;
    private View cardImageTwo;
    private View cardImageThree;
    private View cardImageFour;

    private ImageView trekImage;
    private ImageView fishingImage;
    private ImageView cyclingImage;
    /**
     * Water and surf views can be null on the non-F10 layout, and all water, surf and snow views
     * stay null on the F10 layout. Code that touches them either checks for null or runs only on
     * the non-F10 path.
     */
    private ImageView waterImage;
    private ImageView surfImage;
    private ImageView snowImage;
    private ImageView othersImage;

    private ImageView trekGuide;
    private ImageView fishingGuide;
    private ImageView cyclingGuide;
    private ImageView waterGuide;
    private ImageView surfGuide;
    private ImageView snowGuide;

    private TextView trekText;
    private TextView fishingText;
    private TextView cyclingText;
    private TextView waterText;
    private TextView surfText;
    private TextView snowText;
    private TextView othersText;

    /**
     * Set false for each new view hierarchy in onCreateView and true on the first global layout
     * callback, so layoutCards runs once per created view even though the listener stays
     * registered.
     */
    private boolean sizesApplied;
    /**
     * Default used when the fragment is created without newInstance; it contains modelKey, so such
     * an instance uses the F10 layout.
     */
    private String modelName = "CASIO WSD-F10";

    public CategoryListener listener;
    /**
     * Returns the widest label width in pixels among the non-null label views, or 0 when all are
     * null. With im false each label is measured at its current text size without changing it.
     * With im true, measureScaledTextWidth first resizes the label from imsize, so this call
     * changes the views' text sizes as a side effect. The list is sorted ascending and its last
     * element is the maximum.
     */
    private float measureLongestText(boolean im,int imsize){
        List<Float> mTextlist = new ArrayList<Float>();
        if (trekText != null) {
          float size = !im ?  measureTextWidth(trekText.getTextSize(), (String) trekText.getText()) : measureScaledTextWidth(trekText,imsize);
          mTextlist.add(size);
          AppLog.logDebug("check trakingText : "+trekText.getText() + " size : "+size);
        }
        if (fishingText != null) {
          float size = !im ?  measureTextWidth(fishingText.getTextSize(), (String) fishingText.getText()) : measureScaledTextWidth(fishingText,imsize);
          mTextlist.add(size);
          AppLog.logDebug("check fishingText : "+fishingText.getText() + " size : "+size);
        }
        if (cyclingText != null) {
          float size = !im ?  measureTextWidth(cyclingText.getTextSize(), (String) cyclingText.getText()) : measureScaledTextWidth(cyclingText,imsize);
          mTextlist.add(size);
          AppLog.logDebug("check cyclingText : "+cyclingText.getText() + " size : "+size);
        }
        if (waterText != null) {
          float size = !im ?  measureTextWidth(waterText.getTextSize(), (String) waterText.getText()) : measureScaledTextWidth(waterText,imsize);
          mTextlist.add(size);
          AppLog.logDebug("check paddleText : "+waterText.getText() + " size : "+size);
        }
        if (surfText != null) {
          float size = !im ?  measureTextWidth(surfText.getTextSize(), (String) surfText.getText()) : measureScaledTextWidth(surfText,imsize);
          mTextlist.add(size);
          AppLog.logDebug("check surfText : "+surfText.getText() +" size : "+size );
        }
        if (snowText != null) {
          float size = !im ?  measureTextWidth(snowText.getTextSize(), (String) snowText.getText()) : measureScaledTextWidth(snowText,imsize);
          mTextlist.add(size);
          AppLog.logDebug("check snowText : "+snowText.getText() +" size : "+size);
        }
        if (othersText != null) {
          float size = !im ?  measureTextWidth(othersText.getTextSize(), (String) othersText.getText()) : measureScaledTextWidth(othersText,imsize);
          mTextlist.add(size);
          AppLog.logDebug("check otherText : "+othersText.getText() +" size : "+size);
        }

        // The list is empty only when no label views have been found, for example before
        // onCreateView.
        if (mTextlist.size() != 0) {
          Collections.sort(mTextlist);
          float longest = mTextlist.get(mTextlist.size() - 1);
          AppLog.logDebug("getLongestTextSize : " + longest);
          return longest;
        }
        return 0;
      }

    /**
     * Measures with a fresh Paint that has only the given pixel size set, so the TextView's own
     * typeface is not used; the width is truncated to a whole pixel before being returned as a
     * float.
     */
    private float measureTextWidth(float textSize, String text) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);

        return (int) textPaint.measureText(text);
    }

    /**
     * Creates the fragment and stores the listener and model name in fields. Both values live only
     * in fields, not in the fragment's arguments, so an instance built through the no-argument
     * constructor keeps the default model name and a null listener.
     */
    public static NowCardFragment newInstance(CategoryListener inidListener, String mName) {
        NowCardFragment f = new NowCardFragment();
        f.setListener(inidListener);
        f.modelName = mName;

        return f;
    }
    /**
     * Sets the label's size to 0.5 + setsize/2 in dip (unit 1 is TypedValue.COMPLEX_UNIT_DIP),
     * with setsize/2 in integer division, then measures at the resulting pixel size. For setsize
     * 29 the label becomes 0.5 + 14 = 14.5 dip, and that size stays on the view after this
     * returns.
     */
    private float measureScaledTextWidth(TextView text,int setsize){
      Paint textPaint = new Paint();
        text.setTextSize(1, (float) (0.5f + (setsize/2)));
      textPaint.setTextSize(text.getTextSize());
      return (int) textPaint.measureText((String) text.getText());
    }

    /**
     * Positions a guide icon of the given pixel size by setting FrameLayout margins from the
     * bounds of its card image, so the guide view's parent must accept FrameLayout.LayoutParams.
     * The non-F10 path picks one of two cases by the background's shape; the F10 path picks one by
     * whether the image is wider than tall.
     */
    private void placeGuideImage(ImageView guideView, int width, int height, View imageView, View layout) {
        AppLog.logMethodStart();
        AppLog.logDebug("mBackgroudImage : " + backgroundLayout.getWidth());
        if (modelName.indexOf(modelKey) == -1) {
            AppLog.logDebug("Tx30x");
            // With integer division, a 400x450 background gives 200 > 150 and takes this branch. A
            // 300x450 background gives 150 > 150, which is false, and falls through.
            if (backgroundLayout.getWidth() / 2 > backgroundLayout.getHeight() / 3) {
                //TX30X
                FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(width, height);
                // The row heights set in layoutCards take effect only at the next layout pass, so
                // the image's bounds still reflect the old row height; factor rescales them to a
                // row one third of the background high. Example: background height 450 and
                // trekLayout height 100 give pagerHeight 150 and factor 1.5.
                BigDecimal pagerHeight = BigDecimal.valueOf(backgroundLayout.getHeight()).divide(BigDecimal.valueOf(3), 15, BigDecimal.ROUND_HALF_UP);
                BigDecimal factor = pagerHeight.divide(BigDecimal.valueOf(layout.getHeight()), 15, BigDecimal.ROUND_HALF_UP);

                // Continuing the example, an image top of 10 gives a top margin of 15. An image 80
                // high and 200 wide at left 0 gives a scaled height of 120 and a left margin of
                // (200 - 120) / 2 + 0 = 40. That is the left edge of a square of the scaled height
                // centred in the image.
                float topMargin = factor.multiply(BigDecimal.valueOf(imageView.getTop())).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                BigDecimal imageHeight = factor.multiply(BigDecimal.valueOf(imageView.getHeight()));
                float leftMargin = ((BigDecimal.valueOf(imageView.getWidth())).subtract(imageHeight)).divide(BigDecimal.valueOf(2),15,BigDecimal.ROUND_HALF_UP).add(BigDecimal.valueOf(imageView.getLeft())).intValue();
                lps.setMargins((int) leftMargin, (int) topMargin, 0, 0);
                guideView.setLayoutParams(lps);
                AppLog.logDebug("top : " + topMargin);
                AppLog.logDebug("setLeft : " + leftMargin);
                return;
            }
            AppLog.logDebug("mImage.getWidth() < mImage.getHeight()");
            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(width, height);
            BigDecimal pagerHeight = BigDecimal.valueOf(backgroundLayout.getHeight()).divide(BigDecimal.valueOf(3), 15, BigDecimal.ROUND_HALF_UP);
            BigDecimal factor = pagerHeight.divide(BigDecimal.valueOf(layout.getHeight()), 15, BigDecimal.ROUND_HALF_UP);
            AppLog.logDebug("factor : " + factor);
            // Here the vertical offset is half of scaled height minus width, plus the scaled top;
            // the result is truncated to int when applied.
            float top = (((imageView.getHeight() * factor.floatValue()) - imageView.getWidth()) / 2) + (imageView.getTop() * factor.floatValue());
            lps.setMargins(imageView.getLeft(), (int) top, 0, 0);
            guideView.setLayoutParams(lps);
            AppLog.logDebug("top : " + top);
            AppLog.logDebug("left : " + imageView.getLeft());
            return;
        }
        AppLog.logDebug("Tx201");
        // F10 layout: row heights are not changed on this path, so the image's current bounds are
        // used unscaled.
        if (imageView.getWidth() > imageView.getHeight()) {
            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(width, height);
            // Left margin is half the space right of the image within the layout plus half of
            // (right - height), each in integer division. Example: layout width 320, image right
            // 300 and height 100 give 10 + 100 = 110.
            lps.setMargins(((layout.getWidth() - imageView.getRight()) / 2) + ((imageView.getRight() - imageView.getHeight()) / 2), imageView.getTop(), 0, 0);
            guideView.setLayoutParams(lps);

            AppLog.logDebug("top : " + imageView.getTop());
            AppLog.logDebug("left : " + ((layout.getWidth() - imageView.getRight()) / 2) + (int) ((imageView.getRight() - imageView.getHeight()) / 2));
            return;
        }
        AppLog.logDebug("mImage.getWidth() < mImage.getHeight()");
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(width, height);
        AppLog.logDebug("imageSize : " + (imageView.getHeight() - imageView.getWidth()));
        // Places the icon at the top of a square of the image's width centred vertically. Example:
        // top 20, height 120 and width 80 give 20 + 20 = 40.
        int top = (int) (imageView.getTop() + (((imageView.getHeight() - imageView.getWidth()) / 2) + 0.5));
        int left = imageView.getLeft();
        lps.setMargins(left, top, 0, 0);
        guideView.setLayoutParams(lps);
        AppLog.logDebug("top : " + (int) (imageView.getTop() + ((imageView.getHeight() - imageView.getWidth()) / 2) + 0.5));
        AppLog.logDebug("left : " + imageView.getLeft());
    }

    /**
     * Sizes each label as a square and positions it with RelativeLayout margins taken from its
     * card image, so the label's parent must accept RelativeLayout.LayoutParams. Which side of the
     * image sets the square depends on the model path and on whether the image is wider than tall.
     */
    private void placeLabel(TextView textView, View imageVIew, View layout) {
      AppLog.logMethodStart();
      if (modelName.indexOf(modelKey) == -1) {
          AppLog.logDebug("Tx30x");
          if (imageVIew.getWidth() > imageVIew.getHeight()) {

              AppLog.logDebug("mImage.getWidth() > mImage.getHeight() : " + (imageVIew.getWidth() > imageVIew.getHeight()));
              RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(imageVIew.getWidth(), imageVIew.getWidth());

              // Because getRight() - getWidth() equals getLeft(), the left margin is two integer
              // halves of the image's left edge, one pixel less when it is odd. The top margin is
              // the background height divided by 6.2 and truncated, e.g. 450 gives 72.
              lps.setMargins((((imageVIew.getRight() - imageVIew.getWidth()) / 2) + (imageVIew.getLeft() / 2)), ((int) (backgroundLayout.getHeight() / 6.2)), 0, 0);
              textView.setLayoutParams(lps);
              AppLog.logDebug("reft : " + ((imageVIew.getRight() - imageVIew.getWidth()) / 2) + (imageVIew.getLeft() / 2));
              AppLog.logDebug("top : " + ((backgroundLayout.getHeight()) / 6.2));
              return;
          }
          AppLog.logDebug("mImage.getWidth() < mImage.getHeight()");
          RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(imageVIew.getHeight(), imageVIew.getHeight());

          // Top margin is the space below the image within the layout plus half the image width,
          // truncated.
          lps.setMargins(imageVIew.getLeft(), (layout.getHeight() - imageVIew.getBottom()) + ((int) (imageVIew.getWidth() * 0.5)), 0, 0);
          textView.setLayoutParams(lps);
          AppLog.logDebug("reft : " + imageVIew.getLeft());
          AppLog.logDebug("top : " + ((layout.getHeight() - imageVIew.getBottom()) + ((int) (imageVIew.getWidth() * 0.5))));
          return;
      }
      AppLog.logDebug("Tx201");
      if (imageVIew.getWidth() > imageVIew.getHeight()) {
          AppLog.logDebug("mImage.getWidth() > mImage.getHeight() : " + (imageVIew.getWidth() > imageVIew.getHeight()));
          RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(imageVIew.getHeight(), imageVIew.getHeight());

          // Left margin is the space right of the image within the layout plus half its height;
          // top margin is the image top plus half its height. Example: layout 320 wide, image
          // right 300, height 100 and top 10 give margins 70 and 60.
          lps.setMargins((layout.getWidth() - imageVIew.getRight()) + ((int) (imageVIew.getHeight() * 0.5)), imageVIew.getTop() + ((int) (imageVIew.getHeight() * 0.5)), 0, 0);
          textView.setLayoutParams(lps);
          AppLog.logDebug("top : " + (imageVIew.getTop() + ((int) (imageVIew.getHeight() * 0.5))));
      } else {
            AppLog.logDebug("mImage.getWidth() < mImage.getHeight()");
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(imageVIew.getWidth(), imageVIew.getWidth());

            // Top margin puts the label 40 percent of the way down the image, e.g. top 20 and
            // height 150 give 80.
            lps.setMargins(imageVIew.getLeft(), imageVIew.getTop() + (int) (imageVIew.getHeight() * 0.4), 0, 0);
            textView.setLayoutParams(lps);
            AppLog.logDebug("top : " + ((layout.getHeight() - imageVIew.getBottom()) + ((int) (imageVIew.getWidth() * 0.5))));
            AppLog.logDebug("top : " + (imageVIew.getTop() + (int) (imageVIew.getHeight() * 0.4)));
      }
    }

    /**
     * Applies the size-dependent layout once the views have real dimensions; it is called from the
     * first onGlobalLayout of each created view. It does nothing while the fragment has no
     * activity.
     */
    public void layoutCards() {
        AppLog.logMethodStart();
        if (getActivity() != null) {
            // Created on the calling thread, which must have a Looper. The timer task posts back
            // through it, so all view work runs on that thread rather than on the Timer thread.
            final Handler mHandler = new Handler();

            TimerTask mShowTimer = new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        public void run() {
                            // The fragment can lose its activity during the delay; in that case
                            // nothing is changed and the background visibility is left as it was.
                            if (getActivity() == null) {
                                return;
                            }
                            float oldTextWidth;
                            int newTextWidth;
                            int trekwid;
                            // overwrite the card row height with H/3
                            if (modelName.indexOf(modelKey) == -1) {
                                backgroundLayout.getHeight();
                                AppLog.logDebug("mBackgroudImage : " + backgroundLayout.getHeight());
                                // Row height is the background height over three in integer
                                // division, e.g. 450 gives 150. One params object is shared by all
                                // rows, whose parent must accept LinearLayout.LayoutParams.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                                    .MATCH_PARENT, backgroundLayout.getHeight() / 3);
                                cardImageOne.setLayoutParams(params);
                                cardImageTwo.setLayoutParams(params);
                                cardImageThree.setLayoutParams(params);
                                if (cardImageFour != null) {
                                    cardImageFour.setLayoutParams(params);
                                }
                            }

                            // First measures at the current sizes, then derives a target size from
                            // the ratio of image width to widest label.
                            oldTextWidth = measureLongestText(false,0);
                            float mFontsize = 24.0f;
                            trekwid = trekImage.getWidth();
                            // Example: a trekImage 200 wide and a widest label of 100 give 200 /
                            // 100 * 24 * 0.6 = 28.8, rounded to 29. The scaled measurement then
                            // sets every label to 14.5 dip and returns the new widest width.
                            int setsize = Math.round(((float) trekwid / (oldTextWidth))* (float)mFontsize*0.6f);
                            newTextWidth = (int) measureLongestText(true,setsize);

                            AppLog.logDebug("mOldTextWidth : " + oldTextWidth);
                            AppLog.logDebug("mNewTextWidth : " + newTextWidth);
                            AppLog.logDebug("mOldTextSize : " + mFontsize);
                            AppLog.logDebug("setTextSize : " + setsize);
                            AppLog.logDebug("mTrekImageSize : " + trekwid);

                            // Pixel size of the trek label after the scaled measurement; the check
                            // below compares it against 24 as a pixel value.
                            float newTextSize = trekText.getTextSize();
                            AppLog.logDebug("check new TextSize : " + newTextSize + " . new fixBigTextSize : " +(float) (0.5f + ( newTextSize/2)));
                            // setsize/2 uses integer division, so setsize 29 gives 2.5 + 14 = 16.5
                            // dip, 2 dip larger than the size used for measuring.
                            float mTextSize = (float) (2.5f + (float) (setsize / 2));
                            // The enlarged size is kept only when the scaled labels exceed 24 px
                            // and the widest still fits inside the trek image width. Otherwise the
                            // four shared labels fall back to 12.5 dip. Water, surf and snow
                            // labels get the same choice further down.
                            if (mFontsize < newTextSize && newTextWidth < trekwid) {
                              trekText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
                              fishingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
                              cyclingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
                              othersText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
                              AppLog.logDebug("mTextSize : " + mTextSize);
                              AppLog.logDebug("size changed");
                            }else {

                              trekText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
                              fishingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
                              cyclingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
                              othersText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
                            }
                            AppLog.logDebug("mTrakgText.getTextSize() : " + trekText.getTextSize());
                            AppLog.logDebug("mFishingImage.getWidth() : " + fishingImage.getWidth());
                            AppLog.logDebug("mFishingImage.getHeight() : " + fishingImage.getHeight());
                            AppLog.logDebug("mFishingImage.getBottom() : " + fishingImage.getBottom());
                            AppLog.logDebug("view.getHeight() : " + trekLayout.getHeight());

                            // Decoded only to read its dimensions and recycled at once; the guide
                            // icon below is handled the same way.
                            Bitmap guideBitmap = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.now_category_trecking);
                            int originalWidth = guideBitmap.getWidth();
                            int originalHeight = guideBitmap.getHeight();
                            guideBitmap.recycle();

                            AppLog.logDebug("originalWidth : " + originalWidth);
                            AppLog.logDebug("originalHeight : " + originalHeight);

                            float ratioWidth = (float) trekImage.getWidth() / (float) originalWidth;
                            float ratioHeight = (float) trekImage.getHeight() / (float) originalHeight;

                            AppLog.logDebug("ratioWidth : " + Float.toString(ratioWidth));
                            AppLog.logDebug("ratioHeight : " + Float.toString(ratioHeight));
                            // The smaller ratio keeps the icon's aspect ratio and follows the
                            // tighter dimension. Example: a 180x150 image over a 240x200 bitmap
                            // gives 0.75 both ways.
                            float ratioAll = (ratioWidth < ratioHeight) ? ratioWidth : ratioHeight;
                            AppLog.logDebug("ratioAll : " + ratioAll);
                            Bitmap icBitmap = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.ic_measurement_guide);
                            int icImgWidth = icBitmap.getWidth();
                            int icImgHeight = icBitmap.getHeight();
                            icBitmap.recycle();
                            AppLog.logDebug("originalWidth : " + icImgWidth);
                            AppLog.logDebug("originalHeight : " + icImgHeight);
                            if(modelName.indexOf(modelKey) == -1){

                                // On the non-F10 layout the icon is made 1.5 times larger before
                                // scaling. Example: a 40x40 icon becomes 60x60 and, with ratioAll
                                // 0.75, is placed at 45x45.
                                icImgWidth=(int)(icImgWidth*1.5);
                                icImgHeight=(int)(icImgHeight*1.5);
                            }

                            int setIcImgWidth = (int)((float) icImgWidth * ratioAll);
                            int setIcImgHeight = (int)((float) icImgHeight * ratioAll);

                            AppLog.logDebug("originalWidth : " + icImgWidth);
                            AppLog.logDebug("originalHeight : " + icImgHeight);
                            AppLog.logDebug("setIcImgWidth : " + setIcImgWidth);
                            AppLog.logDebug("setIcImgHeight : " + setIcImgHeight);


                            // Labels and guides are placed after the text sizes are set; others
                            // has a label but no guide icon. The helpers read geometry from the
                            // last completed layout pass.
                            placeLabel(trekText, trekImage, trekLayout);
                            placeLabel(fishingText, fishingImage, trekLayout);
                            placeLabel(cyclingText, cyclingImage, trekLayout);
                            placeLabel(othersText, othersImage, trekLayout);
                            placeGuideImage(trekGuide, setIcImgWidth, setIcImgHeight, trekImage, trekLayout);
                            placeGuideImage(fishingGuide, setIcImgWidth, setIcImgHeight, fishingImage, trekLayout);
                            placeGuideImage(cyclingGuide, setIcImgWidth, setIcImgHeight, cyclingImage, trekLayout);

                            // The extra cards exist only on the non-F10 layout. Snow is expected
                            // there, while water and surf are each skipped when their image is
                            // absent.
                            if (modelName.indexOf(modelKey) == -1) {
                                if (mFontsize < newTextSize && newTextWidth < trekwid) {

                                  if(waterImage != null)waterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
                                  if(surfImage != null)surfText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
                                  snowText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
                                  AppLog.logDebug("mTextSize : " + mTextSize);

                                }else {

                                  if(waterImage != null) waterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
                                  if(surfImage != null) surfText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
                                  snowText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
                                }
                                if(waterImage != null) placeLabel(waterText, waterImage, trekLayout);
                                if(surfImage != null) placeLabel(surfText, surfImage, trekLayout);
                                placeLabel(snowText, snowImage, trekLayout);
                                if (waterImage != null)
                                    placeGuideImage(waterGuide, setIcImgWidth, setIcImgHeight, waterImage, trekLayout);
                                if (surfImage != null)
                                    placeGuideImage(surfGuide, setIcImgWidth, setIcImgHeight, surfImage, trekLayout);
                                placeGuideImage(snowGuide, setIcImgWidth, setIcImgHeight, snowImage, trekLayout);

                            }

                            //change the visibility to show the contents after fixing the layout
                            backgroundLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }};
            // A new Timer runs the task once after 10 ms, deferring the work past the current
            // layout callback.
            Timer timer = new Timer();
            timer.schedule(mShowTimer,  10);
        }
    }

    /** disables the cards and re-enables them after 100 ms */
    public void disableCardsBriefly() {
        // Guarded by trekImage because the views exist only after onCreateView. Each path toggles
        // the views its own layout creates, and the re-enable runnable runs on the calling
        // thread's Looper.
        AppLog.logMethodStart();
        if (trekImage != null) {
            if (modelName.indexOf(modelKey) == -1) {
                trekImage.setEnabled(false);
                fishingImage.setEnabled(false);
                cyclingImage.setEnabled(false);

                if(waterImage != null) waterImage.setEnabled(false);
                if(surfImage != null) surfImage.setEnabled(false);
                snowImage.setEnabled(false);
                othersImage.setEnabled(false);
                trekGuide.setEnabled(false);
                fishingGuide.setEnabled(false);
                cyclingGuide.setEnabled(false);
                if(waterImage != null) waterGuide.setEnabled(false);
                if (surfImage != null) surfGuide.setEnabled(false);
                snowGuide.setEnabled(false);
                Handler handlerV = new Handler();
                handlerV.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        trekImage.setEnabled(true);
                        fishingImage.setEnabled(true);
                        cyclingImage.setEnabled(true);
                        if(waterImage != null) waterImage.setEnabled(true);
                        if (surfImage != null)surfImage.setEnabled(true);
                        snowImage.setEnabled(true);
                        othersImage.setEnabled(true);
                        trekGuide.setEnabled(true);
                        fishingGuide.setEnabled(true);
                        cyclingGuide.setEnabled(true);
                        if(waterImage != null) waterGuide.setEnabled(true);
                        if (surfImage != null) surfGuide.setEnabled(true);
                        snowGuide.setEnabled(true);
                    }

                }, 100);
            } else {
                trekImage.setEnabled(false);
                fishingImage.setEnabled(false);
                cyclingImage.setEnabled(false);
                othersImage.setEnabled(false);
                trekGuide.setEnabled(false);
                fishingGuide.setEnabled(false);
                cyclingGuide.setEnabled(false);
                Handler handlerV = new Handler();
                handlerV.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trekImage.setEnabled(true);
                        fishingImage.setEnabled(true);
                        cyclingImage.setEnabled(true);
                        othersImage.setEnabled(true);
                        trekGuide.setEnabled(true);
                        fishingGuide.setEnabled(true);
                        cyclingGuide.setEnabled(true);
                    }
                }, 100);
            }
        } else {
            AppLog.logWarning("SET ENABLE NOT OBJECT");
        }
    }

    /**
     * onClick reads the listener at click time, so with a null listener category selections are
     * dropped.
     */
    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        AppLog.logMethodStart();
        super.onAttach(context);
        // The host must be a SmartPlusTopActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (SmartPlusTopActivity) context;
    }


    @Override
    public void onClick(View view) {

        // While the activity reports a pending permission dialog, a tap does nothing except the
        // brief disable below.
        if (!activity.permissionDialogPending){
            switch(view.getId()){
                // Each card maps to a fixed category number that is passed to the listener and
                // stored in the activity's static nowCategoryIndex: trek 1, fishing 2, cycling 3,
                // surf 4, snow 5, others 6 and water 9. The index is updated only when a listener
                // is set.
                case R.id.trek_image:
                    AppLog.logDebug("mTrekImage clicked");
                    if (listener != null) {
                        AppLog.logWarning("mListener : " + listener);
                        listener.onCategorySelected(1);
                        SmartPlusTopActivity.nowCategoryIndex = 1;}
                    break;
                case R.id.fishing_image:
                    AppLog.logDebug("mFishingImage clicked");
                    if (listener != null) { listener.onCategorySelected(2);
                        SmartPlusTopActivity.nowCategoryIndex = 2;}
                    break;
                case R.id.cycling_image:
                    AppLog.logDebug("mCyclingImage clicked");
                    if (listener != null) { listener.onCategorySelected(3);
                      SmartPlusTopActivity.nowCategoryIndex = 3;}
                    break;
                case R.id.water_image:
                    AppLog.logDebug("mWaterImage clicked");
                    if (listener != null) { listener.onCategorySelected(9);
                      SmartPlusTopActivity.nowCategoryIndex = 9;}
                    break;
                case R.id.surf_image:
                    AppLog.logDebug("mSurfImage clicked");
                    if (listener != null) { listener.onCategorySelected(4);
                      SmartPlusTopActivity.nowCategoryIndex = 4;}
                    break;
                case R.id.snow_image:
                    AppLog.logDebug("mSnowImage clicked");
                    if (listener != null) { listener.onCategorySelected(5);
                      SmartPlusTopActivity.nowCategoryIndex = 5;}
                    break;
                case R.id.others_image:
                    AppLog.logDebug("mOtherImage clicked");
                    if (listener != null) {  listener.onCategorySelected(6);
                      SmartPlusTopActivity.nowCategoryIndex = 6;}
                    break;
                // Every guide icon asks the host for the same measurement guide, argument 1,
                // whichever card it belongs to.
                case R.id.trek_guide:
                case R.id.fishing_guide:
                case R.id.cycling_guide:
                case R.id.water_guide:
                case R.id.surf_guide:
                case R.id.snow_guide:
                    ((SmartPlusTopActivity)getActivity()).requestMeasurementGuide(1);
                    break;
                default:
                    AppLog.logDebug("View not match");
                    break;
            }
        }else{
            AppLog.logWarning("StartPermission false");
        }
        // Runs on every click, including blocked and unmatched ones, so all cards ignore further
        // taps for 100 ms.
        disableCardsBriefly();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logMethodStart();
        AppLog.logDebug("mModel.indexOf(mModel201) : " + modelName.indexOf(modelKey));
        // Names containing modelKey get now_setting_card_old; all other names get
        // now_setting_card_without_surfing.
        View view = inflater.inflate((modelName.indexOf(modelKey) != -1) ? R.layout.now_setting_card_old : R.layout
            .now_setting_card_without_surfing, container, false);
        // Reset so the global layout listener added below triggers layoutCards once for this new
        // view.
        sizesApplied = false;

        //サイズ指定 Start
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 drops the alpha channel and uses half the memory per pixel of ARGB_8888;
        // inSampleSize 1 decodes at full resolution.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        backgroundLayout = view.findViewById(R.id.now_card_background);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.now_category_background, options);
        Resources res= getResources();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(res, backgroundBitmap);

        backgroundLayout.setBackground(bitmapDrawable);
        trekLayout = view.findViewById(R.id.trek_layout);
        cardImageOne = view.findViewById(R.id.now_card_img_one);
        cardImageTwo = view.findViewById(R.id.now_card_img_two);
        cardImageThree = view.findViewById(R.id.now_card_img_three);
        cardImageFour = view.findViewById(R.id.now_card_img_four);
        trekImage = view.findViewById(R.id.trek_image);
        trekText = view.findViewById(R.id.trek_text);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.now_category_trecking, options);
        trekImage.setImageBitmap(backgroundBitmap);
        fishingImage = view.findViewById(R.id.fishing_image);
        fishingText = view.findViewById(R.id.fishing_text);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.now_category_fishing, options);
        fishingImage.setImageBitmap(backgroundBitmap);
        cyclingImage = view.findViewById(R.id.cycling_image);
        cyclingText = view.findViewById(R.id.cycling_text);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.now_category_cycling, options);
        cyclingImage.setImageBitmap(backgroundBitmap);
        othersImage = view.findViewById(R.id.others_image);
        othersText = view.findViewById(R.id.others_text);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.now_category_others, options);
        othersImage.setImageBitmap(backgroundBitmap);
        trekImage.setOnClickListener(this);
        fishingImage.setOnClickListener(this);
        cyclingImage.setOnClickListener(this);
        othersImage.setOnClickListener(this);
        // The three guide views share one bitmap; the non-F10 branch decodes a second copy for its
        // own guides.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_measurement_guide, options);
        trekGuide = view.findViewById(R.id.trek_guide);
        trekGuide.setImageBitmap(backgroundBitmap);
        fishingGuide = view.findViewById(R.id.fishing_guide);
        fishingGuide.setImageBitmap(backgroundBitmap);
        cyclingGuide = view.findViewById(R.id.cycling_guide);
        cyclingGuide.setImageBitmap(backgroundBitmap);
        trekGuide.setOnClickListener(this);
        fishingGuide.setOnClickListener(this);
        cyclingGuide.setOnClickListener(this);

        if (modelName.indexOf(modelKey) == -1) {
            waterImage = view.findViewById(R.id.water_image);
            waterText = view.findViewById(R.id.water_text);
            surfImage = view.findViewById(R.id.surf_image);
            surfText = view.findViewById(R.id.surf_text);
            snowImage = view.findViewById(R.id.snow_image);
            snowText = view.findViewById(R.id.snow_text);

            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.now_category_paddle, options);
            // the layout may have no water or surf card
            if(waterImage != null) waterImage.setImageBitmap(backgroundBitmap);
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.now_category_surf, options);
            if(surfImage != null) surfImage.setImageBitmap(backgroundBitmap);
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.now_category_snow, options);
            snowImage.setImageBitmap(backgroundBitmap);

            if(waterImage != null) waterImage.setOnClickListener(this);
            if(surfImage != null) surfImage.setOnClickListener(this);
            snowImage.setOnClickListener(this);

            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_measurement_guide, options);
            if(waterImage != null)
            {
                waterGuide = view.findViewById(R.id.water_guide);
                waterGuide.setImageBitmap(backgroundBitmap);
                waterGuide.setOnClickListener(this);
            }
            if(surfImage != null)
            {                surfGuide = view.findViewById(R.id.surf_guide);
                surfGuide.setImageBitmap(backgroundBitmap);
                surfGuide.setOnClickListener(this);
            }
            snowGuide = view.findViewById(R.id.snow_guide);
            snowGuide.setImageBitmap(backgroundBitmap);
            snowGuide.setOnClickListener(this);
        }

        // lay out the cards once, after the first layout pass
        final ViewTreeObserver vto = view.getViewTreeObserver();
        // The listener is never removed, so the sizesApplied check is what turns later layout
        // passes into no-ops.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if (sizesApplied != true) {
                    sizesApplied = true;
                    layoutCards();
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        // Recycles only the bitmap last stored in backgroundBitmap, clears the background drawable
        // and empties every label that was found.
        super.onDetach();
        AppLog.logMethodStart();
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (backgroundLayout != null) {
            backgroundLayout.setBackground(null);
        }
        if (trekText != null) {
            trekText.setText(null);
        }
        if (fishingText != null) {
            fishingText.setText(null);
        }
        if (cyclingText != null) {
            cyclingText.setText(null);
        }
        if (waterText != null) {
            waterText.setText(null);
        }
        if (surfText != null) {
            surfText.setText(null);
        }
        if (snowText != null) {
            snowText.setText(null);
        }
        if (othersText != null) {
            othersText.setText(null);
        }
    }

    /**
     * Callback used by onClick with the category numbers it assigns to each card.
     */
    public interface CategoryListener{
        void onCategorySelected(int category);
    }
}

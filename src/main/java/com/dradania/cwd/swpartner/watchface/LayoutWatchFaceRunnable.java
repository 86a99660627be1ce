/*
 * Lays out the watch-face screen from the session's meter data and the screen and image sizes, and
 * on later runs refreshes the faces only when that data has changed. run() builds a signature
 * string from selected meters and reads the face count. On the first run (savedState null) it
 * scales the background to the height left after the buttons and derives a scale from a 1440 px
 * design height. It then sizes and places the pager, side images, guide, cursor, labels and
 * buttons, installs the adapter and creates savedState. A later run with session data compares the
 * saved count and signature and calls refreshFaceSettings only on a difference; both values are
 * then saved, and the image and name layouts are made visible unless the layout step bailed out.
 */
package com.dradania.cwd.swpartner.watchface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.appdata.MeterInfo;
import com.dradania.cwd.swpartner.Service.appdata.SessionData;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.DisplayUtils;

import java.math.BigDecimal;

/**
 * Holds the fragment whose views, sizes and savedState it reads and writes; it keeps no state of
 * its own.
 */
class LayoutWatchFaceRunnable implements Runnable {

	final WatchFaceFragment fragment;

	LayoutWatchFaceRunnable(WatchFaceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// The application context serves the window service lookup and the DisplayUtils
		// conversions.
		Context context = fragment.activity.getApplicationContext();

		// Get Meter Info String.
		SessionData sessionData = ((SmartPlusTopActivity) fragment.getActivity())
				.getSessionData();

		// With no session items these stay empty and 0, and those are the values compared and
		// saved.
		String mString = "";
		int mWatchface = 0;
		MeterInfo[] mMeterInfo;

		// Without session data nothing is laid out or saved; only the final requestLayout and
		// visibility steps run.
		if (sessionData != null) {
			mMeterInfo = sessionData.getItems();

			AppLogger.logDebug("mMeterInfo : " + mMeterInfo.length);

			// The signature reads entries 1, 2 and 7, so a non-empty items array must hold at
			// least eight entries.
			if (0 < mMeterInfo.length) {
				// Signature compared against the saved one: the meters the faces show, two for
				// face 1, three for face 2 and two for face 7, as refreshFaceSettings labels them.
				// For example face 1 (3, 2), face 2 (1, 2, 0) and face 7 (3, 2) give
				// "3,2,1,2,0,3,2".
				mString = String.valueOf(mMeterInfo[1]
						.getFirstMeter())
						+ ","
						+ mMeterInfo[1].getSecondMeter()
						+ ","
						+ mMeterInfo[2].getFirstMeter()
						+ ","
						+ mMeterInfo[2].getSecondMeter()
						+ ","
						+ mMeterInfo[2].getThirdMeter()
						+ ","
						+ mMeterInfo[7].getFirstMeter()
						+ ","
						+ mMeterInfo[7].getSecondMeter();

				// The face count from getMaxItems is the second half of the comparison key.
				mWatchface = sessionData.getMaxItems();

				AppLogger.logDebug("mString : " + mString);
				AppLogger.logDebug("mWatchface : " + mWatchface);
			}

			// savedState stays null until the first complete layout below creates it; only after
			// that do runs take the comparison branch.
			if (fragment.savedState == null) {
				Display currentDisplay = ((WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay();

				DisplayMetrics dm = new DisplayMetrics();
				currentDisplay.getMetrics(dm);

				// pendingPage receives the display height and lastPage the width; both feed the
				// sample-size quotients below.
				fragment.pendingPage = dm.heightPixels;
				fragment.lastPage = dm.widthPixels;

				// Button sizes and margins.
				final int button_top_margin = fragment.getResources().getInteger(
						R.integer.button_top_margin);
				final int button_bottom_margin = fragment.getResources()
						.getInteger(R.integer.button_bottom_margin);
				final int button_max_num = fragment.getResources().getInteger(
						R.integer.button_max_num);

				int allButtonHeight = fragment.upperButton.getHeight()
						+ fragment.middleButton.getHeight()
						+ fragment.bottomButton.getHeight();

				// restHeight adds the top margin, the three buttons' current heights and
				// button_max_num bottom margins, each margin converted through
				// DisplayUtils.toPixels; what is left of selectedParams.height becomes the image
				// area.
				int restHeight = 0;
				restHeight += DisplayUtils.toPixels(context, button_top_margin);
				restHeight += allButtonHeight;
				restHeight += DisplayUtils.toPixels(context, button_max_num
						* button_bottom_margin);
				fragment.nameText.getHeight();

				int imageAreaHeight = fragment.selectedParams.height - restHeight;

				// Check the image size.
				BitmapFactory.Options mOptions = new BitmapFactory.Options();
				// With inJustDecodeBounds set, this decode only fills outWidth and outHeight and
				// allocates no pixels.
				mOptions.inJustDecodeBounds = true;

				BitmapFactory.decodeResource(fragment.getResources(),
						R.drawable.watchface_base, mOptions);

				AppLogger.logDebug("options.outWidth " + mOptions.outWidth);
				AppLogger.logDebug("options.outHeight " + mOptions.outHeight);

				// Each quotient is truncated to an int; for example 1920 / 1000 gives 1 and 1080 /
				// 1440 gives 0, so ratio is 1. BitmapFactory treats an inSampleSize below 1 as 1.
				final int ratioX = (int) ((float) fragment.pendingPage / mOptions.outWidth);
				final int ratioY = (int) ((float) fragment.lastPage / mOptions.outHeight);

				final int ratio = Math.max(ratioX, ratioY);

				mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				mOptions.inJustDecodeBounds = false;
				mOptions.inSampleSize = ratio;

				// Background image.
				fragment.currentBitmap = BitmapFactory.decodeResource(
						fragment.getResources(), R.drawable.watchface_base,
						mOptions);

				// The ImageView keeps the decoded bitmap; clearing the field only drops this extra
				// reference.
				fragment.baseImage.setImageBitmap(fragment.currentBitmap);

				if (fragment.currentBitmap != null) {
					fragment.currentBitmap = null;
				}

				// The size is read back from the view's drawable, so it reflects any subsampling
				// done by the decode.
				Drawable d = fragment.baseImage.getDrawable();
				BitmapDrawable drwbmp = null;
				Bitmap bmp = null;
				float width = 0;
				float height = 0;

				if (d != null) {
					drwbmp = (BitmapDrawable) d;
					bmp = drwbmp.getBitmap();
					width = bmp.getWidth();
					height = bmp.getHeight();
				}

				if (bmp != null) {
					bmp = null;
				}

				BigDecimal baseImgBigDec, baseImgHeightBigDec, baseImgScaleBigDec;
				baseImgBigDec = new BigDecimal(imageAreaHeight);

				baseImgHeightBigDec = new BigDecimal((int) height);

				// mScale fits the base image's height to the image area, to three decimals rounded
				// half-down; for example a 900 px area over a 1440 px image gives 0.625. A zero
				// height, as when the view holds no drawable, makes divide throw
				// ArithmeticException.
				baseImgScaleBigDec = baseImgBigDec.divide(baseImgHeightBigDec,
						3, BigDecimal.ROUND_HALF_DOWN);

				float mScale = baseImgScaleBigDec.floatValue();

				// Resize the whole image.
				ViewGroup.LayoutParams imgLayoutParams = fragment.baseImage
						.getLayoutParams();
				imgLayoutParams.width = (int) (width * mScale);
				imgLayoutParams.height = (int) (height * mScale);
				fragment.baseImage.setLayoutParams(imgLayoutParams);

				FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) fragment.rootLayout
						.getLayoutParams();

				// The centre image is looked up among the pager's current page views; its bitmap
				// size drives every size below.
				ImageView centerWatchFace = (ImageView) fragment.viewPager
						.findViewById(R.id.watchface_center);

				// Without a centre image the fragment tagged "watch_main" is removed and run
				// returns before savedState is created and before the layouts are made visible.
				if (centerWatchFace == null) {
					AppLogger.logWarning("centerWatchFace NULL");
					// "watch_main" is this fragment itself, held by the manager that added it.
					WatchFaceFragment mainFragment = (WatchFaceFragment) fragment
							.getFragmentManager().findFragmentByTag(
									"watch_main");
					FragmentTransaction transaction = fragment.getFragmentManager()
							.beginTransaction();
					transaction.remove(mainFragment);
					transaction.commit();

					return;
				}

				Drawable centerWatchFaceDrawable = centerWatchFace
						.getDrawable();
				Bitmap centerWatchFaceMap = null;
				BitmapDrawable centerWatchFaceBitmapDrawable = null;

				float centerWatchFaceWidth = 0;
				float centerWatchFaceHeight = 0;

				if (centerWatchFaceDrawable != null) {
					centerWatchFaceBitmapDrawable = (BitmapDrawable) centerWatchFaceDrawable;
					centerWatchFaceMap = centerWatchFaceBitmapDrawable
							.getBitmap();
					centerWatchFaceWidth = centerWatchFaceMap.getWidth();
					centerWatchFaceHeight = centerWatchFaceMap.getHeight();
				}

				if (centerWatchFaceMap != null) {
					centerWatchFaceMap = null;
				}

				// Ratio of the base image height to the 1440 px design height.
				float heightRatio = baseImgHeightBigDec.divide(
						new BigDecimal(1440), 3, BigDecimal.ROUND_HALF_DOWN)
						.floatValue();

				BigDecimal centerWatchFaceHeightBigDec = new BigDecimal(
						(int) centerWatchFaceHeight);

				// centerScale maps the centre bitmap onto 550 design px; with heightRatio 1.000,
				// mScale 0.625 and a 500 px bitmap, 343.75 / 500 = 0.6875 rounds half-down to
				// 0.687. This divide also needs a nonzero bitmap height.
				float centerScale = new BigDecimal(550.0f * heightRatio * mScale)
						.divide(centerWatchFaceHeightBigDec, 3,
								BigDecimal.ROUND_HALF_DOWN).floatValue();

				// The 385 and 400 design px offsets are scaled the same way and truncated; with
				// heightRatio 1 and mScale 0.625 they give 240 and 250.
				int watchface_center_margin = (int) (385.0f * heightRatio * mScale);

				int watchface_title_top_margin = (int) (400.0f * heightRatio * mScale);

				// CenterMargin
				ViewGroup.MarginLayoutParams centerWatchFaceParams = (ViewGroup.MarginLayoutParams) fragment.viewPager
						.getLayoutParams();
				centerWatchFaceParams.topMargin = watchface_center_margin;
				fragment.viewPager.setLayoutParams(centerWatchFaceParams);

				ViewGroup.LayoutParams waffaceLayoutParams = fragment.viewPager
						.getLayoutParams();
				// The pager is made exactly as tall as the scaled centre image.
				waffaceLayoutParams.height = (int) (centerWatchFaceHeight * centerScale);
				fragment.viewPager.setLayoutParams(waffaceLayoutParams);

				// Align Watchface to Center.
				fragment.setupAdapter(centerScale);

				// The adapter has 14 plus the face count pages, repeating the faces in blocks of
				// seven, so adding 7 moves a currentPage of 0 to 6 into the middle block,
				// positions 7 to 13.
				final int DEFAULT_PAGE = 7;
				fragment.viewPager.setCurrentItem(fragment.currentPage + DEFAULT_PAGE,
						false);

				// Left Watchface Image.
				ViewGroup.LayoutParams imageLeftWatchfaceParams = fragment.leftImage
						.getLayoutParams();

				Drawable leftWatchFaceDrawable = fragment.leftImage
						.getDrawable();
				Bitmap leftWatchFaceMap = null;
				BitmapDrawable leftWatchFaceBitmapDrawable = null;
				float leftWatchFaceWidth = 0;
				float leftWatchFaceHeight = 0;

				if (leftWatchFaceDrawable != null) {
					leftWatchFaceBitmapDrawable = (BitmapDrawable) leftWatchFaceDrawable;
					leftWatchFaceMap = leftWatchFaceBitmapDrawable
							.getBitmap();
					leftWatchFaceWidth = leftWatchFaceMap.getWidth();
					leftWatchFaceHeight = leftWatchFaceMap.getHeight();
				}

				if (leftWatchFaceMap != null) {
					leftWatchFaceMap = null;
				}

				// One side scale fits the left bitmap's height to 525 design px; the right image
				// reuses it.
				float lefftWatchFaceSize = 525.0f * heightRatio * mScale;
				BigDecimal leftWatchFaceHeightBigDec = new BigDecimal(
						(int) leftWatchFaceHeight);
				float sideScale = new BigDecimal(lefftWatchFaceSize)
						.divide(leftWatchFaceHeightBigDec, 3,
								BigDecimal.ROUND_HALF_DOWN).floatValue();

				imageLeftWatchfaceParams.width = (int) (leftWatchFaceWidth * sideScale);
				imageLeftWatchfaceParams.height = (int) (leftWatchFaceHeight * sideScale);
				fragment.leftImage.setLayoutParams(imageLeftWatchfaceParams);

				// mOptions2 decodes full-size RGB_565 bitmaps and is reused for the side, guide
				// and cursor images.
				BitmapFactory.Options mOptions2 = new BitmapFactory.Options();
				mOptions2.inPreferredConfig = Bitmap.Config.RGB_565;
				mOptions2.inJustDecodeBounds = false;
				mOptions2.inSampleSize = 1;

				// Each side image gets its own decode of watchface_simple_negative; the sizes set
				// above come from the drawable the view held before this replacement.
				fragment.currentBitmap = BitmapFactory.decodeResource(
						fragment.getResources(),
						R.drawable.watchface_simple_negative, mOptions2);

				if (fragment.leftImage != null) {
					fragment.leftImage.setImageBitmap(null);
				}

				fragment.leftImage.setImageBitmap(fragment.currentBitmap);

				if (fragment.currentBitmap != null) {
					fragment.currentBitmap = null;
				}

				// Right Watchface Image.
				ViewGroup.LayoutParams imageRightWatchfaceParams = fragment.rightImage
						.getLayoutParams();

				Drawable rightWatchFaceDrawable = fragment.rightImage
						.getDrawable();
				Bitmap rightWatchFaceMap = null;
				BitmapDrawable rightWatchFaceBitmapDrawable = null;
				float rightWatchFaceWidth = 0;
				float rightWatchFaceHeight = 0;

				if (rightWatchFaceDrawable != null) {
					rightWatchFaceBitmapDrawable = (BitmapDrawable) rightWatchFaceDrawable;
					rightWatchFaceMap = rightWatchFaceBitmapDrawable
							.getBitmap();
					rightWatchFaceWidth = rightWatchFaceMap.getWidth();
					rightWatchFaceHeight = rightWatchFaceMap.getHeight();
				}

				if (rightWatchFaceMap != null) {
					rightWatchFaceMap = null;
				}

				imageRightWatchfaceParams.width = (int) (rightWatchFaceWidth * sideScale);
				imageRightWatchfaceParams.height = (int) (rightWatchFaceHeight * sideScale);
				fragment.rightImage
						.setLayoutParams(imageRightWatchfaceParams);

				fragment.currentBitmap = BitmapFactory.decodeResource(
						fragment.getResources(),
						R.drawable.watchface_simple_negative, mOptions2);

				if (fragment.rightImage != null) {
					fragment.rightImage.setImageBitmap(null);
				}

				fragment.rightImage.setImageBitmap(fragment.currentBitmap);

				if (fragment.currentBitmap != null) {
					fragment.currentBitmap = null;
				}

				// Guide image.
				ViewGroup.LayoutParams imageCursorParams = fragment.guideImage
						.getLayoutParams();

				Drawable imageCursorDrawable = fragment.guideImage
						.getDrawable();

				Bitmap guideBitmap = null;
				BitmapDrawable guideDrawable = null;

				float guideImageWidth = 0;
				float guideImageHeight = 0;

				if (imageCursorDrawable != null) {
					guideDrawable = (BitmapDrawable) imageCursorDrawable;
					guideBitmap = guideDrawable.getBitmap();
					guideImageWidth = guideBitmap.getWidth();
					guideImageHeight = guideBitmap.getHeight();
				}

				if (guideBitmap != null) {
					guideBitmap = null;
				}

				// The guide is sized by the centre scale, not the side scale.
				imageCursorParams.width = (int) (guideImageWidth * centerScale);
				imageCursorParams.height = (int) (guideImageHeight * centerScale);
				fragment.guideImage.setLayoutParams(imageCursorParams);

				ViewGroup.MarginLayoutParams guideRootMargin = (ViewGroup.MarginLayoutParams) fragment.guideImage
						.getLayoutParams();
				// The guide's 13 px top offset is scaled by mScale only, not by heightRatio.
				guideRootMargin.topMargin = (int) (13.0f * mScale);

				fragment.guideImage.setLayoutParams(guideRootMargin);

				fragment.currentBitmap = BitmapFactory.decodeResource(
						fragment.getResources(),
						R.drawable.watchface_guideline_analog, mOptions2);

				if (fragment.guideImage != null) {
					fragment.guideImage.setImageBitmap(null);
				}

				fragment.guideImage.setImageBitmap(fragment.currentBitmap);

				if (fragment.currentBitmap != null) {
					fragment.currentBitmap = null;
				}

				// Sums the unscaled widths of the centre, left and right bitmaps, scales by mScale
				// and adds two toPixels(1.0f) units; for example (600 + 300 + 300) × 0.625 = 750
				// plus that padding. leftWatchFaceWidth must still be unscaled here, which is why
				// it is rescaled only further down.
				int leftPlusRightWidth = (int) (centerWatchFaceWidth
						+ leftWatchFaceWidth + rightWatchFaceWidth);
				leftPlusRightWidth = (int) (leftPlusRightWidth * mScale);

				leftPlusRightWidth += (DisplayUtils.toPixels(context, 1.0f) * 2);

				// When the faces need more than selectedParams.width, the root is widened to the
				// sum and given a negative left margin of half the overflow, e.g. (720 − 760) / 2
				// = −20, which keeps it centred.
				if (fragment.selectedParams.width < leftPlusRightWidth) {
					// 背景
					rootLayoutParams.width = leftPlusRightWidth;
					fragment.rootLayout.setLayoutParams(rootLayoutParams);

					ViewGroup.MarginLayoutParams rootMaon = (ViewGroup.MarginLayoutParams) fragment.rootLayout
							.getLayoutParams();
					rootMaon.leftMargin = (fragment.selectedParams.width - leftPlusRightWidth) / 2;

					fragment.rootLayout.setLayoutParams(rootMaon);
				}

				// 文字に合わせてCusor.
				fragment.currentBitmap = BitmapFactory.decodeResource(
						fragment.getResources(),
						R.drawable.watchface_selected_cursor, mOptions2);

				if (fragment.cursorImage != null) {
					fragment.cursorImage.setImageBitmap(null);
				}

				fragment.cursorImage.setImageBitmap(fragment.currentBitmap);

				if (fragment.currentBitmap != null) {
					fragment.currentBitmap = null;
				}

				ViewGroup.MarginLayoutParams imageCursorCenterParams = (ViewGroup.MarginLayoutParams) fragment.cursorImage
						.getLayoutParams();
				// The cursor shares the pager's top margin so it lines up with the centre face.
				imageCursorCenterParams.topMargin = watchface_center_margin;
				fragment.cursorImage.setLayoutParams(imageCursorCenterParams);

				ViewGroup.LayoutParams cursorImageParams = fragment.cursorImage
						.getLayoutParams();

				Drawable cursorImageDrawable = fragment.cursorImage.getDrawable();
				Bitmap cursorImageBitmap = null;
				BitmapDrawable cursorImageBitmapDrawable = null;

				float cursorImageWidth = 0;
				float cursorImageHeight = 0;

				if (cursorImageDrawable != null) {
					cursorImageBitmapDrawable = (BitmapDrawable) cursorImageDrawable;
					cursorImageBitmap = cursorImageBitmapDrawable.getBitmap();
					cursorImageWidth = cursorImageBitmap.getWidth();
					cursorImageHeight = cursorImageBitmap.getHeight();
				}

				// The cursor takes the new cursor bitmap's size times centerScale, truncated.
				cursorImageWidth = (int) (cursorImageWidth * centerScale);
				cursorImageHeight = (int) (cursorImageHeight * centerScale);

				cursorImageParams.width = (int) cursorImageWidth;
				cursorImageParams.height = (int) cursorImageHeight;

				fragment.cursorImage.setLayoutParams(cursorImageParams);

				// parentWidth is the larger of the faces' total width and selectedParams.width.
				int parentWidth = leftPlusRightWidth;

				if (parentWidth <= fragment.selectedParams.width) {
					parentWidth = fragment.selectedParams.width;
				}

				// LeftMargin.
				leftWatchFaceWidth = (leftWatchFaceWidth * sideScale);

				ViewGroup.MarginLayoutParams paramsLeftWatchFace = (ViewGroup.MarginLayoutParams) fragment.leftImage
						.getLayoutParams();
				final int LEFT_MARGIN = 6;
				// The left image's right edge lands LEFT_MARGIN px inside the centre image's left
				// edge; with parentWidth 750, a 343.5 px centre and a 200 px left image, 375 −
				// 171.75 − 200 + 6 = 9.25, truncated to 9. parentWidth / 2 is integer division.
				paramsLeftWatchFace.leftMargin = (int) ((parentWidth / 2)
						- (centerWatchFaceWidth * centerScale / 2) - leftWatchFaceWidth + LEFT_MARGIN);
				paramsLeftWatchFace.topMargin = watchface_title_top_margin;
				fragment.leftImage.setLayoutParams(paramsLeftWatchFace);

				ViewGroup.MarginLayoutParams paramsRightWatchFace = (ViewGroup.MarginLayoutParams) fragment.rightImage
						.getLayoutParams();

				int marginline = 4;
				// The right image starts marginline px before the centre image's right edge, so it
				// overlaps the centre by 4 px.
				paramsRightWatchFace.leftMargin = (int) (parentWidth / 2
						+ centerWatchFaceWidth * centerScale / 2 - marginline);
				paramsRightWatchFace.topMargin = watchface_title_top_margin;
				fragment.rightImage.setLayoutParams(paramsRightWatchFace);

				ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) fragment.upRightText
						.getLayoutParams();
				ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) fragment.upLeftText
						.getLayoutParams();
				ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) fragment.downRightText
						.getLayoutParams();
				ViewGroup.MarginLayoutParams params4 = (ViewGroup.MarginLayoutParams) fragment.downLeftText
						.getLayoutParams();

				// The horizontal label margin is 3% of selectedParams.width; 720 gives 21.6,
				// truncated to 21.
				float textMaginBigDec = 0.03f * fragment.selectedParams.width;

				params1.rightMargin = (int) textMaginBigDec;
				params2.leftMargin = (int) textMaginBigDec;

				// The upper labels' top margin is 37% of the scaled guide height less a label's
				// current measured height; a label not yet laid out reports 0.
				float textTopMarginBigDec = 0.37f * (guideImageHeight * centerScale);

				params1.topMargin = (int) textTopMarginBigDec
						- fragment.upLeftText.getHeight();
				fragment.upRightText.setLayoutParams(params1);

				params2.topMargin = (int) textTopMarginBigDec
						- fragment.upRightText.getHeight();
				fragment.upLeftText.setLayoutParams(params2);

				// Label width is 45% of the scaled guide width minus both margins; e.g. (500 − 42)
				// × 0.45 = 206.1, so 206.
				int mItemWidth = (imageCursorParams.width - (int) textMaginBigDec * 2);

				float textWidthBigDec = mItemWidth * 0.45f;

				params1.width = (int) textWidthBigDec;
				params2.width = (int) textWidthBigDec;
				params3.width = (int) textWidthBigDec;
				params4.width = (int) textWidthBigDec;

				// The lower labels reuse the same 3% margin, on the right for the right label and
				// on the left for the left label.
				float textMaginRightBigDec = 0.03f * fragment.selectedParams.width;

				int mTextMarginRight = (int) textMaginRightBigDec;
				params3.rightMargin = mTextMarginRight;
				fragment.downRightText.setLayoutParams(params3);

				textMaginRightBigDec = 0.03f * fragment.selectedParams.width;

				mTextMarginRight = (int) textMaginRightBigDec;
				params4.leftMargin = mTextMarginRight;
				fragment.downLeftText.setLayoutParams(params4);

				RelativeLayout watchLayout = (RelativeLayout) fragment.rootLayout
						.findViewById(R.id.watchface_name_layout);
				// params7 is changed in place without setLayoutParams; the requestLayout below
				// picks the new width up.
				ViewGroup.MarginLayoutParams params7 = (ViewGroup.MarginLayoutParams) watchLayout
						.getLayoutParams();
				params7.width = fragment.selectedParams.width;

				// Upper, middle and bottom buttons all get selectedParams.width less
				// toPixels(4.0f).
				int buttonBtnRightMargin = DisplayUtils.toPixels(context, 4.0f);
				int buttonParamWidth = fragment.selectedParams.width
						- buttonBtnRightMargin;
				ViewGroup.MarginLayoutParams buttonMKLinearParams1 = (ViewGroup.MarginLayoutParams) fragment.upperButton
						.getLayoutParams();
				buttonMKLinearParams1.width = buttonParamWidth;
				fragment.upperButton.setLayoutParams(buttonMKLinearParams1);

				ViewGroup.MarginLayoutParams buttonMKLinearParams2 = (ViewGroup.MarginLayoutParams) fragment.middleButton
						.getLayoutParams();
				buttonMKLinearParams2.width = buttonParamWidth;
				fragment.middleButton.setLayoutParams(buttonMKLinearParams2);

				ViewGroup.MarginLayoutParams buttonMKLinearParams3;
				int buttonMKBottomMargin = 0;
				// The bottom button's margin is half the gap between the full layout height and
				// selectedParams.height plus the converted bottom margin, e.g. (1400 − 1280) / 2 =
				// 60 plus that margin; the static layoutHeight is used unless it is 0, then the
				// root's own height.
				if (WatchFaceFragment.layoutHeight != 0) {
					buttonMKBottomMargin = (WatchFaceFragment.layoutHeight - fragment.selectedParams.height)
							/ 2
							+ DisplayUtils
									.toPixels(
											context,
											button_bottom_margin);
				} else {
					buttonMKBottomMargin = (fragment.rootLayout.getHeight() - fragment.selectedParams.height)
							/ 2
							+ DisplayUtils
									.toPixels(
											context,
											button_bottom_margin);
				}

				buttonMKLinearParams3 = (ViewGroup.MarginLayoutParams) fragment.bottomButton
						.getLayoutParams();
				buttonMKLinearParams3.bottomMargin = buttonMKBottomMargin;
				buttonMKLinearParams3.width = buttonParamWidth;
				fragment.bottomButton.setLayoutParams(buttonMKLinearParams3);

				fragment.rootLayout.requestLayout();

				// refreshFaceSettings runs once all sizes are set; the new Bundle then marks the
				// layout as done, and selectedParams, read throughout this branch, is cleared
				// last.
				fragment.refreshFaceSettings();

				fragment.savedState = new Bundle();

				if (fragment.selectedParams != null) {
					fragment.selectedParams = null;
				}

			} else {
				// Refreshes only when the face count or meter signature differs from what the
				// previous run saved; e.g. "3,2,1,2,0,3,2" becoming "3,2,1,2,1,3,2" triggers
				// refreshFaceSettings.
				if ((mWatchface == fragment.savedState
						.getInt("oldSelectedWatchFaceId"))
						&& (mString.equals(fragment.savedState
								.getString("oldMeterInfo")))) {
					AppLogger.logDebug("defo");
				} else {
					AppLogger.logDebug("update");
					fragment.refreshFaceSettings();
				}
			}

			// Saved on both branches; in the first branch this relies on the Bundle just created.
			fragment.savedState.putInt("oldSelectedWatchFaceId",
					mWatchface);
			fragment.savedState.putString("oldMeterInfo", mString);
		}

		// Also reached without session data, so both layouts are shown even when nothing was laid
		// out.
		fragment.rootLayout.requestLayout();
		fragment.getActivity().findViewById(R.id.watchface_img_layout)
				.setVisibility(View.VISIBLE);
		fragment.getActivity().findViewById(R.id.watchface_name_layout)
				.setVisibility(View.VISIBLE);

		System.gc();

	}

}

/*
 * Builds a carousel of seven watch faces and keeps the name, description, element labels, guide
 * image and three action buttons around it in step with the face chosen. onAttach stores the
 * hosting activity, onCreate fills the face list, onCreateView inflates the views and the pager
 * adapter, and onActivityCreated restores the saved list index through updateFace and then locks
 * the buttons. Dragging runs hidePage(false) and the idle state runs showPage(page, false); the
 * arrow buttons run hidePage(true) and showPage(page, true). The shared state is currentPage, the
 * faces list and the "faceIndexKey" preference. refreshFaceSettings rebuilds the meter-driven
 * entries from session data, and onDetach drops every reference.
 */
package com.dradania.cwd.swpartner.watchface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.Service.appdata.MeterInfo;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the watch faces as a looping carousel: the pager holds three copies of the seven faces,
 * and the name, description, element labels and buttons around it follow the page in currentPage
 * (a list index 0–6).
 */
public class WatchFaceFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener,View.OnLayoutChangeListener
{
	/**
	 * Receives button actions, recycle calls on each lock and refresh calls on resume; every use
	 * here checks it for null, because only setCallback and newInstance set it.
	 */
	PageController callback;
	Bundle savedState = null;
	
	/**
	 * Replaced by setupAdapter and released in onDetach before the pager lets go of it.
	 */
	WatchFacePagerAdapter pagerAdapter;
	/**
	 * Set by applyLayoutParams just before LayoutWatchFaceRunnable is queued, and dropped in
	 * onDetach.
	 */
	WatchFaceLayoutParams selectedParams;
	/**
	 * Null until onAttach and again after onDetach; showPage, hidePage, updateFace and
	 * refreshFaceSettings dereference it without a check, so they must only run while the fragment
	 * is attached.
	 */
	SmartPlusTopActivity activity = null;
	
	LinearLayout rootLayout;
	ViewPager viewPager;
	int pendingPage;
	ImageView cursorImage;
	ImageView guideImage;
	private TextView descText;
	TextView nameText;
	Button upperButton;
	Button middleButton;
	Button bottomButton;
	ImageView prevButton;
	ImageView nextButton;
	ImageView leftImage;
	ImageView rightImage;
	ImageView baseImage;
	
	TextView upRightText;
	TextView upLeftText;
	TextView downRightText;
	TextView downLeftText;
	/**
	 * Seven WatchFaceInfo entries in loadFaces order. Positions 0–6 are list indices, not face
	 * ids: the ids run 0–4, 7 and 8. The list is a raw List, so every read casts to WatchFaceInfo.
	 */
	List faces = new ArrayList();
	/**
	 * Null until onActivityCreated and again after onDetach.
	 */
	private PreferenceStore prefs;
	/**
	 * List index (0–6) of the face on show; onPageSelected folds pager positions into this range
	 * and the arrow buttons wrap within it.
	 */
	int currentPage;
	int lastPage;
	/**
	 * Each decode overwrites this field, so it refers only to the most recent bitmap; earlier
	 * bitmaps stay reachable only through the views that show them.
	 */
	Bitmap currentBitmap;
	/**
	 * Bound to the looper of the thread that constructs the fragment; lockButtons swaps in a new
	 * one on every call.
	 */
	private Handler handler = new Handler();
	/**
	 * Latest FadeRunnable posted by lockButtons; onDetach removes it from the handler.
	 */
	private Runnable pendingRunnable;
	/**
	 * Static, so one measurement is shared by every instance of this fragment; zero means no
	 * height has been recorded yet.
	 */
	static int layoutHeight = 0;
	
	private final int marginTop = 550, marginLeft = 525, marginRight = 385, marginBottom = 400, pageWidth = 1440;

	/**
	 * The constructor leaves the callback unset; newInstance also sets it, and activity is filled
	 * only later by onAttach.
	 */
	public WatchFaceFragment()
	{
		this.activity = null;
	}

	/**
	 * Only turns views on and never hides any, so it relies on hidePage having hidden the previous
	 * face's elements first. With fade true the pager fades back in (pairs with hidePage(true));
	 * with false the background returns to full alpha (pairs with hidePage(false)).
	 */
	private void showPage(int page, boolean fade)
	{
		AppLogger.logMethodStart();
		/*========//
		DEBUG
		//========*/
		AppLogger.logDebug("page : " + page);

		// page must be a list index 0–6, or get throws IndexOutOfBoundsException.
		WatchFaceInfo faceInfo = (WatchFaceInfo)this.faces.get(page);
		// Saves the list index, not the face id, so onActivityCreated can reopen on the same page.
		prefs.putInt("SmartPlusAppSharedPref", "faceIndexKey", page);
		// One Animation object is started on every view below, so all the elements fade in
		// together.
		Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext()
				.getApplicationContext(), R.anim.fade_in);
		if (fade) {
			viewPager.startAnimation(fadeInAnimation);
			viewPager.setVisibility(View.VISIBLE);
		}
		else {
			Animation faceInAnimation = AnimationUtils.loadAnimation(getContext()
					.getApplicationContext(), R.anim.background_fade_in);
			baseImage.startAnimation(faceInAnimation);
			baseImage.setAlpha(1F);
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel and drops alpha, halving memory compared with ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// A sample size of 1 decodes at full resolution, and with inJustDecodeBounds false the
		// pixels are decoded rather than only the bounds.
		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;
		// The left and right images show the neighbouring faces; each is decoded again on every
		// showPage call.
		currentBitmap = BitmapFactory.decodeResource(this.getResources(), faceInfo.getLeftImageId(), options);
		leftImage.setImageBitmap(currentBitmap);
		leftImage.startAnimation(fadeInAnimation);
		leftImage.setVisibility(View.VISIBLE);

		currentBitmap = BitmapFactory.decodeResource(this.getResources(), faceInfo.getRightImageId(), options);
		rightImage.setImageBitmap(currentBitmap);
		rightImage.startAnimation(fadeInAnimation);
		rightImage.setVisibility(View.VISIBLE);

		// The name, description and labels are set from string resource ids held in the face
		// entry.
		nameText.setText(faceInfo.getNameId());
		nameText.startAnimation(fadeInAnimation);
		nameText.setVisibility(View.VISIBLE);

		descText.setText(faceInfo.getDescId());
		descText.startAnimation(fadeInAnimation);
		descText.setVisibility(View.VISIBLE);

		prevButton.startAnimation(fadeInAnimation);
		prevButton.setVisibility(View.VISIBLE);
		nextButton.startAnimation(fadeInAnimation);
		nextButton.setVisibility(View.VISIBLE);
		
		// The face the watch currently uses shows the cursor instead of the element labels and
		// guide.
		if(activity.getSessionData().getMaxItems() == faceInfo.getFaceId()){
			AppLogger.logDebug("NOT show element description");
			cursorImage.startAnimation(fadeInAnimation);
			cursorImage.setVisibility(View.VISIBLE);
		}
			else
		{
			// 65535 marks an element this face does not have; that view is left as it is.
			if (faceInfo.getUpRightTextId() != 65535) {
				upRightText.setText(faceInfo.getUpRightTextId());
				upRightText.startAnimation(fadeInAnimation);
				upRightText.setVisibility(View.VISIBLE);
			}

			if (faceInfo.getUpLeftTextId() != 65535) {
				upLeftText.setText(faceInfo.getUpLeftTextId());
				upLeftText.startAnimation(fadeInAnimation);
				upLeftText.setVisibility(View.VISIBLE);
			}

			if (faceInfo.getDownRightTextId() != 65535) {
				downRightText.setText(faceInfo.getDownRightTextId());
				downRightText.startAnimation(fadeInAnimation);
				downRightText.setVisibility(View.VISIBLE);
			}

			if (faceInfo.getDownLeftTextId() != 65535) {
				downLeftText.setText(faceInfo.getDownLeftTextId());
				downLeftText.startAnimation(fadeInAnimation);
				downLeftText.setVisibility(View.VISIBLE);
			}

			// The guide image is decoded only when the face has one, so a face without a guide
			// costs no decode.
			if (faceInfo.getGuideImageId() != 65535) {
				currentBitmap = BitmapFactory.decodeResource(this.getResources(), faceInfo.getGuideImageId(), options);
				guideImage.setImageBitmap(currentBitmap);
				guideImage.startAnimation(fadeInAnimation);
				guideImage.setVisibility(View.VISIBLE);
			}
		}

		// The buttons are filled for every face, selected or not.
		if (faceInfo.getUpperButtonTextId() != 65535) {
			upperButton.setText(faceInfo.getUpperButtonTextId());
			upperButton.startAnimation(fadeInAnimation);
			upperButton.setVisibility(View.VISIBLE);
		}

		if (faceInfo.getMiddleButtonTextId() != 65535) {
			middleButton.setText(faceInfo.getMiddleButtonTextId());
			middleButton.startAnimation(fadeInAnimation);
			middleButton.setVisibility(View.VISIBLE);
		}
		
		if (faceInfo.getBottomButtonTextId() != 65535) {
			bottomButton.setText(faceInfo.getBottomButtonTextId());
			bottomButton.startAnimation(fadeInAnimation);
			bottomButton.setVisibility(View.VISIBLE);
		}
		
	}
	/*==================================================================================*//*
																			 hidePage_ 
	/*==================================================================================*/
	private void hidePage(boolean fadeout_flg){
		AppLogger.logMethodStart();
		/*========//
		DEBUG
		//========*/
		AppLogger.logDebug("mPage : " + currentPage);

		// A copy is folded so that currentPage itself is not changed here.
		int hideIndex = currentPage;
		// Folds an index one lap outside 0–6 back into range before it indexes faces, e.g. 7
		// becomes 0 and -1 becomes 6. Only one lap is corrected.
		if(currentPage < 0){
			AppLogger.logError("ArrayIndexOutOfBounds mPage : " + currentPage);
			hideIndex += 7;
		}
			else if(currentPage >= 7){
				AppLogger.logError("ArrayIndexOutOfBounds mPage : " + currentPage);
				hideIndex -= 7;
			}
				else{
					AppLogger.logDebug("mPage : " + currentPage);
				}
		/*========//
		DEBUG
		//========*/
		AppLogger.logDebug("hideIndex : " + hideIndex);

		// Hides against the face about to be left, so its own element flags choose which views to
		// fade out.
		WatchFaceInfo faceInfo = (WatchFaceInfo)faces.get(hideIndex);
		// Loaded with the activity as context, so the activity must still be attached.
		Animation animeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out);

		// true fades out the whole pager, which showPage(page, true) fades back in; false leaves
		// the pager on screen during a drag.
		if(fadeout_flg){
			viewPager.startAnimation(animeOut);
			viewPager.setVisibility(View.INVISIBLE);
		}
			else{
				// The background is dimmed to 30 % rather than hidden; showPage(page, false)
				// restores it to full alpha.
				Animation bgFadeout = AnimationUtils.loadAnimation(activity, R.anim.background_fade_out);
				baseImage.startAnimation(bgFadeout);
				baseImage.setAlpha(0.3f);
			}

		// The neighbour images, name, description and arrows are shown for every face, so they are
		// hidden with no check.
		leftImage.startAnimation(animeOut);
		leftImage.setVisibility(View.INVISIBLE);

		rightImage.startAnimation(animeOut);
		rightImage.setVisibility(View.INVISIBLE);

		nameText.startAnimation(animeOut);
		nameText.setVisibility(View.INVISIBLE);

		descText.startAnimation(animeOut);
		descText.setVisibility(View.INVISIBLE);

		prevButton.startAnimation(animeOut);
		prevButton.setVisibility(View.INVISIBLE);
		nextButton.startAnimation(animeOut);
		nextButton.setVisibility(View.INVISIBLE);
		
		// For the selected face every element view is hidden if visible, because showPage showed
		// the cursor for it and may have left labels from another face.
		if(activity.getSessionData().getMaxItems() == faceInfo.getFaceId()){
			AppLogger.logDebug("NOT showing element description");
			if(cursorImage.getVisibility() == View.VISIBLE){
				cursorImage.startAnimation(animeOut);
				cursorImage.setVisibility(View.INVISIBLE);
			}
				else{}
			
			if(upRightText.getVisibility() == View.VISIBLE){
				upRightText.startAnimation(animeOut);
				upRightText.setVisibility(View.INVISIBLE);
			}
				else{}
			if(upLeftText.getVisibility() == View.VISIBLE){
				upLeftText.startAnimation(animeOut);
				upLeftText.setVisibility(View.INVISIBLE);
			}
				else{}
			
			if(downRightText.getVisibility() == View.VISIBLE){
				downRightText.startAnimation(animeOut);
				downRightText.setVisibility(View.INVISIBLE);
			}
				else{}
			if(downLeftText.getVisibility() == View.VISIBLE){
				downLeftText.startAnimation(animeOut);
				downLeftText.setVisibility(View.INVISIBLE);
			}
				else{}
			
			if(guideImage.getVisibility() == View.VISIBLE){
				guideImage.startAnimation(animeOut);
				guideImage.setVisibility(View.INVISIBLE);
			}
				else{}
		}
			else
		{
			// For any other face the cursor is hidden if shown. Each element the face has (id not
			// 65535) is faded out at once. Each element it lacks is faded only if still visible
			// from an earlier face, so no fade runs on a view that is already hidden.
			if(cursorImage.getVisibility() == View.VISIBLE){
				cursorImage.startAnimation(animeOut);
				cursorImage.setVisibility(View.INVISIBLE);
			}
				else{}
			if(faceInfo.getUpRightTextId() == 65535){
				if(upRightText.getVisibility() == View.VISIBLE){
					upRightText.startAnimation(animeOut);
					upRightText.setVisibility(View.INVISIBLE);
				}
					else{}
			}
				else{
					upRightText.startAnimation(animeOut);
					upRightText.setVisibility(View.INVISIBLE);
				}

			if(faceInfo.getUpLeftTextId() == 65535){
				if(upLeftText.getVisibility() == View.VISIBLE){
					upLeftText.startAnimation(animeOut);
					upLeftText.setVisibility(View.INVISIBLE);
				}
					else{}
			}
				else{
					upLeftText.setVisibility(View.INVISIBLE);
					upLeftText.startAnimation(animeOut);
				}

			if(faceInfo.getDownRightTextId() == 65535){
				if(downRightText.getVisibility() == View.VISIBLE){
					downRightText.startAnimation(animeOut);
					downRightText.setVisibility(View.INVISIBLE);
				}
					else{}
			}
				else{
					downRightText.startAnimation(animeOut);
					downRightText.setVisibility(View.INVISIBLE);
				}

			if(faceInfo.getDownLeftTextId() == 65535){
				if(downLeftText.getVisibility() == View.VISIBLE){
					downLeftText.startAnimation(animeOut);
					downLeftText.setVisibility(View.INVISIBLE);
				}
					else{}
			}
				else{
					downLeftText.startAnimation(animeOut);
					downLeftText.setVisibility(View.INVISIBLE);
				}

			if(faceInfo.getGuideImageId() == 65535){
				if(guideImage.getVisibility() == View.VISIBLE){
					guideImage.startAnimation(animeOut);
					guideImage.setVisibility(View.INVISIBLE);
				}
					else{}
			}
				else{
					guideImage.startAnimation(animeOut);
					guideImage.setVisibility(View.INVISIBLE);
				}
		}

		// The buttons follow the same two-way pattern for both branches, because showPage fills
		// them for every face.
		if(faceInfo.getUpperButtonTextId() == 65535){
			if(upperButton.getVisibility() == View.VISIBLE){
				upperButton.startAnimation(animeOut);
				upperButton.setVisibility(View.INVISIBLE);
			}
				else{}
		}
			else{
				upperButton.startAnimation(animeOut);
				upperButton.setVisibility(View.INVISIBLE);
			}

		if(faceInfo.getMiddleButtonTextId() == 65535){
			if(middleButton.getVisibility() == View.VISIBLE){
				middleButton.startAnimation(animeOut);
				middleButton.setVisibility(View.INVISIBLE);
			}
				else{}
		}
			else{
				middleButton.startAnimation(animeOut);
				middleButton.setVisibility(View.INVISIBLE);
			}
		
		if(faceInfo.getBottomButtonTextId() == 65535){
			if(bottomButton.getVisibility() == View.VISIBLE){
				bottomButton.startAnimation(animeOut);
				bottomButton.setVisibility(View.INVISIBLE);
			}
				else{}
		}
			else{
				bottomButton.startAnimation(animeOut);
				bottomButton.setVisibility(View.INVISIBLE);
			}
					
	}

	/*==================================================================================*//*
																			 loadFaces_ 
	/*==================================================================================*/
	private void loadFaces()
	{
		AppLogger.logMethodStart();
		// onDetach sets faces to null, so a reattached instance rebuilds the list here.
		if (this.faces == null)
			this.faces = new ArrayList();
		this.faces.clear();
		// Insertion order fixes the list index that the pager, showPage, updateFace and onClick
		// all use; 65535 in any slot marks an element the face lacks.
		this.faces.add(new WatchFaceInfo(0, 
				R.drawable.watchface_segment_active, 
				R.drawable.watchface_combi_negative, 
				R.drawable.watchface_analog_negative, 
				R.string.watch_name_segment, R.string.watch_desc_segment, 
				65535, 65535, 65535, 
				65535, 65535, 65535, 
				7, 6, 65535, 
				R.string.watch_setting_segment, R.string.watch_setting_switchface));

		// Entry 1, like entries 2 and 5, is rebuilt by refreshFaceSettings once session meter data
		// is known.
		this.faces.add(new WatchFaceInfo(1, 
				R.drawable.watchface_analog_active, 
				R.drawable.watchface_segment_negative,
				R.drawable.watchface_digital_negative, 
				R.string.watch_name_outdooranalog, 
				R.string.watch_desc_outdooranalog,
				R.string.watch_element_date, 65535, 65535, 65535, 
				R.drawable.watchface_guideline_analog, 0, 2, 6,
				R.string.watch_setting_meter, R.string.watch_setting_color,
				R.string.watch_setting_switchface));
		
		this.faces.add(new WatchFaceInfo(2, 
				R.drawable.watchface_digital_active, 
				R.drawable.watchface_analog_negative, 
				R.drawable.watchface_worldtime_negative, 
				R.string.watch_name_outdoordigital, 
				R.string.watch_desc_outdoordigital,
				65535, 65535, R.string.watch_element_currenttime, 
				65535, R.drawable.watchface_guideline_digital, 0, 2, 6, 
				R.string.watch_setting_meter,
				R.string.watch_setting_color, R.string.watch_setting_switchface));
		
		this.faces.add(new WatchFaceInfo(3, 
				R.drawable.watchface_worldtime_active, 
				R.drawable.watchface_digital_negative, 
				R.drawable.watchface_altigraph_negative, 
				R.string.watch_name_worldtime, R.string.watch_desc_worldtime,
				R.string.watch_element_hometime, 65535, 
				R.string.watch_element_presenttime, 
				R.string.watch_element_difftime, 
				R.drawable.watchface_guideline_worldtime, 65535, 3, 6,
				65535, R.string.watch_setting_hometown,
				R.string.watch_setting_switchface));
		
		this.faces.add(new WatchFaceInfo(4, 
				R.drawable.watchface_altigraph_active, 
				R.drawable.watchface_worldtime_negative, 
				R.drawable.watchface_simple_negative, 
				R.string.watch_name_altigraph, R.string.watch_desc_altigraph, 
				R.string.watch_element_24h_graph,
				R.string.watch_element_max_alti, 
				R.string.watch_element_currenttime, 
				R.string.watch_element_current_alti,
				R.drawable.watchface_guideline_altigraph, 65535, 
				4, 6,
				65535, R.string.watch_setting_alti, R.string.watch_setting_switchface));
		
		// From here on the face id and list index differ: face id 7 is index 5 and face id 8 is
		// index 6.
		this.faces.add(new WatchFaceInfo(7, 
				R.drawable.watchface_simple_active, 
				R.drawable.watchface_altigraph_negative, 
				R.drawable.watchface_combi_negative, 
				R.string.watch_name_simpleanalog, R.string.watch_desc_simpleanalog, 
				65535,
				R.string.watch_element_24htime, 
				65535, 65535,
				R.drawable.watchface_guideline_simple, 0, 
				2, 6,
				R.string.watch_setting_meter, R.string.watch_setting_color,
				R.string.watch_setting_switchface));
		
		this.faces.add(new WatchFaceInfo(8, 
				R.drawable.watchface_combi_active, 
				R.drawable.watchface_simple_negative, 
				R.drawable.watchface_segment_negative, 
				R.string.watch_name_combi, R.string.watch_desc_combi, 
				R.string.watch_element_max_alti,
				R.string.watch_element_current_alti, 
				R.string.watch_element_current_baro, 
				R.string.watch_element_alti_graph,
				R.drawable.watchface_guideline_combi, 65535, 
				4, 6,
				65535, R.string.watch_setting_alti, R.string.watch_setting_switchface));
	}

	/*==================================================================================*//*
																			updateFace_ 
	/*==================================================================================*/
	final void updateFace(int selectedFaceIndex)
	{
		AppLogger.logMethodStart();
		// selectedFaceIndex must be 0–6; the caller passes currentPage or a saved index.
		WatchFaceInfo faceInfo = (WatchFaceInfo) faces.get(selectedFaceIndex);

		// Saves the same key as showPage, so the face survives a restart.
		prefs.putInt("SmartPlusAppSharedPref", "faceIndexKey", selectedFaceIndex);
		// Adds 7 to land on the middle copy of the faces, leaving a full lap of pages on each side
		// for swiping.
		viewPager.setCurrentItem(selectedFaceIndex + 7, false);
		nameText.setText(faceInfo.getNameId());
		descText.setText(faceInfo.getDescId());

		// Compared with the face id, not the list index; for example index 5 matches only when
		// this value is 7.
		int registeredFaceId = activity.getSessionData().getMaxItems();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;

		// Unlike showPage, each element's visibility is set both ways and without animation, so
		// this method does not depend on hidePage having run first.
		if(registeredFaceId == faceInfo.getFaceId()){
			AppLogger.logDebug("NOT showing element description");
			cursorImage.setVisibility(View.VISIBLE);
			guideImage.setVisibility(View.INVISIBLE);
			upRightText.setVisibility(View.INVISIBLE);
			upLeftText.setVisibility(View.INVISIBLE);
			downRightText.setVisibility(View.INVISIBLE);
			downLeftText.setVisibility(View.INVISIBLE);
		}
			else
		{
			cursorImage.setVisibility(View.INVISIBLE);

			// A missing element is hidden rather than left as it was, which clears labels left by
			// the previous face.
			if (faceInfo.getUpRightTextId() == 65535){
				upRightText.setVisibility(View.INVISIBLE);
			}
				else{
					upRightText.setVisibility(View.VISIBLE);
					upRightText.setText(faceInfo.getUpRightTextId());
				}
			if (faceInfo.getUpLeftTextId() == 65535){
				upLeftText.setVisibility(View.INVISIBLE);
			}
				else{
					upLeftText.setVisibility(View.VISIBLE);
					upLeftText.setText(faceInfo.getUpLeftTextId());
				}
			if (faceInfo.getDownRightTextId() == 65535){
				downRightText.setVisibility(View.INVISIBLE);
			}
				else{
					downRightText.setVisibility(View.VISIBLE);
					downRightText.setText(faceInfo.getDownRightTextId());
				}
			if (faceInfo.getDownLeftTextId() == 65535){
				downLeftText.setVisibility(View.INVISIBLE);
			}
				else{
					downLeftText.setVisibility(View.VISIBLE);
					downLeftText.setText(faceInfo.getDownLeftTextId());
				}
			if (faceInfo.getGuideImageId() == 65535){
				guideImage.setVisibility(View.INVISIBLE);
			}
				else{
					guideImage.setVisibility(View.VISIBLE);
					currentBitmap = BitmapFactory.decodeResource(this.getResources(), faceInfo.getGuideImageId(), options);
					guideImage.setImageBitmap(currentBitmap);
				}
		}

		// The bottom button text is set without a 65535 check; every entry in loadFaces gives a
		// real string here.
		bottomButton.setText(faceInfo.getBottomButtonTextId());
		// Unlike the bottom button, the middle and upper buttons are hidden when their text id is
		// 65535, which holds for the upper button of the last four faces.
		if(faceInfo.getMiddleButtonTextId() == 65535){
			middleButton.setVisibility(View.INVISIBLE);
		}
			else{
				middleButton.setVisibility(View.VISIBLE);
				middleButton.setText(faceInfo.getMiddleButtonTextId());
			}
		if(faceInfo.getUpperButtonTextId() == 65535){
			upperButton.setVisibility(View.INVISIBLE);
		}
			else{
				upperButton.setVisibility(View.VISIBLE);
				upperButton.setText(faceInfo.getUpperButtonTextId());
			}

		// The neighbour images are decoded last, so currentBitmap ends on the right image.
		currentBitmap = BitmapFactory.decodeResource(this.getResources(), faceInfo.getLeftImageId(), options);
		leftImage.setImageBitmap(currentBitmap);

		currentBitmap = BitmapFactory.decodeResource(this.getResources(), faceInfo.getRightImageId(), options);
		rightImage.setImageBitmap(currentBitmap);
		
		
	}

	/*==================================================================================*//*
																						  meterStringId
	/*==================================================================================*/
	private int meterStringId(int id)
	{
		AppLogger.logMethodStart();
		// Starts at the 65535 absent marker, so any code without a case (7, 8, 9 or a negative
		// number) yields an element that showPage skips and updateFace hides.
		int stringId = 65535;
		switch (id)
		{
		case 0:
			stringId = R.string.watch_meter_compass;
			break;
		case 1:
			stringId = R.string.watch_meter_alti;
			break;
		case 2:
			stringId = R.string.watch_meter_baro;
			break;
		case 3:
			stringId = R.string.watch_meter_batt_watch;
			break;
		case 4:
			stringId = R.string.watch_meter_batt_phone;
			break;
		case 5:
			stringId = R.string.watch_meter_step;
			break;
		case 6:
			stringId = R.string.watch_meter_calo;
			break;
		case 10:
			stringId = R.string.watch_meter_summary;
			break;
		default:
			AppLogger.logError("NOT Match merter strings!!");
			break;
		}
		AppLogger.logMethodResult(Integer.toString(stringId));
		return stringId;
	}

	/*==================================================================================*//*
																		refreshFaceSettings
	/*==================================================================================*/
	final void refreshFaceSettings()
	{
		// Must run after loadFaces and while attached; it rewrites face entries in place, then
		// redraws the current page.
		AppLogger.logMethodStart();
		MeterInfo meter = null;
        // One array is read once and searched again for each face that has meter slots.
        MeterInfo[] meterInfo = this.activity.getSessionData().getItems();
        final int count = faces.size();
		// Only face ids 1, 2 and 7 take meter labels; every other entry stays as loadFaces built
		// it.
		for (int i = 0; i < count; i++){
			WatchFaceInfo faceInfo = (WatchFaceInfo)this.faces.get(i);
			switch (faceInfo.getFaceId())
			{
			case 1:
				AppLogger.logDebug("Update start FACE_ID_OUTDOOR_ANALOG" + "WatchFaceSettingInfo counter : " + i);
				// The search ends with meter holding the match, or null if no entry has this face
				// id; an empty array also leaves it null, so the entry is kept.
				for (MeterInfo m : meterInfo){
					if (m.getWatchfaceId() == 1){
						AppLogger.logDebug("Get merter info : FACE_ID_OUTDOOR_ANALOG");
						meter = m;
						break;
					}
					meter = null;
				}
				if (meter != null){
					AppLogger.logDebug("Update FACE_ID_OUTDOOR_ANALOG " + "WatchFaceSettingInfo counter : " + i);
					// Copies the loadFaces entry for face 1 but fills two element slots from the
					// meters; for example first meter 0 and second meter 5 give the compass and
					// step strings.
					WatchFaceInfo workFaceInfo = new WatchFaceInfo(1, 
							R.drawable.watchface_analog_active, 
							R.drawable.watchface_segment_negative,
							R.drawable.watchface_digital_negative, 
							R.string.watch_name_outdooranalog, 
							R.string.watch_desc_outdooranalog,
							R.string.watch_element_date, 
							meterStringId(meter.getFirstMeter()), 
							65535, 
							meterStringId(meter.getSecondMeter()), 
							R.drawable.watchface_guideline_analog, 0, 2, 6,
							R.string.watch_setting_meter, R.string.watch_setting_color,
							R.string.watch_setting_switchface);
					// Replacing at the same index keeps the list order, and the pager adapter
					// holds this same list.
					this.faces.set(i, workFaceInfo);
				}
								
				// Reset so the next face's search does not start from this face's meter.
				meter = null;
				break;
			
			case 2:
				AppLogger.logDebug("Update start FACE_ID_OUTDOOR_DIGITAL " + "WatchFaceSettingInfo counter : " + i);
				for (MeterInfo m : meterInfo){
					if(m.getWatchfaceId() == 2){
						AppLogger.logDebug("Get merter info : FACE_ID_OUTDOOR_DIGITAL");
						meter = m;
						break;
					}
					meter = null;
				}
				if (meter != null){
					AppLogger.logDebug("Update FACE_ID_OUTDOOR_DIGITAL " + "WatchFaceSettingInfo counter : " + i);
					// The digital face uses all three meter codes, and its current-time label
					// stays fixed in the third element slot.
					WatchFaceInfo workFaceInfo = new WatchFaceInfo(2, 
							R.drawable.watchface_digital_active, 
							R.drawable.watchface_analog_negative,
							R.drawable.watchface_worldtime_negative, 
							R.string.watch_name_outdoordigital,
							R.string.watch_desc_outdoordigital,
							meterStringId(meter.getThirdMeter()), 
							meterStringId(meter.getFirstMeter()),
							R.string.watch_element_currenttime, 
							meterStringId(meter.getSecondMeter()),
							R.drawable.watchface_guideline_digital, 0, 2, 6,
							R.string.watch_setting_meter,
							R.string.watch_setting_color, 
							R.string.watch_setting_switchface);
					this.faces.set(i, workFaceInfo);
				}
				meter = null;
				break;
			
			case 7:
				AppLogger.logDebug("Update start FACE_ID_SIMPLE_ANALOG " + "WatchFaceSettingInfo counter : " + i);
				for (MeterInfo m : meterInfo){
					if (m.getWatchfaceId() == 7){
						AppLogger.logDebug("Get merter info : FACE_ID_SIMPLE_ANALOG");
						meter = m;
						break;
					}
					meter = null;
				}
				if (meter != null){
					AppLogger.logDebug("Update FACE_ID_SIMPLE_ANALOG " + "WatchFaceSettingInfo counter : " + i);
					// Face id 7 sits at list index 5, which is where set writes because i comes
					// from the same loop.
					WatchFaceInfo workFaceInfo = new WatchFaceInfo(7, 
							R.drawable.watchface_simple_active,
							R.drawable.watchface_altigraph_negative,
							R.drawable.watchface_combi_negative,
							R.string.watch_name_simpleanalog, 
							R.string.watch_desc_simpleanalog,
							meterStringId(meter.getFirstMeter()),
							R.string.watch_element_24htime,
							meterStringId(meter.getSecondMeter()),
							65535, R.drawable.watchface_guideline_simple, 0, 2, 6,
							R.string.watch_setting_meter, R.string.watch_setting_color,
							R.string.watch_setting_switchface);
					this.faces.set(i, workFaceInfo);
				}
				meter = null;
				break;
			default:
				AppLogger.logDebug("NOT Update WatchFaceSettingInfo counter : " + i);
				break;
			}
		}
        this.activity.getSessionData().getMaxItems();
        // Redraws the page on show, so new meter labels appear without a swipe.
        updateFace(this.currentPage);
	}

	private void hideCurrentPage()
	{
		AppLogger.logMethodStart();
		hidePage(false);
	}

	private void showPageNoAnim(int page)
	{
		AppLogger.logMethodStart();
		/*========//
		DEBUG
		//========*/
		AppLogger.logDebug("page : " + page);
		showPage(page, false);
	}
	/*==================================================================================*//*
																			  lockbuttons_ 
	/*==================================================================================*/
	private void lockButtons(int milliSec)
	{
		// Disables all three action buttons and both arrows; nothing in this method enables them
		// again.
		bottomButton.setEnabled(false);
		middleButton.setEnabled(false);
		upperButton.setEnabled(false);
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);
		// The callback's recycle runs on every lock, including the one after each click.
		if (callback != null)
			callback.recycle();

		// A fresh Handler replaces the field on each call, so removeCallbacks in onDetach reaches
		// only the latest posted runnable.
		handler = new Handler();
		FadeRunnable runnable = new FadeRunnable(this);
		pendingRunnable = runnable;
		// The delay is 2000 ms after setup and 500 ms after a click.
		handler.postDelayed(runnable, milliSec);
	}

	public WatchFaceLayoutParams createLayoutParams(int imageWidth, int imageHeight, int x, int y,
			float x1, float y1, float x2, float y2)
	{
		// Passes this fragment into the params along with the image size, the position and the two
		// float coordinate pairs.
		return new WatchFaceLayoutParams(this, imageWidth, imageHeight, x, y, x1, y1, x2, y2);
	}

	/**
	 * Posts to the main looper, so it may be called from any thread.
	 */
	public void postRefresh()
	{
		AppLogger.logMethodStart();
		new Handler(Looper.getMainLooper()).post(new PageWrapRunnable(this));
	}

	/*==================================================================================*//*
																		 setupAdapter_ 
	/*==================================================================================*/
	void setupAdapter(float scale)
	{
		AppLogger.logMethodStart();
		// Clearing the adapter first makes the pager drop the pages of the old adapter before the
		// new one is built.
		viewPager.setAdapter(null);

		// The new adapter gets the same faces list, scaled by scale; its listener is
		// CenterSelectAction, not the CenterClickHandler set in onCreateView.
		pagerAdapter = new WatchFacePagerAdapter(activity, faces, scale);

		pagerAdapter.setListener(new CenterSelectAction(this));

		viewPager.setAdapter(pagerAdapter);
		AppLogger.logMethodEnd();
	}

	@Override
	public void onPageSelected(int position)
	{
		// Only updates currentPage; showing the new face waits for the idle state in
		// onPageScrollStateChanged.
		AppLogger.logMethodStart();
		/*========//
		DEBUG
		//========*/
		AppLogger.logDebug("position : " + position);
		AppLogger.logDebug("VIEW_PAGER_NUM : 7");
		AppLogger.logDebug("before mPage : " + currentPage);
		
		// Each copy of the faces is seven pages long; positions 0–6, 7–13 and 14 onward all fold
		// back to list index 0–6, e.g. position 15 gives 1.
		int FREEZE_PAGE_2_FIRST_PAGE = 7;
		int FIRST_2_SECOND = FREEZE_PAGE_2_FIRST_PAGE * 2;
		
		if(position >= 0 && position < FREEZE_PAGE_2_FIRST_PAGE){
			/*========//
			DEBUG
			//========*/
			AppLogger.logDebug("First Loop Case");
			currentPage = 0 + position;
		}
		else if(position >= FREEZE_PAGE_2_FIRST_PAGE && position < FIRST_2_SECOND){
			/*========//
			DEBUG
			//========*/
			AppLogger.logDebug("Second Loop Case");
			currentPage = position - FREEZE_PAGE_2_FIRST_PAGE;
		}
		else if(position >= FIRST_2_SECOND){
			/*========//
			DEBUG
			//========*/
			AppLogger.logDebug("Third Loop Case");
			currentPage = position - FIRST_2_SECOND;
		}
		else{
			AppLogger.logWarning("illegal case : mPage will initialize.");
			currentPage = 0;
		}
		AppLogger.logDebug("after mPage : " + currentPage);
	}

	@Override
	public void onPageScrolled(int p1, float p2, int p3)
	{
	}

	/**
	 * Stores the params before queuing the layout runnable on the UI thread, so it may be called
	 * from other threads.
	 */
	public void applyLayoutParams(WatchFaceLayoutParams params)
	{
		AppLogger.logMethodStart();
		this.selectedParams = params;
		this.activity.runOnUiThread(new LayoutWatchFaceRunnable(this));
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// The settling state is ignored.
		if (ViewPager.SCROLL_STATE_DRAGGING == state){
			AppLogger.logDebug("ViewPager SCROLL_STATE_DRAGGING");
			// Fading out with false dims the background instead of the pager, so the pages stay
			// visible while being dragged.
			this.hideCurrentPage();
		}
		else if (ViewPager.SCROLL_STATE_IDLE == state){
			AppLogger.logDebug("ViewPager SCROLL_STATE_IDLE"); 
			// Once scrolling stops, the pager is moved silently back to the middle copy, so the
			// user can always swipe a full lap in either direction.
			viewPager.setCurrentItem(currentPage + 7, false);
			// false restores the background alpha that the drag dimmed through hideCurrentPage.
			this.showPageNoAnim(this.currentPage);
		}
	}

	public void setCallback(PageController callback)
	{
		// Overwrites any earlier callback; onDetach sets it back to null.
		this.callback = callback;
	}

	/**
	 * The holder is stored as the PageController that receives button events, lock notices and
	 * resume notices.
	 */
	public static WatchFaceFragment newInstance(PageController holderActivity)
	{
		AppLogger.logMethodStart();
		WatchFaceFragment fragment = new WatchFaceFragment();
		fragment.setCallback(holderActivity);
		return fragment;
	}
/*==================================================================================*//*
																		onActivityCreated_ 
	/*==================================================================================*/
	@Override
    public void onActivityCreated(Bundle savedInstanceState)
	{
        super.onActivityCreated(savedInstanceState);
		AppLogger.logMethodStart();
		// prefs is first created here; showPage and updateFace write to it, so neither may run
		// before this point.
		this.prefs = PreferenceStore.getInstance(this.activity);
		// Defaults to the first face when nothing has been saved yet.
		currentPage = prefs.getInt("SmartPlusAppSharedPref", "faceIndexKey", 0);
		// Restores the saved face before the buttons lock, so the first page shown is the saved
		// one rather than index 0.
		updateFace(currentPage);
        // Buttons start locked for 2000 ms after the fragment is set up.
        lockButtons(2000);
		AppLogger.logMethodEnd();
	}
	@Override
	public void onAttach(Context context)
	{
		AppLogger.logMethodStart();
		super.onAttach(context);
		// The hosting context must be a SmartPlusTopActivity, or this cast throws
		// ClassCastException.
		this.activity = (SmartPlusTopActivity)context;
		AppLogger.logMethodEnd();
	}
	/*==================================================================================*//*
																						onClick_ 
	/*==================================================================================*/
	@Override
	public void onClick(View view)
	{
		AppLogger.logMethodStart();
		// currentPage must be a list index 0–6 here, or get throws IndexOutOfBoundsException.
		WatchFaceInfo faceInfo = (WatchFaceInfo)this.faces.get(this.currentPage);

		if (view == this.bottomButton){
			AppLogger.logDebug("bottom_button case");
			if (this.callback != null)
			{
				// Events are looked up from the current face, so the same button can do different
				// things on different faces; codes without a case are only logged.
				switch (faceInfo.getBottomButtonEvent())
				{
				case 6:
					callback.switchFace(faceInfo.getFaceId());
					break;
				default:
					AppLogger.logError("Buttom button Illigal case");
					break;
				}
			}
		}
		else if (view == this.middleButton){
			AppLogger.logDebug("middle_button case");
			if (this.callback != null)
			{
				switch (faceInfo.getMiddleButtonEvent())
				{
				// The codes passed on (4097–4103) go straight to the callback; this method does
				// not read them.
				case 2:
					callback.prepareTransition();
					callback.showFaceSetting(faceInfo.getFaceId(), 4098);
					break;
				case 3:
					callback.onButtonPicked(4099);
					break;
				// prepareTransition runs at once and ReportRunnable runs 600 ms later on a new
				// Handler bound to the calling thread.
				case 4:
					callback.prepareTransition();
					
					(new Handler()).postDelayed(new ReportRunnable(this),600);
					break;
				case 5:
					callback.onButtonPicked(4101);
					break;
				case 7:
					callback.prepareTransition();
					callback.onButtonPicked(4103);
					break;
				default:
					AppLogger.logError("Middle button Illigal case");
					break;
				}
			}
		}
		else if (view == this.upperButton){
			AppLogger.logDebug("upper_button case");
			if (this.callback != null)
			{
				switch (faceInfo.getUpperButtonEvent())
				{
				// Only event 0 is handled for the upper button; the face id goes with the code so
				// the callback knows which face's settings to open.
				case 0:
					callback.prepareTransition();
					callback.showFaceSetting(faceInfo.getFaceId(), 4097);
					break;
				default:
					AppLogger.logError("Upper button Illigal case");
					break;
				}
			}
		}
		else if(view == this.prevButton){
			AppLogger.logDebug("Prev Button case");
			// Hiding runs before currentPage changes, so it fades out the elements of the face
			// being left; moving it after the step would hide the wrong face's elements.
			hidePage(true);
			AppLogger.logDebug("before mPage : " + currentPage);
			// Wraps backwards from the first face to the last face (index 6).
			if(currentPage == 0)
				currentPage = 6;
			else
				currentPage--;
			AppLogger.logDebug("after mPage : " + currentPage);
			// Stays on the middle copy, as after a drag, while the labels fade back in.
			viewPager.setCurrentItem(currentPage + 7, false);
			// Fades the pager that hidePage(true) hid back in, together with the new face's
			// elements.
			showPage(currentPage, true);
		}
		else if(view == this.nextButton){
			AppLogger.logDebug("Next Button case");
			hidePage(true);
			AppLogger.logDebug("before mPage : " + currentPage);
			// Wraps forwards from the last face (index 6) to the first.
			if(currentPage == 6)
				currentPage = 0;
			else
				currentPage++;
			AppLogger.logDebug("after mPage : " + currentPage);
			viewPager.setCurrentItem(currentPage + 7, false);
			// For example from index 6 this wraps to 0 and moves the pager to position 7.
			showPage(currentPage, true);
		}

		// Every click, even one on an unknown view, locks the buttons; lockButtons(500) repeats
		// this disabling and schedules the delayed runnable.
		bottomButton.setEnabled(false);
		middleButton.setEnabled(false);
		upperButton.setEnabled(false);
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);
		if (this.callback != null)
			this.callback.recycle();

		// Runs after the page change, so the buttons stay disabled through the fade of the new
		// face.
		lockButtons(500);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Faces are loaded here, before onCreateView builds the adapter from the same list.
		super.onCreate(savedInstanceState);
		AppLogger.logMethodStart();
		this.loadFaces();
	}

	/*==================================================================================*//*
																							 onCreateView_ 
	/*==================================================================================*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		AppLogger.logMethodStart();
/*========================================================//
 *LinearLayout根幹
//========================================================*/ 
		rootLayout = (LinearLayout)inflater.inflate(R.layout.fragment_watch, container, false);
		// Layout changes feed the static layoutHeight through onLayoutChange.
		rootLayout.addOnLayoutChangeListener(this);
/*========================================================//
 *背景画像
//========================================================*/ 
		baseImage = (ImageView)rootLayout.findViewById(R.id.watchface_base);
/*========================================================//
 * 時計文字盤
//========================================================*/ 
		viewPager = (ViewPager)rootLayout.findViewById(R.id.watchface_viewpager);
		// The adapter is given the faces list itself, so later changes to entries in faces reach
		// the pages the adapter builds.
		pagerAdapter = new WatchFacePagerAdapter(activity, this.faces, 1.0F);
		
        // Clicks on the centre face reach CenterClickHandler, which is built with this fragment.
        pagerAdapter.setListener(new CenterClickHandler(this));
        viewPager.addOnPageChangeListener(this);
		// The pager starts at position 7, the first face of the middle copy; onActivityCreated
		// then moves it to the saved face.
		viewPager.setAdapter(pagerAdapter);
        // ViewPagerの表示対象枚数を設定
        viewPager.setOffscreenPageLimit(7);
        // ViewPagerの先頭ページを設定
        viewPager.setCurrentItem(7, false);

/*========================================================//
 * 機能キー
//========================================================*/ 
		bottomButton = (Button)rootLayout.findViewById(R.id.bottom_button);
		middleButton = (Button)rootLayout.findViewById(R.id.middle_button);
		upperButton = (Button)rootLayout.findViewById(R.id.upper_button);
		bottomButton.setOnClickListener(this);
		middleButton.setOnClickListener(this);
		upperButton.setOnClickListener(this);
/*========================================================//
 * 画像遷移キー
//========================================================*/ 
		prevButton = (ImageView)rootLayout.findViewById(R.id.prev_button);
		nextButton = (ImageView)rootLayout.findViewById(R.id.next_button);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
/*========================================================//
 * 各種テキスト
//========================================================*/ 
		nameText = (TextView)rootLayout.findViewById(R.id.watchface_name);
		descText = (TextView)rootLayout.findViewById(R.id.watchface_desc);
		upRightText = (TextView)rootLayout.findViewById(R.id.element_str_upright);
		upLeftText = (TextView)rootLayout.findViewById(R.id.element_str_upleft);
		downRightText = (TextView)rootLayout.findViewById(R.id.element_str_downright);
		downLeftText = (TextView)rootLayout.findViewById(R.id.element_str_downleft);
/*========================================================//
 * 各種イメージ
//========================================================*/ 
		leftImage = (ImageView)rootLayout.findViewById(R.id.watchface_left);
		rightImage = (ImageView)rootLayout.findViewById(R.id.watchface_right);
		guideImage = (ImageView)rootLayout.findViewById(R.id.element_guide_img);
		
		cursorImage = (ImageView)rootLayout.findViewById(R.id.selected_cursor);
/*========================================================//
 *Optionの設定
//========================================================*/ 
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;
		
		// currentBitmap only ever holds the last bitmap decoded; that is the one onDetach
		// recycles.
		currentBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_page_prev, options);
		prevButton.setImageBitmap(currentBitmap);
		currentBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_page_next, options);
		nextButton.setImageBitmap(currentBitmap);
		
		// One bitmap is shown on both neighbour views until updateFace decodes the real
		// neighbours.
		currentBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.watchface_simple_negative, options);
		leftImage.setImageBitmap(currentBitmap);
		rightImage.setImageBitmap(currentBitmap);
		
		currentBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.watchface_guideline_analog, options);
		guideImage.setImageBitmap(currentBitmap);
		
		return rootLayout;
	}
	
	/**
	 * Drops all view, adapter, list and activity references and cancels the pending runnable.
	 * After this, faces, prefs and the views are null, so no other method may run until the
	 * fragment is attached and created again.
	 */
	@Override
	public void onDetach(){
		super.onDetach();
		AppLogger.logMethodStart();
		// recycle frees the pixel memory of the last decoded bitmap; the views are cleared further
		// down before they are released.
		if(currentBitmap != null){
			currentBitmap.recycle();
			currentBitmap = null;
		}else{}
		
		if(savedState != null){
			savedState.clear();
			savedState = null;
		}
		else{}
		
		if(selectedParams != null){
			selectedParams = null;
		}
		else{}
		
		// The handler is nulled after its pending runnable is removed; lockButtons creates a new
		// one if the fragment is used again.
		if(handler != null){
			handler.removeCallbacks(pendingRunnable);
			handler = null;
		}
		else{}
		if(cursorImage!= null){
			cursorImage.clearAnimation();
			cursorImage.setImageDrawable(null);
			cursorImage = null;
		}
		else{}
		
		if(guideImage != null){
			guideImage.clearAnimation();
			guideImage.setImageDrawable(null);
			guideImage = null;
		}
		else{}
		
		if(rightImage != null){
			rightImage.clearAnimation();
			rightImage.setImageDrawable(null);
			rightImage = null;
		}
		else{}
		if(leftImage != null){
			leftImage.clearAnimation();
			leftImage.setImageDrawable(null);
			leftImage = null;
		}
		else{}
		if(downLeftText != null){
			downLeftText.clearAnimation();
			downLeftText.setText(null);
			downLeftText = null;
		}
		else{}
		if(downRightText != null){
			downRightText.clearAnimation();
			downRightText.setText(null);
			downRightText = null;
		}
		else{}
		
		if(upLeftText != null){
			upLeftText.clearAnimation();
			upLeftText.setText(null);
			upLeftText = null;
		}
		else{}
		if(upRightText != null){
			upRightText.clearAnimation();
			upRightText.setText(null);
			upRightText = null;
		}
		else{}
		if(descText != null){
			descText.clearAnimation();
			descText.setText(null);
			descText = null;
		}
		else{}
		
		if(nameText != null){
			nameText.clearAnimation();
			nameText.setText(null);
			nameText = null;
		}
		else{}
		
		if(nextButton != null){
			nextButton.clearAnimation();
			nextButton.setImageDrawable(null);
			nextButton = null;
		}
		else{}
		if(prevButton != null){
			prevButton.clearAnimation();
			prevButton.setImageDrawable(null);
			prevButton = null;
		}
		else{}
		
		if(baseImage != null){
			baseImage.setImageDrawable(null);
			baseImage = null;
		}
		else{}
		if(upperButton != null){
			upperButton = null;
		}
		else{}
		if(middleButton != null){
			middleButton = null;
		}
		else{}
		if(bottomButton != null){
			bottomButton = null;
		}
		else{}
		
		if(callback != null){
			callback = null;
		}
		else{}

		// The list is emptied before it is released, and the adapter holds this same list object.
		if(faces != null){
			faces.clear();
			faces = null;
		}
		else{}
		if(prefs != null){
			prefs = null;
		}
		else{}
		
		if(pagerAdapter != null){
			// release is called before the pager lets go of its adapter.
			pagerAdapter.release();
			pagerAdapter = null;
		}
		else{}
		
		// The pager's adapter is cleared after pagerAdapter.release has run.
		if(viewPager != null){
			viewPager.clearAnimation();
			viewPager.setAdapter(null);
			viewPager = null;
		}
		else{}
		
		if(rootLayout != null){
			rootLayout = null;
		}
		else{ }
		
		if(activity != null){
			activity = null;
		}
		else{ }
		
		// System.gc only requests a collection; the runtime may ignore it.
		System.gc();
		AppLogger.logMethodEnd();
	}

	@Override
	public void onLayoutChange(View view, 
		int left, int top, int right, int bottom, 
		int oldLeft, int oldTop, int oldRight, int oldBottom)
	{	 
		// remember the height once the layout has settled at the same top position
		if(layoutHeight == 0 && top != 0 && top == oldTop){
			// For example top 120 and bottom 1800 store 1680; once the value is nonzero no later
			// layout changes it.
			layoutHeight = bottom - top;
		}

	}
	@Override
	public void onPause(){
		// Pausing changes no state; the page is restored through onResume and the callback.
		super.onPause();
		AppLogger.logMethodStart();
		
	
		AppLogger.logMethodEnd();
	}
	@Override
	public void onResume(){
		AppLogger.logMethodStart();
		super.onResume();
		// Tells the holder each time the page becomes active again.
		if (this.callback != null)
			this.callback.refresh();		
		AppLogger.logMethodEnd();
	}
}

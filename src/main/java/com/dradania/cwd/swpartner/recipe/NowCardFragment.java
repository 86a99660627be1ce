/*
 * Shows four card images and three guide icons, decodes their bitmaps in onCreateView, and
 * forwards taps to a SelectionListener. onAttach stores the host as a SmartPlusTopActivity. Its
 * startLocked flag decides whether a tap is forwarded, and its selectedCategory receives the
 * chosen code. After any tap, onReset is called and every card is disabled for delay ms. A
 * LayoutReadyListener is registered for global layout. placeImage and placeText work from measured
 * bounds, so they need views that are already laid out.
 */
package com.dradania.cwd.swpartner.recipe;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;

import java.util.Timer;

public class NowCardFragment extends Fragment implements View.OnClickListener{

	ImageView trekImage;
	ImageView fishingImage;
	ImageView cyclingImage;
	ImageView othersImage;

	View trekLayout;

	ImageView trekGuide;
	ImageView fishingGuide;
	ImageView cyclingGuide;

	TextView trekText;
	TextView fishingText;
	TextView cyclingText;
	TextView othersText;

	/**
	 * Holds only the most recently decoded bitmap. Each decode in onCreateView overwrites it, so
	 * after that method it refers to the guide icon.
	 */
	private Bitmap mBitmap;

	private LinearLayout mBackground;

	View cardImage;
	View cardImageUp;
	
	public SelectionListener listener;
	/**
	 * Assigned in onAttach. onClick reads startLocked through it, so clicks need the fragment to
	 * be attached.
	 */
	SmartPlusTopActivity activity = null;
	
	/**
	 * Milliseconds before EnableButtonsTask runs after disableCards.
	 */
	public final int delay = 100;
	
	boolean ready;

	/**
	 * Sets img to width by height with margins taken from background. In the landscape branch,
	 * with parent width 1080, background right 1000 and height 600, the left margin is
	 * (1080-1000)/2 + (1000-600)/2 = 40 + 200 = 240, and the top margin is background's top. A
	 * square background takes the portrait branch, which mirrors this vertically.
	 */
	final void placeImage(View img, int width, int height, View background, View parent) {
		AppLogger.logMethodStart();
		if (background.getWidth() > background.getHeight()) {
			// 横長の場合
			FrameLayout.LayoutParams opposite = new FrameLayout.LayoutParams(width, height);
			opposite.setMargins((parent.getWidth()-background.getRight())/2 + 
					(background.getRight()-background.getHeight())/2, background.getTop(), 0, 0);
			img.setLayoutParams(opposite);
		} else {
			// 縦長の場合
			FrameLayout.LayoutParams opposite = new FrameLayout.LayoutParams(width, height);
			opposite.setMargins(background.getLeft(), ((parent.getHeight()-background.getBottom())/2
					+ (background.getBottom()-background.getWidth())/2), 0, 0);
			img.setLayoutParams(opposite);
		}
	}
	/**
	 * Makes text a square whose side is background's shorter dimension. In the landscape branch,
	 * with parent width 1080, background right 1000 and height 600, the box is 600 by 600 with
	 * left margin 80 + 300 = 380 and top margin background top + 300. In the portrait branch, the
	 * left margin is background's left.
	 */
	final void placeText(TextView text, View background, View parent) {
		AppLogger.logMethodStart();

		if (background.getWidth() > background.getHeight()) {
			// 横長の場合
			RelativeLayout.LayoutParams opposite = new RelativeLayout.LayoutParams(background.getHeight(), background.getHeight());
			opposite.setMargins((parent.getWidth() - background.getRight()) +
					(int)(background.getHeight() * 0.5), background.getTop() +
					(int)(background.getHeight() * 0.5), 0, 0);
			text.setLayoutParams(opposite);
		} else {
			// 縦長の場合
			RelativeLayout.LayoutParams opposite = new RelativeLayout.LayoutParams(background.getWidth(), background.getWidth());
			opposite.setMargins(background.getLeft(), (parent.getHeight() - background.getBottom()) +
					(int)(background.getWidth() * 0.5), 0, 0);
			text.setLayoutParams(opposite);
		}
	}
	
    public static NowCardFragment newInstance(SelectionListener listener) {
        NowCardFragment instance = new NowCardFragment();
        instance.setListener(listener);
        return instance;
    }
    /**
     * Disables all seven card and guide views, then posts EnableButtonsTask delay ms later on a
     * Handler bound to the calling thread's looper. Only trekImage is checked for null, because
     * onCreateView assigns all seven together. If called before the view exists, it only logs a
     * warning.
     */
    public void disableCards() {
    	AppLogger.logMethodStart();	    
		if (trekImage != null) {
			trekImage.setEnabled(false);
			fishingImage.setEnabled(false);
	    	cyclingImage.setEnabled(false);
	    	othersImage.setEnabled(false);
	        trekGuide.setEnabled(false);
	        fishingGuide.setEnabled(false);
	        cyclingGuide.setEnabled(false);
	        new Handler().postDelayed(new EnableButtonsTask(this), delay);
		} else {
			AppLogger.logWarning("SET ENABLE NOT OBJECT");
		}
    }
	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}
	/**
	 * Schedules a DelayedPoster on a new Timer 10 ms ahead and gives it a Handler created here, so
	 * the Handler is bound to this thread's looper even though the Timer runs the task on its own
	 * thread. It then makes the activity's main_frame visible. Without an attached activity it
	 * does nothing.
	 */
	public void revealMainFrame() { 
		AppLogger.logMethodStart();
		if (getActivity() != null) {
			Handler handler = new Handler();
			DelayedPoster poster = new DelayedPoster(this, handler);
			new Timer().schedule(poster, 10); // 10はミリ秒
			if (getActivity() != null) {
				AppLogger.logDebug("getActivity() != null");
				getActivity().findViewById(R.id.main_frame).setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onAttach(Context context) {
    	AppLogger.logMethodStart();
		super.onAttach(context);
				
		// The cast throws ClassCastException if the host is any other activity type.
		activity = ((SmartPlusTopActivity) context);
	}
	@Override
	public void onClick(View v) {


		// When startLocked is set, nothing is selected or deselected, but onReset and disableCards
		// below still run.
		if (!activity.startLocked) {
			// 動作権有り
			if (v == trekImage) {
				AppLogger.logDebug("mTrekImage clicked");
				if (listener != null) {
					AppLogger.logWarning("mListener : " + listener);
					// Category codes are trek 1, fishing 2, cycling 3 and others 0. The same code
					// goes to the listener and to activity.selectedCategory, but only when a
					// listener is set.
					listener.onItemSelected(1);
					activity.selectedCategory = 1;

				}

			} else if (v == fishingImage) {
				AppLogger.logDebug("mFishingImage clicked");
				if (listener != null) {
					listener.onItemSelected(2);
					activity.selectedCategory = 2;

				}

			} else if (v == cyclingImage) {
				AppLogger.logDebug("mCyclingImage clicked");
				if (listener != null) {
					listener.onItemSelected(3);
					activity.selectedCategory = 3;

				}

			} else if (v == othersImage) {
				AppLogger.logDebug("mOtherImage clicked");
				if (listener != null) {
					listener.onItemSelected(0);
					activity.selectedCategory = 0;

				}

			} else if (v == trekGuide) {
				AppLogger.logDebug("mTrekGuide clicked");
				if (listener != null) {
					// A guide tap reports its card's code through onItemDeselected and leaves
					// selectedCategory unchanged. The others card has no guide.
					listener.onItemDeselected(1);
				}

			} else if (v == fishingGuide) {
				AppLogger.logDebug("mFishingGuide clicked");
				if (listener != null) {
					listener.onItemDeselected(2);
				}

			} else if (v == cyclingGuide) {
				AppLogger.logDebug("mCyclingGuide clicked");
				if (listener != null) {
					listener.onItemDeselected(3);
				}
			} else {
				AppLogger.logDebug("View not match");
			}
				
		
		} else {
			AppLogger.logWarning("StartPermission false");
		}
		
		// Every click, whether locked or not and whether it matched a view or not, resets the
		// listener and disables the cards. A disabled view does not fire clicks, so a second tap
		// within delay ms does nothing.
		if (listener != null) {
			listener.onReset();
		}
		
		disableCards();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	AppLogger.logMethodStart();
		
    	ready = false; // 未初期化
		// ベースとなるメインのフレームの読み込み
    	View nowMainLayout = inflater.inflate(R.layout.now_setting_card, container, false);
		
    	// 背景画像
    	mBackground = (LinearLayout)nowMainLayout.findViewById(R.id.now_card_background);
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha channel.
		// inSampleSize 1 decodes at full resolution. The same options are reused for every decode
		// below.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = 1;
		opt.inJustDecodeBounds = false;
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.now_category_background, opt);
		
		// 領域へ画像をセット
		Resources res = getResources();
		// Once mBitmap is reassigned below, this drawable is what keeps the background bitmap
		// referenced.
		BitmapDrawable drawable = new BitmapDrawable(res, mBitmap);
		mBackground.setBackground(drawable);
		
		trekLayout = nowMainLayout.findViewById(R.id.trek_layout);
		cardImageUp = nowMainLayout.findViewById(R.id.now_card_img_up);
		cardImage = nowMainLayout.findViewById(R.id.now_card_img);

		// Trek
		trekImage = (ImageView)nowMainLayout.findViewById(R.id.trek_image);
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.now_category_trecking, opt);
		trekImage.setImageBitmap(mBitmap);

		// Fishing
		fishingImage = (ImageView)nowMainLayout.findViewById(R.id.fishing_image);
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.now_category_fishing, opt);
		fishingImage.setImageBitmap(mBitmap);

		// Cycling
		cyclingImage = (ImageView)nowMainLayout.findViewById(R.id.cycling_image);
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.now_category_cycling, opt);
		cyclingImage.setImageBitmap(mBitmap);
		
		// others
		othersImage = (ImageView)nowMainLayout.findViewById(R.id.others_image);
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.now_category_others, opt);
		othersImage.setImageBitmap(mBitmap);

		// Listener
		trekImage.setOnClickListener(this);
		fishingImage.setOnClickListener(this);
		cyclingImage.setOnClickListener(this);
		othersImage.setOnClickListener(this);
		
		// Guide
		trekGuide = (ImageView)nowMainLayout.findViewById(R.id.trek_guide);
		// One decoded guide bitmap is shared by all three guide views.
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_measurement_guide, opt);
		trekGuide.setImageBitmap(mBitmap);
		
		fishingGuide = (ImageView)nowMainLayout.findViewById(R.id.fishing_guide);
		fishingGuide.setImageBitmap(mBitmap);
		
		cyclingGuide = (ImageView)nowMainLayout.findViewById(R.id.cycling_guide);
		cyclingGuide.setImageBitmap(mBitmap);
		
		// Listener
		trekGuide.setOnClickListener(this);
		fishingGuide.setOnClickListener(this);
		cyclingGuide.setOnClickListener(this);
		
		trekText = (TextView)nowMainLayout.findViewById(R.id.trek_text);
		fishingText = (TextView)nowMainLayout.findViewById(R.id.fishing_text);
		cyclingText = (TextView)nowMainLayout.findViewById(R.id.cycling_text);
		othersText = (TextView)nowMainLayout.findViewById(R.id.others_text);
		
		ViewTreeObserver observer = nowMainLayout.getViewTreeObserver();
		// Global layout callbacks run after views are measured, when their sizes are real. The
		// listener is given this fragment so it can reach the views and the place methods.
		observer.addOnGlobalLayoutListener(new LayoutReadyListener(this));

		return nowMainLayout;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		AppLogger.logMethodStart();
		
		// mBitmap now refers to the guide icon, the last bitmap decoded, so that bitmap is the one
		// recycled here.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		// Clearing the background removes the view's reference to the background drawable.
		if (mBackground != null) {
			mBackground.setBackground(null);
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
		if (othersText != null) {
			othersText.setText(null);
		}
		// System.gc only requests a collection, and the runtime may ignore it.
		System.gc();
		AppLogger.logMethodEnd();
	}
}

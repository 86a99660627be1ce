/*
 * Waiting screen that shows a rotating image and status text while the host activity retries
 * starting its service. onCreateView inflates the layout, and on the first global layout, when
 * views have real sizes, startAnimations posts a task. That task loads the two images scaled to
 * their views and starts an endless rotation. onResume starts a loop that calls retryServiceStart
 * every 20 seconds; onPause and stopAnimations remove it. onDetach drops the view references and
 * recycles the bitmap.
 */
package com.dradania.cwd.wsdapps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.common.AppLog;

public class WaitFragment extends Fragment {
	
	private RelativeLayout rootLayout = null;
	private RelativeLayout backgroundLayout = null;

	private ImageView animView = null;
	private ImageView ringView = null;
	/**
	 * Shared by both image loads. Each loadScaledBitmap call replaces it, so after the start task
	 * it holds the ring image when ringView exists, and only that one is recycled in onDetach.
	 */
	private Bitmap bitmap = null;

	/**
	 * A Handler built with no argument posts to the looper of the thread that creates the
	 * fragment.
	 */
	private Handler handler = new Handler();

	private Runnable startTask = null;
	/**
	 * One instance is kept so that removeCallbacks cancels the same Runnable that was posted.
	 */
	private Runnable periodicTask = new WaitFragment.RefreshTask();

	private Button button = null;
	private TextView text1 = null;
	private TextView text2 = null;
	private RotateAnimation rotateAnimation = null;

	/**
	 * Set by the layout listener after the first startAnimations call. onCreateView clears it so a
	 * new view starts again.
	 */
	private boolean started;

	public WaitFragment() {
	}

	private void loadScaledBitmap(int drawableID, int width, int height) {
		AppLog.logMethodStart();
		if(bitmap!=null)
			bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image bounds, so no pixels are allocated.
		options.inJustDecodeBounds = true;
		int scale = 1;
		BitmapFactory.decodeResource(getResources(),drawableID,options);
		AppLog.logDebug("options.outWidth " + options.outWidth);
		AppLog.logDebug("options.outHeight " + options.outHeight);
		float scaleW = (float)options.outWidth / width;
		float scaleH = (float)options.outHeight / height;
		AppLog.logDebug("scaleW " + scaleW * options.outWidth);
		AppLog.logDebug("scaleH " + scaleH * options.outHeight);
		// Example: a 1000x800 image for a 300x300 view gives 3.33 and 2.67, truncated to 3 and 2,
		// so the sample size is 3. The decoder rounds that down to a power of two, 2, decoding
		// 500x400. RGB_565 uses 2 bytes per pixel and has no alpha.
		scale = Math.max((int)scaleW, (int)scaleH);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
        if(bitmap!=null)
            bitmap = null;
		if(bitmap==null || bitmap.isRecycled())
			bitmap = BitmapFactory.decodeResource(getResources(),drawableID,options);
		AppLog.logMethodEnd();
	}

	private void startRotation() {
		AppLog.logMethodStart();
		if(animView!=null) {
			int animViewHeight = animView.getHeight();
			int animViewWidth = animView.getWidth();
			// The pivot is the view's centre. The view turns from 0 to 359 degrees every 4000 ms
			// and repeats.
			int ayOfs = animViewHeight / 2;
			int axOfs = animViewWidth / 2;
			rotateAnimation = new RotateAnimation(0, 359, axOfs, ayOfs);
			rotateAnimation.setDuration(4000);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			animView.startAnimation(rotateAnimation);
		}
		AppLog.logMethodEnd();
	}
	
	public static WaitFragment newInstance() {
		AppLog.logMethodStart();
		return new WaitFragment();
	}

	public void startAnimations() {
		AppLog.logMethodStart();
		if(started)
			return;
		if(rootLayout==null)
			return;
		// Sizes are read inside the posted task, which runs after layout, so the views report
		// their measured width and height.
		startTask = new Runnable () {
			@Override
			public void run() {
				if (text1 != null) {
					text1.setText(R.string.instr_desc_page);
				}

				if(animView!=null) {
					loadScaledBitmap(R.drawable.wellcome_light,animView.getWidth(), animView.getHeight());
					animView.setImageBitmap(bitmap);
				}

				if(ringView!=null) {
					loadScaledBitmap(R.drawable.wellcome_ring,ringView.getWidth(), ringView.getHeight());
					ringView.setImageBitmap(bitmap);
				}

				startRotation();
			}
		};
		handler.post(startTask);
		AppLog.logMethodEnd();
	}

	public void showStatus(int status) {
		switch(status) {
			// Only statuses -12 and -14 show the second text. Any other status clears the text but
			// leaves visibility unchanged.
			case -12:
			case -14:
				text2.setVisibility(View.VISIBLE);
				text2.setText(R.string.instr_desc_page0);
				break;
			default:
				text2.setText(null);
				break;
		}
	}

	public void stopAnimations() {
		if(animView!=null) {
			animView.setVisibility(View.INVISIBLE);
		}
		if(rotateAnimation!=null)
			rotateAnimation.cancel();
		handler.removeCallbacks(startTask);
		handler.removeCallbacks(periodicTask);
	}

	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		AppLog.logMethodStart();
		super.onCreateView(layoutInflater, viewGroup, bundle);
		rootLayout = (RelativeLayout)layoutInflater.inflate(R.layout.fragment_wait_prein, viewGroup, false);
		backgroundLayout = rootLayout.findViewById(R.id.wait_background);
		text1 = rootLayout.findViewById(R.id.wait_view_text1);
		text2 = rootLayout.findViewById(R.id.wait_view_text2);
		button = rootLayout.findViewById(R.id.wait_view_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Activity activity = getActivity();
				activity.finish();
			}
		});
		animView = rootLayout.findViewById(R.id.wait_anim_view);
		ringView = rootLayout.findViewById(R.id.wait_anim_ring);
		started = false;
		// The listener stays registered; the started flag keeps later layout passes from starting
		// the animation again.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			public void onGlobalLayout() {
				if(started==false) {
					startAnimations();
					started = true;
				}
			}
		});
		return rootLayout;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		AppLog.logMethodStart();
		if(bitmap!=null) {
			bitmap.recycle();
			bitmap = null;
		}
		if(text1!=null) {
			text1.setText(null);
			text1 = null;
		}
		if(text2!=null) {
			text2.setText(null);
			text2 = null;
		}
		if(button!=null) {
			button = null;
		}
		if(backgroundLayout!=null) {
			backgroundLayout.setBackground(null);
			backgroundLayout = null;
		}
		if(animView!=null) {
			animView.setImageDrawable(null);
			animView = null;
		}
		if(ringView!=null) {
			ringView.setImageDrawable(null);
			ringView = null;
		}
		if(rootLayout!=null)
			rootLayout = null;
		if(rotateAnimation!=null)
			rotateAnimation = null;
		System.gc();
		AppLog.logMethodEnd();
	}
	
	public void onPause() {
		AppLog.logMethodStart();
		super.onPause();
		handler.removeCallbacks(startTask);
		handler.removeCallbacks(periodicTask);
	}
	
	public void onResume() {
		AppLog.logMethodStart();
		super.onResume();
		// Each resume posts the refresh task once, and RefreshTask re-posts itself every 20000 ms
		// until it is removed.
		handler.post(periodicTask);
		AppLog.logMethodEnd();
	}

	private class RefreshTask implements Runnable {
		@Override
		public void run() {
			AppLog.logMethodStart();
			((SmartPlusTopActivity) getActivity()).retryServiceStart();
			handler.postDelayed(periodicTask, 20000);
		}
	};
	

}

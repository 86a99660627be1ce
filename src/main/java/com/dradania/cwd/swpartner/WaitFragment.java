/*
 * Shows a waiting screen with a spinning light image over a ring, a title, a hint and a finish
 * button. After the first global layout, WaitLayoutListener triggers WaitLayoutRunnable, which
 * loads both images at their measured sizes and starts the spin. While resumed, WaitPollRunnable
 * asks the host activity for the wait state every 20 seconds. onPause removes the pending layout
 * and poll work, and stopAnimations also cancels the spin.
 */
package com.dradania.cwd.swpartner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.cwd.swpartner.common.AppLogger;

public class WaitFragment extends Fragment {
    private RelativeLayout rootLayout;
    TextView       titleText;
    private TextView hintText;
    private Button   finishButton;
    private RelativeLayout backgroundLayout;
    ImageView      lightImage;
    ImageView      ringImage;
    private RotateAnimation spinAnimation;
    /**
     * False from onCreateView until the first global layout; WaitLayoutListener sets it so that
     * the images load only once per view.
     */
    boolean layoutReady;

    /**
     * Created on the constructing thread's looper, and every runnable here posts through it.
     */
    Handler  handler       = new Handler();
    /**
     * One instance reused for every 20 s repost, so removeCallbacks can find and cancel it.
     */
    Runnable pollRunnable  = new WaitPollRunnable(this);
    private Runnable layoutRunnable = null;

    public static WaitFragment newInstance() {
        AppLogger.logMethodStart();
        return new WaitFragment();
    }

    public WaitFragment() {}
    /**
     * Output slot of loadScaledBitmap; each call replaces it, so callers must take the result
     * before loading the next image.
     */
    Bitmap scaledBitmap;

    /**
     * Decodes resourceId sampled toward the target size, using the integer part of source/target.
     * For example, a 500x300 source with a 200x200 target gives 2.5 and 1.5, so min(2, 1) = 1 and
     * the bitmap is decoded at full size. A source smaller than the target gives 0, which decodes
     * at full size.
     */
    final void loadScaledBitmap(int resourceId, int targetWidth, int targetHeight) {
        AppLogger.logMethodStart();
        if (scaledBitmap != null) {
            scaledBitmap = null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resourceId, options);
        AppLogger.logDebug("options.outWidth " + options.outWidth);
        AppLogger.logDebug("options.outHeight " + options.outHeight);
        float scaleW = (float) options.outWidth / targetWidth;
        float scaleH = (float) options.outHeight / targetHeight;
        AppLogger.logDebug("scaleW " + scaleW * options.outWidth);
        AppLogger.logDebug("scaleH " + scaleH * options.outHeight);
        // Taking the smaller factor keeps the decoded image from dropping below the target on
        // either side.
        int scale = Math.min((int) scaleW, (int) scaleH);
        // The second pass reuses the same options object, now set up for a real decode at the
        // computed sample size.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        if (scaledBitmap != null) {
            scaledBitmap = null;
        }
        if (scaledBitmap == null || scaledBitmap.isRecycled()) {
            scaledBitmap = BitmapFactory.decodeResource(getResources(), resourceId, options);
        }
        AppLogger.logMethodEnd();
    }

    final void startSpinAnimation() {
        AppLogger.logMethodStart();
        if (lightImage != null) {
            // The pivot is the view centre from integer halves, e.g. a 301x201 view turns around
            // (150, 100); sizes are 0 before layout, so this runs from the posted layout work.
            float cy = lightImage.getHeight() / 2;
            float cx = lightImage.getWidth() / 2;
            spinAnimation = new RotateAnimation(0.0f, 359.0f, cx, cy);
            // One full turn takes 4000 ms and repeats until stopAnimations cancels it.
            spinAnimation.setDuration(4000L);
            spinAnimation.setRepeatCount(Animation.INFINITE);
            lightImage.startAnimation(spinAnimation);
        }
        AppLogger.logMethodEnd();
    }
    public void updateHint(int event) {
        // Events -14 and -12 make the hint visible with its text; any other event only clears the
        // text and leaves the visibility unchanged.
        switch (event) {
        case -14:
        case -12:
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.instr_desc_page0);
            break;
        default:
            hintText.setText(null);
            break;
        }
    }

    public void stopAnimations() {
        // Uses lightImage without a null check, so the view must still exist; polling stays
        // stopped until onResume posts it again.
        lightImage.setVisibility(View.INVISIBLE);
        if (spinAnimation != null) {
            spinAnimation.cancel();
        }
        handler.removeCallbacks(layoutRunnable);
        handler.removeCallbacks(pollRunnable);
    }

    public void startWaitAnimation() {
        AppLogger.logMethodStart();
        // Does nothing once layoutReady is set or before the view exists; otherwise the image work
        // is posted so that it runs after the current layout pass.
        if (!layoutReady && rootLayout != null) {
            layoutRunnable = new WaitLayoutRunnable(this);
            handler.post(layoutRunnable);
            AppLogger.logMethodEnd();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logMethodStart();
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_wait_prein, container, false);
        backgroundLayout = (RelativeLayout) rootLayout.findViewById(R.id.wait_background);
        titleText  = (TextView) rootLayout.findViewById(R.id.wait_view_text1);
        hintText   = (TextView) rootLayout.findViewById(R.id.wait_view_text2);
        finishButton = (Button) rootLayout.findViewById(R.id.wait_view_button);
        finishButton.setOnClickListener(new WaitFinishClickListener(this));
        lightImage = (ImageView) rootLayout.findViewById(R.id.wait_anim_view);
        ringImage = (ImageView) rootLayout.findViewById(R.id.wait_anim_ring);
        // Reset for each new view so that the layout listener loads the images again.
        layoutReady = false;
        // The listener stays registered but acts only on the first layout after each reset.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new WaitLayoutListener(this)
        );
        return rootLayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLogger.logMethodStart();
        // Recycles the last loaded bitmap and drops the view references; the handler and runnables
        // are kept.
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (titleText != null) {
            titleText.setText(null);
            titleText = null;
        }
        if (hintText != null) {
            hintText.setText(null);
            hintText = null;
        }
        if (finishButton != null) {
            finishButton = null;
        }
        if (backgroundLayout != null) {
            backgroundLayout.setBackground(null);
            backgroundLayout = null;
        }
        if (lightImage != null) {
            lightImage.setImageDrawable(null);
            lightImage = null;
        }
        if (ringImage != null) {
            ringImage.setImageDrawable(null);
            ringImage = null;
        }
        if (rootLayout != null) {
            rootLayout = null;
        }
        if (spinAnimation != null) {
            spinAnimation = null;
        }
        System.gc();
        AppLogger.logMethodEnd();
    }

    @Override
    public void onPause() {
        AppLogger.logMethodStart();
        super.onPause();
        // Cancels the pending layout work and the 20 s poll while the fragment is paused.
        handler.removeCallbacks(layoutRunnable);
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    public void onResume() {
        AppLogger.logMethodStart();
        super.onResume();
        // Posts the poll at once; each run reposts itself, which pairs with the removal in
        // onPause.
        handler.post(pollRunnable);
        AppLogger.logMethodEnd();
    }
}

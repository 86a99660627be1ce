/*
 * Shows an input background made of a current-value image with a top and a bottom mark, all inside
 * one container that starts transparent. animateTransition either runs the entry animation or
 * jumps straight to the end state. The entry animation is a fade-in animator from 0 to 1 plus a
 * transition animator counting from transitionDistance down to 0 with deceleration, each feeding
 * its listener. Timing comes from XML attributes or from setters, but the setters only change
 * fields: updateAnimationTiming must run afterwards to copy them into the animators.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradania.cwd.swpartner.R;

public class AdjustConfigInputBackgroundView extends FrameLayout
{
	FrameLayout container;
	ImageView topMarkView;
	ImageView bottomMarkView;
	private ImageView currentMarkView;
	private long fadeInDelay = 0L;
	private long fadeInDuration = 0L;
	private ValueAnimator fadeInAnimator;
	private int transitionDistance = 0;
	private ValueAnimator transitionAnimator;
	private long transitionDelay = 0L;
	private long transitionDuration = 0L;

	/**
	 * Reads no attributes, so every delay, every duration and the distance stay 0 until the
	 * setters and updateAnimationTiming are used.
	 */
	public AdjustConfigInputBackgroundView(Context context)
	{
		super(context);
		initViews();
	}

	public AdjustConfigInputBackgroundView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
		initViews();
	}

	public AdjustConfigInputBackgroundView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initViews();
	}

	/**
	 * Each value is replaced only when its attribute is present; a missing one keeps 0. Delays and
	 * durations are read through getDimensionPixelSize, and their pixel values become the
	 * animators' millisecond times.
	 */
	private void readAttributes(Context context, AttributeSet attrs)
	{
		TypedArray typedArray =
			context.obtainStyledAttributes(attrs, R.styleable.ft_AdjustConfigInputBackgroundView);

		if (typedArray.hasValue(R.styleable.ft_AdjustConfigInputBackgroundView_ft_adjustinput_transitionDistance))
		{
			transitionDistance =
				typedArray.getDimensionPixelSize(R.styleable.ft_AdjustConfigInputBackgroundView_ft_adjustinput_transitionDistance, 0);
		}

		if (typedArray.hasValue(R.styleable.ft_AdjustConfigInputBackgroundView_ft_adjustinput_transitionDelay))
		{
			transitionDelay =
				typedArray.getDimensionPixelSize(R.styleable.ft_AdjustConfigInputBackgroundView_ft_adjustinput_transitionDelay, 0);
		}

		if (typedArray.hasValue(R.styleable.ft_AdjustConfigInputBackgroundView_ft_adjustinput_transitionDuration))
		{
			transitionDuration =
				typedArray.getDimensionPixelSize(R.styleable.ft_AdjustConfigInputBackgroundView_ft_adjustinput_transitionDuration, 0);
		}

		if (typedArray.hasValue(R.styleable.ft_AdjustConfigInputBackgroundView_ft_adjustinput_fadeInDelay))
		{
			fadeInDelay =
				typedArray.getDimensionPixelSize(R.styleable.ft_AdjustConfigInputBackgroundView_ft_adjustinput_fadeInDelay, 0);
		}

		if (typedArray.hasValue(R.styleable.ft_AdjustConfigInputBackgroundView_ft_adjustinput_fadeInDuration))
		{
			fadeInDuration =
				typedArray.getDimensionPixelSize(R.styleable.ft_AdjustConfigInputBackgroundView_ft_adjustinput_fadeInDuration, 0);
		}

		typedArray.recycle();
	}

	private void initViews()
	{
		container = new FrameLayout(getContext());
		// Hidden until the fade-in runs or animateTransition(true, false) shows it.
		container.setAlpha(0.0f);
		topMarkView = new ImageView(getContext());
		topMarkView.setImageResource(R.drawable.ft_img_altimeter_input_current_mark_top);
		currentMarkView = new ImageView(getContext());
		currentMarkView.setImageResource(R.drawable.ft_img_altimeter_input_current);
		bottomMarkView = new ImageView(getContext());
		bottomMarkView.setImageResource(R.drawable.ft_img_altimeter_input_current_mark_bottom);
		// The current image is added first, so FrameLayout draws it beneath both marks.
		container.addView(currentMarkView);
		container.addView(topMarkView);
		container.addView(bottomMarkView);
		addView(container);
		// Timing is copied from the fields only here and in updateAnimationTiming.
		fadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
		fadeInAnimator.setDuration(fadeInDuration);
		fadeInAnimator.setStartDelay(fadeInDelay);
		fadeInAnimator.addUpdateListener(new FadeInListener(this));
		// The start value is fixed at construction; a later setTransitionDistance changes the
		// starting padding in animateTransition but not this range.
		transitionAnimator = ValueAnimator.ofInt(transitionDistance, 0);
		transitionAnimator.setInterpolator(new DecelerateInterpolator());
		transitionAnimator.setDuration(transitionDuration);
		transitionAnimator.setStartDelay(transitionDelay);
		transitionAnimator.addUpdateListener(new TransitionListener(this));
	}

	public final void updateAnimationTiming()
	{
		fadeInAnimator.setDuration(fadeInDuration);
		fadeInAnimator.setStartDelay(fadeInDelay);
		transitionAnimator.setDuration(transitionDuration);
		transitionAnimator.setStartDelay(transitionDelay);
	}

	/**
	 * With animationStart true, isInput is ignored: both marks are pushed apart by
	 * transitionDistance of padding (bottom padding on the top mark, top padding on the bottom
	 * mark) and both animators start. Otherwise the padding is cleared and the container is shown
	 * fully or hidden at once; for example, animateTransition(false, false) sets alpha 0.
	 */
	public final void animateTransition(boolean isInput, boolean animationStart)
	{
		if(animationStart)
		{
			topMarkView.setPadding(0, 0, 0, transitionDistance);
			bottomMarkView.setPadding(0, transitionDistance, 0, 0);
			fadeInAnimator.start();
			transitionAnimator.start();
		}else
		{
			topMarkView.setPadding(0, 0, 0, 0);
			bottomMarkView.setPadding(0, 0, 0, 0);
			container.setAlpha(isInput?1.0f:0.0f);
		}
	}

	public long getFadeInAnimationDelay()
	{
		return fadeInDelay;
	}

	public long getFadeInAnimationDuration()
	{
		return fadeInDuration;
	}

	public long getTransitionAnimationDelay()
	{
		return transitionDelay;
	}

	public long getTransitionAnimationDuration()
	{
		return transitionDuration;
	}

	public int getTransitionDistance()
	{
		return transitionDistance;
	}

	/**
	 * Like the other setters, this only stores the value; the animators pick it up when
	 * updateAnimationTiming runs.
	 */
	public void setFadeInAnimationDelay(long delay)
	{
		fadeInDelay = delay;
	}

	public void setFadeInAnimationDuration(long duration)
	{
		fadeInDuration = duration;
	}

	public void setTransitionAnimationDelay(long delay)
	{
		transitionDelay = delay;
	}

	public void setTransitionAnimationDuration(long duration)
	{
		transitionDuration = duration;
	}

	/**
	 * Read by animateTransition the next time the animation starts.
	 */
	public void setTransitionDistance(int distance)
	{
		transitionDistance = distance;
	}
}

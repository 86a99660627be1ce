/*
 * Plays a numbered series of drawable resources as a frame animation inside an ImageView.
 * readAttributes expands a name pattern over consecutive frame numbers into drawable ids held in
 * resourceIds, keyed by frame number. start() sets the playing flag and timestamp. Each onDraw
 * then advances frame by the whole intervals elapsed, swaps the image when the id changes and
 * invalidates again while playing, so drawing itself drives the animation. stop(), setFrame and
 * setFrameByProgress move frame and throw through checkFrameRange when no series was resolved or
 * the frame lies outside it.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageView;

import com.dradania.cwd.swpartner.R;

public class FrameAnimationImageView extends ImageView {
	private FrameAnimationListener frameAnimationListener = null;

	private int frameRate = 0;

	private long lastFrameTime = 0L;

	private long frameIntervalMs = 0L;

	/**
	 * Id last passed to setImageResource, so the same drawable is not set again on every draw.
	 */
	private int displayedResourceId = 0;

	private int frame = 0;

	private int firstFrame = 0;

	private int lastFrame = 0;

	private boolean loopFrameEnabled = false;

	private boolean playing = false;

	/**
	 * When true, a transparent drawable stands in for the frames while not playing.
	 */
	private boolean blankWhenIdle = true;

	private String imageResourceName = null;

	private SparseArray<Integer> resourceIds = new SparseArray<>();

	public FrameAnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The 30 fps default is set before reading attributes so a frameRate attribute overrides
		// it; showPlaceholder runs last so blankWhenIdle from XML applies.
		setFrameRate(30);
		readAttributes(context, attrs);
		showPlaceholder();
	}

	public FrameAnimationImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setFrameRate(30);
		readAttributes(context, attrs);
		showPlaceholder();
	}

	public FrameAnimationImageView(Context context) {
		super(context);
		setFrameRate(30);
		showPlaceholder();
	}

	/**
	 * name is a String.format pattern, e.g. "anim_%02d" with 7 gives "anim_07".
	 */
	private static String formatResourceName(String name, int number) {
		return String.format(name, number);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ft_FrameAnimationImageView);
		int first = 0;
		if (a.hasValue(R.styleable.ft_FrameAnimationImageView_ft_frameanimation_firstFrame)) {
			first = a.getInteger(R.styleable.ft_FrameAnimationImageView_ft_frameanimation_firstFrame, 0);
		}

		if (a.hasValue(R.styleable.ft_FrameAnimationImageView_ft_frameanimation_imageName)) {
			String imageResourceName = a.getString(R.styleable.ft_FrameAnimationImageView_ft_frameanimation_imageName);
			this.imageResourceName = imageResourceName;
			this.firstFrame = first;
			this.frame = firstFrame;

			resourceIds.clear();
			Resources res = getResources();
			String packageName = getContext().getPackageName();

			// Collect consecutively numbered drawables starting at the first frame
			int last = 0;
			int number = first;
			int resId;
			// Stops at the first number with no drawable, so a gap ends the series: if 3..8 exist
			// and 9 is missing, ids for 3..8 are stored and lastFrame becomes 8.
			while (0 != (resId = res.getIdentifier(formatResourceName(imageResourceName, number), "drawable",
					packageName))) {
				resourceIds.append(number, resId);
				last = number;
				++number;
			}
			// last stays 0 when no drawable exists for the first number; outside the layout editor
			// that throws, inside it lastFrame stays 0 and later range checks throw.
			if (0 == last) {
				this.lastFrame = 0;
				if (!isInEditMode()) {
					throw new IllegalArgumentException("リソースが存在しません : " + formatResourceName(imageResourceName, first));
				}
			}

			lastFrame = last;
			invalidate();
		}

		if (a.hasValue(R.styleable.ft_FrameAnimationImageView_ft_frameanimation_frameRate)) {
			setFrameRate(a.getInteger(R.styleable.ft_FrameAnimationImageView_ft_frameanimation_frameRate, 30));
		}
		if (a.hasValue(R.styleable.ft_FrameAnimationImageView_ft_frameanimation_loop)) {
			this.loopFrameEnabled = a.getBoolean(R.styleable.ft_FrameAnimationImageView_ft_frameanimation_loop, false);
		}
		if (a.hasValue(R.styleable.ft_FrameAnimationImageView_ft_frameanimation_playing)) {
			this.playing = a.getBoolean(R.styleable.ft_FrameAnimationImageView_ft_frameanimation_playing, false);
		}
		if (a.hasValue(R.styleable.ft_FrameAnimationImageView_ft_frameanimation_blankWhenIdle)) {
			this.blankWhenIdle = a.getBoolean(R.styleable.ft_FrameAnimationImageView_ft_frameanimation_blankWhenIdle, true);
		}

		a.recycle();
	}

	private void showPlaceholder() {
		// Only fills an empty view; with blankWhenIdle off it shows the current frame's drawable,
		// or id 0 when that frame has none.
		if (this.getDrawable() == null) {
			if (this.blankWhenIdle) {
				setImageDrawable(new ColorDrawable(0x00000000));
			} else {
				setImageResource(this.resourceIds.get(this.frame, 0));
			}
		}
	}

	private void checkFrameRange() {
		// lastFrame 0 means no series was resolved; otherwise frame must lie in the inclusive
		// range firstFrame..lastFrame.
		if (this.lastFrame == 0) {
			throw new IllegalStateException("有効なリソースが設定されていません");
		}

		if (this.frame < this.firstFrame || this.lastFrame < this.frame) {
			throw new IndexOutOfBoundsException("フレームが有効範囲にありません : current frame = " + this.frame + ", "
					+ "first = " + this.firstFrame + ", "
					+ "last = " + this.lastFrame);
		}
	}

	public final void start() {
		// Calls while already playing are ignored, so playback is not restarted; otherwise it
		// rewinds to the first frame and times from now.
		if (!this.playing) {
			checkFrameRange();

			this.lastFrameTime = System.currentTimeMillis();
			this.frame = this.firstFrame;
			this.playing = true;

			invalidate();
		}
	}

	public final void stop() {
		checkFrameRange();

		this.playing = false;
		this.frame = this.firstFrame;
		if (this.blankWhenIdle) {
			setImageDrawable(new ColorDrawable(0x00000000));
		}

		invalidate();
	}

	public int getFirstFrame() {
		return firstFrame;
	}

	public int getFrame() {
		return frame;
	}

	public FrameAnimationListener getFrameAnimationListener() {
		return frameAnimationListener;
	}

	public int getFrameRate() {
		return this.frameRate;
	}

	public String getImageResourceName() {
		return imageResourceName;
	}

	public int getLastFrame() {
		return lastFrame;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Refreshing the timestamp keeps time spent detached from counting as elapsed frames.
		if (playing) {
			lastFrameTime = System.currentTimeMillis();
			start();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (isInEditMode()) {
			super.onDraw(canvas);
			return;
		}

		if (playing) {
			long currentTime = System.currentTimeMillis();
			long elapsedTime = currentTime - lastFrameTime;
			if (frameIntervalMs <= elapsedTime) {
				lastFrameTime = currentTime;
				// Advances by whole intervals: at 30 fps the interval is 33 ms, so 70 ms elapsed
				// moves two frames; lastFrameTime jumps to now and the 4 ms remainder is dropped.
				int nextFrame = (int) (frame + elapsedTime / frameIntervalMs);
				if (nextFrame <= lastFrame) {
					frame = nextFrame;
				} else {
					if (loopFrameEnabled) {
						// Wraps the overshoot into the range: first 1, last 10, nextFrame 12 gives
						// (12-10-1)%10+1 = 2.
						frame = (nextFrame - lastFrame - 1) % (lastFrame - firstFrame + 1) + firstFrame;
						if (frameAnimationListener != null) {
						}
					} else {
						// Without looping, playback holds on the last frame, and clearing playing
						// ends the redraw loop.
						frame = lastFrame;
						playing = false;
					}
				}
			}
		}

		int resId = resourceIds.get(frame, 0);
		// While idle in blankWhenIdle mode the image is left alone, keeping the placeholder.
		if (displayedResourceId != resId && (playing || !blankWhenIdle)) {
			setImageResource(resId);
			displayedResourceId = resId;
		}

		super.onDraw(canvas);

		if (playing) {
			// Requesting another draw from inside onDraw keeps frames coming until playing is
			// cleared.
			invalidate();
		}
	}

	public void setFrame(int to) {
		// frame is stored before the check, so an out-of-range value stays set when the exception
		// is thrown.
		frame = to;

		checkFrameRange();
		invalidate();
	}

	public void setFrameAnimationListener(FrameAnimationListener lis) {
		frameAnimationListener = lis;
	}

	public void setFrameByProgress(float pro) {
		// Maps pro linearly onto the frame range with rounding: first 1, last 11, pro 0.5 gives
		// frame 6.
		setFrame(Math.round(firstFrame + (lastFrame - firstFrame) * pro));
	}

	public void setFrameRate(int to) {
		this.frameRate = to;
		// 1000 / frameRate is integer division, so 30 fps yields a 33 ms interval.
		this.frameIntervalMs = Math.round(1000 / frameRate);
	}

	public void setLoopFrameEnabled(boolean enabled) {
		loopFrameEnabled = enabled;
	}

}

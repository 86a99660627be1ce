/*
 * Draws a background image and a foreground image, each sized to its own intrinsic width and to
 * the height of the view's top half, rotated by an angle about the view's center so that both
 * swing around their bottom midpoint. The drawables come from resource ids in the layout
 * attributes and are loaded once, after those attributes are read. When duringAnimation is set and
 * a FishingAnimation is given, onDraw fades both images in, rotates away from the start angle,
 * then returns from endAngle plus an overshoot to endAngle, rescheduling itself at the animation's
 * frame rate until the phases end. Otherwise the fixed angle is drawn.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dradania.cwd.swpartner.R;

public class FishingTimeGraphView extends View {
    FishingAnimation animationValue;
    /**
     * Set from the layout as a whole number of degrees, by setAngle, or by finishAnimation; used
     * whenever no animation is running.
     */
    private float angle = 0.0F;
    private int imageResourceId = 0;
    private int backgroundImageResourceId = 0;
    private Drawable imageDrawable = null;
    private Drawable backgroundDrawable = null;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private int backgroundImageWidth = 0;
    private int backgroundImageHeight = 0;
    private Rect imageBounds = new Rect();
    private Rect backgroundBounds = new Rect();
    private float centerX;
    private float centerY;
    private long startTime;
    private boolean duringAnimation = false;

    public FishingTimeGraphView(Context context) {
        super(context);
        // Without attributes both resource ids are 0, so no drawable is loaded and onDraw draws
        // only what the parent draws.
        loadDrawables();
    }

    public FishingTimeGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes must be read first so that the resource ids are known when the drawables
        // are loaded.
        readAttributes(context, attrs);
        loadDrawables();
    }

    public FishingTimeGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        loadDrawables();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FishingTimeGraphView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        loadDrawables();
    }

    private void loadDrawables() {
        if (imageResourceId != 0) {
            imageDrawable = this.getResources().getDrawable(imageResourceId, null);
        }

        if (backgroundImageResourceId != 0) {
            backgroundDrawable = this.getResources().getDrawable(backgroundImageResourceId, null);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ft_FishingTimeGraphView);

        if (a.hasValue(R.styleable.ft_FishingTimeGraphView_ft_fishingtime_angle)) {
            this.angle = a.getInt(R.styleable.ft_FishingTimeGraphView_ft_fishingtime_angle, 0);
        }

        if (a.hasValue(R.styleable.ft_FishingTimeGraphView_ft_fishingtime_image)) {
            this.imageResourceId = a.getResourceId(R.styleable.ft_FishingTimeGraphView_ft_fishingtime_image, 0);
        }

        if (a.hasValue(R.styleable.ft_FishingTimeGraphView_ft_fishingtime_backgroundImage)) {
            this.backgroundImageResourceId = a.getResourceId(R.styleable.ft_FishingTimeGraphView_ft_fishingtime_backgroundImage, 0);
        }

        a.recycle();
    }

    /**
     * Only the animation values and the start time are set; the animated branch runs only after
     * setDuringAnimation(true).
     */
    public final void startAnimation(FishingAnimation animationValue) {
        this.animationValue = animationValue;
        this.startTime = System.currentTimeMillis();
        invalidate();
    }

    public final void finishAnimation(Float angle) {
        // A null angle is ignored and the animation keeps running. Otherwise the animation state
        // is cleared and setAngle redraws at the final angle.
        if (angle != null) {
            this.duringAnimation = false;
            this.animationValue = null;
            this.setAngle(angle);
        }
    }

    public float getAngle() {
        return this.angle;
    }

    public int getBackgroundImageHeight() {
        return this.backgroundImageHeight;
    }

    public int getBackgroundImageResourceId() {
        return this.backgroundImageResourceId;
    }

    public int getBackgroundImageWidth() {
        return this.backgroundImageWidth;
    }

    public int getImageHeight() {
        return this.imageHeight;
    }

    public int getImageResourceId() {
        return this.imageResourceId;
    }

    public int getImageWidth() {
        return this.imageWidth;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long duration = System.currentTimeMillis() - this.startTime;
        // Nothing is drawn unless both drawables were loaded.
        if (this.imageDrawable != null && this.backgroundDrawable != null) {
            float angle = this.angle;
            int imageAlpha = 255;
            int backgroundAlpha = 255;
            // While animating, both images stay fully transparent until their fade delays pass.
            if (this.duringAnimation) {
                backgroundAlpha = 0;
                imageAlpha = 0;
                if (this.animationValue != null) {
                    if (duration > this.animationValue.backgroundFadeDelay) {
                        // Alpha rises linearly over the fade duration and is capped at 255.
                        // Example: a 200 ms delay, a 500 ms duration and 450 ms elapsed give
                        // 255/500*250 = 127.
                        backgroundAlpha = Math.min(255, (int) (255.0F / this.animationValue.backgroundFadeDuration * (duration - this.animationValue.backgroundFadeDelay)));
                    }

                    if (duration > this.animationValue.imageFadeDelay) {
                        imageAlpha = Math.min(255, (int) (255.0F / this.animationValue.imageFadeDuration * (duration - this.animationValue.imageFadeDelay)));
                    }

                    if (duration > this.animationValue.rotationDelay) {
                        if (duration < this.animationValue.rotationDelay + this.animationValue.rotationDuration) {
                            // The rotation grows linearly up to getRotationAngle over
                            // rotationDuration. It is added to startAngle when startAngle <
                            // endAngle and subtracted otherwise.
                            float delta = Math.min(this.animationValue.getRotationAngle(), this.animationValue.getRotationAngle() / this.animationValue.rotationDuration * (duration - this.animationValue.rotationDelay));
                            if (this.animationValue.startAngle < this.animationValue.endAngle) {
                                angle = this.animationValue.startAngle + delta;
                            } else {
                                angle = this.animationValue.startAngle - delta;
                            }
                        } else {
                            // After the rotation, delta grows from 0 to overshootAngle over
                            // returnDuration, moving the angle from endAngle plus the overshoot
                            // back to endAngle; a downward rotation mirrors this from endAngle
                            // minus the overshoot.
                            float delta = Math.min(FishingAnimation.overshootAngle, FishingAnimation.overshootAngle / this.animationValue.returnDuration * (duration - this.animationValue.rotationDelay - this.animationValue.rotationDuration));
                            if (this.animationValue.startAngle < this.animationValue.endAngle) {
                                angle = this.animationValue.endAngle + FishingAnimation.overshootAngle - delta;
                            } else {
                                angle = delta + (this.animationValue.endAngle - FishingAnimation.overshootAngle);
                            }
                        }
                    } else {
                        // Before rotationDelay the images hold at startAngle.
                        angle = this.animationValue.startAngle;
                    }
                }
            }

            this.backgroundDrawable.setAlpha(backgroundAlpha);
            this.imageDrawable.setAlpha(imageAlpha);

            canvas.save();
            // Positive angles rotate clockwise about the view center, which is the bottom-edge
            // midpoint of both image bounds.
            canvas.rotate(angle, this.centerX, this.centerY);
            this.imageDrawable.setBounds(this.imageBounds);
            this.backgroundDrawable.setBounds(this.backgroundBounds);
            canvas.save();
            this.backgroundDrawable.draw(canvas);
            this.imageDrawable.draw(canvas);
            canvas.restore();
        }

        if (this.duringAnimation && this.animationValue != null) {
            // Redraws continue while the elapsed time is below rotationDelay plus the sum of the
            // background fade delay and duration, rotationDuration and returnDuration; the image
            // fade timing is not part of this sum. 1000 / frameRate is integer division, so
            // frameRate must be positive.
            long totalAnimationTime = this.animationValue.backgroundFadeDuration + this.animationValue.backgroundFadeDelay + this.animationValue.rotationDuration + this.animationValue.returnDuration;
            if (duration < this.animationValue.rotationDelay + totalAnimationTime) {
                this.postInvalidateDelayed(1000 / this.animationValue.frameRate);
            }
        }

    }

    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The passed sizes are replaced by the view's current ones.
        width = this.getWidth();
        height = this.getHeight();
        this.centerX = width / 2.0F;
        this.centerY = height / 2.0F;
        float imageWidth2;
        if (this.imageDrawable != null) {
            imageWidth2 = this.imageDrawable.getIntrinsicWidth() / 2.0F;
            // Each image gets its intrinsic width, centered horizontally, and spans from the top
            // edge down to the center. Example: a 400 by 400 view and an image 60 pixels wide give
            // bounds 170, 0, 230, 200.
            this.imageBounds.set((int) Math.floor(this.centerX - imageWidth2), (int) Math.floor(0.0D), (int) Math.floor(imageWidth2 + this.centerX), (int) Math.floor(this.centerY));
        }

        if (this.backgroundDrawable != null) {
            imageWidth2 = this.backgroundDrawable.getIntrinsicWidth() / 2.0F;
            this.backgroundBounds.set((int) Math.floor(this.centerX - imageWidth2), (int) Math.floor(0.0D), (int) Math.floor(imageWidth2 + this.centerX), (int) Math.floor(this.centerY));
        }

        this.invalidate();
    }

    public void setAngle(float angle) {
        this.angle = angle;
        this.invalidate();
    }

    public void setAnimationValue(FishingAnimation animationValue) {
        // No redraw is requested, and unlike startAnimation the start time is left unchanged.
        this.animationValue = animationValue;
    }

    public void setDuringAnimation(boolean duringAnimation) {
        this.duringAnimation = duringAnimation;
    }
}

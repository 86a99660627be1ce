/*
 * Draws one drawable on a circle of the given radius around the view's center, at angle degrees
 * clockwise from 12 o'clock. updateBounds places the image centered at the top of that circle, and
 * onDraw rotates the canvas by angle around the view center to move it along the circle. With
 * uprightImage set, onDraw rotates back around the image's own center so the picture keeps its
 * orientation. Constructors read attributes before loadImage so that an image set in XML is
 * loaded.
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

public class CircumferenceImageView extends View
{
	private float radius = 10.0f;
	private float angle = 0.0f;
	private int imageResourceId = 0;
	private Drawable image = null;
	private int imageWidth = 0;
	private int imageHeight = 0;
	private boolean uprightImage = true;
	private Rect imageBounds = new Rect();


	public CircumferenceImageView(Context context)
	{
		super(context);
		loadImage();
	}

	public CircumferenceImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
		loadImage();
	}

	public CircumferenceImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		loadImage();	
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CircumferenceImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
		readAttributes(context, attrs);
		loadImage();	
	}

	/**
	 * For example, a 200x200 view with radius 80 and a 20x30 image gives (90, 5, 110, 35),
	 * centering the image on the point 80 pixels above the view center. While no image is loaded
	 * nothing changes, so imageBounds stays empty.
	 */
	private void updateBounds()
	{
		if(image != null)
		{
			int width = getWidth();
			int height = getHeight();
			float centerX = width / 2.0f;
			float centerY = height / 2.0f;
			int imageWidth = image.getIntrinsicWidth();
			int imageHeight = image.getIntrinsicHeight();
			float halfOfImageWidth = imageWidth / 2.0f;
			float halfOfImageHeight = imageHeight / 2.0f;
			int left = (int)Math.floor(centerX - halfOfImageWidth);
			int top = (int)Math.floor(centerY - radius - halfOfImageHeight);
			int right = (int)Math.floor(centerX + halfOfImageWidth);
			int bottom = (int)Math.floor(centerY - radius + halfOfImageHeight);
			
			imageBounds.set(left, top, right, bottom);
		}
	}
	
	private void readAttributes(Context context, AttributeSet attrs)
	{
		TypedArray typedArray =
			context.obtainStyledAttributes(attrs, R.styleable.ft_CircumferenceImageView);

		if(typedArray.hasValue(R.styleable.ft_CircumferenceImageView_ft_circumference_angle))
		{
			// Only whole degrees are read from XML.
			angle = typedArray.getInt(R.styleable.ft_CircumferenceImageView_ft_circumference_angle, 0);
		}

		if(typedArray.hasValue(R.styleable.ft_CircumferenceImageView_ft_circumference_radius))
		{
			radius = typedArray.getDimension(R.styleable.ft_CircumferenceImageView_ft_circumference_radius, 10.0f);
		}

		if(typedArray.hasValue(R.styleable.ft_CircumferenceImageView_ft_circumference_upright))
		{
			uprightImage = typedArray.getBoolean(R.styleable.ft_CircumferenceImageView_ft_circumference_upright, true);
		}

		if(typedArray.hasValue(R.styleable.ft_CircumferenceImageView_ft_circumference_image))
		{
			imageResourceId = typedArray.getResourceId(R.styleable.ft_CircumferenceImageView_ft_circumference_image, 0);
		}

		typedArray.recycle();
	}

	/**
	 * An id of 0 loads nothing and keeps any image already loaded; the two-argument getDrawable
	 * needs API 21.
	 */
	private void loadImage()
	{
		if(this.imageResourceId != 0)
		{
			image = getResources().getDrawable(imageResourceId,null);
		}
	}

    public float getAngle() {
        return angle;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public float getRadius() {
        return radius;
    }
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

        if(this.image != null)
		{
			canvas.save();
			// Positive Canvas rotation is clockwise on screen, so angle 90 moves the image from 12
			// to 3 o'clock.
			canvas.rotate(this.angle, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);

			image.setBounds(imageBounds);
			if(uprightImage)
			{
				// Counter-rotating by -angle around the image's center cancels the outer turn for
				// the image alone, while its position on the circle stays rotated.
				canvas.save();
				canvas.rotate(-this.angle,
					imageBounds.exactCenterX(), imageBounds.exactCenterY());
				image.draw(canvas);
				canvas.restore();
			}else
			{
				image.draw(canvas);
			}

			canvas.restore();
		}
    }

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		updateBounds();
		invalidate();
	}

    /**
     * Angle does not affect imageBounds because rotation is applied at draw time, so only a redraw
     * is needed.
     */
    public void setAngle(float angle) {
        this.angle = angle;
		invalidate();
    }

    /**
     * The image is loaded before the bounds are computed, since updateBounds reads its intrinsic
     * size.
     */
    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
		loadImage();
		updateBounds();
		invalidate();
    }

    /**
     * Radius moves the bounds, so they are recomputed before the redraw.
     */
    public void setRadius(float radius) {
        this.radius = radius;
		updateBounds();
		invalidate();
    }

	public void setUprightImage(boolean upright)
	{
		this.uprightImage = upright;
		invalidate();
	}
}

/*
 * Draws, over the rotating compass image of its parent, an arc that shows how far the heading has
 * turned since a lock was set, with an optional icon and degree label at the arc's end. Attributes
 * are read first, then the paints are built from them, and the arc bounds are recentered whenever
 * the size changes. On each draw the parent's onDraw updates currentAngle and the view rotation
 * first, then this class draws the arc from lockAngle and currentAngle. setIsDrawLockAngleText
 * captures the lock heading.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dradania.cwd.swpartner.R;

public class CompassMemoryView extends CompassView {
    public Animator animator;
    private int strokeWidth = 10; //px
    private int arcColor = Color.BLUE;
    /**
     * Acts as the arc's radius in pixels: the bounds span arcInset on each side of the center, and
     * the label sits further out by strokeWidth and bitmapOffset.
     */
    private int arcInset = 10; //px
    private RectF arcBounds;
    private Paint arcPaint;
    private float arcAlpha = 1.0f;
    private Bitmap indicatorBitmap;
    private Paint bitmapPaint;
    private Typeface typeface;
    private Paint textPaint;
    private float textSize;
    private int textColor = Color.BLACK;
    private Paint.FontMetrics fontMetrics;
    private float bitmapOffset;
    /**
     * A fixed one-pixel downward shift added to the icon and label positions.
     */
    private float offsetY = 1.0f;
    /**
     * Holds 360 minus the heading at lock time, so lockAngle plus the current heading, modulo 360,
     * is the turn since the lock.
     */
    private float lockAngle = 0;
    private boolean drawLockAngleText = false;
    private int centerX;
    private int centerY;

    public CompassMemoryView(Context context) {
        super(context);
        // Without attributes the defaults above apply: textSize stays 0, and no icon or typeface
        // is set.
        initPaints();
    }

    public CompassMemoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        // Attributes must be read before initPaints, because the paints copy the colors, widths,
        // text size and typeface when they are created and do not follow later field changes.
        initPaints();
    }

    public CompassMemoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(arcColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
        arcPaint.setAlpha((int) (255 * arcAlpha));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        fontMetrics = textPaint.getFontMetrics();

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);

        arcBounds = new RectF();
        // centerX and centerY are still 0 here, so the bounds sit at the origin until
        // onSizeChanged recenters them.
        updateArcBounds();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ft_CompassMemoryView);

        if (a.hasValue(R.styleable.ft_CompassMemoryView_ft_compassmemory_arcInset)) {
            this.arcInset = a.getDimensionPixelSize(R.styleable.ft_CompassMemoryView_ft_compassmemory_arcInset, 0);
        }
        if (a.hasValue(R.styleable.ft_CompassMemoryView_ft_compassmemory_arcColor)) {
            this.arcColor = a.getColor(R.styleable.ft_CompassMemoryView_ft_compassmemory_arcColor, 0);
        }
        if (a.hasValue(R.styleable.ft_CompassMemoryView_ft_compassmemory_arcStrokeWidth)) {
            this.strokeWidth = a.getDimensionPixelSize(R.styleable.ft_CompassMemoryView_ft_compassmemory_arcStrokeWidth, 0);
        }
        if (a.hasValue(R.styleable.ft_CompassMemoryView_ft_compassmemory_textSize)) {
            this.textSize = a.getDimensionPixelSize(R.styleable.ft_CompassMemoryView_ft_compassmemory_textSize, 0);
        }
        if (a.hasValue(R.styleable.ft_CompassMemoryView_ft_compassmemory_textColor)) {
            this.textColor = a.getColor(R.styleable.ft_CompassMemoryView_ft_compassmemory_textColor, 0);
        }
        if (a.hasValue(R.styleable.ft_CompassMemoryView_ft_compassmemory_textOffset)) {
            this.bitmapOffset = a.getDimensionPixelSize(R.styleable.ft_CompassMemoryView_ft_compassmemory_textOffset, 0);
        }
        if (a.hasValue(R.styleable.ft_CompassMemoryView_ft_compassmemory_icon)) {
            // The icon attribute must resolve to a BitmapDrawable, because it is cast to one to
            // get its bitmap.
            this.indicatorBitmap = ((BitmapDrawable)a.getDrawable(R.styleable.ft_CompassMemoryView_ft_compassmemory_icon)).getBitmap();
        }
        if (a.hasValue(R.styleable.ft_CompassMemoryView_ft_compassmemory_textTypeface)) {
            String texttypefacePath = a.getString(R.styleable.ft_CompassMemoryView_ft_compassmemory_textTypeface);
            // An empty path leaves typeface null, so the text paint uses the default font.
            if (!TextUtils.isEmpty(texttypefacePath)) {
                this.typeface = Typeface.createFromAsset(this.getContext().getAssets(), texttypefacePath);
            }
        }

        // The TypedArray is recycled once every attribute has been read and must not be used
        // afterwards.
        a.recycle();
    }

    private void updateArcBounds() {
        arcBounds.set(
                centerX - arcInset,
                centerY - arcInset,
                centerX + arcInset,
                centerY + arcInset
        );
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float angle = currentAngle;
        // Java's remainder keeps the sign of the sum. Example: a lock at heading 30 gives
        // lockAngle 330; at heading 50, 380 % 360 = 20, so the arc is 20 degrees.
        float sweepAngle = (lockAngle + angle) % 360;
        float realSweepAngle = Math.abs(sweepAngle);
        // A sweep of more than half a turn is replaced by the complementary arc in the other
        // direction, so the arc always takes the shorter way. Example: 210 becomes -1 * (360 -
        // 210) = -150.
        if (180 < realSweepAngle) {
            sweepAngle = Math.signum(sweepAngle) * (-1.0f) * (360.0f - realSweepAngle);
        }


        // Starting at -90 minus the heading cancels the rotation the parent applied for the same
        // angle, so the arc begins at the top of the screen. The false argument draws an open arc,
        // not a wedge.
        canvas.drawArc(arcBounds, -90f - angle, sweepAngle, false, arcPaint);

        if(drawLockAngleText) {
            // A negative lock value is shifted up by one turn before rounding, and the final % 360
            // turns a rounded 360 into 0. Example: lockAngle -40 gives 320.
            int lockAngleInt = Math.round((lockAngle < 0 ? (lockAngle + 360.0f) : lockAngle)) % 360;
            String text = String.valueOf(lockAngleInt);
            float textWidth = textPaint.measureText(text);

            //円弧の終端位置へ回転して描画
            canvas.save();
            // Rotating by -angle + sweepAngle about the center carries a point drawn straight
            // above the center to the arc's end point.
            canvas.rotate(-angle + sweepAngle, centerX, centerY);
            if(indicatorBitmap != null){
                // The icon is centered on a point arcInset + strokeWidth + bitmapOffset above the
                // center, which lies outside the arc.
                canvas.drawBitmap(indicatorBitmap, centerX - indicatorBitmap.getWidth()/2, centerY - arcInset - strokeWidth - indicatorBitmap.getHeight()/2 - bitmapOffset + offsetY, bitmapPaint);
            }
            // Because ascent is negative, subtracting half of ascent plus descent centers the text
            // vertically on the same point as the icon.
            canvas.drawText(text, centerX - textWidth/2, centerY - arcInset - strokeWidth - bitmapOffset - (fontMetrics.ascent + fontMetrics.descent)/2 + offsetY, textPaint);
            canvas.restore();
        }

    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // width / 2 is integer division done before rounding, so a width of 101 pixels gives 50.
        centerX = Math.round(width / 2);
        centerY = Math.round(height / 2);
        updateArcBounds();
    }

    public void setArcAlpha(float alpha) {
        this.arcAlpha = alpha;
        // The alpha in the range 0..1 is scaled to 0..255. Example: 0.5 gives 127.
        arcPaint.setAlpha((int)(255 * alpha));
        invalidate();
    }

    public void setIsDrawLockAngleText(boolean drawFlg){
        drawLockAngleText = drawFlg;
        // Turning the flag on records the lock heading, so the arc starts with zero length.
        // Turning it off keeps lockAngle, so the arc is still drawn and only the icon and label
        // are hidden.
        lockAngle = drawFlg ? (360.0f -  currentAngle)%360.0f : lockAngle;
    }
}

/*
 * Draws a bitmap behind a line graph, masked to the area under the graph's points. Points come
 * from graphDataHolder in GraphBaseView; once ready, onDraw builds a closed outline from the
 * polyline down to the bottom edge, dropping to the bottom across loss-data areas, and uses it as
 * an alpha mask for the bitmap. Without ready data or without points the whole bitmap is drawn,
 * and without a bitmap nothing is drawn here.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.dradania.cwd.swpartner.R;

import java.util.List;

public class LineGraphBackgroundView extends GraphBaseView {
	private Paint paint;
	private Bitmap backgroundBitmap;

	public LineGraphBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initPaint();
	};

	public LineGraphBackgroundView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
		initPaint();
	};

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LineGraphBackgroundView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(context, attrs);
		initPaint();
	};

	public LineGraphBackgroundView(Context context) {
		super(context);
		initPaint();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ft_LineGraphBackgroundView);

		if (a.hasValue(R.styleable.ft_LineGraphBackgroundView_ft_linegraphbg_bitmap)) {
			Drawable d = a.getDrawable(R.styleable.ft_LineGraphBackgroundView_ft_linegraphbg_bitmap);
			// The attribute must hold a BitmapDrawable, or the cast throws.
			backgroundBitmap = ((BitmapDrawable) d).getBitmap();
		}
		a.recycle();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		// path belongs to GraphBaseView and is reset and rebuilt on every draw.
		path = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (backgroundBitmap != null) {
			if (graphDataHolder.ready) {
				path.reset();
				List<PointF> points = graphDataHolder.points;
				PointF first = null;
				PointF last = null;
				boolean lossArea = false;
				if (points != null && points.size() > 0) {
					for (int i = 0; i < points.size(); i++) {
						PointF cur = points.get(i);
						if (cur != null) {
							if (first == null) {
								path.moveTo(cur.x, cur.y);
							} else {
								// After a gap the outline restarts from the bottom edge at the new
								// x, so the gap stays outside the mask.
								if (lossArea) {
									path.lineTo(cur.x, getBottom());
								}
								path.lineTo(cur.x, cur.y);
							}
							first = first != null ? first : cur;
							last = cur;
							lossArea = false;
						} else {
							RectF lossRect = getLossDataAreaAt(i);
							// At the first null point of a gap with a loss rectangle, the outline
							// runs level to the rectangle's left edge, then down to the bottom.
							if (!lossArea && lossRect != null) {
								if (last != null) {
									path.lineTo(lossRect.left, last.y);
									path.lineTo(lossRect.left, getBottom());
								}
								lossArea = true;
							}
						}
					}

					// Closes the area: with the first point at (10,50), the last at (90,40) and
					// width 100, the outline goes to (100,40), (100,bottom), (10,bottom), then
					// back to (10,50).
					if (first != null) {
						if (!lossArea) {
							path.lineTo(getWidth(), last.y);
							path.lineTo(getWidth(), getBottom());
						}
						path.lineTo(first.x, getBottom());
						path.lineTo(first.x, first.y);
					}

					path.close();
					// Mask the background bitmap with the area under the graph
					Bitmap dest = backgroundBitmap;
					Path maskPath = path;
					Bitmap newBmp = Bitmap
							.createBitmap(dest.getWidth(), dest.getHeight(),
									Bitmap.Config.ARGB_8888);
					android.graphics.Rect rect = new android.graphics.Rect(0,
							0, dest.getWidth(), dest.getHeight());
					Paint p = new Paint();
					Canvas c = new Canvas(newBmp);
					// The path is drawn opaque onto a transparent bitmap, then SRC_IN keeps bitmap
					// pixels only where the path was painted; the mask matches the bitmap's size
					// and is drawn at the origin, so path coordinates count as bitmap pixels.
					c.drawARGB(0, 0, 0, 0);
					c.drawPath(maskPath, p);
					p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					c.drawBitmap(dest, rect, rect, p);
					canvas.drawBitmap(newBmp, 0f, 0f, paint);
				} else {
					canvas.drawBitmap(backgroundBitmap, 0f, 0f, paint);
				}

			} else {
				canvas.drawBitmap(backgroundBitmap, 0f, 0f, paint);
			}
		}
	}
}

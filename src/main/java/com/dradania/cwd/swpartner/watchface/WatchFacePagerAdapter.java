/*
 * Pager adapter that shows the face list repeated in blocks of seven, one centre image per page,
 * and reports taps on that image. instantiateItem builds each page through createPageView, which
 * picks the face for the position, decodes its image at full size and sizes the view by the
 * constructor's scale. onClick forwards a centre tap to the listener set through setListener.
 * getItemPosition answers POSITION_NONE, so every notifyDataSetChanged rebuilds all pages. release
 * drops the adapter's references and empties the face list it was given.
 */
package com.dradania.cwd.swpartner.watchface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;

import java.util.List;

public class WatchFacePagerAdapter extends PagerAdapter implements
		View.OnClickListener {

	/**
	 * The list passed in is kept as the same object, so release() empties the caller's list too.
	 */
	private List watchFaces;

	RelativeLayout currentLayout;

	Context context;

	private LayoutInflater inflater = null;
	private Bitmap centerBitmap;

	private ImageView centerImage = null;
	/**
	 * Multiplies each decoded bitmap's pixel size into the centre image's layout size.
	 */
	private float scale = 1.0f;
	private CenterClickListener listener = null;

	public WatchFacePagerAdapter(Context context, List watchFaces, float scale) {
		super();
		this.context = context.getApplicationContext();
		this.watchFaces = watchFaces;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.scale = scale;
	}

	private RelativeLayout createPageView(int p) {

		AppLogger.logMethodStart();
		AppLogger.logDebug("position : " + p);

		int imgLayoutWidth = 0;
		int imgLayoutHeight = 0;

		WatchFaceInfo info;

		// Positions 0–20 map to faces 0–6 by remainder of 7 and any other position shows face 0;
		// the list must hold an entry at each index a shown position maps to.
		switch (p) {
		case 0:
		case 7:
		case 14:
			info = (WatchFaceInfo) watchFaces.get(0);
			break;
		case 1:
		case 8:
		case 15:
			info = (WatchFaceInfo) watchFaces.get(1);
			break;
		case 2:
		case 9:
		case 16:
			info = (WatchFaceInfo) watchFaces.get(2);
			break;
		case 3:
		case 10:
		case 17:
			info = (WatchFaceInfo) watchFaces.get(3);
			break;
		case 4:
		case 11:
		case 18:
			info = (WatchFaceInfo) watchFaces.get(4);
			break;
		case 5:
		case 12:
		case 19:
			info = (WatchFaceInfo) watchFaces.get(5);
			break;
		case 6:
		case 13:
		case 20:
			info = (WatchFaceInfo) watchFaces.get(6);
			break;
		default:
			info = (WatchFaceInfo) watchFaces.get(0);
			break;
		}

		currentLayout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_watch_viewpager, null);

		centerImage = (ImageView) currentLayout
				.findViewById(R.id.watchface_center);

		// 背景作成
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;

		// Each page decodes its own full-size bitmap; only the latest one is kept in centerBitmap
		// for release() to recycle.
		centerBitmap = BitmapFactory.decodeResource(context.getResources(),
				info.getResId(), options);
		centerImage.setImageBitmap(centerBitmap);

		// Resize the image.
		ViewGroup.LayoutParams imgLayoutParams = centerImage
				.getLayoutParams();

		AppLogger.logDebug("imgLayoutParams.width : " + imgLayoutParams.width);
		AppLogger.logDebug("imgLayoutParams.height : " + imgLayoutParams.height);

		Drawable d = centerImage.getDrawable();
		Bitmap bmp = null;

		if (d != null) {
			BitmapDrawable drwbmp = (BitmapDrawable) d;
			bmp = drwbmp.getBitmap();
			imgLayoutWidth = bmp.getWidth();
			imgLayoutHeight = bmp.getHeight();
		}

		AppLogger.logDebug("imgLayoutParams.width : " + imgLayoutWidth);
		AppLogger.logDebug("imgLayoutParams.height : " + imgLayoutHeight);

		// For example a 500 × 500 bitmap with scale 0.687 gives a 343 × 343 view.
		imgLayoutParams.width = (int) (imgLayoutWidth * scale);
		imgLayoutParams.height = (int) (imgLayoutHeight * scale);

		centerImage.setLayoutParams(imgLayoutParams);

		// ListeSetup.
		centerImage.setOnClickListener(this);

		return currentLayout;
	}

	@Override
	public int getCount() {
		// With seven faces this is 21, exactly the positions the switch spreads over faces; a
		// longer list adds pages that show face 0.
		return 7 * 2 + watchFaces.size();
	}

	@Override
	public int getItemPosition(Object object) {

		AppLogger.logMethodStart();
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		AppLogger.logMethodStart();
		AppLogger.logDebug("position : " + position);

		currentLayout = createPageView(position);
		container.addView(currentLayout);

		AppLogger.logMethodEnd();

		return currentLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		AppLogger.logMethodStart();

		container.removeView((View) object);

		if (currentLayout != null) {
			currentLayout = null;
		}

		AppLogger.logMethodEnd();
	}

	public void setListener(CenterClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key.
		return view.equals(object);
	}

	/**
	 * Releases the bitmap, views and the watch face list.
	 */
	public void release() {

		AppLogger.logMethodStart();

		// Only the bitmap of the most recently created page is held here and recycled.
		if (centerBitmap != null) {
			centerBitmap.recycle();
			centerBitmap = null;
		}

		if (context != null) {
			context = null;
		}

		if (currentLayout != null) {
			currentLayout = null;
		}

		if (inflater != null) {
			inflater = null;
		}

		if (centerImage != null) {
			centerImage.setImageBitmap(null);
			centerImage = null;
		}

		if (watchFaces != null) {
			watchFaces.clear();
			watchFaces = null;
		}

		System.gc();

		AppLogger.logMethodEnd();
	}

	@Override
	public void onClick(View v) {
		AppLogger.logMethodStart();

		AppLogger.logDebug("View : " + v);
		AppLogger.logDebug("mCenterImage : " + centerImage);
		AppLogger.logDebug("v.getId() : " + v.getId());
		AppLogger.logDebug("mCenterImage.getId() : " + centerImage.getId());

		// Every page inflates the same layout, so any page's centre image carries this id;
		// centerImage serves only for its id.
		if (v.getId() == centerImage.getId()) {
			AppLogger.logDebug("Watchface Center Image Clicked.");
			AppLogger.logDebug("mListener : " + listener);

			if (listener != null) {
				AppLogger.logDebug("callback to interface.");
				listener.onCenterClick();
			}
		}
	}
}

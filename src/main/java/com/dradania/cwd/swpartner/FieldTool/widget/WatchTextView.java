/*
 * TextView that replaces its typeface with a font file loaded from the app's assets, named by the
 * ft_watchtext_font attribute or a built-in default. Constructors read the attribute before
 * applying the font so the XML value wins; in the layout editor the asset is not loaded and the
 * default typeface remains.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;

public class WatchTextView extends TextView {
	/**
	 * Asset-relative file name, replaced only when the attribute is present.
	 */
	private String fontName = "CASIO_FT_General-Regular.ttf";

	public WatchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		applyFont();
	}

	public WatchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
		applyFont();
	}

	public WatchTextView(Context context) {
		super(context);
		applyFont();
	}

	private void applyFont() {
		if (!isInEditMode()) {
			setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					fontName));
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ft_WatchTextView);

		if (a.hasValue(R.styleable.ft_WatchTextView_ft_watchtext_font)) {
			fontName = a
					.getString(R.styleable.ft_WatchTextView_ft_watchtext_font);
		}
		a.recycle();
	}
}

/*
 * FrameLayout whose touch interception can be forced or delegated: while touch is disabled it
 * takes every gesture from its children, otherwise an installed InterceptListener decides, and
 * with no listener the default FrameLayout behaviour applies.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptFrameLayout extends FrameLayout {
	private InterceptListener interceptListener;
	private boolean touchEnabled = true;

	public InterceptFrameLayout(Context context) {
		super(context);
	}

	public InterceptFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptFrameLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public InterceptListener getInterceptListener() {
		return interceptListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true sends the gesture to this layout's own onTouchEvent, so children receive
		// none of it.
		return !touchEnabled ? true
				: interceptListener != null ? interceptListener.intercept()
						: super.onInterceptTouchEvent(ev);
	}

	public void setInterceptListener(InterceptListener lis) {
		interceptListener = lis;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}
}

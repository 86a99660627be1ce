/*
 * When the finger lifts, runs the fragment's pressHandler, then blocks further presses for 500 ms.
 * It uses the same pickerEnabled flag as the picker listeners, so a guard press also locks the
 * pickers.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class GuardButtonTouchListener  implements View.OnTouchListener {
	
	// 外部インスタンス
	final NowDetailFragment owner;

	// コンストラクタ 
	GuardButtonTouchListener(NowDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			if (owner.pickerEnabled) {
				owner.pressHandler.onPressed();
				owner.pickerEnabled = false;
				new Handler().postDelayed(new GuardResetRunnable(this), 500);
			}
		}
		// Every touch event is consumed, so the view's own touch handling never runs.
		return true;
	}
	
}

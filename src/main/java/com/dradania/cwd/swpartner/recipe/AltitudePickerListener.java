/*
 * When the finger lifts, opens a number picker seeded with valueA to valueE and unit code A10. Its
 * decimal mode comes from altitudeUnitSpinner's selected position, and the chosen value goes to
 * AltitudePickerCallback.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class AltitudePickerListener implements View.OnTouchListener {

	// 外部インスタンス
	final NowDetailFragment owner;

	// コンストラクタ 
	AltitudePickerListener(NowDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		
		if (action == MotionEvent.ACTION_UP) {
			// 離された場合
			if (owner.pickerEnabled) {
				owner.numberPicker = new NumberPickerDialog();
				owner.numberPicker.setUnitCode("A10");
				owner.numberPicker.setInitialValues(owner.valueA, owner.valueB, owner.valueC, owner.valueD, owner.valueE);
				owner.numberPicker.setDecimalMode(owner.altitudeUnitSpinner.getSelectedItemPosition());
				owner.numberPicker.setListener(new AltitudePickerCallback(this));
		
				owner.pickerEnabled = false;
				new Handler().postDelayed(new AltitudeResetRunnable(this), 500);
				owner.numberPicker.show(owner.getFragmentManager(), "now_numberpicker_altitude");
			}

		}
		// Returning true consumes every touch event, so the view's own touch handling never runs.
		// A tap while pickerEnabled is false has no effect.
		return true;
	}
}

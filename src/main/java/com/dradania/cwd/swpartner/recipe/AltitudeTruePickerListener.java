/*
 * Opens the A12 number picker when the view it is attached to is released. It seeds the picker
 * from the fragment's valueA to valueE fields and sends the picked value back through
 * AltitudeTruePickerCallback. Opening clears the shared pickerEnabled flag and schedules
 * AltitudeTrueResetRunnable 500 ms later.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class AltitudeTruePickerListener implements View.OnTouchListener {

	// 外部インスタンス
	final NowDetailFragment owner;

	// コンストラクタ 
	AltitudeTruePickerListener(NowDetailFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		int action = event.getAction();
		
		if (action == MotionEvent.ACTION_UP) {
			
			if (owner.pickerEnabled) {
				owner.numberPicker = new NumberPickerDialog();
				owner.numberPicker.setUnitCode("A12");
				// Uses setImperial(true) with the valueA to valueE fields.
				// AltitudeFalsePickerListener uses the same code A12 with setImperial(false) and
				// the falseValue fields.
				owner.numberPicker.setImperial(true);
				owner.numberPicker.setInitialValues(owner.valueA, owner.valueB, owner.valueC, owner.valueD, owner.valueE);
				owner.numberPicker.setListener(new AltitudeTruePickerCallback(this));
					
				owner.pickerEnabled = false;
				new Handler().postDelayed(new AltitudeTrueResetRunnable(this), 500);
				owner.numberPicker.show(owner.getFragmentManager(), "now_numberpicker_altitude");
			}
		}
		// Every touch event is consumed, so the view never handles the touch itself.
		return true;
	}
}

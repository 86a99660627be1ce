/*
 * When the finger lifts, opens a number picker dialog for the fragment's falseValue fields, with
 * unit code A12 and imperial mode off. The chosen value goes to AltitudeFalsePickerCallback.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class AltitudeFalsePickerListener implements View.OnTouchListener {

	// 外部インスタンス
	final NowDetailFragment owner;

	// コンストラクタ 
	AltitudeFalsePickerListener(NowDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		int action = event.getAction();
		
		if (action == MotionEvent.ACTION_UP) {
			
			if (owner.pickerEnabled) {
				owner.numberPicker = new NumberPickerDialog();
				owner.numberPicker.setUnitCode("A12");
				owner.numberPicker.setImperial(false);
				owner.numberPicker.setInitialValues(owner.falseValueA, owner.falseValueB, owner.falseValueC, owner.falseValueD, owner.falseValueE);
				owner.numberPicker.setListener(new AltitudeFalsePickerCallback(this));
				
				
				// pickerEnabled is shared with the other picker listeners and
				// GuardButtonTouchListener. Clearing it blocks all of them until
				// AltitudeFalseResetRunnable sets it back 500 ms later.
				owner.pickerEnabled = false;
				new Handler().postDelayed(new AltitudeFalseResetRunnable(this), 500);
				owner.numberPicker.show(owner.getFragmentManager(), "now_numberpicker_altitude");
			}

		}

		return true;
	}
}

/*
 * When the finger lifts, opens a number picker with unit code A9 and sends the chosen value to
 * ThirdDistancePickerCallback. It also locks the shared pickerEnabled flag for 500 ms.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

// リスナー 
class ThirdDistancePickerListener implements View.OnTouchListener {
	
	// 外部インスタンス
	final NowDetailFragment owner;

	// コンストラクタ 
	ThirdDistancePickerListener(NowDetailFragment owner) {
		this.owner = owner;
	}
	
	// OnTouch
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		
		if (action == MotionEvent.ACTION_UP) {
			// 離された場合
			if (owner.pickerEnabled) {
				owner.numberPicker = new NumberPickerDialog(); //新たに生成
								
				owner.numberPicker.setUnitCode("A9");
				// Unlike the first and second distance pickers, the leading slot is 0 and valueB
				// to valueE fill the last four slots.
				owner.numberPicker.setInitialValues(0, owner.valueB, owner.valueC, owner.valueD, owner.valueE);
				owner.numberPicker.setListener(new ThirdDistancePickerCallback(this));
				
				owner.pickerEnabled = false;
				new Handler().postDelayed(new ThirdDistanceResetRunnable(this), 500);
				owner.numberPicker.show(owner.getFragmentManager(), "now_numberpicker_distance");
			}
		}
		return true;
	}
}

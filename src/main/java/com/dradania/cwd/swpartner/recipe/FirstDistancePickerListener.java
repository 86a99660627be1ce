/*
 * When the finger lifts, opens a number picker with unit code A6 for the first distance and sends
 * the result to FirstDistancePickerCallback. It also locks the fragment's shared pickerEnabled
 * flag for 500 ms.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

// リスナー
class FirstDistancePickerListener  implements View.OnTouchListener {
	
	// 外部インスタンス
	final NowDetailFragment owner;

	// コンストラクタ 
	FirstDistancePickerListener(NowDetailFragment owner) {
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
								
				owner.numberPicker.setUnitCode("A6");
				// valueB to valueE fill the first four slots, and the fifth slot is fixed at 0.
				owner.numberPicker.setInitialValues(owner.valueB, owner.valueC, owner.valueD, owner.valueE, 0);			
				owner.numberPicker.setListener(new FirstDistancePickerCallback(this));
				
				owner.pickerEnabled = false;
				new Handler().postDelayed(new FirstDistanceResetRunnable(this), 500);
				owner.numberPicker.show(owner.getFragmentManager(), "now_numberpicker_distance");
			}

		}
		return true;
	}
}

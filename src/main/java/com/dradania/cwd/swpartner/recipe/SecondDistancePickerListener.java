/*
 * When the finger lifts, opens a number picker with unit code A7, seeded with valueB to valueE and
 * a trailing 0. The chosen value goes to SecondDistancePickerCallback.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

// リスナー
class SecondDistancePickerListener implements View.OnTouchListener {
	
	// 外部インスタンス
	final NowDetailFragment owner;

	// コンストラクタ 
	SecondDistancePickerListener(NowDetailFragment owner) {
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
								
				owner.numberPicker.setUnitCode("A7");
				owner.numberPicker.setInitialValues(owner.valueB, owner.valueC, owner.valueD, owner.valueE, 0);			
				owner.numberPicker.setListener(new SecondDistancePickerCallback(this));
											
				// The flag is cleared before show, so another tap within 500 ms cannot open a
				// second dialog. SecondDistanceResetRunnable sets it back.
				owner.pickerEnabled = false;
				new Handler().postDelayed(new SecondDistanceResetRunnable(this), 500);
				owner.numberPicker.show(owner.getFragmentManager(), "now_numberpicker_distance");
			}
		}
		return true;
	}
}

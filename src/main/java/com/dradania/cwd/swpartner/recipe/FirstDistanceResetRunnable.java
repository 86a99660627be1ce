/*
 * Sets the fragment's shared pickerEnabled flag back to true after FirstDistancePickerListener's
 * 500 ms lockout.
 */
package com.dradania.cwd.swpartner.recipe;

class FirstDistanceResetRunnable implements Runnable {
	
	// 外部インスタンス
	final FirstDistancePickerListener owner;

	// コンストラクタ 
	FirstDistanceResetRunnable(FirstDistancePickerListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.pickerEnabled = true;
	}
}

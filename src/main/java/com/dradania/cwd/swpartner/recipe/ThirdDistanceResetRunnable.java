/*
 * Sets the fragment's shared pickerEnabled flag back to true, ending ThirdDistancePickerListener's
 * 500 ms lockout.
 */
package com.dradania.cwd.swpartner.recipe;

class ThirdDistanceResetRunnable implements Runnable {

	// 外部インスタンス
	final ThirdDistancePickerListener owner;

	// コンストラクタ
	ThirdDistanceResetRunnable(ThirdDistancePickerListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.pickerEnabled = true;
	}
}

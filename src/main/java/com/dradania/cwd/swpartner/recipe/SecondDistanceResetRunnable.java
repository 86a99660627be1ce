/*
 * Sets the fragment's shared pickerEnabled back to true after SecondDistancePickerListener's 500
 * ms lockout.
 */
package com.dradania.cwd.swpartner.recipe;

class SecondDistanceResetRunnable implements Runnable {

	// 外部インスタンス
	final SecondDistancePickerListener owner;

	// コンストラクタ
	SecondDistanceResetRunnable(SecondDistancePickerListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.pickerEnabled = true;
	}
}

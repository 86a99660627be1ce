/*
 * Sets the fragment's shared pickerEnabled back to true, ending AltitudePickerListener's 500 ms
 * lockout.
 */
package com.dradania.cwd.swpartner.recipe;

class AltitudeResetRunnable implements Runnable {

	// 外部インスタンス
	final AltitudePickerListener owner;

	// コンストラクタ 
	AltitudeResetRunnable(AltitudePickerListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.pickerEnabled = true;
	}
}

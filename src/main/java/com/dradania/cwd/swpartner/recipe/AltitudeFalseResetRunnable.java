/*
 * Sets the fragment's shared pickerEnabled flag back to true, ending the 500 ms lockout started by
 * AltitudeFalsePickerListener.
 */
package com.dradania.cwd.swpartner.recipe;

class AltitudeFalseResetRunnable implements Runnable {

	// 外部インスタンス
	final AltitudeFalsePickerListener owner;
	
	// コンストラクタ 
	AltitudeFalseResetRunnable(AltitudeFalsePickerListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.pickerEnabled = true;
	}
}

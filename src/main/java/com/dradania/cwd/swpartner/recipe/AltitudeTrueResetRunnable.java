/*
 * When run, sets pickerEnabled back to true on the object referenced by its
 * AltitudeTruePickerListener's owner.
 */
package com.dradania.cwd.swpartner.recipe;

class AltitudeTrueResetRunnable implements Runnable {

	// 外部インスタンス
	final AltitudeTruePickerListener owner;
	
	// コンストラクタ 
	AltitudeTrueResetRunnable(AltitudeTruePickerListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.pickerEnabled = true;
	}

}

/*
 * Sets the fragment's pickerEnabled back to true, ending the guard button's 500 ms lockout.
 */
package com.dradania.cwd.swpartner.recipe;

class GuardResetRunnable implements Runnable {
	
	// 外部インスタンス
	final GuardButtonTouchListener owner;

	// コンストラクタ 
	GuardResetRunnable(GuardButtonTouchListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.pickerEnabled = true;
	}
}

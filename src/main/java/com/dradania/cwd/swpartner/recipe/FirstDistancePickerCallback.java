/*
 * Shows a picked first distance by putting the string in a new one-item adapter on
 * distanceSpinner1, then resizing the spinner with setSpinnerSize.
 */
package com.dradania.cwd.swpartner.recipe;

import android.widget.ArrayAdapter;

import com.dradania.cwd.swpartner.R;

// コールバック
class FirstDistancePickerCallback implements ValueSelectListener {
	
	// 外部インスタンス
	final FirstDistancePickerListener owner;
	
	// コンストラクタ 
	FirstDistancePickerCallback(FirstDistancePickerListener owner) {
		this.owner = owner;
	}
	@Override
	public void onValueSelected(String selected) {
		// SpinnerにArrayAdapterを介してセット
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(owner.owner.activity, R.layout.layout_common_spinner_box);
		// Unlike the altitude callback, this one sets no drop-down layout.
		adapter.add(selected);
		owner.owner.distanceSpinner1.setAdapter(adapter);
		owner.owner.setSpinnerSize(owner.owner.distanceSpinner1);
	}
}

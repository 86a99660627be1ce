/*
 * Shows a picked second distance by setting a one-item adapter with the string on
 * distanceSpinner2, then resizing the spinner with setSpinnerSize.
 */
package com.dradania.cwd.swpartner.recipe;

import android.widget.ArrayAdapter;

import com.dradania.cwd.swpartner.R;

// コールバック
class SecondDistancePickerCallback implements ValueSelectListener {

	// 外部インスタンス
	final SecondDistancePickerListener owner;

	// コンストラクタ
	SecondDistancePickerCallback(SecondDistancePickerListener owner) {
		this.owner = owner;
	}
	@Override
	public void onValueSelected(String selected) {
		// SpinnerにArrayAdapterを介してセット
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(owner.owner.activity, R.layout.layout_common_spinner_box);
		adapter.add(selected);
		// Setting a new adapter replaces whatever entry the spinner showed before.
		owner.owner.distanceSpinner2.setAdapter(adapter);
		owner.owner.setSpinnerSize(owner.owner.distanceSpinner2);
	}
}

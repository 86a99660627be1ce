/*
 * Shows the string chosen in the number picker that AltitudeFalsePickerListener opened in the
 * fragment's altitudeFalseSpinner. It reaches the fragment through the listener's owner field.
 */
package com.dradania.cwd.swpartner.recipe;

import android.widget.ArrayAdapter;

import com.dradania.cwd.swpartner.R;

class AltitudeFalsePickerCallback implements ValueSelectListener {

	// 外部インスタンス
	final AltitudeFalsePickerListener owner;

	// コンストラクタ 
	AltitudeFalsePickerCallback(AltitudeFalsePickerListener owner) {
		// onValueSelected reaches the fragment through owner.owner, with no null check.
		this.owner = owner;
	}
	@Override
	public void onValueSelected(String selected) {
		// SpinnerにArrayAdapterを介してセット
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(owner.owner.activity, R.layout.layout_common_spinner_box);
		// Single-item adapter; altitudeFalseSpinner keeps only the latest picked value, sized by
		// setAltitudeFalseSpinnerSize.
		adapter.add(selected);
		owner.owner.altitudeFalseSpinner.setAdapter(adapter);
		owner.owner.setAltitudeFalseSpinnerSize(owner.owner.altitudeFalseSpinner);
	
	}
}

/*
 * Takes the value chosen in the picker that AltitudeTruePickerListener opened and shows it in the
 * fragment's altitudeTrueSpinner, replacing whatever that spinner held.
 */
package com.dradania.cwd.swpartner.recipe;

import android.widget.ArrayAdapter;

import com.dradania.cwd.swpartner.R;

class AltitudeTruePickerCallback implements ValueSelectListener {

	// 外部インスタンス
	final AltitudeTruePickerListener owner;

	// コンストラクタ 
	AltitudeTruePickerCallback(AltitudeTruePickerListener owner) {
		this.owner = owner;
	}
	/**
	 * Each selection builds a fresh adapter on owner.owner.activity instead of reusing the
	 * spinner's current one.
	 */
	@Override
	public void onValueSelected(String selected) {
		// SpinnerにArrayAdapterを介してセット
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(owner.owner.activity, R.layout.layout_common_spinner_box);
		// Single-item adapter; sized with setAltitudeSpinnerSize, the same helper used for
		// altitudeSpinner.
		adapter.add(selected);
		owner.owner.altitudeTrueSpinner.setAdapter(adapter);
		owner.owner.setAltitudeSpinnerSize(owner.owner.altitudeTrueSpinner);
	}
}

/*
 * Shows a picked altitude by giving altitudeSpinner a new adapter that holds only the selected
 * string, then resizing the spinner through the fragment.
 */
package com.dradania.cwd.swpartner.recipe;

import android.widget.ArrayAdapter;

import com.dradania.cwd.swpartner.R;

class AltitudePickerCallback implements ValueSelectListener {

	// 外部インスタンス
	final AltitudePickerListener owner;

	// コンストラクタ 
	AltitudePickerCallback(AltitudePickerListener owner) {
		this.owner = owner;
	}
	@Override
	public void onValueSelected(String selected) {
		// ArrayAdapterでSpinnerにarrayを直接セット
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(owner.owner.activity, R.layout.layout_common_spinner_box);
		adapter.setDropDownViewResource(R.layout.layout_now_spinner_list);
		// The adapter holds a single entry, so the spinner shows only the picked value and any
		// earlier entries are replaced.
		adapter.add(selected);
		owner.owner.altitudeSpinner.setAdapter(adapter);
		owner.owner.setAltitudeSpinnerSize(owner.owner.altitudeSpinner);
	}
}

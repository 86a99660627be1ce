/*
 * Puts the value chosen in the picker that ThirdDistancePickerListener opened into the fragment's
 * distanceSpinner3 as its only entry.
 */
package com.dradania.cwd.swpartner.recipe;

import android.widget.ArrayAdapter;

import com.dradania.cwd.swpartner.R;

// コールバック
class ThirdDistancePickerCallback implements ValueSelectListener {

	// 外部インスタンス
	final ThirdDistancePickerListener owner;

	// コンストラクタ
	ThirdDistancePickerCallback(ThirdDistancePickerListener owner) {
		// Through owner.owner this reaches the NowDetailFragment, which supplies the adapter's
		// activity, the spinner and the sizing helper.
		this.owner = owner;
	}
	@Override
	public void onValueSelected(String selected) {
		// SpinnerにArrayAdapterを介してセット
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(owner.owner.activity, R.layout.layout_common_spinner_box);
		// Single-item adapter; resized with setThirdDistanceSpinnerSize, not setSpinnerSize.
		adapter.add(selected);
		owner.owner.distanceSpinner3.setAdapter(adapter);
		owner.owner.setThirdDistanceSpinnerSize(owner.owner.distanceSpinner3);
	}
}

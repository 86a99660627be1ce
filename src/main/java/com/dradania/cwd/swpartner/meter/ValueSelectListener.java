/*
 * Receives the value of the row tapped in MyMeterListAdapter.
 */
package com.dradania.cwd.swpartner.meter;

/**
 *  Description : ListViewの行選択リスナー
 */
public interface ValueSelectListener {
	void onValueSelected(int select);
}

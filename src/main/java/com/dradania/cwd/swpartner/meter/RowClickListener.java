/*
 * Click handler bound to one row position of a MyMeterListAdapter: marks that row selected,
 * redraws the list and reports the row's value.
 */
package com.dradania.cwd.swpartner.meter;

import android.view.View;

/*
 * ListItemのクリックリスナー
 */

class RowClickListener implements View.OnClickListener {

	final int position;
	final MyMeterListAdapter adapter;

	RowClickListener(MyMeterListAdapter adapter, int position){

		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.selectedIndex = position; // ListViewから新しくタッチされたポジションを保持
		adapter.notifyDataSetChanged(); // リストの表示を更新する

		//リスナーをコール
		if(adapter.listener != null){
			// For example, position 1 reports values[1]; with no listener the selection changes
			// only on screen.
			int val = adapter.values[position];
			adapter.listener.onValueSelected(val);
		}
	}
}

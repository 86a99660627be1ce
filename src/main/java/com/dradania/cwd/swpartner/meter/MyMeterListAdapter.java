/*
 * Single-choice list adapter: each row shows a name with a checkbox icon, and the row at
 * selectedIndex is checked and drawn in green. Taps go to a RowClickListener made for each row,
 * which writes selectedIndex, refreshes the list and passes the matching value to the
 * ValueSelectListener; the fields are package-private so that class can reach them.
 */
package com.dradania.cwd.swpartner.meter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;

/**
 *  MyMeterリストにセットするアダプター
 */

public class MyMeterListAdapter extends BaseAdapter {

	LayoutInflater inflater = null;          // インフレーター
	int rowLayout;                                 // 表示している行のレイアウト
	Context context;                               // この画面のContext
	private String[] names;                          // ListViewに表示する項目、アイテム名リスト
	int[] values;                                 // 値リスト
	int selectedIndex;                          // 選択中の行番号
	ValueSelectListener listener;       // 数値選択リスナー

	/**
	 * コンストラクタ
	 * @param context : context
	 * @param rowLayout : rowLayout
	 * @param names : 項目名リスト
	 * @param values : 値リスト
	 * @param selectedIndex : 選択中の行番号
	 */
	public MyMeterListAdapter(Context context, int rowLayout, String[] names, int[] values, int selectedIndex){

		this.context = context;
		this.rowLayout = rowLayout;
		// names and values are copied, so later changes to the caller's arrays don't affect the
		// list; values is indexed by row position, so it should be at least as long as names.
		this.names = names.clone();
		this.values = values.clone();
		this.selectedIndex = selectedIndex;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Indexes above 2 move down by one, so 3 becomes 2 and 5 becomes 4, while 0 to 2 are kept.
		if(this.selectedIndex > 2){
			this.selectedIndex--;
		}
	}

	public void setListener(final ValueSelectListener listener){
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Row count follows names only.
		return names.length;
	}

	@Override
	public Object getItem(int position) {

		return names[position];
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 行のViewを生成
		View rowView = inflater.inflate(rowLayout, parent, false);

		// layoutから各view取得
		ImageView checkView = (ImageView) rowView.findViewById(R.id.mymeter_check_view);        // チェックボックス
		TextView text = (TextView) rowView.findViewById(R.id.mymeter_lists_textView);        // 項目ラベル
		RelativeLayout row = (RelativeLayout) rowView.findViewById(R.id.mymeter_row_relativelayout);    // 行のレイアウト

		// listItem（行全体）がタッチされたら、selectedIndexにタッチされた行のポジションを保持させる
		row.setOnClickListener(new RowClickListener(this, position));

		//selected
		if (position == selectedIndex) {
			checkView.setImageResource(R.drawable.checkbox_small_checked);    //チェックボックスをチェック済にする
			text.setTextColor(ContextCompat.getColor(context, R.color.profile_text_green));        // テキストカラーを変更

		} else {
			checkView.setImageResource(R.drawable.checkbox_small_unchecked); //チェックボックス未設定にする
			text.setTextColor(ContextCompat.getColor(context, R.color.profile_text_white));        //テキストカラーを変更
		}
		text.setText(names[position]);

		return rowView;
	}
}

/*
 * Builds one row per SegmentColor, with its icon, label and a checkbox ticked when the item's id
 * equals the level passed to the constructor.
 */
package com.dradania.cwd.swpartner.meter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;

public class ColorListAdapter extends BaseAdapter {
    private Context           context;
    private SegmentColor[] items;
    private int selectedId;


    // コンストラクタ
    public ColorListAdapter(final Context context, final SegmentColor[] items, int level) {
        this.context = context;
        // The array is cloned, so later changes to the caller's array do not reorder the list. The
        // SegmentColor objects themselves are still shared.
        this.items   = items.clone();
        // Compared against SegmentColor ids, not list positions.
        this.selectedId = level;
    }


    public SegmentColor getSegment(final int position) {
        return this.items[position];
    }


    @Override
    public int getCount() {
        return this.items.length;
    }

    @Override
    public Object getItem(final int position) {
        return getSegment(position);
    }

    @Override
    public long getItemId(final int position) {
        // The segment id serves as the row id, so the default list of ids 0 and 1 gives row ids 0
        // and 1.
        return this.items[position].getId();
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // 現在参照しているデータ
        final SegmentColor currentItem = getSegment(position);

        // 共有リソースを取得
        final LayoutInflater layoutInflater =
                (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // layout から view を生成
        final View view = layoutInflater.inflate(R.layout.layout_color_list_row, parent, false);

        // 選択状態
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        // Ticks the row whose id matches selectedId; for example, level 1 ticks the black-base
        // row.
        if( getSegment(position).getId() == this.selectedId) {
            checkBox.setChecked(true);
        }


        // アイコン
        final ImageView iconImageView = (ImageView) view.findViewById(R.id.imageview);
        iconImageView.setImageResource(currentItem.getIcon());

        // テキスト
        final TextView textTextView = (TextView) view.findViewById(R.id.textview);
        textTextView.setText(currentItem.getLabel());



        return view;
    }
}

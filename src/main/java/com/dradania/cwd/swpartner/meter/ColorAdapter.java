/*
 * Shows an array of WatchColor entries as list rows. Each row has a checkbox ticked when the
 * color's id equals selectedId, an icon that WatchColor chooses for the face id, and a label
 * resource. Item ids are the color ids, not positions.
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

/**
 * 文字盤色変更設定ListViewのAdapter
 */
public class ColorAdapter extends BaseAdapter {

	private Context context;
	private WatchColor[] colors;
	private int faceId;
	private int selectedId;

	public ColorAdapter(Context context, WatchColor[] colors, int faceId, int selectedId) {
		this.context = context;
		// The array is cloned, so later changes to the caller's array do not add or replace rows;
		// the WatchColor elements themselves are shared.
		this.colors = colors.clone();
		this.faceId = faceId;
		this.selectedId = selectedId;
	}

	public WatchColor getColor(int position) {
		return colors[position];
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int position) {
		return getColor(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the color id, so two colors with the same id report the same item id.
		return colors[position].getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		WatchColor color = getColor(position);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call, so a row that is not selected keeps the layout's
		// default checkbox state.
		view = inflater.inflate(R.layout.layout_color_list_row, parent, false);

		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		if (getColor(position).getId() == selectedId) {
			checkBox.setChecked(true);
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		// faceId is fixed at construction, so every icon in the list is for the same face.
		imageView.setImageResource(color.getDrawableRes(faceId));
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(color.getLabelRes());
		return view;
	}


}

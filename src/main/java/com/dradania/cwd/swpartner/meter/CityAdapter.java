/*
 * Binds a list of LabelValue cities to list rows. Each row shows the city's label and ticks its
 * checkbox when that label equals the selected city string. setSelectedCity only replaces that
 * string, so existing rows change only after the caller notifies the adapter, as
 * HometownRefreshHandler does.
 */
package com.dradania.cwd.swpartner.meter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.appdata.LabelValue;

import java.util.List;

/**
 * ホーム都市設定ListViewのAdapter
 */
public class CityAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Raw list whose elements getView casts to LabelValue, so an element of any other type throws
	 * ClassCastException when its row is drawn.
	 */
	private List cities;
	private String selectedCity;
	public CityAdapter(Context context, List cities,String selectedCity) {
		super();
		this.cities = cities;
		this.selectedCity = selectedCity;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	public void setSelectedCity(String selectedCity){
		this.selectedCity = selectedCity;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it carries no identity from the city.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		// convertView is ignored and a new row is inflated every time, so rows that do not match
		// start from the layout's default checkbox state.
		row = inflater.inflate(R.layout.layout_hometown_list_row, parent, false);
		CheckBox checkBox = (CheckBox) row.findViewById(R.id.hometown_lists_checkBox);
		// A null selectedCity matches no row, because equals(null) is false.
		if(((LabelValue)cities.get(position)).getLabel().equals(selectedCity)){
			checkBox.setChecked(true);
		}

		TextView textView = (TextView) row.findViewById(R.id.hometown_lists_textView);
		textView.setText(((LabelValue)cities.get(position)).getLabel());
		return row;
	}

}

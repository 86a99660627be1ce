/*
 * Spinner adapter for MeterItem lists: setItems loads the items into the ArrayAdapter storage that
 * counts rows and keeps the list for labels, and both the closed view and the drop-down rows are
 * built by getSpinnerRow.
 */
package com.dradania.cwd.swpartner.meter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;

import java.util.List;

/**
 *  Description : adapter for the meter setting spinner
 *
 */

public class MeterSpinnerAdapter extends ArrayAdapter {

    private List items;

    public MeterSpinnerAdapter(final Context context, final int resouce) {
        super(context, resouce);
    }

    public View getSpinnerRow(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call; convertView is not reused.
        CheckedTextView view = (CheckedTextView) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_meter_spinner_list, parent, false);

        // Without a prior setItems call the row has no text, and an error is logged.
        if(items != null) {
            view.setText(((MeterItem) items.get(position)).getLabel());
            view.setBackgroundColor(Color.parseColor("#ffffffff"));
        }else{
            AppLogger.logError("Error :MeterList not set");
        }

        return view;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return getSpinnerRow(position, convertView, parent);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return  getSpinnerRow(position, convertView, parent);
    }

    @Override
    public boolean isEnabled(final int position) {
        return super.isEnabled(position);
    }

    public void setItems(final List items) {
        // Clearing first makes each call replace the previous entries instead of appending to
        // them.
        super.clear();
        super.addAll(items);

        this.items = items;
    }
}

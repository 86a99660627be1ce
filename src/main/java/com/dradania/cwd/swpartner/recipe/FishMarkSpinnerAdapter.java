/*
 * Supplies a spinner with four fish-mark rows, each showing a drawable looked up by name. The
 * order is reversed, so position 0 shows mark 4 and position 3 shows mark 1. The closed spinner
 * and its drop-down use the same row, and each item is simply its position number.
 */
package com.dradania.cwd.swpartner.recipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dradania.cwd.swpartner.R;

public class FishMarkSpinnerAdapter extends ArrayAdapter {
    final NowDetailFragment fragment;

    public FishMarkSpinnerAdapter(NowDetailFragment recipeBase) {
        super(recipeBase.activity, 0);
        fragment = recipeBase;
    }

    @Override
    public int getCount() {
        // The count is fixed and does not depend on the backing list, so positions 0 to 3 map to
        // drawable names ending 4 down to 1.
        return 4;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) fragment.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused when one is given. Only the image is changed below, so every
        // row must come from this layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_now_fish_list_row, parent, false);
        }
        int spnum = 4 - position;
        String mark = "now_control_fish_" + String.valueOf(spnum);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.now_situation_fish_spinner_fishmark_low);
        // getIdentifier resolves the drawable by name at runtime and returns 0 when no drawable
        // has that name.
        imageView.setImageResource(fragment.activity.getResources().getIdentifier(mark, "drawable", fragment.activity.getPackageName()));
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** @noinspection NullableProblems*/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The selected item shows the same fish image as its drop-down row.
        return getDropDownView(position, convertView, parent);
    }

}

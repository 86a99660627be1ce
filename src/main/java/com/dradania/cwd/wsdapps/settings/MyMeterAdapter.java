/*
 * Lists the MyMeter choices as rows with a check mark, keeping each row's label and the setting
 * value it stands for at the same index. The constructor turns the stored setting value into the
 * row index to mark, using a mapping fixed per model name. A row tap moves the mark and passes
 * that row's value to a MyMeterOptionListener.
 */
package com.dradania.cwd.wsdapps.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;

public class MyMeterAdapter extends BaseAdapter {

    Context context;
    int layoutResId;
    /**
     * Labels and setting values share an index; both arrays are cloned, so later changes by the
     * caller don't reach the adapter.
     */
    private String[] items;
    private int[] values;
    LayoutInflater inflater = null;
    private MyMeterOptionListener listener;
    /**
     * Row index to mark, not a setting value; the constructor converts it and row taps overwrite
     * it.
     */
    int selected;

    public MyMeterAdapter(Context context, int layoutResId, String[] items, int[] values, int selected, String ModelName) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items.clone();
        this.values = values.clone();
        this.selected = selected;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // F21HR row order is {0, 5, 1, 4}: value 1 becomes row 2, 4 row 3, 5 row 1, and any
        // unlisted value row 0. These hard-coded tables must stay in step with the value arrays
        // the caller passes.
        if (ModelName != null && ModelName.contains("F21HR")) {
            if (this.selected == 0) {
                this.selected = 0;
            } else if (this.selected == 1) {
                this.selected = 2;
            } else if (this.selected == 4) {
                this.selected = 3;
            } else if (this.selected == 5) {
                this.selected = 1;
            } else {
                this.selected = 0;
            }

        } else if (ModelName != null && ModelName.contains("F30")) {
            // F30 order {0, 1, 4}: value 4 becomes row 2, and anything other than 1 or 4 becomes
            // row 0.
            if (this.selected == 1) {
                this.selected = 1;
            } else if (this.selected == 4) {
                this.selected = 2;
            } else {
                this.selected = 0;
            }

        } else {
            // Default order {0, 1, 3, 4} has no value 2, so values above 2 shift down one: 3
            // becomes row 2, 4 row 3; lower values stay as they are.
            if (this.selected > 2) {
                this.selected = this.selected - 1;
            } else {
                return;
            }
        }

    }

    public void setOnOptionSelectedListener(MyMeterOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a fresh row is inflated on every call, each with its own
        // click listener bound to its position.
        final View row = inflater.inflate(layoutResId, parent, false);

        ImageView checkView = (ImageView) row.findViewById(R.id.mymeter_check_view);
        RelativeLayout relativeLayout = (RelativeLayout) row.findViewById(R.id.mymeter_row_relativelayout);
        TextView textView = (TextView) row.findViewById(R.id.mymeter_lists_textView);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row index is stored and the list redrawn before the listener runs, and the
                // listener gets the setting value from values, not the index.
                selected = position;
                notifyDataSetChanged();
                if (listener != null) {
                    int option = values[position];
                    listener.onOptionSelected(option);
                }
            }
        });

        int textColor;
        if (position == selected) {
            checkView.setImageResource(R.drawable.checkbox_small_checked);
            textColor = R.color.profile_text_green;
        } else {
            checkView.setImageResource(R.drawable.checkbox_small_unchecked);
            textColor = R.color.profile_text_white;
        }

        textView.setTextColor(a.b.c.a.b_2.a(context, textColor));
        textView.setText(items[position]);
        return row;
    }

    public interface MyMeterOptionListener {
        public void onOptionSelected(int option);
    }
}

package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;

/**
 * The measurement screen's pages when the measurement cannot go on without the phone: the message,
 * and finish.
 */
class PairingErrorPagerAdapter extends PagerAdapter {
    AmbientListener listener;
    private final MeasurementScreenActivity activity;
    private final View[] pages = new View[2];
    private int kind;

    PairingErrorPagerAdapter(MeasurementScreenActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** Back to the message, for the kind given. */
    void reset(int kind) {
        this.kind = kind;
        update(kind);
        notifyDataSetChanged();
    }

    /** Shows the texts again (in the language now set). */
    void update(int kind) {
        this.kind = kind;
        for (int position = 0; position < pages.length; position++) {
            if (pages[position] != null) {
                bind(position, pages[position]);
            }
        }
    }

    private void bind(int position, View page) {
        page.setBackgroundColor(Color.BLACK);
        ((TextView) page.findViewById(R.id.am_page_title)).setText(
                kind < 0 ? "" : activity.getResources().getStringArray(R.array.am_kinds)[kind]);
        ((TextView) page.findViewById(R.id.am_page_value)).setText(position == 0 ? R.string.am_pairing_error : R.string.am_finish);
        ((TextView) page.findViewById(R.id.am_page_detail)).setText(
                position == 0 ? activity.getString(R.string.am_pairing_error_detail) : "");
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.am_page, container, false);
        page.setOnClickListener(view -> {
            if (position == 1) {
                listener.onMeasurementFinished();
            }
        });
        pages[position] = page;
        bind(position, page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pages[position] = null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

/*
 * Shows two black pages built by bind, whose title comes from kind and stays empty for a negative
 * kind. update redraws the existing pages. reset also calls notifyDataSetChanged so the pager
 * rebuilds them.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;

/**
 * The measurement screen's pages when the measurement cannot go on without the phone: the message,
 * and finish.
 */
class PairingErrorPagerAdapter extends TextPagerAdapter {
    /**
     * Must be set before the finish page is clicked, or the click throws NullPointerException.
     */
    AmbientListener listener;
    private final MeasurementScreenActivity activity;
    private int kind;

    PairingErrorPagerAdapter(MeasurementScreenActivity activity, int kind) {
        super(2);
        this.activity = activity;
        this.kind = kind;
    }

    /** Back to the message, for the kind given. */
    void reset(int kind) {
        update(kind);
        notifyDataSetChanged();
    }

    /** Shows the texts again (in the language now set). */
    void update(int kind) {
        this.kind = kind;
        bindPages();
    }

    @Override
    void bind(int position, View page) {
        page.setBackgroundColor(Color.BLACK);
        ((TextView) page.findViewById(R.id.am_page_title)).setText(
                kind < 0 ? "" : activity.getResources().getStringArray(R.array.am_kinds)[kind]);
        ((TextView) page.findViewById(R.id.am_page_value)).setText(position == 0 ? R.string.am_pairing_error : R.string.am_finish);
        ((TextView) page.findViewById(R.id.am_page_detail)).setText(
                position == 0 ? activity.getString(R.string.am_pairing_error_detail) : "");
    }

    @Override
    void onPageClicked(int position) {
        // Clicks on the message page do nothing.
        if (position == 1) {
            listener.onMeasurementFinished();
        }
    }
}

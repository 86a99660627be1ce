/*
 * Supplies the four start-screen pages: three measurement kinds and a goal page, each showing the
 * goal converted to the chosen unit. Taps go to the listener, which starts a kind for pages 0 to 2
 * and opens the goal editor for page 3. setUnit rebinds the pages already inflated, while
 * setTargetValue only affects pages bound later.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.view.View;
import android.widget.TextView;

import com.dradania.cwd.swpartner.ActivityMeasurement.util.ActivityNavigator;
import com.dradania.cwd.swpartner.R;

/**
 * The start screen's pages: hiking, barometer and cycling, a tap on one starts it, and the goal
 * altitude, a tap on which opens its editor.
 */
class StartPagerAdapter extends TextPagerAdapter {
    /** The pages' colours: hiking, barometer, cycling, goal. */
    static final int[] COLORS = {0xFF1B5E20, 0xFF0D47A1, 0xFFBF360C, 0xFF37474F};

    /**
     * Must be set before a page is tapped, because onPageClicked calls it without a null check.
     */
    AmbientListener listener;
    private final ActivityMeasurement activity;
    /**
     * Goal in meters; 2000 is shown until setTargetValue is called.
     */
    private double targetValue = 2000;
    /**
     * Index into toDisplayGoals, so it must be 0 (meters) or 1 (feet); any value other than 0 also
     * selects the feet label.
     */
    private int unit;

    StartPagerAdapter(ActivityMeasurement activity) {
        super(4);
        this.activity = activity;
    }

    void setTargetValue(double targetValue) {
        this.targetValue = targetValue;
    }

    void setUnit(int unit) {
        this.unit = unit;
        updateViews();
    }

    /** Shows the goal and unit on the pages there are. */
    void updateViews() {
        bindPages();
    }

    @Override
    void bind(int position, View page) {
        page.setBackgroundColor(COLORS[position]);
        // With the default goal of 2000 and unit 1, the goal reads 6562 followed by the feet
        // string, since 2000 × 3.2808… = 6561.68 rounds up.
        String goal = ActivityNavigator.toDisplayGoals(targetValue)[unit] + " "
                + activity.getString(unit == 0 ? R.string.am_meter : R.string.am_feet);
        TextView title = page.findViewById(R.id.am_page_title);
        TextView value = page.findViewById(R.id.am_page_value);
        TextView detail = page.findViewById(R.id.am_page_detail);
        if (position < 3) {
            title.setText(R.string.am_tap_to_start);
            value.setText(activity.getResources().getStringArray(R.array.am_kinds)[position]);
            detail.setText(position == 0 ? activity.getString(R.string.am_goal_of, goal)
                    : position == 2 ? activity.getString(R.string.am_phone_gps) : "");
        } else {
            title.setText(R.string.am_goal);
            value.setText(goal);
            detail.setText(R.string.am_tap_to_change);
        }
    }

    @Override
    void onPageClicked(int position) {
        if (position < 3) {
            listener.onPageSelected(position);
        } else {
            listener.openSettings();
        }
    }
}

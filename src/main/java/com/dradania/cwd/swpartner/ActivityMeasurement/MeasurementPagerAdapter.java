/*
 * Extends TextPagerAdapter with three pages whose text bind rebuilds from plain fields. The
 * screen's tasks and receivers write those fields directly and then call refresh. kind picks the
 * first page's content and the background colour, and unitSetting picks metres or feet and km or
 * miles. Clicks come back through onPageClicked to listener, which must be set before any page can
 * be clicked.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.dradania.cwd.swpartner.ActivityMeasurement.util.ActivityNavigator;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.MovementInfo;

import java.util.Date;
import java.util.List;

/**
 * The measurement screen's three pages: the values of the kind measured (hiking: altitude, climbing
 * speed and goal, a tap on which opens its editor; barometer: pressure, its 10-minute difference and
 * the day's range; cycling: speed, distance and the phone's GPS), the time measured, and finish. In
 * ambient mode they are white on black.
 */
class MeasurementPagerAdapter extends TextPagerAdapter {
    /**
     * Converts kilometres to miles, for both the speed and the distance on the cycling page.
     */
    private static final float MILES_PER_KM = 0.621371F;

    AmbientListener listener;
    int unitSetting;
    /**
     * Not null at first, so bind can read speed and heading before the screen stores a real one.
     */
    MovementInfo movementInfo = new MovementInfo();
    boolean isGps;
    /**
     * Goal in metres until the screen stores the watch service's value; it matches the service's
     * own goalHeight default.
     */
    double goalNum = 2000;
    float altitude;
    float elevatingSpeed;
    float pressure;
    float pressure10MinAgo;
    float pressureDifference;
    /**
     * A raw list of Float pressures; bind casts each entry, so any other element type throws
     * ClassCastException.
     */
    List pressureHistory;
    private final MeasurementScreenActivity activity;
    private final int kind;
    /**
     * true until told otherwise, so the cycling page shows the GPS state rather than the pairing
     * error.
     */
    private boolean paired = true;
    private boolean heightDataValid;
    private boolean ambient;
    private int hour;
    private int minute;

    MeasurementPagerAdapter(MeasurementScreenActivity activity, int kind) {
        super(3);
        this.activity = activity;
        this.kind = kind;
    }

    void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        refresh();
    }

    /**
     * Unlike setTime, this setter and the two below only store; the change shows at the next
     * refresh.
     */
    void setPaired(boolean paired) {
        this.paired = paired;
    }

    void setHeightDataValid(boolean valid) {
        heightDataValid = valid;
    }

    void setAmbient(boolean ambient) {
        this.ambient = ambient;
    }

    /**
     * Sets ambient and redraws at once: a black background and no detail line.
     */
    void onEnterAmbient(int kind) {
        ambient = true;
        refresh();
    }

    void onExitAmbient(int kind) {
        ambient = false;
        refresh();
    }

    /** Shows the values on the pages there are. */
    void refresh() {
        bindPages();
    }

    @Override
    void bind(int position, View page) {
        // Ambient mode or no kind gives black; otherwise kind indexes StartPagerAdapter.COLORS, so
        // it must be below that array's length.
        page.setBackgroundColor(ambient || kind < 0 ? Color.BLACK : StartPagerAdapter.COLORS[kind]);
        String name = kind < 0 ? "" : activity.getResources().getStringArray(R.array.am_kinds)[kind];
        String value = "";
        String detail = "";
        if (position == 0) {
            if (kind == 0) {
                // Without valid height data the no-value text replaces the altitude, while the
                // climbing speed and goal lines still show.
                value = heightDataValid ? altitude(altitude) : activity.getString(R.string.am_no_value);
                // A plus sign is added for zero and rising speeds; a falling speed brings its own
                // minus from the number.
                detail = activity.getString(R.string.am_climbing_speed, (elevatingSpeed >= 0 ? "+" : "") + altitude(elevatingSpeed))
                        + "\n" + activity.getString(R.string.am_goal_of, altitude(goalNum));
            } else if (kind == 1) {
                value = pressure > 0 ? activity.getString(R.string.am_hpa, pressure) : activity.getString(R.string.am_no_value);
                // The difference line needs a positive pressure from 10 minutes ago; the current
                // value is checked separately above.
                detail = pressure10MinAgo > 0 ? activity.getString(R.string.am_pressure_difference, pressureDifference) : "";
                if (pressureHistory != null && !pressureHistory.isEmpty()) {
                    // high starts at 0 and low at Float.MAX_VALUE, which works for the positive
                    // values the service puts into its history; a one-entry history gives equal
                    // low and high.
                    float low = Float.MAX_VALUE;
                    float high = 0;
                    for (Object entry : pressureHistory) {
                        low = Math.min(low, (Float) entry);
                        high = Math.max(high, (Float) entry);
                    }
                    detail += "\n" + activity.getString(R.string.am_pressure_range, low, high);
                }
            } else if (kind == 2) {
                // Any nonzero unitSetting counts as miles here, while altitude() indexes by
                // unitSetting directly.
                boolean miles = unitSetting != 0;
                value = activity.getString(miles ? R.string.am_speed_mph : R.string.am_speed_kmh,
                        movementInfo.speed * (miles ? MILES_PER_KM : 1));
                // A NaN heading shows the no-value text instead of a distance. On the GPS line,
                // pairing is checked first, so an unpaired phone shows the pairing error whatever
                // isGps says.
                detail = (Float.isNaN(movementInfo.heading) ? activity.getString(R.string.am_no_value)
                        : activity.getString(miles ? R.string.am_distance_mi : R.string.am_distance_km,
                                movementInfo.heading * (miles ? MILES_PER_KM : 1)))
                        + "\n" + activity.getString(!paired ? R.string.am_pairing_error : isGps ? R.string.am_gps_on : R.string.am_gps_off_short);
            }
        } else if (position == 1) {
            // hour and minute are whatever setTime last stored; nothing is computed here.
            value = activity.getString(R.string.am_time_measured, hour, minute);
            detail = activity.getString(R.string.am_time_measured_label);
        } else {
            value = activity.getString(R.string.am_finish);
        }
        ((TextView) page.findViewById(R.id.am_page_title)).setText(name);
        ((TextView) page.findViewById(R.id.am_page_value)).setText(value);
        ((TextView) page.findViewById(R.id.am_page_detail)).setText(ambient ? "" : detail);
        ((TextView) page.findViewById(R.id.am_page_time)).setText(DateFormat.getTimeFormat(activity).format(new Date()));
    }

    private String altitude(double meters) {
        // toDisplayGoals gives one string per unit and unitSetting picks it, so unitSetting must
        // be 0 or 1 here; 0 adds the metre label and any other value the feet label.
        return ActivityNavigator.toDisplayGoals(meters)[unitSetting] + " "
                + activity.getString(unitSetting == 0 ? R.string.am_meter : R.string.am_feet);
    }

    @Override
    void onPageClicked(int position) {
        // Position 2 is the finish page for every kind; the first page opens the goal editor only
        // when hiking.
        if (position == 2) {
            listener.onMeasurementFinished();
        } else if (position == 0 && kind == 0) {
            listener.onOpenRequested();
        }
    }
}

/*
 * One layout holds both views; update switches their visibility by tool index, then fills the sun
 * and fishing parts from the sensor client. Any sunlight event simply refreshes the whole page.
 * Times of day are turned into angles with dialAngle, so they share the 24-hour dial of the other
 * tools.
 */
package com.dradania.cwd.swpartner.FieldTool.fragment;

import android.view.View;

import com.dradania.cwd.swpartner.FieldTool.widget.DaylightGraphView;
import com.dradania.cwd.swpartner.FieldTool.widget.DaylightValue;
import com.dradania.cwd.swpartner.FieldTool.widget.FishingTimeGraphView;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.Sunlight;

import java.util.Calendar;

/**
 * The day's sun and the fishing times, from the sensor log service (at the phone's last position,
 * else at its default place). View 0: sunrise and sunset, the civil twilight, and the night on a
 * 24-hour dial; view 1: the fishing index of this hour and the hand on the best hour of the next
 * twelve.
 */
public class DaylightFragment extends ToolFragment {
    public static DaylightFragment newInstance() {
        return new DaylightFragment();
    }

    public static DaylightFragment newInstance(int toolIndex) {
        return withToolIndex(new DaylightFragment(), toolIndex);
    }

    @Override
    int getLayoutId() {
        return R.layout.ft_fragment_daylight;
    }

    @Override
    int[] getSensorIds() {
        return new int[] {CwdSensor.TYPE_SUNLIGHT};
    }

    @Override
    int getToolIndexCount() {
        // Two views, so horizontal swipes alternate between sun (0) and fishing (1).
        return 2;
    }

    @Override
    void onSensorChanged(CwdSensorEvent event) {
        // Any sunlight event rereads everything for the current time rather than using the event's
        // data.
        refresh();
    }

    @Override
    void update() {
        // Both views are always filled; only the one matching the tool index is visible.
        root.findViewById(R.id.ft_sun).setVisibility(getToolIndex() == 0 ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.ft_fishing).setVisibility(getToolIndex() == 1 ? View.VISIBLE : View.GONE);
        Calendar now = Calendar.getInstance();
        Sunlight sun = sensor.getSunlight(now);
        // Without a sunrise or sunset, only the main value changes; the sunset, twilight and graph
        // keep what they showed before.
        if (sun == null || sun.rise == null || sun.set == null) {
            setValue(getString(R.string.ft_no_value));
        } else {
            setValue(time(sun.rise));
            setText(R.id.ft_sunset, time(sun.set));
            setText(R.id.ft_twilight, getString(R.string.ft_daylight_twilight, time(sun.riseTwilCiv), time(sun.setTwilCiv)));
            DaylightGraphView graph = root.findViewById(R.id.ft_daylight_graph);
            // The graph keeps its segments, so the day segment is added only on the first update
            // that has sunlight.
            if (graph.segments.isEmpty()) {
                graph.addSegment(getResources().getColor(R.color.ft_day, null), 1.0f, getResources().getDimension(R.dimen.ft_dial_radius));
            }
            // Sunrise at 06:00 is 360 minutes, so the angle is 360 / 4 + 180 = 270.
            float rise = dialAngle(minutes(sun.rise));
            float set = dialAngle(minutes(sun.set));
            // Rise and set are each passed twice, as the two angles of each edge.
            graph.setDaylightValue(new DaylightValue(rise, rise, set, set));
            graph.invalidate();
        }
        int[] fish = sensor.getFishIndex(now);
        // The index needs at least 25 entries: entry 12 is the current hour and entries 13 to 24
        // are the following twelve.
        if (fish != null && fish.length > 24) {
            // Starting at the current hour means it wins when no later hour scores higher, and the
            // strict comparison keeps the earliest of equal scores.
            int best = 12;
            for (int i = 13; i <= 24; i++) {
                best = fish[i] > fish[best] ? i : best;
            }
            Calendar bestTime = (Calendar) now.clone();
            // The best index counts hours from now; best 15 gives now plus 3 hours, with the
            // current minutes kept.
            bestTime.add(Calendar.HOUR_OF_DAY, best - 12);
            setText(R.id.ft_fishing_value, getString(R.string.ft_fishing_index, fish[12]));
            setText(R.id.ft_fishing_best, getString(R.string.ft_fishing_best,
                    bestTime.get(Calendar.HOUR_OF_DAY), bestTime.get(Calendar.MINUTE)));
            ((FishingTimeGraphView) root.findViewById(R.id.ft_fishing_graph)).setAngle(
                    dialAngle(bestTime.get(Calendar.HOUR_OF_DAY) * 60 + bestTime.get(Calendar.MINUTE)));
        }
    }

    /**
     * time holds hour and minute bytes: {18, 30} gives 1110.
     */
    private static int minutes(byte[] time) {
        return time[0] * 60 + time[1];
    }

    private String time(byte[] time) {
        // A missing twilight time shows the no-value text inside the twilight string.
        return time == null ? getString(R.string.ft_no_value) : getString(R.string.ft_time, time[0], time[1]);
    }
}

/*
 * Each update asks the watch service for HOURS hours of tide from now and shows the first height
 * as the current value, with the whole series as the graph. Heights are scaled to inches only for
 * display. When the service flags its demonstration tide, every update posts a three-second notice
 * straight on the hub's errors channel.
 */
package com.dradania.cwd.swpartner.FieldTool.fragment;

import android.os.RemoteException;

import com.dradania.cwd.swpartner.FieldTool.event.ErrorEvent;
import com.dradania.cwd.swpartner.FieldTool.event.ShowErrorEvent;
import com.dradania.cwd.swpartner.FieldTool.widget.GraphBaseView;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.Service.TideData;

/**
 * The tide of the harbour the phone set, from the watch service: the height now in cm or in (the
 * service's heights are cm) and the next twelve hours as a graph. Without the phone's tide the service has its demonstration
 * tide, which the error overlay tells.
 */
public class TidegraphFragment extends ToolFragment {
    /**
     * Hours of tide requested from the service and drawn on the graph.
     */
    private static final int HOURS = 12;

    public static TidegraphFragment newInstance() {
        return new TidegraphFragment();
    }

    public static TidegraphFragment newInstance(int toolIndex) {
        return withToolIndex(new TidegraphFragment(), toolIndex);
    }

    @Override
    int getLayoutId() {
        return R.layout.ft_fragment_tidegraph;
    }

    @Override
    void update() {
        // The unit label is set before any data check, so it follows the setting even with no
        // tide.
        boolean imperial = isImperial();
        setText(R.id.ft_unit, getString(imperial ? R.string.ft_unit_in : R.string.ft_unit_cm));
        ISmartPlusWearService service = getWearService();
        TideData tide = null;
        try {
            tide = service != null ? service.getTideData3(System.currentTimeMillis(), HOURS) : null;
        } catch (RemoteException e) {
            tide = null;
        }
        // With no tide, the harbour name is blanked and the graph keeps its old values.
        if (tide == null || tide.heights.isEmpty()) {
            setText(R.id.ft_harbor, "");
            setValue(getString(R.string.ft_no_value));
            return;
        }
        // cm to inches: 254 cm × (1 / 2.54) = 100 in.
        float factor = imperial ? 1 / 2.54f : 1.0f;
        float[] values = new float[tide.heights.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = (Float) tide.heights.get(i) * factor;
        }
        setText(R.id.ft_harbor, tide.name);
        // The first height is the one at the request time, shown as a whole number.
        setValue(String.format("%.0f", values[0]));
        ((GraphBaseView) root.findViewById(R.id.ft_graph)).setValues(values);
        // Posted on every update while the flag is set, so each refresh shows the notice again.
        if (tide.flags[0]) {
            ErrorEvent.getInstance().errors.post(new ShowErrorEvent(getString(R.string.ft_error_tide_demo), 3));
        }
    }
}

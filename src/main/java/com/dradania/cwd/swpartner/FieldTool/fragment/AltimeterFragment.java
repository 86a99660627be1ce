/*
 * Altitudes come from the fragment's sensor client in metres and are converted only for display.
 * Both the initial update and each sensor event go through updateValue, which stores the reading
 * first and then renders it only if the view exists. The correction input is a rounded integer in
 * the display unit; the step buttons change it, and a second tap on the value converts it back to
 * metres and hands it to setHeightCorr. While the input is open, vertical swipes are off so that
 * adjusting does not page away.
 */
package com.dradania.cwd.swpartner.FieldTool.fragment;

import android.os.Bundle;
import android.view.View;

import com.dradania.cwd.swpartner.FieldTool.widget.AdjustConfigInputBackgroundView;
import com.dradania.cwd.swpartner.FieldTool.widget.GraphBaseView;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.Height;
import com.dradania.cwd.swpartner.cwdSensor.HeightLog;

/**
 * The altimeter: the altitude from the sensor log service in m or ft, the day's highest and the log
 * of the last day as a graph. A tap on the value opens the correction input (taps above and below
 * the value raise and lower it by one unit, a tap on it sets it as the altitude here); a long press
 * asks to reset the correction.
 */
public class AltimeterFragment extends ToolFragment {
    /**
     * Metres-to-feet factor; it is used both to show values and, inverted, to turn feet put in
     * back into metres.
     */
    private static final float FEET = 3.28084f;
    /** The last altitude the sensor client gave (m), null for none. */
    public Float currentValue;
    /** The altitude after a reset of the correction, shown until the next reading. */
    public Float correctedValue;
    /** The altitude being put in (display unit), null while there is no input. */
    private Integer input;

    public static AltimeterFragment newInstance() {
        return new AltimeterFragment();
    }

    public static AltimeterFragment newInstance(int toolIndex) {
        return withToolIndex(new AltimeterFragment(), toolIndex);
    }

    @Override
    int getLayoutId() {
        return R.layout.ft_fragment_altimeter;
    }

    @Override
    int[] getSensorIds() {
        return new int[] {CwdSensor.TYPE_HEIGHT};
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requestAdjustReset returns true, which consumes the long press so the click that opens
        // the input does not fire as well.
        view.findViewById(R.id.ft_value).setOnLongClickListener(value -> requestAdjustReset());
        view.findViewById(R.id.ft_value).setOnClickListener(value -> toggleInput());
        // The step buttons only change the value while the input is open; outside it, step ignores
        // them.
        view.findViewById(R.id.ft_adjust_up).setOnClickListener(up -> step(1));
        view.findViewById(R.id.ft_adjust_down).setOnClickListener(down -> step(-1));
    }

    @Override
    void update() {
        Height height = sensor.getHeightValue();
        // A reading counts only when its property is 0; any other property, or no reading, shows
        // the no-value text.
        updateValue(height != null && height.property == 0 ? height.altitude : null);
        showLog();
    }

    @Override
    void onSensorChanged(CwdSensorEvent event) {
        // A fresh reading ends the display of the post-reset value.
        correctedValue = null;
        Height height = (Height) event.getObject();
        updateValue(height != null && height.property == 0 ? height.altitude : null);
        showLog();
    }

    /** Shows value (m), or the value after a reset of the correction while there is one. */
    public void updateValue(Float value) {
        // The reading is stored even when there is no view yet, so toggleInput can start from it
        // later.
        currentValue = value;
        if (root == null) {
            return;
        }
        // Example: 100 m shown in imperial is 100 × 3.28084 = 328.08, which rounds to 328 ft.
        float factor = isImperial() ? FEET : 1.0f;
        String unit = getString(isImperial() ? R.string.ft_unit_ft : R.string.ft_unit_m);
        Float shown = correctedValue != null ? correctedValue : value;
        setText(R.id.ft_unit, unit);
        // The day's highest value also comes in metres and is converted and rounded the same way.
        setText(R.id.ft_max, getString(R.string.ft_altimeter_max, Math.round(sensor.getMaxHeight() * factor), unit));
        // While the input is open, the number being put in replaces the reading on screen and on
        // the segment LCD.
        if (input != null) {
            setValue(String.valueOf(input));
        } else {
            setValue(shown == null ? getString(R.string.ft_no_value) : String.valueOf(Math.round(shown * factor)));
        }
    }

    private void showLog() {
        HeightLog log = sensor.getHeightLog();
        // With no log or no height array, the graph keeps whatever it showed before.
        if (log == null || log.height == null) {
            return;
        }
        float[] values = new float[log.height.length];
        for (int i = 0; i < values.length; i++) {
            // Missing entries and entries whose property is not 0 become NaN in the values handed
            // to the graph.
            values[i] = log.height[i] != null && log.height[i].property == 0 ? log.height[i].altitude : Float.NaN;
        }
        ((GraphBaseView) root.findViewById(R.id.ft_graph)).setValues(values);
    }

    /** Opens the input on the altitude shown, or sets the altitude put in and closes it. */
    private void toggleInput() {
        if (input == null) {
            // Without a reading there is nothing to start from, so the tap does nothing.
            if (currentValue == null) {
                return;
            }
            // The input starts at the altitude as displayed: 250.4 m starts at 250 in metric, or
            // at 822 in imperial (250.4 × 3.28084 = 821.5).
            input = Math.round(currentValue * (isImperial() ? FEET : 1.0f));
        } else {
            // The input is turned back into metres before it is set: 820 ft becomes 820 / 3.28084
            // ≈ 249.94 m.
            sensor.setHeightCorr(0.0f, input / (isImperial() ? FEET : 1.0f));
            input = null;
        }
        boolean editing = input != null;
        // Vertical swipes are off while editing and back on once the altitude is set.
        getToolView().verticalSwipeEnabled = !editing;
        ((AdjustConfigInputBackgroundView) root.findViewById(R.id.ft_adjust_input)).animateTransition(editing, editing);
        // The up and down buttons exist only while the input is open.
        root.findViewById(R.id.ft_adjust_up).setVisibility(editing ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.ft_adjust_down).setVisibility(editing ? View.VISIBLE : View.GONE);
        // Redraws so the value shows the input, or the reading again once the input closes.
        updateValue(currentValue);
    }

    private void step(int units) {
        // A tap on a step button while the input is closed is ignored.
        if (input != null) {
            input += units;
            updateValue(currentValue);
        }
    }
}

/*
 * Pressures arrive in hPa, from update on demand and from sensor events as they come; both paths
 * treat a non-positive or missing value as no reading. updateValue stores the reading and then
 * renders it in the unit setting, preferring the post-reset value while one is set. The log is
 * drawn into both the graph and its background from the same array.
 */
package com.dradania.cwd.swpartner.FieldTool.fragment;

import android.os.Bundle;
import android.view.View;

import com.dradania.cwd.swpartner.FieldTool.widget.GraphBaseView;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.PressureLog;

/**
 * The barometer: the pressure from the sensor log service (corrected as set) in hPa or inHg, and
 * its log of the last day as a graph. A long press on the value asks to reset the correction.
 */
public class BarometerFragment extends ToolFragment {
    /** The last pressure the sensor client gave (hPa), null for none. */
    public Float currentValue;
    /** The pressure after a reset of the correction, shown until the next reading. */
    public Float correctedValue;

    public static BarometerFragment newInstance() {
        return new BarometerFragment();
    }

    public static BarometerFragment newInstance(int toolIndex) {
        return withToolIndex(new BarometerFragment(), toolIndex);
    }

    @Override
    int getLayoutId() {
        return R.layout.ft_fragment_barometer;
    }

    @Override
    int[] getSensorIds() {
        return new int[] {CwdSensor.TYPE_PRESSURE};
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requestAdjustReset returns true, so the long press is consumed.
        view.findViewById(R.id.ft_value).setOnLongClickListener(value -> requestAdjustReset());
    }

    @Override
    void update() {
        // getPressureValue returns a primitive, so 0 or less stands for no reading here.
        float pressure = sensor.getPressureValue();
        updateValue(pressure > 0 ? pressure : null);
        showLog();
    }

    @Override
    void onSensorChanged(CwdSensorEvent event) {
        // A fresh reading ends the display of the post-reset value.
        correctedValue = null;
        Float pressure = (Float) event.getObject();
        updateValue(pressure != null && pressure > 0 ? pressure : null);
        showLog();
    }

    /** Shows value (hPa), or the value after a reset of the correction while there is one. */
    public void updateValue(Float value) {
        // Stored before the view check, so a reading that arrives without a view is still kept.
        currentValue = value;
        if (root == null) {
            return;
        }
        Float shown = correctedValue != null ? correctedValue : value;
        boolean imperial = isImperial();
        setText(R.id.ft_unit, getString(imperial ? R.string.ft_unit_inhg : R.string.ft_unit_hpa));
        // inHg is the hPa value × 0.02953 shown to two decimals (1013 hPa → 29.91); hPa is rounded
        // to a whole number. String.format uses the default locale, so the decimal separator can
        // differ.
        setValue(shown == null ? getString(R.string.ft_no_value)
                : imperial ? String.format("%.2f", shown * 0.02953f) : String.format("%.0f", shown));
    }

    private void showLog() {
        PressureLog log = sensor.getPressureLog();
        // With no log, both graphs keep their previous values.
        if (log == null || log.pressure == null) {
            return;
        }
        float[] values = new float[log.pressure.length];
        for (int i = 0; i < values.length; i++) {
            // Non-positive log entries become NaN in the array handed to both graphs.
            values[i] = log.pressure[i] > 0 ? log.pressure[i] : Float.NaN;
        }
        ((GraphBaseView) root.findViewById(R.id.ft_graph)).setValues(values);
        ((GraphBaseView) root.findViewById(R.id.ft_graph_background)).setValues(values);
    }
}

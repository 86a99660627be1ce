/*
 * The heading is computed from raw accelerometer and magnetometer readings, which this fragment
 * listens for itself through Android's SensorManager rather than the sensor log service. Listening
 * runs from onResume to onPause; each event stores the latest vector and redraws while the view
 * exists. update, called through refresh, only reads the declination from the watch service and
 * redraws, so a change to the declination setting shows on the next refresh. A tap toggles the
 * dial's held-angle text.
 */
package com.dradania.cwd.swpartner.FieldTool.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import com.dradania.cwd.swpartner.FieldTool.widget.CompassMemoryView;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;

/**
 * The compass: the heading from the watch's accelerometer and magnetic field sensors, turned to
 * true north by the declination the phone set (when its declination setting is on). A tap on the
 * dial keeps the heading and draws the turn from it.
 */
public class CompassFragment extends ToolFragment implements SensorEventListener {
    /**
     * The last accelerometer and magnetometer vectors, copied from the events.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * False until that sensor has reported once; until both are true the value shows no-value.
     */
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    /**
     * Degrees added to the magnetic heading; it stays 0 when the setting is off, the service is
     * missing, or the call fails.
     */
    private float declination;
    /**
     * Whether the dial's held-angle text is on; it is flipped by each tap on the dial.
     */
    private boolean memory;

    public static CompassFragment newInstance() {
        return new CompassFragment();
    }

    public static CompassFragment newInstance(int toolIndex) {
        return withToolIndex(new CompassFragment(), toolIndex);
    }

    @Override
    int getLayoutId() {
        return R.layout.ft_fragment_compass;
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorManager sensors = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // A sensor the watch lacks is skipped, so the heading then stays at no-value.
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            Sensor sensor = sensors.getDefaultSensor(type);
            if (sensor != null) {
                sensors.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ft_compass).setOnClickListener(compass -> {
            memory = !memory;
            ((CompassMemoryView) compass).setIsDrawLockAngleText(memory);
        });
    }

    @Override
    public void onPause() {
        // Unregisters this listener from every sensor at once.
        super.onPause();
        ((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    void update() {
        // Reset first so a switched-off setting or a failed call leaves a purely magnetic heading.
        declination = 0.0f;
        ISmartPlusWearService service = getWearService();
        try {
            if (service != null && service.isEnableMagneticDeclination()) {
                declination = service.getMagneticDeclination2().declination;
            }
        } catch (RemoteException e) {
            declination = 0.0f;
        }
        showHeading();
    }

    /**
     * Android's sensor callback, an overload separate from ToolFragment's
     * onSensorChanged(CwdSensorEvent), so it does not depend on the page's sensor ids.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are copied because the framework may reuse the event's array after the
            // callback returns.
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        // Events can arrive before the view exists or after it is destroyed; showHeading writes to
        // views, so those events only update the stored vectors.
        if (root != null) {
            showHeading();
        }
    }

    private void showHeading() {
        float[] rotation = new float[9];
        // getRotationMatrix returns false when it cannot compute a rotation from the two vectors,
        // and that also shows no-value.
        if (!hasGravity || !hasGeomagnetic || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            setValue(getString(R.string.ft_no_value));
            return;
        }
        float[] orientation = SensorManager.getOrientation(rotation, new float[3]);
        // The azimuth ranges from -180° to 180°; adding 720 keeps the sum positive before the
        // modulo. Example: -170 + 5 + 720 = 555, 555 % 360 = 195.
        float heading = ((float) Math.toDegrees(orientation[0]) + declination + 720.0f) % 360.0f;
        // Rounding can give 360 (from 359.6), and the second modulo turns that into 0. The dial is
        // set to the negative of the unrounded heading.
        setValue(getString(R.string.ft_compass_heading, Math.round(heading) % 360));
        ((CompassMemoryView) root.findViewById(R.id.ft_compass)).setAngle(-heading, true);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

/*
 * onCreate reads the tool index and, for pages with sensor ids, binds a sensor client that lives
 * until onDestroy across any recreation of the view. Once the service is bound, sensorLogCallBack
 * registers the listener and refreshes. Each event then moves to the main handler and reaches
 * onSensorChanged only while the view exists. The host drives the page through setShown,
 * setToolIndex, onToolAction and showSegment or hideSegment. Every read of values funnels into
 * update, which refresh calls only with a view and an activity, and setValue keeps the segment LCD
 * text in step with the on-screen value.
 */
package com.dradania.cwd.swpartner.FieldTool.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.cwd.swpartner.FieldTool.InterceptListener;
import com.dradania.cwd.swpartner.FieldTool.action.ToolAction;
import com.dradania.cwd.swpartner.FieldTool.sensor.SensorEventCallback;
import com.dradania.cwd.swpartner.FieldTool.service.SegmentLcdHelper;
import com.dradania.cwd.swpartner.FieldTool.service.ServiceSync;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorLogListener;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorManager;

import java.util.Calendar;

/**
 * A page of the Field Tool: one tool, shown while it is the pager's current page. Its main value
 * (the view R.id.ft_value) is what the segment LCD shows. A tool that reads the sensor log service
 * names its sensor ids (sensorIds): the page binds the service with its own sensor client (sensor)
 * for its life and gets those sensors' events on the main thread (onSensorChanged). The watch
 * service is the host's (InterceptListener).
 */
public abstract class ToolFragment extends Fragment implements SensorEventCallback, CwdSensorLogListener {
    /**
     * Argument key holding the view index the page opens on.
     */
    static final String TOOL_INDEX = "toolIndex";

    /**
     * Main-thread handler that sensor events are posted to, since views may only be touched on the
     * main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private final ToolView toolView = new ToolView(new SegmentView());
    /**
     * Created only for pages that name sensor ids; it stays null otherwise.
     */
    public CwdSensorManager sensor;
    private CwdSensorListenerInfo sensorListenerInfo;
    private int toolIndex = 0;
    /**
     * Set by the host through setShown; it can be set before the view exists, and onCreateView
     * then applies it.
     */
    private boolean shown = false;
    View root;
    /**
     * Last main value, kept so a segment LCD attached later can show it at once.
     */
    String segmentText = "";

    static <T extends ToolFragment> T withToolIndex(T fragment, int toolIndex) {
        Bundle arguments = new Bundle();
        arguments.putInt(TOOL_INDEX, toolIndex);
        fragment.setArguments(arguments);
        return fragment;
    }

    /** The page's layout. */
    abstract int getLayoutId();

    /** The sensor ids of the sensor log service that the page shows, or null. */
    int[] getSensorIds() {
        // null means no sensor client is created or bound for the page.
        return null;
    }

    /** How many views the tool has (horizontal swipes go from one to the next). */
    int getToolIndexCount() {
        return 1;
    }

    /** Reads the page's values and shows them. */
    abstract void update();

    /** A sensor event of the page's sensor ids, on the main thread. */
    void onSensorChanged(CwdSensorEvent event) {
    }

    /** The time has changed: a page shown reads its values again. */
    public void onTimeChanged(Calendar calendar) {
        if (shown) {
            refresh();
        }
    }

    /** Reads the page's values again, once it has its views. */
    public void refresh() {
        if (root != null && getActivity() != null) {
            update();
        }
    }

    /** The angle (degrees clockwise from 12 o'clock) of a time of day on the tools' 24-hour dials, midnight at the bottom. */
    static float dialAngle(float minutesOfDay) {
        // Midnight (0) gives 180, 06:00 (360) gives 270, noon (720) gives 540 % 360 = 0, and 18:00
        // gives 90.
        return (minutesOfDay / 4.0f + 180.0f) % 360.0f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A negative index becomes 0 and a large one wraps: 3 with two views gives 1.
            toolIndex = Math.max(0, getArguments().getInt(TOOL_INDEX, 0)) % getToolIndexCount();
        }
        // Bound here and unbound in onDestroy, so the client outlives a destroyed view; events
        // that arrive without a view are dropped in onSensorEvent.
        if (getSensorIds() != null) {
            sensor = new CwdSensorManager(getActivity().getApplicationContext());
            sensorListenerInfo = new CwdSensorListenerInfo(getSensorIds(), this);
            sensor.bindSensorLogService(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(getLayoutId(), container, false);
        // Applies a shown state that setShown set before the view existed.
        root.setVisibility(shown ? View.VISIBLE : View.GONE);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the foreground rereads the values only for the visible page.
        if (shown) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that refresh and the sensor event path stop touching views that no longer
        // exist.
        root = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sensor != null) {
            // The listener is removed before the client unbinds.
            sensorListenerInfo.unregister(sensor);
            sensor.unbindSensorLogService();
        }
    }

    /** The sensor log service is bound: its events of the page's sensors come from now on. */
    @Override
    public void sensorLogCallBack() {
        // Listening starts only once binding completes; the refresh then shows the first values
        // from the service.
        sensorListenerInfo.register(sensor);
        refresh();
    }

    @Override
    public void onSensorEvent(final CwdSensorEvent event) {
        // Events may arrive off the main thread; they are replayed on it and dropped if the view
        // has gone by then.
        handler.post(() -> {
            if (root != null) {
                onSensorChanged(event);
            }
        });
    }

    /** The tool's name: the page's tag less the number of a copy ("barometer_0" is a barometer). */
    public String getToolName() {
        String tag = getTag();
        // A tag without '_' is returned whole.
        int copy = tag.indexOf('_');
        return copy < 0 ? tag : tag.substring(0, copy);
    }

    public ToolView getToolView() {
        return toolView;
    }

    public int getToolIndex() {
        return toolIndex;
    }

    /** Opens the tool's view of that index (counted round). */
    public void setToolIndex(int index) {
        int count = getToolIndexCount();
        // Adding count before the second modulo keeps negative indexes in range: -1 with two views
        // gives (-1 + 2) % 2 = 1.
        toolIndex = (index % count + count) % count;
        refresh();
    }

    /** Shows or hides the page; a page shown reads its values again. */
    public void setShown(boolean shown) {
        this.shown = shown;
        if (root != null) {
            root.setVisibility(shown ? View.VISIBLE : View.GONE);
            // Resets any fade left by a swipe in progress.
            root.setAlpha(1.0f);
        }
        if (shown) {
            refresh();
        }
    }

    /** While a swipe goes on, the page fades by half its progress; it is whole again after it. */
    public void onToolAction(ToolAction action, float progress) {
        if (root == null) {
            return;
        }
        switch (action) {
            case SWIPE_UP:
            case SWIPE_DOWN:
            case SWIPE_LEFT:
            case SWIPE_RIGHT:
                // Full progress gives alpha 0.5; every other action, including begin, abort and
                // complete, restores 1.
                root.setAlpha(1.0f - progress / 2);
                break;
            default:
                root.setAlpha(1.0f);
                break;
        }
    }

    public void showSegment(SegmentLcdHelper helper) {
        toolView.segmentView.show(helper);
    }

    public void hideSegment(boolean clear) {
        toolView.segmentView.hide(clear);
    }

    public void onSegmentLcdDisconnected() {
        // Drops the helper without clearing it, since the LCD is no longer connected.
        toolView.segmentView.helper = null;
    }

    /** Shows the main value; the segment LCD too while it shows this page. */
    void setValue(String text) {
        ((TextView) root.findViewById(R.id.ft_value)).setText(text);
        // Stored even when no LCD is attached, so show can write it later.
        segmentText = text;
        toolView.segmentView.update();
    }

    /** Asks the host to confirm the reset of the tool's correction. */
    boolean requestAdjustReset() {
        if (getActivity() instanceof InterceptListener) {
            ((InterceptListener) getActivity()).onConfirmAdjustRequested(this);
        }
        // Always returns true so the long press is consumed, even when the host cannot confirm.
        return true;
    }

    void setText(int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The watch service, once the host has it, or null. */
    ISmartPlusWearService getWearService() {
        // null when the host activity is not an InterceptListener or is detached.
        return getActivity() instanceof InterceptListener ? ((InterceptListener) getActivity()).getWearService() : null;
    }

    /** Whether the phone's unit setting is imperial. */
    boolean isImperial() {
        return ServiceSync.isImperial(getActivity());
    }

    /** The page's view as the host handles it: its segment LCD view, and whether vertical swipes page. */
    public static class ToolView {
        public final SegmentView segmentView;
        /**
         * The altimeter turns this off while its input is open.
         */
        public boolean verticalSwipeEnabled = true;

        ToolView(SegmentView segmentView) {
            this.segmentView = segmentView;
        }
    }

    /** The page on the segment LCD: its main value while shown there. */
    public class SegmentView {
        SegmentLcdHelper helper;

        public void show(SegmentLcdHelper helper) {
            this.helper = helper;
            update();
        }

        /** Stops showing the page there; clear also blanks the LCD (else the next page writes it). */
        public void hide(boolean clear) {
            // Without clear, the LCD keeps the last text until another page writes to it.
            if (helper != null && clear) {
                helper.clear();
            }
            helper = null;
        }

        void update() {
            if (helper != null) {
                // Does nothing while no LCD helper is attached.
                helper.show(segmentText);
            }
        }
    }

    /** The page's sensor ids and its listener on the sensor log service. */
    static class CwdSensorListenerInfo {
        final int[] sensorIds;
        final CwdSensorEventListener listener;

        CwdSensorListenerInfo(int[] sensorIds, SensorEventCallback callback) {
            this.sensorIds = sensorIds;
            // Wraps the page, as its SensorEventCallback, so events from the sensor log service
            // reach onSensorEvent.
            this.listener = new Listener(this, callback);
        }

        void register(CwdSensorManager sensor) {
            sensor.registerListener(listener, sensorIds);
        }

        void unregister(CwdSensorManager sensor) {
            sensor.unregisterListener(listener, sensorIds);
        }

        /**
         * Forwards every sensor event unchanged to the callback, with no filtering by sensor ID.
         */
        static class Listener extends CwdSensorEventListener
        {
            final CwdSensorListenerInfo owner;
            final SensorEventCallback listener;

            Listener(CwdSensorListenerInfo recipelistener, SensorEventCallback callback)
            {
                owner = recipelistener;
                listener = callback;
            }

            public void onSensorChanged(CwdSensorEvent cwdsensorevent)
            {
                listener.onSensorEvent(cwdsensorevent);
            }
        }
    }
}

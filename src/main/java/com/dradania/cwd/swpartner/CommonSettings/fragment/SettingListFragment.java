/*
 * Holds the values the hosting activity pushes in, and rebuilds every row from them in updateList,
 * which the views and the sensor updates both call. The plain setters only store a value for the
 * next redraw, while the update methods store it and redraw at once. A main-list row's category is
 * CATEGORY plus a fixed suffix, so a tap hands the listener a SettingListInfo whose
 * settingCategory names the page to open. Subclasses reuse the held values with either the list
 * layout or correctionView, and override updateList to fill their own rows.
 */
package com.dradania.cwd.swpartner.CommonSettings.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.CommonSettings.model.SettingListInfo;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.WatchFaceStatus;
import com.dradania.cwd.swpartner.meter.SegmentColor;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's settings list (SettingsStartActivity) and the base of the detail pages
 * (SettingsMainActivity): it keeps what the activities read from the watch service and the live
 * pressure and altitude of the sensor log service, and shows them; a tapped row goes to the listener
 * with its category.
 */
public class SettingListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Every row carries this action; ColorFragment and HomeTownFragment rows use it too, with
     * their own categories.
     */
    static final String ACTION = "com.dradania.cwd.swpartner.ACTION_CONFIG_SETTING_LIST";
    /**
     * Prefix of each main-list category: CATEGORY + "HOMETOWN" gives
     * com.dradania.cwd.swpartner.CATEGORY_CONFIG_HOMETOWN.
     */
    private static final String CATEGORY = "com.dradania.cwd.swpartner.CATEGORY_CONFIG_";

    SettingSelectListener selectListener;
    /** 0 metric, 1 imperial. */
    int unit;
    boolean phoneServiceAvailable;
    boolean downloaded;
    /**
     * Null until the host sets it; the main list then leaves out the colour row.
     */
    WatchFaceStatus[] watchFaceStatuses;
    String homeTown;
    String harborName;
    boolean altitudeCorrection;
    int segmentColor;
    /** hPa; -1 without a reading. */
    Float pressure;
    /** m. */
    Float altitude;

    ListView listView;
    /** The value of a correction page. */
    TextView valueView;
    /**
     * The adapter's backing list: updateList clears and refills it, then notifies the adapter.
     */
    final List<SettingListInfo> items = new ArrayList<>();
    ArrayAdapter<SettingListInfo> adapter;
    /**
     * Bound to the main looper, so work posted from other threads runs where the views may be
     * touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setPhoneServiceAvailable(boolean available) {
        phoneServiceAvailable = available;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setWatchFaceStatuses(WatchFaceStatus[] statuses) {
        watchFaceStatuses = statuses;
    }

    public void setHomeTown(String homeTown) {
        this.homeTown = homeTown;
    }

    public void setHarborName(String harborName) {
        this.harborName = harborName;
    }

    public void setAltitudeCorrection(boolean on) {
        altitudeCorrection = on;
    }

    public void setSegmentColor(int segmentColor) {
        this.segmentColor = segmentColor;
    }

    /**
     * Unlike setAltitudeCorrection, this redraws at once.
     */
    public void updateAltitudeCorrection(boolean on) {
        altitudeCorrection = on;
        updateList();
    }

    public void updateSegmentColor(int segmentColor) {
        this.segmentColor = segmentColor;
        updateList();
    }

    /** From the sensor listener's thread: the rows are shown anew on the main thread. */
    public void updatePressure(Float pressure) {
        // Posts instead of calling, as the list may only be changed on the main thread. If the
        // view is gone by the time the post runs, updateList returns early.
        handler.post(this::updateList);
    }

    public void updateAltitude(Float altitude) {
        handler.post(this::updateList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindSensors belongs to BaseFragment and is given this fragment before any view exists.
        bindSensors(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cs_setting_list, container, false);
        listView = (ListView) view.findViewById(R.id.cs_setting_list);
        // Reuses a recycled row when one is given, and hides the value text for rows whose result
        // is null, such as the colour and compass rows.
        adapter = new ArrayAdapter<SettingListInfo>(getActivity(), R.layout.cs_setting_list_item, items) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.cs_setting_list_item, parent, false);
                }
                SettingListInfo info = getItem(position);
                ((TextView) row.findViewById(R.id.cs_setting_name)).setText(info.settingName);
                TextView result = (TextView) row.findViewById(R.id.cs_setting_result);
                result.setText(info.settingResult);
                result.setVisibility(info.settingResult == null ? View.GONE : View.VISIBLE);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Must follow setAdapter: updateList returns early without listView and otherwise notifies
        // the adapter.
        updateList();
        return view;
    }

    /** The view of a correction page: its title, its value (valueView) and the reset button. */
    final View correctionView(LayoutInflater inflater, ViewGroup container, int title, View.OnClickListener reset) {
        View view = inflater.inflate(R.layout.cs_setting_correct, container, false);
        ((TextView) view.findViewById(R.id.cs_correct_title)).setText(title);
        // Correction pages show their value here; their updateList overrides write to it.
        valueView = (TextView) view.findViewById(R.id.cs_correct_value);
        view.findViewById(R.id.cs_correct_reset).setOnClickListener(reset);
        // In a subclass this runs the override, which now finds valueView set.
        updateList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a refresh posted after the view is gone returns early instead of
        // touching a detached view.
        listView = null;
        valueView = null;
    }

    /** Shows the rows with the values kept; before the view exists, onCreateView does. */
    public void updateList() {
        if (listView == null) {
            return;
        }
        items.clear();
        // A null home town shows the no-value text instead of a city.
        add(R.string.watch_setting_hometown, "HOMETOWN", homeTown == null ? getString(R.string.cs_no_value) : cityName(homeTown));
        // The harbour's tide comes from the phone app.
        if (phoneServiceAvailable && downloaded) {
            add(R.string.cs_harbor, "HARBOR", harborName);
        }
        // Any unit other than 1 is shown as metric.
        add(R.string.cs_unit, "UNIT", getString(unit == 1 ? R.string.setting_profile_unit_imperial : R.string.setting_profile_unit_metric));
        if (watchFaceStatuses != null) {
            add(R.string.watch_setting_color, "COLOR", null);
        }
        add(R.string.watch_setting_segment, "MONOCHROME", getString(new SegmentColor(segmentColor).getLabel()));
        add(R.string.cs_altitude_correction, "HEIGHT_LOCATION_CORRECT", getString(altitudeCorrection ? R.string.cs_on : R.string.cs_off));
        add(R.string.setting_alti_summary, "HEIGHT_CORRECT", altitudeText());
        add(R.string.cs_pressure_correct, "PRESSURE_CORRECT", pressureText());
        add(R.string.setting_compass_summary, "COMPASS_CALIBRATION", null);
        add(R.string.cs_max_height_reset, "HEIGHT_MAX_RESET", null);
        adapter.notifyDataSetChanged();
    }

    private void add(int name, String category, String result) {
        items.add(new SettingListInfo(getString(name), ACTION, CATEGORY + category, result));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectListener != null) {
            // Looked up by position in items rather than by a fixed index, since the harbour and
            // colour rows are only sometimes present and shift the rows after them.
            selectListener.onSettingItemSelected(items.get(position));
        }
    }

    /** The pressure in the unit set: hPa, or inHg in imperial; none without a reading. */
    final String pressureText() {
        // Null and any negative value both count as no reading.
        if (pressure == null || pressure < 0) {
            return getString(R.string.cs_no_value);
        }
        // Imperial example: 1013.25 hPa × 0.02953 gives about 29.92 inHg.
        return unit == 1 ? getString(R.string.cs_pressure_inhg, pressure * 0.02953f) : getString(R.string.cs_pressure_hpa, pressure);
    }

    /** The altitude in the unit set: m, or ft in imperial. */
    final String altitudeText() {
        if (altitude == null) {
            return getString(R.string.cs_no_value);
        }
        // Rounded to whole units: 100 m in imperial is 100 × 3.28084 = 328.084, shown as 328 ft.
        return getString(unit == 1 ? R.string.cs_altitude_ft : R.string.cs_altitude_m, Math.round(unit == 1 ? altitude * 3.28084f : altitude));
    }

    /** The city of a time zone ID: "Europe/London" gives "London". */
    static String cityName(String zoneId) {
        // With no slash, lastIndexOf gives -1 and the whole ID is kept, so "UTC" stays "UTC";
        // "America/Argentina/Buenos_Aires" gives "Buenos Aires".
        return zoneId.substring(zoneId.lastIndexOf('/') + 1).replace('_', ' ');
    }
}

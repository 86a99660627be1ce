/*
 * Builds one screen for editing a stored recipe's changeable condition values and writes them back
 * on Save. onCreateView finds every spinner, then runs one setUp method per condition; each one
 * makes its row visible only when the recipe's condition element is modifiable, shows the stored
 * value as the spinner's text and splits it into the digit fields that the picker touch listeners
 * read. onActivityCreated adds a map only when the place row is visible, and the map's tap and
 * ready callbacks feed latitude and longitude back through showPoint. Several conditions share one
 * set of digit fields, so a setUp method that runs later replaces what an earlier one set there.
 * saveSettings reads the spinner texts back, writes them into recipeInfo, stores the file, reports
 * and closes.
 */
package com.dradania.cwd.swpartner.recipe;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.Service.appdata.TextValue;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PermissionHelper;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.dradania.cwd.swpartner.meter.ItemPicker;
import com.dradania.cwd.swpartner.meter.TideSettingFragment;
import com.dradania.cwd.swpartner.meter.Updatable;
import com.dradania.cwd.swpartner.recipe2.ConditionItem;
import com.dradania.cwd.swpartner.recipe2.RecipeElement;
import com.dradania.cwd.swpartner.recipe2.RecipeXmlWriter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * The recipe detail screen (tag now_recipe_detail): the recipe's overview, one row per condition
 * value the recipe lets the user change, and Save. Numbers are picked with NumberPickerDialog, the
 * place is a tap on the map with a radius bar, the fishing level a spinner of fish marks, the tide
 * port the tide picker's Now-recipe variant. Save writes the values into the RecipeSettings, stores
 * the recipe file with RecipeXmlWriter, reports it through PickerActionListener.onResult, has the
 * lists reloaded (onCancel) and closes.
 */
public class NowDetailFragment extends Fragment implements Updatable {

    /** Receives a tap on the Save button once GuardButtonTouchListener lets it through. */
    interface PressHandler {
        void onPressed();
    }

    /** The smallest place radius in metres; the radius bar's progress is added to it. */
    static int baseRadius = 100;

    /**
     * The on/off state passed to newInstance; needsReload compares it with the recipe's current
     * state.
     */
    private boolean recipeActive;
    /**
     * The recipe being edited: every setUp method reads its stored values and saveSettings writes
     * the edited ones back into it.
     */
    private RecipeSettings recipeInfo;

    /**
     * Set in onAttach; it is cast to SmartPlusTopActivity and ItemPicker in places, so the host
     * activity must be both.
     */
    Activity activity;
    /**
     * The inflated screen; showRow and the setUp lookups go through it, so they need onCreateView
     * to have inflated it first.
     */
    View rootLayout;
    ScrollView scrollView;
    /** Scroll offset that ScrollToTopRunnable puts back after a frame opens or closes. */
    int scrollY;
    /** Unit system the screen was built with (1 imperial); -1 until the view exists. */
    public int unit = -1;

    /**
     * May stay null; saveSettings then stores the recipe but reports nothing.
     */
    PickerActionListener pickerListener;
    /**
     * Set in onCreateView to run saveSettings.
     */
    PressHandler pressHandler;
    /** Shared tap lock of every picker row and the Save button. */
    boolean pickerEnabled = true;
    /**
     * The open picker dialog, if any; dismissSettings closes it.
     */
    NumberPickerDialog numberPicker;

    /**
     * Save button; onResume disables it and EnableButtonRunnable gets it back after 500 ms.
     */
    View enableButton;
    /**
     * Points at fishSpinner, so the fish marks get the same 500 ms lock as Save.
     */
    View enableSpinner;

    /** A23 uphill (0) or downhill (1). */
    Spinner signSpinner;
    /** The A10 altitude, or the A23 grade when the recipe has a slope condition. */
    Spinner altitudeSpinner;
    /** The A20 calories. */
    Spinner altitudeFullSpinner;
    /** The A27 steps. */
    Spinner goalAltitudeSpinner;
    /** The A10 condition: unset, rises above, drops below. */
    Spinner altitudeUnitSpinner;
    /** The A12 goal height. */
    Spinner altitudeTrueSpinner;
    /** The A12 remaining height. */
    Spinner altitudeFalseSpinner;
    /** The A6 distance, the A7 speed and the A9 pressure change. */
    Spinner distanceSpinner1;
    Spinner distanceSpinner2;
    Spinner distanceSpinner3;
    /**
     * The A3 time, shown as one text item.
     */
    private Spinner durationSpinner;
    /**
     * Leave, enter or stay for the A5 place; position p is stored as circle value p + 1.
     */
    private Spinner circleSpinner;
    /**
     * The A14 fish marks; position p stands for level 4 - p.
     */
    private Spinner fishSpinner;

    /** Picker digits (leftmost first) of the A20 and A27 values; tens and ones carry the A23 grade. */
    int thousandsDigit;
    int hundredsDigit;
    int tensDigit;
    int onesDigit;
    int tenthsDigit;
    /** The A23 grade last picked. */
    int altitudeValue;
    /** Picker digits of the A6, A7, A9, A10 values and the A12 goal height. */
    int valueA;
    int valueB;
    int valueC;
    int valueD;
    int valueE;
    /** Picker digits of the A12 remaining height. */
    int falseValueA;
    int falseValueB;
    int falseValueC;
    int falseValueD;
    int falseValueE;

    /** The radius in kilometres as shown in miles. */
    String distanceString;
    BigDecimal distanceDecimal;
    /** Kilometres per mile. */
    BigDecimal mileRatio = new BigDecimal("1.609344");

    /**
     * Shows the radius; ProgressChangeListener updates it as the bar moves.
     */
    private TextView radiusText;
    /**
     * Added in onActivityCreated to the activity's framework fragment manager, so onDestroyView
     * must remove it there itself.
     */
    private MapFragment mapFragment;
    /**
     * Null until onMapReady; showPoint does nothing before that.
     */
    private GoogleMap googleMap;
    /**
     * Latitude and longitude are kept as text, as RecipeSummary holds them; map taps replace both.
     */
    private String latitude;
    private String longitude;
    /**
     * Place radius in metres, never below baseRadius after setUpPlace or a bar change.
     */
    private int radius;
    /** The tide recipes' port: the stored one (their overview's) or the one picked here; null: no tide condition. */
    private String tidePoint;
    private TextView tidePointText;

    /**
     * The values go straight into fields; onCreateView needs recipeInfo set, so the fragment must
     * be created through this method.
     */
    public static NowDetailFragment newInstance(boolean isRecipeActive, RecipeSettings recipeInfo) {
        NowDetailFragment fragment = new NowDetailFragment();
        fragment.recipeActive = isRecipeActive;
        fragment.recipeInfo = recipeInfo;
        return fragment;
    }

    public void setListener(PickerActionListener listener) {
        this.pickerListener = listener;
    }

    public RecipeSettings getRecipeInfo() {
        return recipeInfo;
    }

    /** The recipe's on/off state as it is now. */
    public Boolean isRecipeActive() {
        // Reads the recipe itself rather than recipeActive, so it follows changes made after the
        // screen was built.
        return recipeInfo.isEnabled();
    }

    /** The screen shows an old state: the unit system or the recipe's on/off state changed since. */
    public boolean needsReload() {
        // For example unit 0 at build time and the profile now in imperial (1) gives true; so does
        // a recipe switched on or off since newInstance.
        return unit != ((SmartPlusTopActivity) activity).getProfileState().getUnit()
                || recipeActive != recipeInfo.isEnabled();
    }

    /** Closes the number picker if one is open. */
    public void dismissSettings() {
        AppLogger.logMethodStart();
        // dismissAllowingStateLoss lets this also run when the state is already saved, as from
        // onDestroyView.
        if (numberPicker != null && numberPicker.isAdded()) {
            numberPicker.dismissAllowingStateLoss();
        }
    }

    int getUnitSystem() {
        return unit;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every later step uses this activity, so it must be set before onCreateView.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logMethodStart();
        // Kept for needsReload and for setUpPressureChange's choice between inHg and hPa.
        unit = ((SmartPlusTopActivity) activity).getProfileState().getUnit();
        rootLayout = inflater.inflate(R.layout.fragment_now_detail, container, false);
        scrollView = (ScrollView) rootLayout.findViewById(R.id.now_detail_scroll);
        ((TextView) rootLayout.findViewById(R.id.now_detail_overview)).setText(Html.fromHtml(
                new RecipeDescriber(activity, recipeInfo.getRecipeInfo(), unit).getDescription()));

        durationSpinner = (Spinner) rootLayout.findViewById(R.id.now_detail_duration_spinner);
        circleSpinner = (Spinner) rootLayout.findViewById(R.id.now_detail_circle_spinner);
        distanceSpinner1 = (Spinner) rootLayout.findViewById(R.id.now_detail_distance_spinner);
        distanceSpinner2 = (Spinner) rootLayout.findViewById(R.id.now_detail_speed_spinner);
        distanceSpinner3 = (Spinner) rootLayout.findViewById(R.id.now_detail_pressure_spinner);
        altitudeUnitSpinner = (Spinner) rootLayout.findViewById(R.id.now_detail_altitude_condition_spinner);
        altitudeTrueSpinner = (Spinner) rootLayout.findViewById(R.id.now_detail_goal_height_spinner);
        altitudeFalseSpinner = (Spinner) rootLayout.findViewById(R.id.now_detail_goal_remain_spinner);
        fishSpinner = (Spinner) rootLayout.findViewById(R.id.now_detail_fish_spinner);
        altitudeFullSpinner = (Spinner) rootLayout.findViewById(R.id.now_detail_calorie_spinner);
        signSpinner = (Spinner) rootLayout.findViewById(R.id.now_detail_slope_sign_spinner);
        goalAltitudeSpinner = (Spinner) rootLayout.findViewById(R.id.now_detail_step_spinner);
        // With an A23 condition this field is the slope spinner, so setUpAltitude and setUpSlope
        // both write to it and setUpSlope, running later, leaves its text.
        altitudeSpinner = (Spinner) rootLayout.findViewById(hasCondition("A23")
                ? R.id.now_detail_slope_spinner : R.id.now_detail_altitude_spinner);

        // Order matters for the shared digit fields: distance, speed, pressure change, altitude
        // and goal height all write valueA to valueE, and calorie and steps both write the count
        // digits, so the later call's digits remain.
        setUpPlace();
        setUpDuration();
        setUpDistance();
        setUpSpeed();
        setUpPressureChange();
        setUpAltitude();
        setUpGoalAltitude();
        setUpFishing();
        setUpCalorie();
        setUpSlope();
        setUpSteps();
        setUpTidePoint();

        enableButton = rootLayout.findViewById(R.id.now_detail_save_button);
        // A Save tap reaches saveSettings only through this handler, which
        // GuardButtonTouchListener calls.
        pressHandler = new PressHandler() {
            @Override
            public void onPressed() {
                saveSettings();
            }
        };
        enableButton.setOnTouchListener(new GuardButtonTouchListener(this));
        // From here on the fish spinner is locked and unlocked together with Save.
        enableSpinner = fishSpinner;
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setUpPlace shows this row only when the place can be edited; the map is created only
        // when the row is visible.
        if (rootLayout.findViewById(R.id.now_detail_place_row).getVisibility() == View.VISIBLE) {
            // The map is a framework fragment; it goes into the map frame once this view is attached.
            mapFragment = new MapFragment();
            activity.getFragmentManager().beginTransaction()
                    .add(R.id.now_detail_map, mapFragment, "now_detail_map").commit();
            // The map loads asynchronously; until onMapReady runs, googleMap stays null.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                    // Taps on the map go to MapClickListener with this fragment.
                    googleMap.setOnMapClickListener(new MapClickListener(NowDetailFragment.this));
                    // Marks the stored place now that the map exists; setUpPlace already set
                    // latitude and longitude.
                    showPoint();
                }
            });
            // The map keeps tiles on external storage.
            if (!PermissionHelper.getInstance().hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && !PermissionHelper.getInstance().isPendingRequest()) {
                // The request is made only when the permission is missing and no other request is
                // waiting, so reopening the screen does not stack requests.
                PermissionHelper.getInstance().requestPermission((SmartPlusTopActivity) activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResultHandler(this), 6);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Taps on Save and the fish marks wait until the screen has settled.
        enableButton.setEnabled(false);
        enableSpinner.setEnabled(false);
        Handler handler = new Handler();
        // Both runnables get this fragment and run together 500 ms after resume.
        handler.postDelayed(new EnableButtonRunnable(this), 500);
        handler.postDelayed(new EnableSpinnerRunnable(this), 500);
    }

    @Override
    public void onDestroyView() {
        // The picker is closed first so it does not outlive the screen it writes to.
        dismissSettings();
        if (mapFragment != null) {
            // commitAllowingStateLoss avoids the exception a plain commit throws after the state
            // is saved; clearing the field keeps a second call from removing it again.
            activity.getFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
            mapFragment = null;
        }
        super.onDestroyView();
    }

    private boolean hasCondition(String conditionId) {
        return findCondition(conditionId) != null;
    }

    private ConditionItem findCondition(String conditionId) {
        // Linear search; the first item with the id wins, and null means the recipe lacks the
        // condition.
        for (ConditionItem item : recipeInfo.getRecipeInfo().getConditions().getConditionItems()) {
            if (conditionId.equals(item.getConditionId())) {
                return item;
            }
        }
        return null;
    }

    /** The recipe has the condition and lets the user change the element. */
    private boolean isEditable(String conditionId, String elementId) {
        // A missing condition and a missing element both give false; among equal element ids the
        // first one decides.
        ConditionItem item = findCondition(conditionId);
        if (item == null) {
            return false;
        }
        for (RecipeElement element : item.getElements()) {
            if (elementId.equals(element.getElementId())) {
                return element.isModifiable();
            }
        }
        return false;
    }

    private View showRow(int rowId) {
        // Returns the row so callers can look up views inside it, as setUpTidePoint does.
        View row = rootLayout.findViewById(rowId);
        row.setVisibility(View.VISIBLE);
        return row;
    }

    /** Shows text as the spinner's only item. */
    private void setSpinnerText(Spinner spinner, String text) {
        // A fresh adapter each time, so the spinner holds exactly this one text.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.layout_common_spinner_box);
        adapter.add(text);
        spinner.setAdapter(adapter);
    }

    private void setSpinnerItems(Spinner spinner, int... items) {
        // Position i holds the label of items[i], which is what setSelection and
        // getSelectedItemPosition count on.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.layout_common_spinner_box);
        adapter.setDropDownViewResource(R.layout.layout_now_spinner_list);
        for (int item : items) {
            adapter.add(getString(item));
        }
        spinner.setAdapter(adapter);
    }

    private static String selectedText(Spinner spinner) {
        // For spinners filled by setSpinnerText this is their only text; null if nothing is
        // selected.
        return (String) spinner.getSelectedItem();
    }

    private static int toInt(String text) {
        // Rounds to the nearest whole number: "12.6" gives 13, null or "" gives 0; text that is
        // not a number throws NumberFormatException.
        return text == null || text.isEmpty() ? 0 : Math.round(Float.parseFloat(text));
    }

    /** Sets valueA (leftmost) to valueE from the digits of number. */
    private void setValueDigits(int number) {
        // For example 12345 gives 1, 2, 3, 4, 5; 123456 gives valueA 2, since digits above the
        // fifth are dropped.
        valueA = number / 10000 % 10;
        valueB = number / 1000 % 10;
        valueC = number / 100 % 10;
        valueD = number / 10 % 10;
        valueE = number % 10;
    }

    private void setUpPlace() {
        // Either the point or the radius being editable is enough to show and later save the whole
        // place.
        if (!isEditable("A5", "latitude") && !isEditable("A5", "distance")) {
            return;
        }
        showRow(R.id.now_detail_place_row);
        RecipeSummary place = recipeInfo.getLatLonCondition();
        // The summary holds latitude in name, longitude in description, radius in width and the
        // circle condition (1 to 3) in height.
        latitude = place.name;
        longitude = place.description;
        // A stored width of 50 becomes 100, so the bar's progress below is never negative.
        radius = Math.max(place.width, baseRadius);
        View map = rootLayout.findViewById(R.id.now_detail_map);
        map.setOnTouchListener(new TouchInterceptListener(this));
        // Posted so ViewHeightRunnable runs after the map view has been laid out.
        map.post(new ViewHeightRunnable(this, map));

        radiusText = (TextView) rootLayout.findViewById(R.id.now_detail_radius_text);
        SeekBar seekBar = (SeekBar) rootLayout.findViewById(R.id.now_detail_radius_seekbar);
        ProgressChangeListener progressListener = new ProgressChangeListener(this, radiusText);
        // For radius 350 the bar starts at progress 250.
        seekBar.setProgress(radius - baseRadius);
        // setProgress ran before the listener was attached, so it is called here once to fill
        // radiusText with the starting radius.
        progressListener.onProgressChanged(seekBar, seekBar.getProgress(), false);
        seekBar.setOnSeekBarChangeListener(progressListener);
        seekBar.setOnTouchListener(new TouchInterceptListener(this));

        // Leave, enter, stay: staying asks for a time.
        setSpinnerItems(circleSpinner, R.string.now_cond_A5_point_if_leave, R.string.now_cond_A5_point_if_enter,
                R.string.now_cond_A5_point_if_duration);
        // Stored 1 to 3 become positions 0 to 2; 0 or less falls back to leave (0).
        circleSpinner.setSelection(Math.max(place.height - 1, 0));
        circleSpinner.setOnItemSelectedListener(new DurationItemSelectedListener(this));
        circleSpinner.setVisibility(isEditable("A5", "circle_condition") ? View.VISIBLE : View.GONE);
    }

    /** Marks the recipe's place on the map and centres it there. */
    private void showPoint() {
        // Called from onMapReady and from map taps; it waits for both a map and a parsable place.
        if (googleMap == null || latitude == null || latitude.isEmpty() || longitude == null || longitude.isEmpty()) {
            return;
        }
        LatLng point = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        // Clearing first keeps a single marker after each tap.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(point));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15f));
    }

    /**
     * Replaces only the point; the radius stays as the bar set it.
     */
    static void handleMapClick(NowDetailFragment fragment, LatLng latLng) {
        fragment.latitude = String.valueOf(latLng.latitude);
        fragment.longitude = String.valueOf(latLng.longitude);
        fragment.showPoint();
    }

    static void applyDistanceProgress(NowDetailFragment fragment, int progress) {
        // Progress 250 gives a 350 m radius.
        fragment.radius = progress + baseRadius;
    }

    /** Keeps the scroll position while a frame opens or closes. */
    static void resetFrameLayout(NowDetailFragment fragment, FrameLayout frameLayout) {
        // The offset is read before relayout, and ScrollToTopRunnable, posted to run after it,
        // puts it back.
        fragment.scrollY = fragment.scrollView.getScrollY();
        frameLayout.requestLayout();
        fragment.scrollView.post(new ScrollToTopRunnable(fragment));
    }

    /** Fits a value spinner to its text. */
    static void applySpinnerStyle(NowDetailFragment fragment, Spinner spinner) {
        // Only the width changes; the height and the fragment argument are left as they are.
        ViewGroup.LayoutParams params = spinner.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        spinner.setLayoutParams(params);
    }

    void setSpinnerSize(Spinner spinner) {
        // The four size methods all end in the same width change.
        applySpinnerStyle(this, spinner);
    }

    void setAltitudeSpinnerSize(Spinner spinner) {
        applySpinnerStyle(this, spinner);
    }

    void setAltitudeFalseSpinnerSize(Spinner spinner) {
        applySpinnerStyle(this, spinner);
    }

    void setThirdDistanceSpinnerSize(Spinner spinner) {
        applySpinnerStyle(this, spinner);
    }

    private void setUpDuration() {
        // The touch listener is attached even when the duration is not editable and its frame
        // stays as laid out.
        durationSpinner.setOnTouchListener(new DurationTouchListener(this, durationSpinner));
        if (!isEditable("A3", "time_duration")) {
            return;
        }
        rootLayout.findViewById(R.id.duration_frame).setVisibility(View.VISIBLE);
        String duration = recipeInfo.getDurationTime();
        setSpinnerText(durationSpinner, duration == null ? "" : duration);
    }

    private void setUpDistance() {
        if (!isEditable("A6", "distance_value")) {
            return;
        }
        showRow(R.id.now_detail_distance_row);
        // The distance value is read from the condition's text field.
        String value = recipeInfo.getDistanceCondition().text;
        setSpinnerText(distanceSpinner1, value == null ? "" : value);
        // The picker's four columns (valueB to valueE) hold the distance in tenths.
        setValueDigits(Math.round((value == null ? 0 : Float.parseFloat(value)) * 10));
        distanceSpinner1.setOnTouchListener(new FirstDistancePickerListener(this));
    }

    private void setUpSpeed() {
        if (!isEditable("A7", "velocity_value")) {
            return;
        }
        showRow(R.id.now_detail_speed_row);
        String value = recipeInfo.getVelocityCondition().caption;
        setSpinnerText(distanceSpinner2, value == null ? "" : value);
        // Same tenths split as the distance, into the same digit fields.
        setValueDigits(Math.round((value == null ? 0 : Float.parseFloat(value)) * 10));
        distanceSpinner2.setOnTouchListener(new SecondDistancePickerListener(this));
    }

    private void setUpPressureChange() {
        if (!isEditable("A9", "press_change_value")) {
            return;
        }
        showRow(R.id.now_detail_pressure_row);
        String value = recipeInfo.getPressureChangeCondition().key;
        setSpinnerText(distanceSpinner3, value == null ? "" : value);
        // Parse of the stored text; a non-number throws, null becomes 0.
        float number = value == null ? 0 : Float.parseFloat(value);
        if (unit == 1) {
            // inHg: left, centre and right pickers hold x.xx.
            int hundredths = Math.round(number * 100);
            valueB = hundredths / 100 % 10;
            valueC = hundredths / 10 % 10;
            valueD = hundredths % 10;
            valueE = 0;
        } else {
            // hPa: the centre and rightmost pickers hold the two digits.
            int whole = Math.round(number);
            valueB = 0;
            valueC = whole / 10 % 10;
            valueD = 0;
            valueE = whole % 10;
        }
        distanceSpinner3.setOnTouchListener(new ThirdDistancePickerListener(this));
    }

    private void setUpAltitude() {
        // The items are set even without an A10 condition, so the spinner always has three
        // positions.
        setSpinnerItems(altitudeUnitSpinner, R.string.now_cond_A10_if_unset, R.string.now_cond_A10_if_over,
                R.string.now_cond_A10_if_less);
        if (!hasCondition("A10")) {
            return;
        }
        TextValueEntry altitude = recipeInfo.getAltitudeCondition();
        // Clamped to 0 to 2: a stored 5 shows as "drops below", -1 as unset.
        altitudeUnitSpinner.setSelection(Math.min(Math.max(altitude.value, 0), 2));
        altitudeUnitSpinner.setOnItemSelectedListener(new SituationItemSelectedListener(this));
        altitudeUnitSpinner.setVisibility(isEditable("A10", "altitude_condition") ? View.VISIBLE : View.GONE);
        // With A10 present but neither element editable, the selection is set but the row stays
        // hidden and nothing is saved.
        if (!isEditable("A10", "altitude_value") && !isEditable("A10", "altitude_condition")) {
            return;
        }
        showRow(R.id.now_detail_altitude_row);
        setSpinnerText(altitudeSpinner, altitude.text == null ? "" : altitude.text);
        // "1234.6" rounds to 1235, giving digits 0, 1, 2, 3, 5.
        setValueDigits(toInt(altitude.text));
        altitudeSpinner.setOnTouchListener(new AltitudePickerListener(this));
    }

    private void setUpGoalAltitude() {
        if (!isEditable("A12", "goalalti_goalheight") && !isEditable("A12", "goalalti_remain")) {
            return;
        }
        showRow(R.id.now_detail_goal_row);
        String height = recipeInfo.getGoalAltitudeHeight();
        setSpinnerText(altitudeTrueSpinner, height == null ? "" : height);
        setValueDigits(toInt(height));
        altitudeTrueSpinner.setOnTouchListener(new AltitudeTruePickerListener(this));
        // The goal height and the remaining height share one row; each shows only if its own
        // element is editable.
        altitudeTrueSpinner.setVisibility(isEditable("A12", "goalalti_goalheight") ? View.VISIBLE : View.GONE);

        String remain = recipeInfo.getGoalAltitudeCondition().label;
        setSpinnerText(altitudeFalseSpinner, remain == null ? "" : remain);
        int number = toInt(remain);
        // Same five-digit split into the remaining height's own fields: 2500 gives 0, 2, 5, 0, 0.
        falseValueA = number / 10000 % 10;
        falseValueB = number / 1000 % 10;
        falseValueC = number / 100 % 10;
        falseValueD = number / 10 % 10;
        falseValueE = number % 10;
        altitudeFalseSpinner.setOnTouchListener(new AltitudeFalsePickerListener(this));
        altitudeFalseSpinner.setVisibility(isEditable("A12", "goalalti_remain") ? View.VISIBLE : View.GONE);
    }

    private void setUpFishing() {
        // The adapter is set for every recipe, since enableSpinner points at this spinner.
        fishSpinner.setAdapter(new FishMarkSpinnerAdapter(this));
        if (!isEditable("A14", "fishing_level")) {
            return;
        }
        showRow(R.id.now_detail_fish_row);
        // Position p shows fish mark 4 - p, the stored level.
        int level = recipeInfo.getFishingCondition().first;
        // Level 3 selects position 1; levels outside 1 to 4 clamp to the nearest end.
        fishSpinner.setSelection(Math.min(Math.max(4 - level, 0), 3));
    }

    /** Sets the five picker digits of the A20 and A27 values. */
    private void setCountDigits(int number) {
        // Same split as setValueDigits into the count fields: 8000 gives 0, 8, 0, 0, 0.
        thousandsDigit = number / 10000 % 10;
        hundredsDigit = number / 1000 % 10;
        tensDigit = number / 100 % 10;
        onesDigit = number / 10 % 10;
        tenthsDigit = number % 10;
    }

    private void setUpCalorie() {
        if (!isEditable("A20", "calorie_value")) {
            return;
        }
        showRow(R.id.now_detail_calorie_row);
        String value = recipeInfo.getCalorieCondition().label;
        setSpinnerText(altitudeFullSpinner, value == null ? "" : value);
        setCountDigits(toInt(value));
        altitudeFullSpinner.setOnTouchListener(new AltitudeTouchListener(this));
    }

    private void setUpSlope() {
        // The two sign items are set even without a slope condition.
        setSpinnerItems(signSpinner, R.string.now_cond_A23_slope_if_up, R.string.now_cond_A23_slope_if_down);
        if (!isEditable("A23", "slope_value") && !isEditable("A23", "slope_condition")) {
            return;
        }
        showRow(R.id.now_detail_slope_row);
        LabeledCount slope = recipeInfo.getSlopeCondition();
        // A stored 2 means downhill (position 1); any other value shows uphill.
        signSpinner.setSelection(slope.count == 2 ? 1 : 0);
        signSpinner.setVisibility(isEditable("A23", "slope_condition") ? View.VISIBLE : View.GONE);
        setSpinnerText(altitudeSpinner, slope.label == null ? "" : slope.label);
        // The grade's tens and ones go into the shared count fields: "12" gives tensDigit 1 and
        // onesDigit 2.
        altitudeValue = toInt(slope.label);
        tensDigit = altitudeValue / 10 % 10;
        onesDigit = altitudeValue % 10;
        altitudeSpinner.setOnTouchListener(new SpinnerTouchListener(this));
    }

    private void setUpSteps() {
        if (!isEditable("A27", "step_value")) {
            return;
        }
        showRow(R.id.now_detail_step_row);
        String value = recipeInfo.getStepCondition().title;
        setSpinnerText(goalAltitudeSpinner, value == null ? "" : value);
        setCountDigits(toInt(value));
        goalAltitudeSpinner.setOnTouchListener(new ValueTouchListener(this));
    }

    /** The tide port row opens the tide picker, which keeps the port in the screen's NowSettingData. */
    private void setUpTidePoint() {
        // The row only needs an A15 condition, not an editable element.
        if (!hasCondition("A15")) {
            return;
        }
        tidePointText = (TextView) showRow(R.id.now_detail_tide_row).findViewById(R.id.now_detail_tide_point);
        final SmartPlusTopActivity top = (SmartPlusTopActivity) activity;
        // The port saved in preferences is the starting value, so update shows it until the picker
        // changes it.
        top.getNowSettingData().setTitle(PreferenceStore.getInstance(activity)
                .getString("sps_keyPortName", "sps_keyPortName", ""));
        update();
        tidePointText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tide picker gets this fragment, an Updatable, and goes on the back stack so
                // Back returns here.
                top.getSupportFragmentManager().beginTransaction().add(R.id.content_frame,
                        TideSettingFragment.newInstance(top, NowDetailFragment.this), "tide_setting")
                        .addToBackStack(null).commit();
            }
        });
    }

    /** The port in NowSettingData (the picked one) shows by its name, as the tide list names it. */
    @Override
    public void update() {
        // tidePoint follows whatever NowSettingData holds, so saveSettings sees a picked port.
        tidePoint = ((SmartPlusTopActivity) activity).getNowSettingData().getTitle();
        // A port id that names a string resource shows that text; with no match getIdentifier
        // gives 0 and the raw id is shown.
        int name = getResources().getIdentifier(tidePoint, "string", activity.getPackageName());
        tidePointText.setText(name != 0 ? getString(name) : tidePoint);
    }

    /** Puts the shown values into the recipe, stores its file and closes the screen. */
    void saveSettings() {
        AppLogger.logMethodStart();
        if (isEditable("A5", "latitude") || isEditable("A5", "distance")) {
            RecipeSummary place = recipeInfo.getLatLonCondition();
            // When the circle condition is not editable the stored value is kept unchanged.
            int circle = isEditable("A5", "circle_condition") ? circleSpinner.getSelectedItemPosition() + 1 : place.height;
            recipeInfo.setPointCondition(latitude, longitude, radius, circle);
        }
        if (isEditable("A3", "time_duration")) {
            // The picker shows "1h20m30s"; the Now engine reads the stored time as "01:20:30".
            String[] time = selectedText(durationSpinner).split("\\D+");
            recipeInfo.setDurationTime(String.format(Locale.US, "%02d:%02d:%02d", Integer.parseInt(time[0]),
                    Integer.parseInt(time[1]), Integer.parseInt(time[2])));
        }
        if (isEditable("A6", "distance_value")) {
            // Only the value comes from the screen; the condition's size is saved back unchanged.
            recipeInfo.setDistanceCondition(Float.parseFloat(selectedText(distanceSpinner1)),
                    recipeInfo.getDistanceCondition().size);
        }
        if (isEditable("A7", "velocity_value")) {
            // The speed's order is kept from the stored condition.
            recipeInfo.setVelocityCondition(Float.parseFloat(selectedText(distanceSpinner2)),
                    recipeInfo.getVelocityCondition().order);
        }
        if (isEditable("A9", "press_change_value")) {
            recipeInfo.setPressureChangeCondition(Float.parseFloat(selectedText(distanceSpinner3)),
                    recipeInfo.getPressureChangeCondition().weight);
        }
        if (isEditable("A10", "altitude_value") || isEditable("A10", "altitude_condition")) {
            // The value is rounded to whole units; the condition is the spinner position, 0 unset,
            // 1 over, 2 under.
            recipeInfo.setAltitudeCondition(toInt(selectedText(altitudeSpinner)),
                    altitudeUnitSpinner.getSelectedItemPosition());
        }
        if (isEditable("A12", "goalalti_goalheight")) {
            // Saved as the spinner text, without parsing.
            recipeInfo.setGoalAltitudeHeight(selectedText(altitudeTrueSpinner));
        }
        if (isEditable("A12", "goalalti_remain")) {
            recipeInfo.setGoalAltitudeRemain(selectedText(altitudeFalseSpinner));
        }
        if (isEditable("A14", "fishing_level")) {
            TripleEntry fishing = recipeInfo.getFishingCondition();
            // Saved as position + 1; the condition's second and third values are kept.
            recipeInfo.setFishingCondition(fishSpinner.getSelectedItemPosition() + 1, fishing.second, fishing.third);
        }
        if (isEditable("A20", "calorie_value")) {
            recipeInfo.setCalorieCondition(toInt(selectedText(altitudeFullSpinner)),
                    recipeInfo.getCalorieCondition().count);
        }
        if (isEditable("A23", "slope_value") || isEditable("A23", "slope_condition")) {
            // Position + 1 saves 1 for uphill and 2 for downhill, the value setUpSlope tests.
            recipeInfo.setSlopeCondition(toInt(selectedText(altitudeSpinner)), signSpinner.getSelectedItemPosition() + 1);
        }
        if (isEditable("A27", "step_value")) {
            recipeInfo.setStepCondition(toInt(selectedText(goalAltitudeSpinner)), recipeInfo.getStepCondition().level);
        }
        // A new port goes to the phone service, whose tide times the tide condition uses.
        if (tidePoint != null && !tidePoint.equals(PreferenceStore.getInstance(activity)
                .getString("sps_keyPortName", "sps_keyPortName", ""))) {
            ((ItemPicker) activity).pick(new TextValue(tidePoint));
        }
        // The save result is only logged; the screen reports and closes either way.
        int result = RecipeXmlWriter.create().saveRecipe(activity, recipeInfo.getRecipeInfo());
        AppLogger.logDebug(String.format(Locale.US, "save %s : %d", recipeInfo.getFilePath(), result));
        if (pickerListener != null) {
            // The result is reported before the lists are reloaded by onCancel.
            pickerListener.onResult(recipeInfo);
            pickerListener.onCancel();
        }
        // Closes this screen by popping the back stack it was added to.
        getFragmentManager().popBackStack();
    }
}

/*
 * Shows and edits the my-meter settings: an option list, height and weight spinners in metric or
 * imperial units, a measuring-arm choice and a unit toggle. Every change is pushed to a
 * ValueProvider as a ServiceCommandI. Settings are read from the hosting SmartPlusTopActivity when
 * the view is created, and defaults are used when no height and weight are stored. Height is held
 * in centimetres and weight in pounds (0.45 kg per pound), and both are converted only for
 * display. Spinner selections update these values only after a touch has set userInteracted. Unit
 * changes rebuild all four spinner adapters through updateUnitUi and refreshSpinners, and the
 * device time zone decides whether imperial is offered.
 */
package com.dradania.cwd.swpartner.meter;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.SmartPlusCustomSpinner;
import com.dradania.cwd.swpartner.Service.appdata.ServiceCommandI;
import com.dradania.cwd.swpartner.Service.appdata.UserProfile;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.TimeZone;

public class MyMeterSettingFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnTouchListener {

    private ListView settingList;
    int selectedOption;
    /**
     * Id for each row, handed to MyMeterListAdapter in loadSettings together with the
     * setting_mymeter_array strings.
     */
    private static final int[] ROW_IDS = {
            0,
            1,
            3,
            4,
    };
    /**
     * Compared with the id of the device's default time zone in updateUnitUi; on a match the unit
     * is forced to metric and the imperial choice is hidden.
     */
    final private String homeTimeZoneId = "Asia/Tokyo";

    private ValueProvider listener;
    private TextView categoryText;
    private LinearLayout maleLayout;
    private LinearLayout femaleLayout;
    private LinearLayout genderLayout;
    private LinearLayout ageLayout;
    private TextView femaleText;
    private ImageView femaleCheckbox;
    private TextView maleText;
    private ImageView maleCheckbox;
    private TextView ageText;
    private int gender;
    private View ageDivider;
    private int ageValue;
    private RelativeLayout metricFrame;
    private RelativeLayout imperialFrame;
    private ImageView metricCheckbox;
    private ImageView imperialCheckbox;
    private TextView metricTitle;
    private TextView imperialTitle;
    private LinearLayout leftArmLayout;
    private LinearLayout rightArmLayout;
    private TextView leftArmText;
    private ImageView leftArmCheckbox;
    private TextView rightArmText;
    private ImageView rightArmCheckbox;
    /**
     * 2 shows the left arm as chosen and any other value the right arm (see updateArmSelectionUi);
     * onClick stores 1 for the right arm.
     */
    private int armSide = 0;
    private Spinner ageSpinner;
    private SmartPlusCustomSpinner tallMajorSpinner;
    private SmartPlusCustomSpinner tallMinorSpinner;
    private SmartPlusCustomSpinner weightMajorSpinner;
    private SmartPlusCustomSpinner weightMinorSpinner;
    /**
     * Always in centimetres, whatever unit is shown; readTallFromSpinners converts feet and inches
     * into it.
     */
    private float tallValue;
    /**
     * Always in pounds, whatever unit is shown: the metric spinners display weightValue * 0.45 kg,
     * and readWeightFromSpinners divides kilograms by 0.45 to get back.
     */
    private float weightValue;
    private TextView firstPeriodText;
    private TextView secondPeriodText;
    private TextView weightUnitText;
    private TextView heightUnitText;
    private View unitView;
    private View unitViewUp;
    /**
     * 0 is metric (cm, kg) and any other value is imperial (feet, inches, pounds); onClick stores
     * 1 for imperial.
     */
    private int unitType;
    /**
     * Set by a spinner touch and cleared after a unit click; refreshSpinners uses it to choose
     * between the live values and the cached ones.
     */
    private boolean fromUserInput = false;
    /**
     * Gate for onItemSelected. It is set by a spinner touch and cleared on a unit switch, so
     * selections made by code while adapters are refilled neither overwrite tallValue or
     * weightValue nor send a request.
     */
    private boolean userInteracted = false;
    /**
     * Builds a spinner adapter of the inclusive range min..max as strings, max - min + 1 items.
     * Every caller passes min 0, so an item's position equals its value, and the update and read
     * methods use positions as numbers.
     */
    private ArrayAdapter createRangeAdapter(int min, int max) {
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.layout_common_spinner_box);
        adapter.setDropDownViewResource(R.layout.layout_profile_spinner_list);
        for (int value = min; value < max + 1; value++) {
            adapter.add("" + Integer.toString(value));
        }
        return adapter;
    }
    /**
     * Values last used to fill the spinners when the fill was not driven by user input; 0 means
     * unset, and refreshSpinners then seeds them from the live values.
     */
    private float cachedTallValue;
    private float cachedWeightValue;
    /**
     * Converts a height in centimetres into spinner positions for the current unit and selects
     * them.
     */
    private void updateHeightSpinners(float tall) {
        int heightMajor = 1;
        int heightMinor = 1;
        AppLogger.logMethodStart();
        if (unitType == 0) {
            // Metric: whole centimetres and the first decimal, e.g. 175.5 gives 175 and 5;
            // anything above 250 is pinned to 250.9, the top of the 0..250 and 0..9 spinners.
            heightMajor = (int) tall;
            heightMinor = (int) (tall * 10 - (heightMajor * 10));
            if (heightMajor > 250) {
                heightMajor = 250;
                heightMinor = 9;
            }
        } else {
            // Imperial: whole feet rounded down, then the remaining centimetres as inches rounded
            // half up, e.g. 175 cm gives 175 / 30.48 = 5.74, so 5 ft, and 22.6 / 2.54 = 8.9, so 9
            // in.
            BigDecimal dMajor = new BigDecimal(tall / 30.48f);
            dMajor = dMajor.setScale(0, BigDecimal.ROUND_DOWN);
            BigDecimal dMinor = new BigDecimal((tall % 30.48f) / 2.54f);
            dMinor = dMinor.setScale(0, BigDecimal.ROUND_HALF_UP);

            heightMajor = dMajor.intValue();
            heightMinor = dMinor.intValue();
            // Rounding half up can yield 12 inches, which carries into the next foot. Above 9 ft
            // the value is pinned to 9 ft 11 in, the top of the 0..9 and 0..11 spinners.
            if (heightMinor > 11) {
                heightMajor += 1;
                heightMinor = 0;
            }
            if (heightMajor > 9) {
                heightMajor = 9;
                heightMinor = 11;
            }
        }
        AppLogger.logDebug("After Change Height:" + String.valueOf((float) heightMajor + "+" + (float) heightMinor));
        tallMajorSpinner.setSelection(heightMajor);
        tallMinorSpinner.setSelection(heightMinor);
    }

    /**
     * Selects weight spinner positions for a weight held in pounds.
     */
    private void updateWeightSpinners(float weight) {
        int weightMajor = 1;
        int weightMinor = 1;
        AppLogger.logMethodStart();
        // Imperial: pounds rounded half up and capped at 700, the top of the 0..700 spinner; the
        // minor spinner is hidden in this unit and is not set.
        if (unitType != 0) {
            weightMajor = new BigDecimal(weight).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            if (weightMajor > 700) {
                weightMajor = 700;
            }
            weightMajorSpinner.setSelection(weightMajor);
            AppLogger.logDebug("After Change Weight:" + String.valueOf((float) weightMajor));
        } else {
            // Metric: pounds times 0.45, rounded to one decimal and split into kilograms and
            // tenths, e.g. 100 gives 45.0, so positions 45 and 0; above 300 kg it is pinned to
            // 300.9.
            BigDecimal decWeight = new BigDecimal(weight * 0.45f);
            decWeight = decWeight.setScale(1, BigDecimal.ROUND_HALF_UP);

            weightMajor = decWeight.intValue();
            weightMinor = (int) ((decWeight.floatValue() * 10) - (weightMajor * 10));
            if (weightMajor > 300) {
                weightMajor = 300;
                weightMinor = 9;
            }
            weightMajorSpinner.setSelection(weightMajor);
            weightMinorSpinner.setSelection(weightMinor);
            AppLogger.logDebug("After Change Weight:" + String.valueOf((float) weightMajor +
                    "+" + ((float) weightMinor / 10)));
        }
    }



    /**
     * Receives each ServiceCommandI built by sendSettingRequest; while it is null, changes are
     * only logged.
     */
    public void setListener(ValueProvider listener) {
        this.listener = listener;
    }

    /**
     * Creates the fragment with its listener already set; the listener is held only in a field.
     */
    public static  MyMeterSettingFragment newInstance(ValueProvider listener) {
        MyMeterSettingFragment instance = new MyMeterSettingFragment();
        instance.setListener(listener);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_profile, container, false);

        final LinearLayout topLayout = (LinearLayout) view.findViewById(R.id.title);
        final TextView settingList_title_text = (TextView) topLayout.findViewById(R.id.titleText);
        settingList_title_text.setText(R.string.setting_mymeter_title);
        backButton = (ImageView)topLayout.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        settingList = (ListView) view.findViewById(R.id.mymeter_list);
        settingList.setVisibility(View.VISIBLE);

        categoryText = (TextView) view.findViewById(R.id.mymeter_category);
        categoryText.setVisibility(View.VISIBLE);

        // The gender and age controls are found only to be hidden; this screen edits option,
        // height, weight, arm and unit.
        femaleLayout = (LinearLayout) view.findViewById(R.id.gender_female_linear);
        femaleLayout.setVisibility(View.GONE);
        maleLayout = (LinearLayout) view.findViewById(R.id.gender_male_linear);
        maleLayout.setVisibility(View.GONE);

        femaleCheckbox = (ImageView) view.findViewById(R.id.gender_female_checkbox);
        femaleCheckbox.setVisibility(View.GONE);
        femaleText = (TextView) view.findViewById(R.id.gender_female_text);
        femaleText.setVisibility(View.GONE);
        maleCheckbox = (ImageView) view.findViewById(R.id.gender_male_checkbox);
        maleCheckbox.setVisibility(View.GONE);
        maleText = (TextView) view.findViewById(R.id.gender_male_text);
        maleText.setVisibility(View.GONE);

        ageSpinner = (Spinner) view.findViewById(R.id.spinner_age);
        ageSpinner.setVisibility(View.GONE);
        ageDivider = view.findViewById(R.id.view);
        ageDivider.setVisibility(View.GONE);
        ageText = (TextView) view.findViewById(R.id.text_age);
        ageText.setVisibility(View.GONE);

        genderLayout = (LinearLayout) view.findViewById(R.id.gender);
        genderLayout.setVisibility(View.GONE);
        ageLayout = (LinearLayout) view.findViewById(R.id.age);
        ageLayout.setVisibility(View.GONE);

        // Each spinner reports selections to onItemSelected and touches to onTouch; only after a
        // touch does a selection count as user input.
        tallMajorSpinner = (SmartPlusCustomSpinner) view.findViewById(R.id.spinner_tall_1);
        tallMajorSpinner.setOnItemSelectedListener(this);
        tallMajorSpinner.setOnTouchListener(this);
        tallMinorSpinner = (SmartPlusCustomSpinner) view.findViewById(R.id.spinner_tall_2);
        tallMinorSpinner.setOnItemSelectedListener(this);
        tallMinorSpinner.setOnTouchListener(this);
        weightMajorSpinner = (SmartPlusCustomSpinner) view.findViewById(R.id.spinner_weight_1);
        weightMajorSpinner.setOnItemSelectedListener(this);
        weightMajorSpinner.setOnTouchListener(this);
        weightMinorSpinner = (SmartPlusCustomSpinner) view.findViewById(R.id.spinner_weight_2);
        weightMinorSpinner.setOnItemSelectedListener(this);
        weightMinorSpinner.setOnTouchListener(this);

        metricFrame  = (RelativeLayout) view.findViewById(R.id.unit_frame_metric);
        // Only the metric frame gets its click listener here; the imperial frame gets one in
        // updateUnitUi, and only outside the home time zone.
        metricFrame.setOnClickListener(this);
        imperialFrame  = (RelativeLayout) view.findViewById(R.id.unit_frame_imperial);
        metricCheckbox  = (ImageView) view.findViewById(R.id.unit_metric_checkbox);
        imperialCheckbox  = (ImageView) view.findViewById(R.id.unit_imperial_checkbox);
        metricTitle  = (TextView) view.findViewById(R.id.unit_metric_title);
        imperialTitle  = (TextView) view.findViewById(R.id.unit_imperial_title);
        weightUnitText  = (TextView) view.findViewById(R.id.unit_weight_text);
        unitViewUp  = view.findViewById(R.id.unit_view_up);
        unitView  = view.findViewById(R.id.unit_view);
        firstPeriodText  = (TextView) view.findViewById(R.id.period_1);
        secondPeriodText  = (TextView) view.findViewById(R.id.period_2);
        heightUnitText  = (TextView) view.findViewById(R.id.unit_tall_text);

        leftArmLayout = (LinearLayout) view.findViewById(R.id.arm_left_linear);
        leftArmLayout.setOnClickListener(this);
        rightArmLayout = (LinearLayout) view.findViewById(R.id.arm_right_linear);
        rightArmLayout.setOnClickListener(this);
        leftArmCheckbox = (ImageView) view.findViewById(R.id.arm_left_checkbox);
        leftArmText = (TextView) view.findViewById(R.id.arm_left_text);
        rightArmCheckbox = (ImageView) view.findViewById(R.id.arm_right_checkbox);
        rightArmText = (TextView) view.findViewById(R.id.arm_right_text);
        // Must run last: loadSettings and the methods it calls (updateUnitUi, refreshSpinners,
        // updateArmSelectionUi) use the views found above.
        loadSettings();
        return view;
    }

    /**
     * Reads the stored settings from the host activity, which must be a SmartPlusTopActivity or
     * the cast throws. It then fills the option list and the unit, spinner and arm controls, and
     * sizes the list.
     */
    private void loadSettings() {
        // 変数に読み込み
        SmartPlusTopActivity activity = (SmartPlusTopActivity) getActivity();
        ServiceCommandI command = activity.getHomeState().getSettings();
        unitType = command.getUnitType();
        tallValue = command.getUserProfile().getHeight();
        weightValue = command.getUserProfile().getWeight();
        armSide = command.getUserProfile().getFitArm();
        selectedOption = command.getMyMeterKind();
        // Height and weight both -1 mean no profile is stored, so defaults apply: metric, 175 cm,
        // 165 lb, left arm (2) and option 0.
        if ((tallValue == -1) && (weightValue == -1)) {
            unitType = 0;
            tallValue = 175 ;
            weightValue = 165;
            armSide = 2;
            selectedOption = 0;
        }


        String[] items = getResources().getStringArray(R.array.setting_mymeter_array);
        MyMeterListAdapter myMeterListAdapter
                = new MyMeterListAdapter(
                getActivity(),
                R.layout.layout_mymeter_list_row,
                items,
                ROW_IDS,
                selectedOption
        );
        settingList.setAdapter(myMeterListAdapter);
        // The option listener writes the chosen row into selectedOption and sends a request at
        // once.
        myMeterListAdapter.setListener(new MyMeterOptionListener(this));

        // updateUnitUi may force unitType to metric by time zone before it fills the spinners.
        updateUnitUi();
        updateArmSelectionUi();
        // Size the list to the total height of its rows
        int totalHeight = 0;
        for (int i = 0; i < myMeterListAdapter.getCount(); i++) { View listItem = myMeterListAdapter.getView(i, null, settingList);
            // A spec of 0 measures each freshly inflated row with no size limit.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = settingList.getLayoutParams();
        // Dividers sit only between rows, e.g. four 48 px rows with 2 px dividers give 192 + 3 * 2
        // = 198 px.
        int divider = settingList.getDividerHeight() * (myMeterListAdapter.getCount() - 1);
        params.height = totalHeight + divider;
        settingList.setLayoutParams(params);
    }


    private ImageView backButton;

    @Override
    public void onPause() {
        AppLogger.logMethodStart();
        // Calls onDetachedFromWindow on each custom spinner that is on screen before the fragment
        // pauses; the null checks cover spinners that were never found.
        if (tallMajorSpinner != null) {
            if (tallMajorSpinner.isShown()) {
                tallMajorSpinner.onDetachedFromWindow();
            }
        }
        if (tallMinorSpinner != null) {
            if (tallMinorSpinner.isShown()) {
                tallMinorSpinner.onDetachedFromWindow();
            }
        }
        if (weightMajorSpinner != null) {
            if (weightMajorSpinner.isShown()) {
                weightMajorSpinner.onDetachedFromWindow();
            }
        }
        if (weightMinorSpinner != null) {
            if (weightMinorSpinner.isShown()) {
                weightMinorSpinner.onDetachedFromWindow();
            }
        }
        super.onPause();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Either spinner of a pair triggers a read of both, because major and minor together make
        // one value.
        if (parent == tallMajorSpinner || parent == tallMinorSpinner) {
            if (userInteracted) {
                readTallFromSpinners();
            }
        } else if (parent == weightMajorSpinner || parent == weightMinorSpinner) {
            if (userInteracted) {
                readWeightFromSpinners();
            }
        }
        // No request goes out before a touch, so the setAdapter and setSelection calls in
        // refreshSpinners do not send requests.
        if (userInteracted) {
            sendSettingRequest();
        }else{
            AppLogger.logDebug("the services of profile stop");
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public void logEntry() {
        AppLogger.logMethodStart();
    }

    public void logSuspend() {
        AppLogger.logMethodStart();
    }

    public void logDestroy() {
        AppLogger.logMethodStart();
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Only ACTION_UP marks user input; returning false leaves the spinner to handle the touch
        // as usual.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            fromUserInput = true;
            userInteracted = true;
        }
        return false;
    }

    /**
     * Posts a ControllerRunnable for this fragment to the activity's UI thread, so callers on
     * other threads can trigger it.
     */
    public void refreshOnUiThread() {
        AppLogger.logMethodStart();
        getActivity().runOnUiThread(new ControllerRunnable(this));
    }

    private void updateArmSelectionUi() {
        // 2 means left; every other value, including 1, shows the right arm as chosen.
        if (armSide == 2) {
            leftArmCheckbox.setImageResource(R.drawable.checkbox_small_checked);
            leftArmText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.profile_text_green));
            rightArmCheckbox.setImageResource(R.drawable.checkbox_small_unchecked);
            rightArmText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.profile_text_white));
        } else {
            rightArmCheckbox.setImageResource(R.drawable.checkbox_small_checked);
            rightArmText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.profile_text_green));
            leftArmCheckbox.setImageResource(R.drawable.checkbox_small_unchecked);
            leftArmText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.profile_text_white));
        }
    }

    /**
     * Packs the current fields into a UserProfile and a ServiceCommandI (option, profile, unit)
     * and hands it to the listener. Called after every option, unit, arm or user spinner change;
     * height and weight go out in cm and pounds whatever unitType is.
     */
    final void sendSettingRequest () {
        AppLogger.logDebug("Request MyMeter setting");
        AppLogger.logDebug("mGender : " + gender);
        AppLogger.logDebug("mAge : " + ageValue);
        AppLogger.logDebug("mTallValue : " + tallValue);
        AppLogger.logDebug("mWeightValue : " + weightValue);
        AppLogger.logDebug("mFitArm : " + armSide);
        UserProfile userProfile = new UserProfile(
                gender,
                ageValue,
                tallValue,
                weightValue,
                armSide
        );
        if (listener != null) {
            AppLogger.logDebug("Request MyMeter setting");
            ServiceCommandI command = new ServiceCommandI(selectedOption, userProfile, unitType);
            AppLogger.logDebug("MyMeter setting result : " + listener.resolveValue(command));
        }

    }

    /**
     * Settles the unit from the time zone, updates the unit checkboxes and labels, then rebuilds
     * the spinners for that unit through refreshSpinners.
     */
    final void updateUnitUi() {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        // In the home time zone the unit becomes metric even if imperial was stored or clicked,
        // and the imperial frame and both unit divider views are hidden.
        if(homeTimeZoneId.equals(tz.getID())) {
            unitType = 0;
            if ((imperialFrame != null) && (unitViewUp != null) && (unitView != null)
                    ) {
                imperialFrame.setVisibility(View.GONE);
                unitViewUp.setVisibility(View.GONE);
                unitView.setVisibility(View.GONE);
            }
        } else {
            if ((imperialFrame != null) && (unitViewUp != null) && (unitView != null)) {
                imperialFrame.setVisibility(View.VISIBLE);
                imperialFrame.setOnClickListener(this);
                unitViewUp.setVisibility(View.VISIBLE);
                unitView.setVisibility(View.VISIBLE);
            }
        }

        // Metric shows a period between the two digits and cm and kg labels. Imperial relabels the
        // height spinners as feet and inches, shows pounds, and hides secondPeriodText, as
        // refreshSpinners hides the weight minor spinner.
        if ((firstPeriodText != null) &&
            (heightUnitText != null) &&
            (weightUnitText != null) &&
            (imperialCheckbox != null)
            ) {
            if (unitType == 0) {
                metricCheckbox.setImageResource(R.drawable.checkbox_small_checked);
                metricTitle.setTextColor(ContextCompat.getColor(this.getContext(), R.color.profile_text_green));
                firstPeriodText.setText(R.string.unit_period);
                heightUnitText.setText(R.string.setting_profile_cm);
                weightUnitText.setText(R.string.setting_profile_kg);
                imperialCheckbox.setImageResource(R.drawable.checkbox_small_unchecked);
                // In the home zone the imperial box is hidden and its title greyed, not just
                // unchecked.
                if(homeTimeZoneId.equals(tz.getID())) {
                    imperialCheckbox.setVisibility(View.INVISIBLE);
                    imperialTitle.setTextColor(ContextCompat.getColor(this.getContext(), R.color.profile_text_gray));
                } else {
                    imperialCheckbox.setVisibility(View.VISIBLE);
                    imperialTitle.setTextColor(ContextCompat.getColor(this.getContext(), R.color.profile_text_white));
                }
                secondPeriodText.setVisibility(View.VISIBLE);
            } else {
                metricCheckbox.setImageResource(R.drawable.checkbox_small_unchecked);
                metricTitle.setTextColor(ContextCompat.getColor(this.getContext(), R.color.profile_text_white));
                firstPeriodText.setText(R.string.unit_short_feet);
                heightUnitText.setText(R.string.unit_short_inch);
                weightUnitText.setText(R.string.setting_profile_pounds);
                imperialCheckbox.setImageResource(R.drawable.checkbox_small_checked);
                imperialTitle.setTextColor(ContextCompat.getColor(this.getContext(), R.color.profile_text_green));
                secondPeriodText.setVisibility(View.GONE);
            }
        }
        refreshSpinners();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getActivity().onBackPressed();
        } else if ((v == metricFrame)
                || (v == imperialFrame)) {
            // Any frame other than metric means imperial (1).
            unitType = (v == metricFrame)
                    ? 0
                    : 1;
            // userInteracted is cleared before the spinners are rebuilt, so selections fired by
            // the new adapters do not re-read values. fromUserInput is cleared only after
            // updateUnitUi, so a switch right after a spinner touch first caches the values just
            // entered.
            userInteracted = false;
            updateUnitUi();
            fromUserInput = false;
            sendSettingRequest();
        } else if ((v == leftArmLayout)
                || (v == rightArmLayout)) {
            // Left stores 2 and right stores 1, matching updateArmSelectionUi.
            armSide = (v == leftArmLayout)
                    ? 2
                    : 1;
            updateArmSelectionUi();
            sendSettingRequest();
        }
    }

    /**
     * Turns spinner positions back into centimetres, relying on position equal to value: metric
     * 175 and 5 give 175.5, and imperial 5 ft 9 in gives 5 * 30.48 + 9 * 2.54 = 175.26.
     */
    private void readTallFromSpinners() {
        if (unitType == 0) {
            tallValue = (float) tallMajorSpinner.getSelectedItemPosition()
                    + (float) tallMinorSpinner.getSelectedItemPosition() * 0.1f;
        } else {
            tallValue = tallMajorSpinner.getSelectedItemPosition() * 30.48f
                    + tallMinorSpinner.getSelectedItemPosition() * 2.54f;

        }

        AppLogger.logDebug("格納：mTallValue" + tallValue);
    }




    /**
     * Turns spinner positions into pounds. Metric kilograms are divided by 0.45 and rounded half
     * up to two decimals, e.g. 70.5 kg gives 156.666..., so 156.67; imperial takes the major
     * position as pounds directly.
     */
    private void readWeightFromSpinners() {
        AppLogger.logMethodStart();
        if (unitType == 0) {
            weightValue = (float) weightMajorSpinner.getSelectedItemPosition()
                    + (float) weightMinorSpinner.getSelectedItemPosition() * 0.1f;
            weightValue /= 0.45f;

            BigDecimal decWeight = new BigDecimal(weightValue);
            weightValue  = (decWeight.setScale(2, BigDecimal.ROUND_HALF_UP)).floatValue();
        } else {
            weightValue = (float) weightMajorSpinner.getSelectedItemPosition();
        }

        AppLogger.logDebug("格納：mWeightValue" + weightValue);
    }

    /**
     * Resizes the height spinners, installs new 0-based range adapters for the current unit and
     * selects the positions for the stored height and weight.
     */
    private void refreshSpinners() {
        Resources r = getResources();
        float density = r.getDisplayMetrics().density;

        float height = -1.0f;
        float weight = -1.0f;
        // After user input the live values are shown and remembered. Otherwise the cache is shown,
        // and it is filled from the live values only while it is still 0, so repeated unit
        // switches without a touch show the same remembered values.
        if (fromUserInput) {
            height = tallValue;
            weight = weightValue;
            cachedTallValue = tallValue;
            cachedWeightValue = weightValue;
        } else {
            if (cachedTallValue == 0) {
                cachedTallValue = tallValue;
            }
            if (cachedWeightValue == 0) {
                cachedWeightValue = weightValue;
            }
            height = cachedTallValue;
            weight = cachedWeightValue;
        }

        if ((tallMajorSpinner != null)
                && (tallMinorSpinner != null)
                && (weightMajorSpinner != null)
                && (weightMinorSpinner != null)) {
            if (unitType == 0) {
                AppLogger.logDebug("UNIT_TYPE_METRIC");

                // Widths are dp converted to px with rounding, e.g. at density 2.0, 65 dp becomes
                // (int) 130.5 = 130 px. The major spinner gets new params with a 20 dp height, and
                // the minor spinner gets only a new width.
                tallMajorSpinner.setLayoutParams(
                        new LinearLayout.LayoutParams((int) (65 * density + 0.5f), (int) (20 * density + 0.5f)));
                ViewGroup.LayoutParams layoutParams =
                        tallMinorSpinner.getLayoutParams();
                layoutParams.width = (int) (50 * density + 0.5f);
                tallMinorSpinner.setLayoutParams(layoutParams);

                // Ranges match the caps in updateHeightSpinners and updateWeightSpinners: 0..250
                // cm, 0..9 tenths, 0..300 kg and 0..9 tenths.
                tallMajorSpinner.setAdapter(createRangeAdapter(0, 250));
                tallMinorSpinner.setAdapter(createRangeAdapter(0, 9));
                weightMajorSpinner.setAdapter(createRangeAdapter(0, 300));
                weightMinorSpinner.setVisibility(View.VISIBLE);
                weightMinorSpinner.setAdapter(createRangeAdapter(0, 9));

                // Selection comes after setAdapter because the positions index into the new
                // adapters.
                updateHeightSpinners(height);
                updateWeightSpinners(weight);

            } else {
                AppLogger.logDebug("UNIT_TYPE_IMPERIAL");
                tallMajorSpinner.setLayoutParams(
                        new LinearLayout.LayoutParams((int) (50 * density + 0.5f), (int) (20 * density + 0.5f)));
                ViewGroup.LayoutParams layoutParams =
                        tallMinorSpinner.getLayoutParams();
                layoutParams.width = (int) (60 * density + 0.5f);
                tallMinorSpinner.setLayoutParams(layoutParams);


                // Imperial ranges are 0..9 ft, 0..11 in and 0..700 lb, matching the caps in the
                // update methods; the weight minor spinner is hidden.
                tallMajorSpinner.setAdapter(createRangeAdapter(0, 9));
                tallMinorSpinner.setAdapter(createRangeAdapter(0, 11));
                weightMajorSpinner.setAdapter(createRangeAdapter(0, 700));
                weightMinorSpinner.setVisibility(View.GONE);

                updateHeightSpinners(height);
                updateWeightSpinners(weight);
            }
            tallMajorSpinner.setDropDownVerticalOffset(0);
            tallMinorSpinner.setDropDownVerticalOffset(0);
            weightMajorSpinner.setDropDownVerticalOffset(0);
            weightMinorSpinner.setDropDownVerticalOffset(0);
        }

        AppLogger.logMethodEnd();
    }
}

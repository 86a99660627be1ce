/*
 * Lets the user edit height, weight, measurement unit and wearing arm. Height is kept in
 * centimetres and weight in pounds, and both are shown on paired spinners whose positions equal
 * the displayed numbers. loadProfile reads the activity's ProfileState, and applyUnitLayout
 * switches the labels and forces metric in the Asia/Tokyo time zone. updateSpinnerLayout then
 * rebuilds the spinner ranges and converts the stored values into positions. Selections are read
 * back and sent through the ServiceEventHandler callback only after a touch sets servicesActive,
 * so selections made while building the screen are not sent. On stop, the callback's status query
 * runs on a worker thread, then the nested recipe fragment is cancelled and, if its detail
 * fragment holds a different unit, reshown.
 */
package com.dradania.cwd.swpartner.drawer;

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

import com.dradania.cwd.swpartner.MainFragment;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.SmartPlusCustomSpinner;
import com.dradania.cwd.swpartner.recipe.NowDetailFragment;
import com.dradania.cwd.swpartner.recipe.NowFragment;
import com.dradania.cwd.swpartner.Service.appdata.ProfileState;
import com.dradania.cwd.swpartner.Service.appdata.UserProfile;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * This fragment is user profile display.
 */

public class ProfileFragment extends Fragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemSelectedListener {


    /**
     * Height in centimetres in both unit modes; imperial spinners convert to and from it, so
     * switching units alone never changes the stored value.
     */
    private float tall;
    /**
     * Weight in pounds: metric spinners show it times 0.45 as kilograms, and metric reads divide
     * back by 0.45 and round to two decimals, e.g. 150 lb shows 67.5 kg and reads back as 150.0.
     */
    private float weight;

    private int age;

    private int gender;

    /**
     * Wearing arm: 2 marks the left arm and any other value the right, as updateArmSelection and
     * onClick use it.
     */
    private int fitArm = 0;
    private Spinner ageSpinner;
    private SmartPlusCustomSpinner tallSpinner1;
    private SmartPlusCustomSpinner tallSpinner2;
    private SmartPlusCustomSpinner weightSpinner1;
    private SmartPlusCustomSpinner weightSpinner2;
    private RelativeLayout unitFrameMetric;
    private ImageView unitMetricCheckbox;
    private TextView unitMetricTitle;
    private RelativeLayout unitFrameImperial;
    private ImageView unitImperialCheckbox;
    private TextView unitImperialTitle;
    private LinearLayout genderFemaleLayout;
    private LinearLayout genderMaleLayout;
    private ImageView genderFemaleCheckbox;
    private TextView genderFemaleText;
    private ImageView genderMaleCheckbox;
    private TextView genderMaleText;
    private ImageView backButton;
    private TextView weightUnitText;
    private View unitViewUp;
    private View unitView;
    private TextView period1Text;
    private TextView period2Text;
    private LinearLayout genderLayout;
    private View ageDivider;
    private TextView ageText;
    private LinearLayout ageLayout;
    private TextView tallUnitText;
    private LinearLayout armLeftLayout;
    private ImageView armLeftCheckbox;
    private TextView armLeftText;
    private LinearLayout armRightLayout;
    private ImageView armRightCheckbox;
    private TextView armRightText;

    /**
     * 0 is metric and any other value imperial; onClick stores 1 for imperial.
     */
    private int unit;

    // Flag to check user touched.
    private boolean userTouched = false;
    /**
     * Height and weight last used to place the spinners; 0 counts as not yet filled, see
     * updateSpinnerLayout.
     */
    private float cachedTall;
    private float cachedWeight;
    /**
     * Gates onItemSelected: set true only when a finger lifts from a spinner, and false again on a
     * unit switch.
     */
    private  boolean servicesActive = false;

    // Zone Id
    private final String tokyoZoneId = "Asia/Tokyo";

    /**
     * Receives profile updates and the status query; it is set only through setListener, and while
     * it is null sendProfileRequest sends nothing.
     */
    ServiceEventHandler callback;

    /**
     * Create ArrayAdapter for spinner
     *
     * @param startNumber initial value
     * @param endNumber end value
     * @return ArrayAdapter is a set value list.
     */
    private ArrayAdapter createSpinnerAdapter(int startNumber, int endNumber) {
        // Items run from startNumber to endNumber inclusive, so (0, 9) holds ten strings; every
        // caller starts at 0, which lets a selected position be used directly as the shown number.
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.layout_common_spinner_box);
        adapter.setDropDownViewResource(R.layout.layout_profile_spinner_list);
        for (int i = startNumber; i < endNumber + 1; i++) {
            adapter.add("" + Integer.toString(i));
        }
        return adapter;
    }

    /**
     * Update UI height of text.
     *
     * @param tallValue height
     */
    private void updateHeightSpinners(float tallValue) {
        AppLogger.logMethodStart();
        int spinner1Position = 0;
        int spinner2Position = 0;
        if (unit == 0) {
            // Metric(cm)
            spinner1Position = (int) tallValue;
            // Metric splits centimetres into whole and tenth, e.g. 170.5 gives positions 170 and
            // 5.
            spinner2Position = (int) (tallValue * 10 - spinner1Position * 10);

            // Values above 250 clamp to the last items of the 0..250 and 0..9 adapters.
            if (spinner1Position > 250) {
                spinner1Position = 250;
                spinner2Position = 9;
            }
        } else {
            // Imperial(feet,inch)
            BigDecimal tallValue2;
            // Imperial truncates cm / 30.48 to whole feet and rounds the remainder to inches, e.g.
            // 175 cm gives 5 ft and 22.6 / 2.54 ≈ 8.9, so 9 in.
            tallValue2 = new BigDecimal(tallValue / 30.48F);
            spinner1Position = tallValue2.setScale(0, BigDecimal.ROUND_DOWN)
                    .intValue();
            spinner2Position = new BigDecimal(tallValue % 30.48F
                    / 2.54F).setScale(0, BigDecimal.ROUND_HALF_UP)
                    .intValue();
            // A remainder that rounds to 12 inches carries into the next foot, since the inch
            // adapter stops at 11.
            if (spinner2Position > 11) {
                spinner1Position++;
                spinner2Position = 0;
            }
            // Clamps to the last items of the 0..9 feet and 0..11 inch adapters.
            if (spinner1Position > 9) {
                spinner1Position = 9;
                spinner2Position = 11;
            }
        }
        AppLogger.logDebug("After Change Height:" + ((float) spinner1Position + "+" + (float) spinner2Position));
        tallSpinner1.setSelection(spinner1Position);
        tallSpinner2.setSelection(spinner2Position);
    }

    /**
     * Create new fragment of ProfileFragment.
     *
     * @param eventHandler request send function
     * @return instance of fragment
     */
    public static ProfileFragment newInstance(ServiceEventHandler eventHandler) {
        // The handler is stored before the fragment is returned, so sendProfileRequest can reach
        // it once the views exist.
        ProfileFragment profileFragment = new ProfileFragment();
        profileFragment.setListener(eventHandler);
        return profileFragment;
    }

    /**
     * Update UI weight spinners.
     *
     * @param weightValue weight
     */
    private void updateWeightSpinners(float weightValue) {
        AppLogger.logMethodStart();
        int spinner1Position = 0;
        int spinner2Position = 0;
        if (unit == 0) {
            // Metric(kg)
            BigDecimal kgValue;
            // Pounds times 0.45, rounded half-up to one decimal, gives kilograms, e.g. 150 lb
            // gives 67.5 kg and positions 67 and 5; anything above 300 kg clamps to 300.9.
            kgValue = new BigDecimal(weightValue * 0.45F);
            kgValue = kgValue.setScale(1, BigDecimal.ROUND_HALF_UP);
            spinner1Position = kgValue.intValue();
            spinner2Position = (int) (kgValue.floatValue() * 10 - spinner1Position * 10);
            if (spinner1Position > 300) {
                spinner1Position = 300;
                spinner2Position = 9;
            }
            weightSpinner1.setSelection(spinner1Position);
            weightSpinner2.setSelection(spinner2Position);
            AppLogger.logDebug("After Change Weight:"
                    + ((float) spinner1Position + "+" + spinner2Position / 10f));
        } else {
            // Imperial(pound)
            spinner1Position = new BigDecimal(weightValue).setScale(1,
                    BigDecimal.ROUND_HALF_UP).intValue();

            // Pounds were rounded to one decimal and then truncated, so 165.4 selects 165; values
            // over 700 clamp to the last item of the 0..700 adapter.
            if (spinner1Position > 700) {
                spinner1Position = 700;
            }
            weightSpinner1.setSelection(spinner1Position);
            AppLogger.logDebug("After Change Weight:" + String.valueOf((float) spinner1Position));
        }

    }

    /**
     * Request setting profile.
     */
    private void sendProfileRequest() {
        AppLogger.logDebug("Request CommonProfile setting");
        AppLogger.logDebug("mGender : " + gender);
        AppLogger.logDebug("mAge : " + age);
        AppLogger.logDebug("mTallValue : " + tall);
        AppLogger.logDebug("mWeightValue : " + weight);
        AppLogger.logDebug("mFitArm : " + fitArm);

        // Height goes out in cm and weight in pounds whatever unit is displayed.
        UserProfile userProfile = new UserProfile(gender, age,
                tall, weight, fitArm);

        // The record flag is copied from the activity's current state, so this request keeps its
        // value; the cast needs the host to be SmartPlusTopActivity.
        Boolean isFavorite = ((SmartPlusTopActivity) getActivity()).getProfileState().isRecordEnabled();
        AppLogger.logDebug("isChecked : " + isFavorite);
        AppLogger.logDebug("mUnit : " + unit);

        ProfileState profileState = new ProfileState(userProfile, unit, isFavorite);
        // With no callback the request is dropped; the returned result is only logged.
        if (callback != null) {
            int result = callback.onServiceEvent(profileState);
            AppLogger.logDebug("CommonProfile setting result : " + result);
        }
    }

    /**
     * Load information of profile and set visible screen.
     */
    private void loadProfile() {
        // Needs the fragment attached to a SmartPlusTopActivity, or the cast fails.
        ProfileState profileState = ((SmartPlusTopActivity) getActivity()).getProfileState();
        unit = profileState.getUnit();
        tall = profileState.getUserProfile().getHeight();
        weight = profileState.getUserProfile().getWeight();
        fitArm = profileState.getUserProfile().getFitArm();
        // Only when both height and weight are -1 are all four values replaced (metric, 175 cm,
        // 165 lb, left arm); a single -1 is kept as is.
        if (tall == -1.0F && weight == -1.0F) {
            // If user value is undefined, set default value
            AppLogger.logDebug("5");
            unit = 0;
            tall = 175.0F;
            weight = 165.0F;
            fitArm = 2;
        }

        // applyUnitLayout also places the spinners from the values just loaded.
        applyUnitLayout();
        updateArmSelection();
    }

    /**
     * Apply setting layout's information.
     */
    final void applyUnitLayout() {
        // A default time zone with ID Asia/Tokyo forces metric and hides the imperial option.
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        AppLogger.logDebug("tz.getID() : " + timeZone.getID());
        if (tokyoZoneId.equals(timeZone.getID()) == true) {
            unit = 0;
            // The view checks skip this work when the views are not yet looked up. The imperial
            // frame gets its click listener only in the other branch, so imperial cannot be chosen
            // in this zone.
            if (unitFrameImperial != null && unitViewUp != null && unitView != null) {
                unitFrameImperial.setVisibility(View.GONE);
                unitViewUp.setVisibility(View.GONE);
                unitView.setVisibility(View.GONE);
            }
        } else {
            if (unitFrameImperial != null && unitViewUp != null && unitView != null) {
                unitFrameImperial.setVisibility(View.VISIBLE);
                unitFrameImperial.setOnClickListener(this);
                unitViewUp.setVisibility(View.VISIBLE);
                unitView.setVisibility(View.VISIBLE);
            }
        }

        if (period1Text != null && tallUnitText != null && weightUnitText != null && unitImperialCheckbox != null) {
            if (unit == 0) {
                // In case of Metric
                unitMetricCheckbox.setImageResource(R.drawable.checkbox_small_checked);
                unitMetricTitle.setTextColor(ContextCompat
                        .getColor(getContext(), R.color.profile_text_green));
                period1Text.setText(R.string.unit_period);
                tallUnitText.setText(R.string.setting_profile_cm);
                weightUnitText.setText(R.string.setting_profile_kg);
                unitImperialCheckbox.setImageResource(R.drawable.checkbox_small_unchecked);

                // Under Asia/Tokyo the imperial title is greyed and its checkbox made invisible;
                // elsewhere both show as unselected.
                if (tokyoZoneId.equals(timeZone.getID()) == true) {
                    unitImperialCheckbox.setVisibility(View.INVISIBLE);
                    unitImperialTitle.setTextColor(ContextCompat
                            .getColor(getContext(), R.color.profile_text_gray));
                } else {
                    unitImperialCheckbox.setVisibility(View.VISIBLE);
                    unitImperialTitle.setTextColor(ContextCompat
                            .getColor(getContext(), R.color.profile_text_white));
                }
                period2Text.setVisibility(View.VISIBLE);
            } else {
                // In case of Imperial
                unitMetricCheckbox.setImageResource(R.drawable.checkbox_small_unchecked);
                unitMetricTitle.setTextColor(ContextCompat
                        .getColor(getContext(), R.color.profile_text_white));
                period1Text.setText(R.string.unit_short_feet);
                tallUnitText.setText(R.string.unit_short_inch);
                weightUnitText.setText(R.string.setting_profile_pounds);
                unitImperialCheckbox.setImageResource(R.drawable.checkbox_small_checked);
                unitImperialTitle.setTextColor(ContextCompat
                        .getColor(getContext(), R.color.profile_text_green));
                period2Text.setVisibility(View.GONE);
            }
        }

        // Spinners are rebuilt last, after unit may have been forced to metric above.
        updateSpinnerLayout();

        AppLogger.logMethodEnd();
    }

    /**
     * Read height from spinner.
     */
    private void readHeightFromSpinners() {
        AppLogger.logMethodStart();
        // Positions equal shown numbers, e.g. 170 and 5 read as 170.5 cm, and 5 ft 9 in as 5 ×
        // 30.48 + 9 × 2.54 = 175.26 cm.
        if (unit == 0) {
            // Metric(cm)
            tall = tallSpinner1.getSelectedItemPosition()
                    + tallSpinner2.getSelectedItemPosition() * 0.1f;
        } else {
            // Imperial(feet,inch)
            tall = tallSpinner1.getSelectedItemPosition() * 30.48F
                    + tallSpinner2.getSelectedItemPosition() * 2.54F;
        }
        AppLogger.logDebug("格納：mTallValue" + tall);
    }

    /**
     * Read weight from spinner.
     */
    private void readWeightFromSpinners() {
        AppLogger.logMethodStart();
        // Kilograms from the two spinners are divided by 0.45 and rounded half-up to two decimals
        // to give pounds; imperial stores the whole-pound position directly.
        if (unit == 0) {
            // Metric(kg)
            weight = (weightSpinner1.getSelectedItemPosition() + weightSpinner2
                    .getSelectedItemPosition() * 0.1f)
                    / 0.45F;

            BigDecimal weightBigDecimal = new BigDecimal(weight);
            weight = weightBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .floatValue();
        } else {
            // Imperial(lbs)
            weight = weightSpinner1.getSelectedItemPosition();
        }
        AppLogger.logDebug("格納：mWeightValue" + weight);
    }

    /**
     * Update spinner layout.
     */
    private void updateSpinnerLayout() {
        // Display density turns the dp sizes below into pixels, with + 0.5 rounding, e.g. 65 dp at
        // density 2 gives 130 px.
        float scaleValue = getResources().getDisplayMetrics().density;
        float tallValue = 0;
        float weightValue = 0;

        // A touched state takes the live fields and refreshes the cache; untouched, a cache still
        // at 0 is first filled from its field, so later layouts keep reusing those values until a
        // spinner is touched.
        if (userTouched) {
            tallValue = tall;
            weightValue = weight;
            cachedTall = tall;
            cachedWeight = weight;
        } else {
            if (cachedTall == 0) {
                cachedTall = tall;
            }
            if (cachedWeight == 0) {
                cachedWeight = weight;
            }
            // Use the cached values unless the user touched a spinner.
            tallValue = cachedTall;
            weightValue = cachedWeight;
        }

        // Skips the rebuild when the spinner views are not yet looked up.
        if (tallSpinner1 != null && tallSpinner2 != null && weightSpinner1 != null && weightSpinner2 != null) {
            if (unit == 0) {
                AppLogger.logDebug("UNIT_TYPE_METRIC");
                tallSpinner1
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                (int) (65f * scaleValue + 0.5f),
                                (int) (20f * scaleValue + 0.5f)));
                android.view.ViewGroup.LayoutParams params2 = tallSpinner2
                        .getLayoutParams();
                params2.width = (int) (50f * scaleValue + 0.5f);
                tallSpinner2.setLayoutParams(params2);
                // Adapters are replaced on every call, so the selections set below must come after
                // them; metric covers 0 to 250.9 cm and 0 to 300.9 kg.
                tallSpinner1.setAdapter(createSpinnerAdapter(0, 250));
                tallSpinner2.setAdapter(createSpinnerAdapter(0, 9));

                weightSpinner1.setAdapter(createSpinnerAdapter(0, 300));
                weightSpinner2.setVisibility(View.VISIBLE);
                weightSpinner2.setAdapter(createSpinnerAdapter(0, 9));
                updateHeightSpinners(tallValue);
                updateWeightSpinners(weightValue);
            } else {
                AppLogger.logDebug("UNIT_TYPE_IMPERIAL");
                tallSpinner1
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                (int) (50f * scaleValue + 0.5f),
                                (int) (20f * scaleValue + 0.5f)));
                android.view.ViewGroup.LayoutParams params2 = tallSpinner2
                        .getLayoutParams();
                params2.width = (int) (60f * scaleValue + 0.5f);
                tallSpinner2.setLayoutParams(params2);
                // Imperial covers 0 to 9 ft, 0 to 11 in and 0 to 700 lb, with the second weight
                // spinner hidden.
                tallSpinner1.setAdapter(createSpinnerAdapter(0, 9));
                tallSpinner2.setAdapter(createSpinnerAdapter(0, 11));

                weightSpinner1.setAdapter(createSpinnerAdapter(0, 700));
                weightSpinner2.setVisibility(View.GONE);
                updateHeightSpinners(tallValue);
                updateWeightSpinners(weightValue);
            }
            tallSpinner1.setDropDownVerticalOffset(0);
            tallSpinner2.setDropDownVerticalOffset(0);
            weightSpinner1.setDropDownVerticalOffset(0);
            weightSpinner2.setDropDownVerticalOffset(0);
        }
        AppLogger.logMethodEnd();
    }

    /**
     * Update checkbox value by left or right arm attach.
     */
    private void updateArmSelection() {
        // Any value other than 2, including 0, checks the right arm.
        if (fitArm == 2) {
            armLeftCheckbox.setImageResource(R.drawable.checkbox_small_checked);
            armLeftText.setTextColor(ContextCompat.getColor(getContext(), R.color.profile_text_green));
            armRightCheckbox.setImageResource(R.drawable.checkbox_small_unchecked);
            armRightText.setTextColor(ContextCompat.getColor(getContext(), R.color.profile_text_white));
        } else {
            armRightCheckbox.setImageResource(R.drawable.checkbox_small_checked);
            armRightText.setTextColor(ContextCompat.getColor(getContext(), R.color.profile_text_green));
            armLeftCheckbox.setImageResource(R.drawable.checkbox_small_unchecked);
            armLeftText.setTextColor(ContextCompat.getColor(getContext(), R.color.profile_text_white));
        }
    }

    /**
     * Do nothing.
     */
    public void onShow() {
        AppLogger.logMethodStart();
    }

    /**
     * Set callback function.
     *
     * @param listener listener to function
     */
    public void setListener(ServiceEventHandler listener) {
        callback = listener;
    }

    /**
     * Do nothing.
     */
    public void onHide() {
        AppLogger.logMethodStart();
    }

    /**
     * Do nothing.
     */
    public void onDismiss() {
        AppLogger.logMethodStart();
    }

    /**
     * Apply the unit layout on the UI thread.
     */
    public void refreshUnitLayoutOnUiThread() {
        AppLogger.logMethodStart();
        // Needs an attached activity; applyUnitLayout changes views, so it is posted to the UI
        // thread.
        getActivity().runOnUiThread(new ProfileRefreshRunnable(this));
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            getActivity().onBackPressed();
        } else if (view == unitFrameMetric || view == unitFrameImperial) {
            unit = view == unitFrameMetric ? 0 : 1;

            // servicesActive is turned off before the spinners are rebuilt, so the selections the
            // rebuild produces are not read back into tall or weight. userTouched is cleared only
            // afterwards, so this rebuild still caches touched values before later rebuilds fall
            // back to the cache.
            servicesActive = false;
            applyUnitLayout();
            userTouched = false;

            // The unit change is sent at once, with the stored cm and pound values unchanged.
            sendProfileRequest();
        } else if ((view == armLeftLayout) || (view == armRightLayout)) {
            // Left is stored as 2 and right as 1, matching updateArmSelection.
            fitArm = view == armLeftLayout ? 2
                    : 1;

            updateArmSelection();
            sendProfileRequest();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_profile, container, false);

        LinearLayout title = (LinearLayout) view.findViewById(R.id.title);
        TextView titleText = (TextView) title.findViewById(R.id.titleText);
        titleText.setText(R.string.settiing_profile_title);

        backButton = (ImageView) title.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        // The meter list, gender and age controls are all hidden, so only height, weight, unit and
        // arm can be edited here.
        ListView meterlistview = (ListView) view.findViewById(R.id.mymeter_list);
        meterlistview.setVisibility(View.GONE);

        TextView listCategoryText = (TextView) view
                .findViewById(R.id.mymeter_category);
        listCategoryText.setVisibility(View.GONE);

        genderFemaleLayout = (LinearLayout) view
                .findViewById(R.id.gender_female_linear);
        genderFemaleLayout.setVisibility(View.GONE);

        genderMaleLayout = (LinearLayout) view.findViewById(R.id.gender_male_linear);
        genderMaleLayout.setVisibility(View.GONE);

        genderFemaleCheckbox = (ImageView) view
                .findViewById(R.id.gender_female_checkbox);
        genderFemaleCheckbox.setVisibility(View.GONE);

        genderFemaleText = (TextView) view.findViewById(R.id.gender_female_text);
        genderFemaleText.setVisibility(View.GONE);

        genderMaleCheckbox = (ImageView) view.findViewById(R.id.gender_male_checkbox);
        genderMaleCheckbox.setVisibility(View.GONE);

        genderMaleText = (TextView) view.findViewById(R.id.gender_male_text);
        genderMaleText.setVisibility(View.GONE);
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

        // Each spinner gets both listeners; the touch listener sets the flags that let
        // onItemSelected read and send its value.
        tallSpinner1 = (SmartPlusCustomSpinner) view.findViewById(R.id.spinner_tall_1);
        tallSpinner1.setOnItemSelectedListener(this);
        tallSpinner1.setOnTouchListener(this);
        tallSpinner2 = (SmartPlusCustomSpinner) view.findViewById(R.id.spinner_tall_2);
        tallSpinner2.setOnItemSelectedListener(this);
        tallSpinner2.setOnTouchListener(this);

        weightSpinner1 = (SmartPlusCustomSpinner) view
                .findViewById(R.id.spinner_weight_1);
        weightSpinner1.setOnItemSelectedListener(this);
        weightSpinner1.setOnTouchListener(this);
        weightSpinner2 = (SmartPlusCustomSpinner) view
                .findViewById(R.id.spinner_weight_2);
        weightSpinner2.setOnItemSelectedListener(this);
        weightSpinner2.setOnTouchListener(this);

        unitFrameMetric = (RelativeLayout) view.findViewById(R.id.unit_frame_metric);
        unitFrameMetric.setOnClickListener(this);

        // The imperial frame's click listener is added by applyUnitLayout, and only outside the
        // Asia/Tokyo zone.
        unitFrameImperial = (RelativeLayout) view.findViewById(R.id.unit_frame_imperial);
        unitMetricCheckbox = (ImageView) view.findViewById(R.id.unit_metric_checkbox);
        unitImperialCheckbox = (ImageView) view.findViewById(R.id.unit_imperial_checkbox);
        unitMetricTitle = (TextView) view.findViewById(R.id.unit_metric_title);
        unitImperialTitle = (TextView) view.findViewById(R.id.unit_imperial_title);
        weightUnitText = (TextView) view.findViewById(R.id.unit_weight_text);
        unitViewUp = view.findViewById(R.id.unit_view_up);
        unitView = view.findViewById(R.id.unit_view);
        period1Text = (TextView) view.findViewById(R.id.period_1);
        period2Text = (TextView) view.findViewById(R.id.period_2);
        tallUnitText = (TextView) view.findViewById(R.id.unit_tall_text);

        armLeftLayout = (LinearLayout) view.findViewById(R.id.arm_left_linear);
        armLeftLayout.setOnClickListener(this);
        armRightLayout = (LinearLayout) view.findViewById(R.id.arm_right_linear);
        armRightLayout.setOnClickListener(this);

        armLeftCheckbox = (ImageView) view.findViewById(R.id.arm_left_checkbox);
        armLeftText = (TextView) view.findViewById(R.id.arm_left_text);
        armRightCheckbox = (ImageView) view.findViewById(R.id.arm_right_checkbox);
        armRightText = (TextView) view.findViewById(R.id.arm_right_text);

        // Must run after every view above is found, since it updates checkboxes, labels and
        // spinners.
        loadProfile();

        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AppLogger.logMethodStart();
        // Height spinners re-read height and weight spinners re-read weight. Then any selection
        // made while servicesActive sends the whole profile, one request per selection.
        if (parent == tallSpinner1) {
            if (servicesActive) {
                readHeightFromSpinners();
            }
        } else if (parent == tallSpinner2) {
            if (servicesActive) {
                readHeightFromSpinners();
            }
        } else if ((parent == weightSpinner1)
                || (parent == weightSpinner2)) {
            if (servicesActive) {
                readWeightFromSpinners();
            }
        }

        if (servicesActive) {
            sendProfileRequest();
        } else {
            // When the services stop process
            AppLogger.logDebug("the services of profile stop");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    @Override
    public void onPause() {
        AppLogger.logMethodStart();

        // Runs detach handling on each spinner still on screen before pausing; hidden ones, such
        // as weightSpinner2 in imperial, are skipped.
        if (tallSpinner1 != null && tallSpinner1.isShown()) {
            tallSpinner1.onDetachedFromWindow();
        }

        if (tallSpinner2 != null && tallSpinner2.isShown()) {
            tallSpinner2.onDetachedFromWindow();
        }

        if (weightSpinner1 != null && weightSpinner1.isShown()) {
            weightSpinner1.onDetachedFromWindow();
        }

        if (weightSpinner2 != null && weightSpinner2.isShown()) {
            weightSpinner2.onDetachedFromWindow();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        AppLogger.logMethodStart();

        super.onStop();

        // Blocks the UI thread until the status query finishes on the worker thread, then waits a
        // further 20 ms before checking the recipe fragments.
        Thread thread = new Thread(new ProfileApplyRunnable(this));
        thread.start();
        try {
            thread.join();

            Thread.sleep(20);
            // A missing main or now_main fragment ends the walk here; a missing now_recipe_detail
            // fails the instanceof test, which is false for null, so the fragment is only
            // cancelled.
            MainFragment mainFragment = (MainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("main");
            if (mainFragment != null) {
                NowFragment nowFragment = (NowFragment) mainFragment
                        .getChildFragmentManager().findFragmentByTag("now_main");
                if (nowFragment != null) {
                    NowDetailFragment detailSettingFragment = (NowDetailFragment) nowFragment
                            .getChildFragmentManager().findFragmentByTag("now_recipe_detail");
                    if (detailSettingFragment instanceof NowDetailFragment) {
                        AppLogger.logDebug("detailSettingFragment.setUit >= 0 : " + detailSettingFragment.unit);
                        AppLogger.logDebug("detailSettingFragment.setUit != mUnit : " + (detailSettingFragment.unit != unit));

                        // A detail unit below 0, or equal to this screen's unit, only cancels. A
                        // different non-negative unit also reshows the active detail, e.g. detail
                        // unit 0 after switching here to 1.
                        if (detailSettingFragment.unit >= 0 && detailSettingFragment.unit != unit) {
                            // Update recipe list
                            AppLogger.logDebug("Update recipe list");
                            nowFragment.onCancel();
                            nowFragment.showActiveDetail();
                        } else {
                            nowFragment.onCancel();
                        }
                    } else {
                        nowFragment.onCancel();
                    }
                }
            }
        } catch (InterruptedException e) {
            // An interrupt during join or sleep skips the recipe update and is only logged.
            AppLogger.logWarning("DataTask InterruptedException");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a finger lift counts, and it sets both flags; returning false lets the spinner
        // still handle the touch itself.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            userTouched = true;
            servicesActive = true;
        }
        return false;
    }
}

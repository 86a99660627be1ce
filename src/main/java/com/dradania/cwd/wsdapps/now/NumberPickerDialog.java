/*
 * A dialog fragment that lets the user pick a number or a time with up to five scroll pickers and
 * hands the result back as a string. The caller sets a control name, initial picker values and a
 * listener before the view is built. onCreateView reads the control name to choose which pickers,
 * decimal points and unit labels are shown and what range each picker has. When the positive
 * button is tapped, onClick reads the same pickers for that control name and formats them to
 * match. It then checks a lower bound, and either shows a toast and keeps the dialog open or
 * passes the string to the listener. The host activity's unit system switches several controls
 * between two layouts and unit labels.
 */
package com.dradania.cwd.wsdapps.now;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.Service.ServiceLog;
import com.dradania.cwd.wsdapps.SmartPlusTopActivity;
import com.dradania.cwd.wsdapps.common.AppLog;

import java.lang.reflect.Field;

public class NumberPickerDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener {

    /**
     * Five pickers from left to right; in digit modes each holds one digit from 0 to 9, and
     * getCombinedValue weighs them 10000, 1000, 100, 10 and 1.
     */
    private NumberPicker leftmostPicker;
    private NumberPicker leftPicker;
    private NumberPicker centerPicker;
    private NumberPicker rightPicker;
    private NumberPicker rightmostPicker;
    /**
     * Initial picker values from setValues; they are applied only in onCreateView, so they must be
     * set before the view is created.
     */
    private int leftmostValue;
    private int leftValue;
    private int centerValue;
    private int rightValue;
    private int rightmostValue;
    /**
     * Receives the formatted value only after it passed the check for its control name; it is not
     * called on cancel or on a refused value.
     */
    public interface OnValueSelectedListener {
        void onValueSelected(String value);
    }
    private OnValueSelectedListener listener;
    /**
     * Selects the layout in onCreateView and the value format in onClick; it must be set before
     * the view is created, since switching on a null String throws NullPointerException.
     */
    private String controlName;
    /**
     * Only checked for A10, where a value of 2 adds a lower bound of 100.
     */
    private int pickerType;
    private Boolean flag;
    public Button negativeButton;
    private Button positiveButton;
    private View rootView;
    /**
     * Last toast shown, kept so showToast can cancel it before showing the next one.
     */
    private Toast toast;
    /**
     * Only read for A23: 1 shows the minus sign, any other value hides it but keeps its space.
     */
    private int signVisibility;


    /**
     * Sizes the dialog window once it exists: width is 90% of the screen width in pixels,
     * truncated, so 1080 px gives 972 px, and height comes from a dimension resource.
     */
    @Override
    public void onActivityCreated(Bundle bundle){
        super.onActivityCreated(bundle);
        AppLog.logMethodStart();
        Dialog dialog = getDialog();
        WindowManager.LayoutParams params=
                dialog.getWindow().getAttributes();
        params.width = (int) ((double)getResources().getDisplayMetrics().widthPixels * 0.9);
        params.height = (int) getResources().getDimension(R.dimen.now_numberpicker_dialog_height);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Cancel falls through to the transaction chain at the end without calling the listener. OK
     * builds the value for the control name, and a refused value returns early so the dialog and
     * the user's picks stay as they are. Clicks from any other view return without doing anything.
     */
    @Override
    public void onClick(View v){
        if (v == negativeButton) {
            // キャンセル時は閉じるのみ
        } else if (v == positiveButton) {
            String control = "";
            switch (controlName) {
                case "A3":
                    int hour = leftPicker.getValue();
                    int minute = centerPicker.getValue();
                    int second = rightPicker.getValue();
                    // Plain int concatenation, so there is no zero padding even though the pickers
                    // show two digits: 1, 5, 30 gives "1", unit h, "5", unit m, "30", unit s.
                    control = hour + getString(R.string.now_numberpicker_unit_h)
                            + minute + getString(R.string.now_numberpicker_unit_m)
                            + second + getString(R.string.now_numberpicker_unit_s);
                    break;
                case "A6":
                case "A7":
                    int thousands = leftmostPicker.getValue();
                    int hundreds = leftPicker.getValue();
                    int tens = centerPicker.getValue();
                    int ones = rightPicker.getValue();
                    // Four digits with one decimal place, matching the decimal point shown right
                    // of the right picker: 0, 1, 2, 3 gives 123 / 10 = 12.3, and String.valueOf
                    // prints whole values with a trailing .0, e.g. 12.0.
                    float value = ((float) (thousands * 1000 + hundreds * 100 + tens * 10 + ones) / 10);
                    if (value == 0) {
                        showToast(R.string.now_numberpicker_a06);
                        return;
                    }
                    String str = String.valueOf(value);
                    control = str;
                    break;
                case "A9":
                    if(getUnitSystem() == 1) {
                        hundreds = leftPicker.getValue();
                        tens = centerPicker.getValue();
                        ones = rightPicker.getValue();
                        // Imperial mode reads three digits as a value with two decimals: 2, 9, 9
                        // gives 2.99.
                        value = (float) (hundreds * 100 + tens * 10 + ones) /100;
                        // 0.02f widened to double is slightly below 0.02, so readings 0.00 to 0.02
                        // are refused and 0.03 is the smallest accepted.
                        if( value <= 0.02) {
                            showToast(R.string.now_numberpicker_a09_IMPERIAL);
                            return;
                        }
                        str = String.valueOf(value);
                        control = str;
                    } else {
                        // Metric mode reads only the centre and rightmost pickers, the two left
                        // visible for hPa, as a two-digit number: 4 and 5 give 45, and 0 is
                        // refused.
                        int digit0 = centerPicker.getValue();
                        int digit1 = rightmostPicker.getValue();
                        int intValue = (int) digit0 * 10 + digit1;
                        if( intValue <= 0){
                            showToast(R.string.now_numberpicker_a09);
                            return;
                        }
                        str = String.valueOf(intValue);
                        control = str;
                    }
                    break;
                case "A10":
                    // All five pickers count, including any hidden by onCreateView, whose values
                    // stay at what setValues gave.
                    str = String.valueOf(getCombinedValue());
                    control = str;
                    // The lower bound of 100 applies only when pickerType is 2.
                    if (pickerType == 2 && getCombinedValue() <= 99){
                        showToast(R.string.now_numberpicker_a10);
                        return;
                    }
                    break;
                case "A12":
                    // No lower bound, so 0 is accepted.
                    str = String.valueOf(getCombinedValue());
                    control = str;
                    break;
                case "A20":
                    str = String.valueOf(getCombinedValue());
                    control = str;
                    // Values up to 99 are refused, so 100 is the smallest accepted.
                    if (getCombinedValue() <= 99){
                        showToast(R.string.now_numberpicker_a20);
                        return;
                    }
                    break;
                case "A23":
                    // Reads the two visible digits as a percentage: 1 and 2 give 12; the minus
                    // sign shown by onCreateView is not part of the returned string.
                    int digit0 = centerPicker.getValue();
                    int digit1 = rightmostPicker.getValue();
                    int intValue = (int) digit0 * 10 + digit1;
                    str = String.valueOf(intValue);
                    control = str;
                    if (intValue == 0) {
                        showToast(R.string.now_numberpicker_a23_up);
                        return;
                    }
                    break;
                case "A27":
                    str = String.valueOf(getCombinedValue());
                    control = str;
                    // Values up to 999 are refused, so 1000 is the smallest accepted.
                    if (getCombinedValue() <= 999){
                        showToast(R.string.now_numberpicker_a27);
                        return;
                    }
                    break;
                // An unknown control name logs and runs the same transaction chain as the end of
                // this method, without calling the listener.
                default:
                    AppLog.logDebug("Missing get numberpicker value");
                    //Dailogを表示させない
                    getFragmentManager().beginTransaction().h(this).e();
                    return;
            }
            // listener must have been set through setListener, otherwise this throws
            // NullPointerException.
            listener.onValueSelected(control);
        } else {
            return;
        }
        //Dailogを表示させない
        getFragmentManager().beginTransaction().h(this).e();
    }

    /**
     * Public no-argument constructor, which the fragment framework needs to create the fragment;
     * all setup comes through the setters.
     */
    public NumberPickerDialog() {
    }

    /**
     * Builds a plain Dialog with the AppCompat dialog theme; the view from onCreateView becomes
     * its content.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.Base_Theme_AppCompat_Dialog);
    }

    //単位系取得処理
    private int getUnitSystem(){
        SmartPlusTopActivity activity = (SmartPlusTopActivity) this.getActivity();
        int unitSystem = activity.getCurrentUnitSystem();
        return unitSystem;
    }

    // センターピッカーレイアウト表示前処理
    private void adjustCenterLayout(View view) {
        Space centerSpace = rootView.findViewById(R.id.center_space);
        centerSpace.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                view.getLayoutParams().width,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.START_OF, R.id.center_space);
        params.addRule(RelativeLayout.ABOVE, R.id.text_unit);
        params.setMargins(0, 0, 0,
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin);
        view.setLayoutParams(params);
    }

    // Pickerの色を黒にする処理
    private NumberPicker applyTextColor(NumberPicker picker) {

        int count = picker.getChildCount();

        if (android.os.Build.VERSION.SDK_INT < 29) {
            for (int i = 0; i < count; i++) {
                View child = picker.getChildAt(i);
                if (child instanceof EditText) {
                    try {
                        Field selectorWheelPaintField = centerPicker.getClass()
                                .getDeclaredField("mSelectorWheelPaint");
                        selectorWheelPaintField.setAccessible(true);
                        ((Paint) selectorWheelPaintField.get(picker)).setColor(Color.BLACK);
                        ((EditText) child).setTextColor(Color.BLACK);
                        // Redraws so the wheel uses the new paint colour.
                        picker.invalidate();
                        return picker;
                    } catch (NoSuchFieldException e) {
                        AppLog.logWarning("setNumberPickerTextColor exception :" + e.getMessage());
                    } catch (IllegalAccessException e) {
                        AppLog.logWarning("setNumberPickerTextColor exception :" + e.getMessage());
                    } catch (IllegalArgumentException e) {
                        AppLog.logWarning("setNumberPickerTextColor exception :" + e.getMessage());
                    }
                }
            }
            AppLog.logDebug("NumberPicker change text color is failed");
        } else {
            picker.setTextColor(Color.BLACK);
        }
        return picker;
    }

    // 選択した数値を組み合わせてInteger型で返す処理
    private Integer getCombinedValue() {
        int thousands = leftmostPicker.getValue() * 10000;
        int hundreds = leftPicker.getValue() * 1000;
        int tens = centerPicker.getValue() * 100;
        int ones = rightPicker.getValue() * 10;
        int result = thousands + hundreds + tens + ones + (rightmostPicker.getValue());
        return result;
    }

    //数値ピッカー表示前処理
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ServiceLog.debugExit();

        //初期表示
        rootView = inflater.inflate(R.layout.now_situation_numberpicker, null, false);
        TextView textUnit = rootView.findViewById(R.id.text_unit);
        TextView textMinus = rootView.findViewById(R.id.text_minus);
        TextView pointLeft = rootView.findViewById(R.id.decimal_point_left);
        TextView pointRight = rootView.findViewById(R.id.decimal_point_right);
        centerPicker = rootView.findViewById(R.id.center_picker);
        leftPicker = rootView.findViewById(R.id.left_picker);
        leftmostPicker = rootView.findViewById(R.id.leftmost_picker);
        rightPicker = rootView.findViewById(R.id.right_picker);
        rightmostPicker = rootView.findViewById(R.id.rightmost_picker);
        // Blocking descendant focus keeps the embedded text field from taking focus, so values are
        // chosen by scrolling rather than typing.
        centerPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        leftPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        leftmostPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        rightPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        rightmostPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        negativeButton = rootView.findViewById(R.id.now_numberpicker_negative_button);
        negativeButton.setOnClickListener(this);
        positiveButton = rootView.findViewById(R.id.now_numberpicker_positive_button);
        positiveButton.setOnClickListener(this);
        centerPicker = applyTextColor(centerPicker);
        leftPicker = applyTextColor(leftPicker);
        leftmostPicker = applyTextColor(leftmostPicker);
        rightPicker = applyTextColor(rightPicker);
        rightmostPicker = applyTextColor(rightmostPicker);

        //control name確認
        switch (controlName) {
            case "A3":
                TextView timeUnitHr = rootView.findViewById(R.id.time_unit_hr);
                TextView timeUnitMin = rootView.findViewById(R.id.time_unit_min);
                TextView timeUnitSec = rootView.findViewById(R.id.time_unit_sec);
                timeUnitHr.setVisibility(View.VISIBLE);
                timeUnitMin.setVisibility(View.VISIBLE);
                timeUnitSec.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the unit text's space in the layout.
                textUnit.setVisibility(View.INVISIBLE);
                leftmostPicker.setVisibility(View.GONE);
                rightmostPicker.setVisibility(View.GONE);

                // Two-digit labels 00 to 99 for hours; the displayed array needs at least max -
                // min + 1 entries, so 100 here and 60 below for minutes and seconds.
                String[] values1 = new String[100];
                for (int i = 0; i < values1.length; i++) {
                    values1[i] = String.format("%1$02d", i);
                }
                leftPicker.setMinValue(0);
                leftPicker.setMaxValue(99);
                leftPicker.setDisplayedValues(values1);
                String[] values2 = new String[60];
                for (int i = 0; i < values2.length; i++) {
                    values2[i] = String.format("%1$02d", i);
                }
                centerPicker.setMinValue(0);
                centerPicker.setMaxValue(59);
                centerPicker.setDisplayedValues(values2);
                rightPicker.setMinValue(0);
                rightPicker.setMaxValue(59);
                rightPicker.setDisplayedValues(values2);
                // Initial values come from setValues; left, centre and right hold hours, minutes
                // and seconds.
                leftPicker.setValue(leftValue);
                centerPicker.setValue(centerValue);
                rightPicker.setValue(rightValue);
                break;
            case "A6":
            case "A7":
                // The decimal point shown here matches onClick dividing the four digits by 10.
                pointRight.setVisibility(View.VISIBLE);
                // Defaults to the A7 unit pair; A6 swaps in the other pair.
                int unit = R.string.now_numberpicker_unit_km_h;
                int unitUS = R.string.now_numberpicker_unit_mile_h;
                if (controlName.equals("A6")) {
                    unit = R.string.now_numberpicker_unit_km;
                    unitUS = R.string.now_numberpicker_unit_mile;
                }
                if (getUnitSystem() == 1) {
                    textUnit.setText(unitUS);
                } else {
                    textUnit.setText(unit);
                }
                // No break: falls through the A9 and A23 blocks, which their equals checks skip,
                // to reach the shared range setup.
                rightmostPicker.setVisibility(View.GONE);
            case "A9":
                if (controlName.equals("A9")) {
                    leftmostPicker.setVisibility(View.GONE);
                    // Unit system 1 keeps left, centre and right with the left decimal point,
                    // matching the three-digit reading divided by 100 in onClick. Otherwise only
                    // centre and rightmost stay, matching the two-digit reading.
                    if (getUnitSystem() == 1) {
                        //inHg
                        pointLeft.setVisibility(View.VISIBLE);
                        textUnit.setText(R.string.now_numberpicker_unit_inHg_h);
                        rightmostPicker.setVisibility(View.GONE);
                    } else {
                        //hPa共通
                        leftmostPicker.setVisibility(View.GONE);
                        leftPicker.setVisibility(View.GONE);
                        rightPicker.setVisibility(View.GONE);
                        adjustCenterLayout(centerPicker);
                        textUnit.setText(R.string.now_numberpicker_unit_hPa_h);
                    }
                }
            case "A23":
                if (controlName.equals("A23")) {
                    textMinus.setVisibility(signVisibility == 1 ? View.VISIBLE : View.INVISIBLE);
                    textUnit.setText(R.string.now_numberpicker_unit_percent);
                    // Only centre and rightmost remain, matching the two-digit reading in onClick.
                    leftmostPicker.setVisibility(View.GONE);
                    leftPicker.setVisibility(View.GONE);
                    rightPicker.setVisibility(View.GONE);
                    adjustCenterLayout(centerPicker);
                }
                // Shared by A6, A7, A9 and A23: every picker, shown or not, gets the range 0 to 9
                // and its initial value, so setValues should pass digits from 0 to 9.
                leftmostPicker.setMinValue(0);
                leftmostPicker.setMaxValue(9);
                leftPicker.setMinValue(0);
                leftPicker.setMaxValue(9);
                centerPicker.setMinValue(0);
                centerPicker.setMaxValue(9);
                rightPicker.setMinValue(0);
                rightPicker.setMaxValue(9);
                rightmostPicker.setMinValue(0);
                rightmostPicker.setMaxValue(9);
                leftmostPicker.setValue(leftmostValue);
                leftPicker.setValue(leftValue);
                centerPicker.setValue(centerValue);
                rightPicker.setValue(rightValue);
                rightmostPicker.setValue(rightmostValue);
                break;
            case "A20":
            case "A27":
                // A27 uses the step unit and A20 the kcal unit; neither hides a picker.
                if (controlName.equals("A27") || controlName.equals("A20")) {
                    int unitKcalStep = R.string.now_numberpicker_unit_kcal;
                    if (controlName.equals("A27")) {
                        unitKcalStep = R.string.now_numberpicker_unit_step;
                    }
                    textUnit.setText(unitKcalStep);
                }
            case "A10":
            case "A12":
                if (controlName.equals("A10") || controlName.equals("A12")) {
                    // Unit system 1 keeps all five pickers with the feet unit. Otherwise the
                    // leftmost is hidden and the centre repositioned for metres, though
                    // getCombinedValue still counts the hidden leftmost value.
                    if (getUnitSystem() == 1) {
                        //ft共通
                        textUnit.setText(R.string.now_numberpicker_unit_feet);
                    } else {
                        //m共通
                        textUnit.setText(R.string.now_numberpicker_unit_meter);
                        adjustCenterLayout(centerPicker);
                        leftmostPicker.setVisibility(View.GONE);
                    }
                }
                // Same 0 to 9 setup as above, reached by A10, A12, A20 and A27.
                leftmostPicker.setMinValue(0);
                leftmostPicker.setMaxValue(9);
                leftPicker.setMinValue(0);
                leftPicker.setMaxValue(9);
                centerPicker.setMinValue(0);
                centerPicker.setMaxValue(9);
                rightPicker.setMinValue(0);
                rightPicker.setMaxValue(9);
                rightmostPicker.setMinValue(0);
                rightmostPicker.setMaxValue(9);
                leftmostPicker.setValue(leftmostValue);
                leftPicker.setValue(leftValue);
                centerPicker.setValue(centerValue);
                rightPicker.setValue(rightValue);
                rightmostPicker.setValue(rightmostValue);
            default:
                AppLog.logDebug("Don't set control name : " + controlName);
        }
        return rootView;
    }

    //フラグ設定処理
    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    //リスナー登録処理
    public void setListener(OnValueSelectedListener listener) {
        this.listener = listener;
    }

    //control name設定処理
    public void setControlName(String controlName) {
        this.controlName = controlName;
    }

    //初期値設定処理
    public void setValues(int leftmostValue, int leftValue, int centerValue, int rightValue, int rightmostValue) {
        this.leftmostValue = leftmostValue;
        this.leftValue = leftValue;
        this.centerValue = centerValue;
        this.rightValue = rightValue;
        this.rightmostValue = rightmostValue;
    }

    //トースト表示処理
    private void showToast(int id) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT);
        toast.show();
    }
}

/*
 * Shows a dialog where the user dials a value digit by digit on up to five NumberPickers and
 * returns it as a string through ValueSelectListener. The caller sets the unit code, initial
 * digits, sign state, decimal mode and listener before the view is built. onCreateView then hides
 * pickers and sets ranges, unit labels and start values per unit code, and onActivityCreated sizes
 * the window. On OK, onClick combines the pickers per unit code. It either keeps the dialog open
 * with a toast when the value is out of bounds, or passes the string to the listener and removes
 * the fragment.
 */
package com.dradania.cwd.swpartner.recipe;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;

import java.lang.reflect.Field;

public class NumberPickerDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener {

    private Button positiveButton;
    public Button negativeButton;

    private NumberPicker leftmostPicker;
    private NumberPicker leftPicker;
    private NumberPicker centerPicker;
    private NumberPicker rightPicker;
    private NumberPicker rightmostPicker;
    private View rootView;
    private ValueSelectListener listener;
    /**
     * Last toast shown, kept so that a new message cancels the old one instead of queueing behind
     * it.
     */
    private Toast toast;

    /**
     * Only read for A10: when it is 2, OK refuses values of 99 or less.
     */
    private int decimalMode;
    private int unitSystem;
    private String unitCode;
    private Boolean imperial;
    /**
     * For A23, 1 shows the minus label; the string returned by onClick carries no sign either way.
     */
    private int signState;
    /**
     * Starting digits, copied into the pickers in onCreateView; each picker's range is 0-9 except
     * for A3, where left is 0-99 and center and right are 0-59.
     */
    private int leftmostValue;
    private int leftValue;
    private int centerValue;
    private int rightValue;
    private int rightmostValue;

    /**
     * 設定された単位系の値を取得する
     *
     * @return 単位系の設定値
     */
    private int getUnitSystem() {
        // Reads the unit setting from the hosting SmartPlusTopActivity, so the dialog must be
        // attached to one; in this class, 1 selects the mile, feet and inHg variants.
        return ((SmartPlusTopActivity) getActivity()).getProfileState().getUnit();
    }

    /**
     * NumberPicker色を黒に変更する
     *
     * @param view Change a view
     * @return Changed view
     */
    private NumberPicker setPickerTextColor(NumberPicker view) {
        // Walks the picker's children and stops at the first EditText, then recolors both the
        // wheel paint, a private field reached by reflection, and the EditText's own text.
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = view.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    // The field is looked up on centerPicker's class, so centerPicker must be
                    // bound before any picker is recolored, which onCreateView does first.
                    Field selectorWheelPaintField = centerPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(view)).setColor(Color.BLACK);
                    ((EditText) child).setTextColor(Color.BLACK);
                    view.invalidate();
                    return view;
                } catch (NoSuchFieldException e) {
                    // A reflection failure is logged and the loop moves on to the next child; if
                    // no child succeeds, the picker is returned unchanged after the debug log.
                    AppLogger.logWarning("setNumberPickerTextColor exception :" + e.getMessage());
                } catch (IllegalAccessException e) {
                    AppLogger.logWarning("setNumberPickerTextColor exception :" + e.getMessage());
                } catch (IllegalArgumentException e) {
                    AppLogger.logWarning("setNumberPickerTextColor exception :" + e.getMessage());
                }
            }
        }
        AppLogger.logDebug("NumberPicker change text color is failed");
        return view;
    }

    /**
     * Makes center_space visible and re-anchors the given picker to the start of it and above the
     * unit label, keeping the old width and bottom margin; the picker's current params must be
     * margin params for the cast to hold.
     */
    private void layoutUnitLabel(final View layout) {
        {
            Space spaceLayout = (Space) rootView.findViewById(R.id.center_space);
            spaceLayout.setVisibility(View.VISIBLE);
        }

        // Height becomes wrap_content while the width is copied from the old params.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layout.getLayoutParams().width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.START_OF, R.id.center_space);
        params.addRule(RelativeLayout.ABOVE, R.id.text_unit);
        params.setMargins(0, 0, 0, ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).bottomMargin);
        layout.setLayoutParams(params);
    }

    /**
     * 上段と下段の値から生活反映数値を作成する
     *
     * @return 生活反映数値
     */
    private Integer getCombinedValue() {
        // Reads the five pickers as decimal digits from leftmost down, so 0,1,2,3,4 gives 1234;
        // hidden pickers still count with whatever value they hold.
        return leftmostPicker.getValue() * 10000 + leftPicker.getValue() * 1000 + centerPicker.getValue() * 100 + rightPicker.getValue() * 10 + rightmostPicker.getValue();
    }

    /**
     * Show toast
     *
     * @param msgId 表示する文字列のリソースID
     */
    private void showToast(int msgId) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(getActivity(), msgId, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void setSignState(int signState) {
        this.signState = signState;
    }
    /**
     * Values are only copied into the pickers in onCreateView, so calls made after the view exists
     * do not change what is shown.
     */
    public void setInitialValues(int leftmostValue, int leftValue, int centerValue, int rightValue, int rightmostValue) {
        this.leftmostValue = leftmostValue;
        this.leftValue = leftValue;
        this.centerValue = centerValue;
        this.rightValue = rightValue;
        this.rightmostValue = rightmostValue;
    }

    public void setListener(ValueSelectListener listener) {
        this.listener = listener;
    }

    public void setImperial(Boolean imperial) {
        this.imperial = imperial;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public void setDecimalMode(int decimalMode) {
        this.decimalMode = decimalMode;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        AppLogger.logMethodStart();
        Dialog dia = getDialog();
        // Width is 90% of the screen width in pixels, so a 1080 px screen gives 972; height comes
        // from a dimension resource already converted to pixels. Both only take effect once they
        // are written back with setAttributes.
        WindowManager.LayoutParams lp = dia.getWindow().getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();//現状の画面解像度を取得
        final double dialog_width = 0.9;//ダイアログ横サイズ
        final int dialog_height = (int) getResources().getDimension(R.dimen.now_numberpicker_dialog_height);//ダイアログ高さサイズ(dimentionsのdpから取得したpxを指定)

        //幅と高さをセット
        lp.width = (int)(metrics.widthPixels * dialog_width);
        lp.height = dialog_height;

        dia.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // Cancel removes the fragment without calling the listener.
        if (view == negativeButton) {
            // 何も返さない
            getFragmentManager().beginTransaction().remove(this).commit();
        }
        // OKボタン
        else if (view == positiveButton) {
            // Each branch below builds this string; when a value fails its check, the branch
            // returns early with a toast and leaves the dialog open.
            String value;

            //単位ごとに合成処理
            if (unitCode.equals("A3")) {
                // A3 joins hours, minutes and seconds with the unit strings and no zero padding:
                // 1, 5 and 30 give "1", the h string, "5", the m string, "30" and the s string.
                int left = leftPicker.getValue();
                int center = centerPicker.getValue();
                int right = rightPicker.getValue();
                value = String.valueOf(left + getString(R.string.now_numberpicker_unit_h) + center
                        + getString(R.string.now_numberpicker_unit_m) + right + getString(R.string.now_numberpicker_unit_s));
            } else if (unitCode.equals("A6") || unitCode.equals("A7")) {
                int leftmost = leftmostPicker.getValue();
                int left = leftPicker.getValue();
                int center = centerPicker.getValue();
                int right = rightPicker.getValue();
                // Four digits with one decimal place: 0,1,2,5 gives 125 / 10 = 12.5. The rightmost
                // picker is hidden for these codes and is not read.
                Float combined = (leftmost * 1000 + left * 100 + center * 10 + right) / 10F;
                value = String.valueOf(combined);
                if(combined == 0){//アラート条件判定
                    showToast(R.string.now_numberpicker_a06);
                    return;
                }
            } else if (unitCode.equals("A9")) {
                if(getUnitSystem() == 1){
                    int left = leftPicker.getValue();
                    int center = centerPicker.getValue();
                    int right = rightPicker.getValue();
                    // Three digits with two decimal places: 2,9,9 gives 2.99, and 0.00 through
                    // 0.02 are refused.
                    Float combined = (left * 100 + center * 10 + right) / 100F;
                    value = String.valueOf(combined);
                    if(combined <= 0.02){//アラート条件判定
                        showToast(R.string.now_numberpicker_a09_IMPERIAL);
                        return;
                    }
                }else{
                    // Only the center and rightmost pickers are shown here, and they are read as a
                    // two-digit whole number, so 1 and 3 give 13; 0 is refused.
                    int center = centerPicker.getValue();
                    int right = rightmostPicker.getValue();
                    int combined = center * 10 + right;
                    value = String.valueOf(combined);
                    if(combined <= 0){//アラート条件判定
                        showToast(R.string.now_numberpicker_a09);
                        return;
                    }
                }
            } else if (unitCode.equals("A10")) {
                // This is a five-digit whole number, and the lower bound of 100 applies only in
                // decimal mode 2.
                Integer combinedInt = getCombinedValue();
                value = String.valueOf(combinedInt);
                if (this.decimalMode == 2 && getCombinedValue() <= 99) {
                    showToast(R.string.now_numberpicker_a10);
                    return;
                }
            } else if (unitCode.equals("A12")) {
                // A12 accepts any value, including 0.
                Integer combinedInt = getCombinedValue();
                value = String.valueOf(combinedInt);
            } else if (unitCode.equals("A20")) {
                Integer combinedInt = getCombinedValue();
                value = String.valueOf(combinedInt);
                // Values below 100 are refused.
                if (getCombinedValue() <= 99) {
                    showToast(R.string.now_numberpicker_a20);
                    return;
                }
            } else if (unitCode.equals("A23")) {
                // Uses the same two-digit reading as the non-inHg A9 case; the minus label set
                // from signState does not enter the result.
                int center = centerPicker.getValue();
                int right = rightmostPicker.getValue();
                int combined = center * 10 + right;
                value = String.valueOf(combined);
                if(combined == 0){//アラート条件判定
                    showToast(R.string.now_numberpicker_a23_up);
                    return;
                }
            } else if (unitCode.equals("A27")) {
                Integer combinedInt = getCombinedValue();
                value = String.valueOf(combinedInt);
                // Values below 1000 are refused.
                if (getCombinedValue() <= 999) {
                    showToast(R.string.now_numberpicker_a27);
                    return;
                }
            } else {
                // Unknown codes close the dialog without a result.
                AppLogger.logDebug("Missing get numberpicker value");
                // 何も返さない
                getFragmentManager().beginTransaction().remove(this).commit();
                return;
            }

            // Any accepted value needs a listener, and the listener is called before the fragment
            // is removed.
            listener.onValueSelected(value);
            // 選択された値を返す
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog with the AppCompat dialog theme; its content comes from onCreateView.
        return new Dialog(getActivity(), R.style.Base_Theme_AppCompat_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logMethodStart();

        // Inflated without a parent, so the layout root's own layout params are not applied; the
        // window size is set later, in onActivityCreated.
        rootView = inflater.inflate(R.layout.now_situation_numberpicker, null);

        final TextView unitDisplay = (TextView) rootView.findViewById(R.id.text_unit);
        final TextView minusDisplay = (TextView) rootView.findViewById(R.id.text_minus);
        TextView leftDecimalPoint = (TextView) rootView.findViewById(R.id.decimal_point_left);
        TextView rightDecimalPoint = (TextView) rootView.findViewById(R.id.decimal_point_right);
        this.centerPicker = (NumberPicker) rootView.findViewById(R.id.center_picker);
        this.leftPicker = (NumberPicker) rootView.findViewById(R.id.left_picker);
        this.leftmostPicker = (NumberPicker) rootView.findViewById(R.id.leftmost_picker);
        this.rightPicker = (NumberPicker) rootView.findViewById(R.id.right_picker);
        this.rightmostPicker = (NumberPicker) rootView.findViewById(R.id.rightmost_picker);

        // Blocking descendant focus keeps each picker's text field from taking focus for typing,
        // so values change only by scrolling or tapping.
        this.centerPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);  //タップによるvalueの変更設定
        this.leftPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        this.leftmostPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        this.rightPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        this.rightmostPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        this.negativeButton = (Button) rootView.findViewById(R.id.now_numberpicker_negative_button);
        this.negativeButton.setOnClickListener(this);
        this.positiveButton = (Button) rootView.findViewById(R.id.now_numberpicker_positive_button);
        this.positiveButton.setOnClickListener(this);

        //NumberPickerの文字色を黒にする
        this.centerPicker = setPickerTextColor(this.centerPicker);
        this.leftPicker = setPickerTextColor(this.leftPicker);
        this.leftmostPicker = setPickerTextColor(this.leftmostPicker);
        this.rightPicker = setPickerTextColor(this.rightPicker);
        this.rightmostPicker = setPickerTextColor(this.rightmostPicker);

        String[] displayValueIntegerStringArray;
        String[] displayValueDecimalStringArray;
        int i;
        // unitCode must be set before the view is created, because switching on a null string
        // throws NullPointerException.
        switch (unitCode) {
            case "A3": //時間
                //時分秒表記にするため UnitLabel の不可視処理を実行し TextView のテキストは修正しない
                TextView timeUnitHRDisplay = (TextView) rootView.findViewById(R.id.time_unit_hr);
                TextView timeUnitMINDisplay = (TextView) rootView.findViewById(R.id.time_unit_min);
                TextView timeUnitSECDisplay = (TextView) rootView.findViewById(R.id.time_unit_sec);
                //時分秒の単位表記を表示する
                timeUnitHRDisplay.setVisibility(View.VISIBLE);
                timeUnitMINDisplay.setVisibility(View.VISIBLE);
                timeUnitSECDisplay.setVisibility(View.VISIBLE);

                //A3のUnitLabelを不可視にする
                unitDisplay.setVisibility(View.INVISIBLE);
                // Only left, center and right remain visible, which matches what onClick reads for
                // A3.
                this.leftmostPicker.setVisibility(View.GONE);
                this.rightmostPicker.setVisibility(View.GONE);

                // A displayed-values array must have exactly max - min + 1 entries: 100 for 0-99
                // and 60 for 0-59, each zero-padded to two digits.
                displayValueIntegerStringArray = new String[100];
                for (i = 0; i < 100; i++) {
                    displayValueIntegerStringArray[i] = String.format("%1$02d", i);
                }
                this.leftPicker.setMinValue(0);
                this.leftPicker.setMaxValue(99);
                this.leftPicker.setDisplayedValues(displayValueIntegerStringArray);

                displayValueDecimalStringArray = new String[60];
                for (i = 0; i < 60; i++) {
                    displayValueDecimalStringArray[i] = String.format("%1$02d", i);
                }

                this.centerPicker.setMinValue(0);
                this.centerPicker.setMaxValue(59);
                this.centerPicker.setDisplayedValues(displayValueDecimalStringArray);
                this.rightPicker.setMinValue(0);
                this.rightPicker.setMaxValue(59);
                this.rightPicker.setDisplayedValues(displayValueDecimalStringArray);
                this.leftPicker.setValue(leftValue);
                this.centerPicker.setValue(centerValue);
                this.rightPicker.setValue(rightValue);
                break;
            case "A6":
            case "A7":
            case "A9":
            case "A23": //連続
                // Hides pickers to match the digits onClick reads: A6 and A7 keep four with one
                // decimal, A9 in unit 1 keeps three with two decimals, and A9 otherwise and A23
                // keep only center and rightmost.
                if ( unitCode.equals("A6") || unitCode.equals("A7") ) {
                    //UnitLabelに合わせた補正
                    rightDecimalPoint.setVisibility(View.VISIBLE);
                    //マイル/km切り替え
                    int mile = unitCode.equals("A6") ? R.string.now_numberpicker_unit_mile :R.string.now_numberpicker_unit_mile_h;
                    int km = unitCode.equals("A6") ? R.string.now_numberpicker_unit_km :R.string.now_numberpicker_unit_km_h;
                    unitDisplay.setText(getUnitSystem() == 1 ? mile : km);
                    rightmostPicker.setVisibility(View.GONE);
                }else if (unitCode.equals("A9")) { //気圧
                    leftmostPicker.setVisibility(View.GONE);
                    if(getUnitSystem() == 1){
                        //表示設定がinHgの場合
                        //UnitLabelに合わせた補正
                        leftDecimalPoint.setVisibility(View.VISIBLE);
                        //UnitLabel表示設定
                        unitDisplay.setText(R.string.now_numberpicker_unit_inHg_h);
                        rightmostPicker.setVisibility(View.GONE);
                    }else{
                        //表示設定がhPaの場合
                        leftmostPicker.setVisibility(View.GONE);
                        leftPicker.setVisibility(View.GONE);
                        rightPicker.setVisibility(View.GONE);
                        layoutUnitLabel(centerPicker);
                        unitDisplay.setText(R.string.now_numberpicker_unit_hPa_h);
                    }
                }else if (unitCode.equals("A23")) { //継続
                    minusDisplay.setVisibility(signState == 1 ?  View.VISIBLE : View.INVISIBLE);
                    leftmostPicker.setVisibility(View.GONE);
                    leftPicker.setVisibility(View.GONE);
                    rightPicker.setVisibility(View.GONE);
                    //UnitLabel表示設定
                    layoutUnitLabel(centerPicker);
                    unitDisplay.setText(R.string.now_numberpicker_unit_percent);
                }

                // All five pickers get 0-9 whether or not they are visible, so every later
                // setValue and read stays within one digit.
                this.leftmostPicker.setMinValue(0);
                this.leftmostPicker.setMaxValue(9);
                this.leftPicker.setMinValue(0);
                this.leftPicker.setMaxValue(9);
                this.centerPicker.setMinValue(0);
                this.centerPicker.setMaxValue(9);
                this.rightPicker.setMinValue(0);
                this.rightPicker.setMaxValue(9);
                this.rightmostPicker.setMinValue(0);
                this.rightmostPicker.setMaxValue(9);

                this.leftmostPicker.setValue(leftmostValue);
                this.leftPicker.setValue(leftValue);
                this.centerPicker.setValue(centerValue);
                this.rightPicker.setValue(rightValue);
                this.rightmostPicker.setValue(rightmostValue);
                break;
            case "A10": //高度
            case "A12": //距離（歩く）
            case "A20": //消費カロリー
            case "A27": //歩数
                if (unitCode.equals("A20") || unitCode.equals("A27")) {
                    unitDisplay.setText(unitCode.equals("A20") ? R.string.now_numberpicker_unit_kcal : R.string.now_numberpicker_unit_step);
                } else {
                    if (unitCode.equals("A10") || unitCode.equals("A12")) {
                        if (getUnitSystem() == 1) {
                            unitDisplay.setText(R.string.now_numberpicker_unit_feet);
                        } else {
                            unitDisplay.setText(R.string.now_numberpicker_unit_meter);
                            //UnitLabel配置調整
                            layoutUnitLabel(centerPicker);
                            // With leftmost hidden, getCombinedValue still adds leftmostPicker's
                            // value times 10000, so a nonzero leftmostValue raises the returned
                            // number.
                            leftmostPicker.setVisibility(View.GONE);
                        }
                    }
                }

                this.leftmostPicker.setMinValue(0);
                this.leftmostPicker.setMaxValue(9);

                this.leftPicker.setMinValue(0);
                this.leftPicker.setMaxValue(9);

                this.centerPicker.setMinValue(0);
                this.centerPicker.setMaxValue(9);
                this.rightPicker.setMinValue(0);
                this.rightPicker.setMaxValue(9);

                this.rightmostPicker.setMinValue(0);
                this.rightmostPicker.setMaxValue(9);

                this.leftmostPicker.setValue(leftmostValue);
                this.leftPicker.setValue(leftValue);
                this.centerPicker.setValue(centerValue);
                this.rightPicker.setValue(rightValue);
                this.rightmostPicker.setValue(rightmostValue);
            // The A10-A27 case flows into this default, so those codes also write this log;
            // unknown codes leave every picker at its layout defaults.
            default:
                AppLogger.logDebug("Don't set control name : " + unitCode);
                break;
        }
        return rootView;
    }
}

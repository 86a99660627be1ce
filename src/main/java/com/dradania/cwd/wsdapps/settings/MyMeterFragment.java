/*
 * Shows the MyMeter setting list and reports the chosen value to a MyMeterOptionSource.
 * onCreateView inflates the screen and fills the list. The current value comes from the host
 * SmartPlusTopActivity, the model name picks the label array and matching value order, and
 * MyMeterAdapter marks the current row. A row tap stores the picked value and sends it through
 * reportOption to applyOption, whose result is only logged. The list view is then given a fixed
 * height covering all rows and dividers.
 */
package com.dradania.cwd.wsdapps.settings;

import android.os.Bundle;
import android.support.v4.app.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.SmartPlusTopActivity;
import com.dradania.cwd.wsdapps.common.AppLog;

public class MyMeterFragment extends h
        implements android.view.View.OnClickListener {
    /**
     * Setting values in row order, one per label in the matching string array; MyMeterAdapter's
     * constructor repeats these orders to find the first row to mark.
     */
    private static final int[] DEFAULT_OPTIONS = {0, 1, 3, 4};
    private static final int[] F30_OPTIONS = {0, 1, 4};
    private static final int[] F21HR_OPTIONS = {0, 5, 1, 4};
    private TextView categoryLabel;
    private ListView listView;
    private ImageView backButton;
    /**
     * A setting value, either read from the activity or picked in the list, never a row index.
     */
    private int option;
    private MyMeterOptionSource listener;

    public static MyMeterFragment newInstance(MyMeterOptionSource source) {
        MyMeterFragment fragment = new MyMeterFragment();
        fragment.setListener(source);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.drawer_profile, container, false);
        LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.title);
        ((TextView) titleLayout.findViewById(R.id.titleText)).setText(R.string.setting_mymeter_title);

        backButton = (ImageView) titleLayout.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.mymeter_list);
        listView.setVisibility(View.VISIBLE);
        categoryLabel = (TextView) view.findViewById(R.id.mymeter_category);
        categoryLabel.setVisibility(View.VISIBLE);
        populateList();
        return view;
    }

    @Override
    public void onPause() {
        AppLog.logMethodStart();
        super.onPause();
    }

    public void onShow() {
        AppLog.logMethodStart();
    }

    public void onHide() {
        AppLog.logMethodStart();
    }

    public void onRefresh() {
        AppLog.logMethodStart();
    }

    private void populateList() {
        int[] options;
        String[] strArray;
        option = ((SmartPlusTopActivity) getActivity()).getSettingsInt();
        // -1 is treated as value 0, which every option order places in row 0.
        if (option == -1) {
            option = 0;
        }
        String modelName = ((SmartPlusTopActivity) getActivity()).getModelName();
        // F30 is tested before F21HR, and a null model name gets the default labels and order.
        if (modelName != null && modelName.contains("F30")) {
            strArray = getResources().getStringArray(R.array.setting_mymeter_array_401);
            options = F30_OPTIONS;
        } else if (modelName != null && modelName.contains("F21HR")) {
            strArray = getResources().getStringArray(R.array.setting_mymeter_array_307);
            options = F21HR_OPTIONS;
        } else {
            strArray = getResources().getStringArray(R.array.setting_mymeter_array);
            options = DEFAULT_OPTIONS;
        }

        //Configure the adapter
        MyMeterAdapter adapter = new MyMeterAdapter(getActivity(), R.layout.layout_mymeter_list_row, strArray, options, option, modelName);

        listView.setAdapter(adapter);

        //Handle list item selection
        adapter.setOnOptionSelectedListener(new MyMeterAdapter.MyMeterOptionListener() {
            @Override
            public void onOptionSelected(int option) {
                // Receives the setting value, e.g. tapping the third F21HR row gives 1.
                MyMeterFragment.this.option = option;
                AppLog.logDebug("mymeterOption : " + MyMeterFragment.this.option);
                MyMeterFragment.this.reportOption();
            }
        });
        //Set the listview height
        int totalHeight = 0;
        // Each row is measured with an unspecified spec and the heights are summed with the
        // dividers between rows, so the list is tall enough for every row; e.g. 4 rows of 48 px
        // and a 2 px divider give 4*48 + 3*2 = 198 px.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight +
                (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Does nothing without a listener; the returned code is only logged.
     */
    private void reportOption() {
        AppLog.logDebug("Request MyMeter setting");
        if (listener != null) {
            AppLog.logDebug("Request MyMeter setting");
            int result = listener.applyOption(option);
            AppLog.logDebug("MyMeter setting result : " + result);
        }
    }

    public void setListener(MyMeterOptionSource listener) {
        this.listener = listener;
    }

    public interface MyMeterOptionSource {
        public int applyOption(int option);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            getActivity().onBackPressed();
        }
    }
}
